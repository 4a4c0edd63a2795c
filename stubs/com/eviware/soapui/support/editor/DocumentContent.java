// Stand-in for the platform's document content: a content type and its text.
package com.eviware.soapui.support.editor;

public class DocumentContent {
    private final String contentType;
    private final String content;

    public DocumentContent(String contentType, String content) {
        this.contentType = contentType;
        this.content = content;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContentAsString() {
        return content;
    }
}
