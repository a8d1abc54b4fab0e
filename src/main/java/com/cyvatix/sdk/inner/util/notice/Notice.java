package com.cyvatix.sdk.inner.util.notice;

/**
 * A notice of the login server: its id and HTML content.
 */
public class Notice {
    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
