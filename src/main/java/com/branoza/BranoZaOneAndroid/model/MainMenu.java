/*
 * Holds one main menu entry that Gson fills from the JSON keys icon, label, view_type and
 * view_name into private fields. The accessors expose those fields under underscore names, and
 * getMenuType and getMenuIcon hand the raw view type and icon strings to MainMenuUtils to get an
 * enum value and an int.
 */
package com.branoza.BranoZaOneAndroid.model;

import com.branoza.BranoZaOneAndroid.utils.MainMenuUtils;
import com.google.gson.annotations.SerializedName;

public class MainMenu {
    @SerializedName("icon")
    private String icon;

    @SerializedName("label")
    private String label;

    @SerializedName("view_type")
    private String viewType;

    @SerializedName("view_name")
    private String viewName;

    public MainMenu() {

    }

    //Getter and setter methods
    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getView_type() {
        return this.viewType;
    }

    public void setView_type(String viewType) {
        this.viewType = viewType;
    }

    public String getView_name() {
        return this.viewName;
    }

    public void setView_name(String viewName) {
        this.viewName = viewName;
    }

    /**
     * Passes viewType as stored, null when the JSON lacked the key, to MainMenuUtils.getMenuType.
     */
    public MainMenuUtils.MainMenuType getMenuType() {
        return MainMenuUtils.getMenuType(viewType);
    }

    public int getMenuIcon() {
        return MainMenuUtils.getMenuIcon(icon);
    }

    /**
     * Prints the four fields without a class name prefix.
     */
    @Override
    public String toString() {
        return "{" +
                "icon='" + icon + '\'' +
                ", label='" + label + '\'' +
                ", viewType='" + viewType + '\'' +
                ", viewName='" + viewName + '\'' +
                '}';
    }
}
