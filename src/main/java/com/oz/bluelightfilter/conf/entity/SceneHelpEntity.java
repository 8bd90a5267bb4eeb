/*
 * A Serializable holder pairing a title with a list of SceneHelpContentEntity items. Serialization
 * succeeds only if the list implementation it holds is itself Serializable.
 */
package com.oz.bluelightfilter.conf.entity;

import java.io.Serializable;
import java.util.List;

public class SceneHelpEntity implements Serializable {
    public static final long serialVersionUID = 0L;
    private String title;
    /**
     * The constructor and setter keep the caller's list rather than a copy.
     */
    private List<SceneHelpContentEntity> content;

    public SceneHelpEntity(String title, List<SceneHelpContentEntity> content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SceneHelpContentEntity> getContent() {
        return content;
    }

    public void setContent(List<SceneHelpContentEntity> content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // The output relies on the list's toString, which calls each item's toString.
        return "SceneHelpEntity{" +
                "title='" + title + '\'' +
                ", content=" + content +
                '}';
    }
}
