// Stand-in for the Leidian game SDK (com.ld.sdk), which can't be had: written from the callers.
package com.ld.sdk;

/** One order for the charge view (amount in fen). */
public class LdPayInfo {
    public String orderId;
    public String amount;
    public String productId;
    public String productDesc;
    public String productName;
    public String roleId;
    public String roleName;
    public String serverId;
    public String serverName;
}
