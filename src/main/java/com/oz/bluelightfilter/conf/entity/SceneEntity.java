/*
 * A Serializable holder for one scene, made of an id, a name, two icon strings and an int array
 * for colour temperature, with a getter, setter and toString. The underscore field names are the
 * key names Gson's default naming would match.
 */
package com.oz.bluelightfilter.conf.entity;

import java.io.Serializable;
import java.util.Arrays;

public class SceneEntity implements Serializable {
    /**
     * A fixed UID keeps Java serialization from rejecting stored instances over a computed-UID
     * mismatch, so field changes must stay compatible by hand.
     */
    public static final long serialVersionUID = 0L;
    private int id;
    private String name;
    private String icon;
    private String icon_press;
    /**
     * The constructor and setter store the caller's array, and the getter returns that same array,
     * so outside changes show up here.
     */
    private int[] color_temp_rgb;

    public SceneEntity(int id, String name, String icon, String icon_press, int[] color_temp_rgb) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.icon_press = icon_press;
        this.color_temp_rgb = color_temp_rgb;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon_press() {
        return icon_press;
    }

    public void setIcon_press(String icon_press) {
        this.icon_press = icon_press;
    }

    public int[] getColor_temp_rgb() {
        return color_temp_rgb;
    }

    public void setColor_temp_rgb(int[] color_temp_rgb) {
        this.color_temp_rgb = color_temp_rgb;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the array's elements instead of its identity hash.
        return "SceneEntity{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", icon_press='" + icon_press + '\'' +
                ", color_temp_rgb=" + Arrays.toString(color_temp_rgb) +
                '}';
    }
}
