/*
 * Mutable holder for one share request, filled through setters. Which of imageUrl, title, content
 * and url matter follows from contentType.
 */
package com.veldeza.game.kkk.entity;

/**
 * What the SDK's share dialog shares: content type 1 a picture, 2 text, 3 a link.
 */
public class ShareContent {

    private int contentType;
    private String imageUrl;
    private String title;
    private String content;
    private String url;

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    /**
     * Only the type, title and url go into this text; imageUrl and content are left out.
     */
    @Override
    public String toString() {
        return "ShareContent{contentType=" + contentType + ", title=" + title + ", url=" + url + "}";
    }
}
