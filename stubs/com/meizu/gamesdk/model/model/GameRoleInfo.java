package com.meizu.gamesdk.model.model;

import android.os.Bundle;

/** Stand-in of the role the Meizu game SDK is told about. */
public class GameRoleInfo {

    private final Bundle bundle = new Bundle();

    public void setRoleId(String v) { bundle.putString("roleId", v); }
    public void setRoleName(String v) { bundle.putString("roleName", v); }
    public void setRoleZone(String v) { bundle.putString("roleZone", v); }
    public void setRoleLevel(int v) { bundle.putInt("roleLevel", v); }

    public Bundle toBundle() {
        return new Bundle(bundle);
    }
}
