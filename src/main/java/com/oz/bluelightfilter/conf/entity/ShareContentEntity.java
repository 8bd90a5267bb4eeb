/*
 * A Serializable holder for share text, an image URL, an image name and a jump URL.
 * RemoteConfigManager.getShareContent fills it by Gson parsing of the conf_sharecontent key. With
 * no no-argument constructor, Gson builds instances without running the constructor, so any key
 * missing from the JSON leaves its field null.
 */
package com.oz.bluelightfilter.conf.entity;

import java.io.Serializable;

public class ShareContentEntity implements Serializable {
    /**
     * A fixed UID keeps serialized instances readable while the fields stay compatible.
     */
    public static final long serialVersionUID = 0L;
    private String text;
    private String img_url;
    private String img_name;
    private String jump_url;

    public ShareContentEntity(String text, String img_url, String img_name, String jump_url) {
        this.text = text;
        this.img_url = img_url;
        this.img_name = img_name;
        this.jump_url = jump_url;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public void setImg_name(String img_name) {
        this.img_name = img_name;
    }

    public String getText() {
        return text;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getImg_name() {
        return img_name;
    }

    @Override
    public String toString() {
        // Values are printed without quotes, so a null field appears as the word null.
        return "ShareContentEntity{" +
                "text=" + text +
                ",img_url=" + img_url +
                ",img_name=" + img_name +
                ",jump_url=" + jump_url +
                "}";
    }
}
