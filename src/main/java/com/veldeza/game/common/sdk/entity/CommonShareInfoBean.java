/*
 * The two int codes default to 0, which matches none of the listed values, so a caller must set
 * both before sharing.
 */
package com.veldeza.game.common.sdk.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * What the game shares. Channel: 1 WeChat friend, 2 timeline, 3 QQ. Type: 1 text, 2 image, 3 url.
 */
public class CommonShareInfoBean {

    private int shareType;
    private int shareChannel;
    private String title;
    private String content;
    private String url;
    /**
     * A file path read by getBitmap, not a network address.
     */
    private String localImgUrl;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getShareChannel() {
        return shareChannel;
    }

    public void setShareChannel(int shareChannel) {
        this.shareChannel = shareChannel;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalImgUrl() {
        return localImgUrl;
    }

    public void setLocalImgUrl(String localImgUrl) {
        this.localImgUrl = localImgUrl;
    }

    /**
     * The picture at localImgUrl, or null when there is none.
     */
    public Bitmap getBitmap() {
        // Decodes the file again on every call, so callers should keep the result.
        // BitmapFactory.decodeFile also returns null when the file is missing or not an image, so
        // null does not prove localImgUrl is unset.
        return localImgUrl == null ? null : BitmapFactory.decodeFile(localImgUrl);
    }
}
