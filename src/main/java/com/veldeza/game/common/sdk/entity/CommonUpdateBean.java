/*
 * Holds one update offer as plain fields; nothing here downloads or verifies the apk.
 */
package com.veldeza.game.common.sdk.entity;

/**
 * An update the server offers; sign is the MD5 of the apk, isUpdate 1 a forced update.
 */
public class CommonUpdateBean {

    private String url;
    /**
     * Kept verbatim; no digest is computed here.
     */
    private String sign;
    /**
     * 0 when unset; only the value 1 marks a forced update.
     */
    private int isUpdate;
    private String title;
    private String content;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
