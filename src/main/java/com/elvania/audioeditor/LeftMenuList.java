/*
 * Immutable: both values are set once in the constructor and are only read through the getters
 * afterwards.
 */
package com.elvania.audioeditor;

/**
 * One entry of the left menu: its title and its icon's drawable id.
 */
public class LeftMenuList {
    private final String title;
    private final int icon;

    public LeftMenuList(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
