/*
 * Describes one submenu entry with name, type, url and icon strings, carried inside EventItem
 * parcels. getMenuIcon passes the icon string to MainMenuUtils for an int value.
 */
package com.branoza.BranoZaOneAndroid.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.branoza.BranoZaOneAndroid.utils.MainMenuUtils;

public class SubMenu implements Parcelable {

    public String name;

    public String type;

    public String url;

    public String icon;


    public SubMenu(String name, String type, String url, String icon) {
        this.name = name;
        this.type = type;
        this.url = url;
        this.icon = icon;
    }

    /**
     * Reads icon before url, the same order writeToParcel writes them, which differs from the
     * constructor's argument order; both sides must change together.
     */
    public SubMenu(Parcel in) {
        name = in.readString();
        type = in.readString();
        icon = in.readString();
        url = in.readString();
    }

    public int getMenuIcon() {
        return MainMenuUtils.getMenuIcon(icon);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(icon);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubMenu> CREATOR = new Creator<SubMenu>() {
        @Override
        public SubMenu createFromParcel(Parcel in) {
            return new SubMenu(in);
        }

        @Override
        public SubMenu[] newArray(int size) {
            return new SubMenu[size];
        }
    };
}
