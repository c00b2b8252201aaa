package com.didi.unifylogin.base.net.pojo.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A prompt page sent by the passport: title, lines and the web page it leads to.
 */
public class PromptPageData implements Serializable {
    /**
     * Read-only to callers. Any of these, including contents, may be null when the page was built
     * without it.
     */
    private String title;
    private String url;
    private List<PromptContent> contents;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public List<PromptContent> getContents() {
        return contents;
    }
}
