/*
 * A Serializable holder for one help entry, with icon, name and colour temperature all kept as
 * strings, plus a getter, setter and toString.
 */
package com.oz.bluelightfilter.conf.entity;

import java.io.Serializable;

public class SceneHelpContentEntity implements Serializable {
    /**
     * A fixed UID keeps serialized instances readable while the fields stay compatible.
     */
    public static final long serialVersionUID = 0L;
    private String icon;
    private String name;
    /**
     * Kept as a String here, unlike SceneEntity's int array.
     */
    private String color_temp;

    public SceneHelpContentEntity(String icon, String name, String color_temp) {
        this.icon = icon;
        this.name = name;
        this.color_temp = color_temp;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor_temp() {
        return color_temp;
    }

    public void setColor_temp(String color_temp) {
        this.color_temp = color_temp;
    }

    @Override
    public String toString() {
        return "SceneHelpContentEntity{" +
                "icon='" + icon + '\'' +
                ", name='" + name + '\'' +
                ", color_temp='" + color_temp + '\'' +
                '}';
    }
}
