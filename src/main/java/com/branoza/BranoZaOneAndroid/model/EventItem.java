/*
 * Describes one location menu entry, filled from JSON by Gson and carried between Android
 * components as a Parcelable together with its nested SubMenu list. Fields with @SerializedName
 * take those JSON keys, while the others are matched by their own names. The Parcel constructor
 * and writeToParcel must walk the twelve fields in the same order, with subMenus last, written and
 * read back through SubMenu.CREATOR.
 */
package com.branoza.BranoZaOneAndroid.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EventItem implements Parcelable {
    @SerializedName("location_id")
    public String locationId;

    @SerializedName("location_name")
    public String locationName;

    @SerializedName("menu_img")
    public String menuImg;

    @SerializedName("menu_description")
    public String menuDescription;

    @SerializedName("hq_header_img")
    public String hqHeaderImg;

    public String mid;

    public int isFirstItem;

    public int sectorTittle;

    public String base64Image;

    public String series;

    @SerializedName("classification_id")
    public String classificationId;

    /**
     * Starts empty so a newly built item has a list to add to; the Parcel constructor replaces it
     * with whatever list was written.
     */
    public List<SubMenu> subMenus = new ArrayList<>();

    protected EventItem(Parcel in) {
        locationId = in.readString();
        locationName = in.readString();
        menuImg = in.readString();
        menuDescription = in.readString();
        hqHeaderImg = in.readString();
        mid = in.readString();
        isFirstItem = in.readInt();
        sectorTittle = in.readInt();
        base64Image = in.readString();
        series = in.readString();
        classificationId = in.readString();
        // createTypedArrayList returns null when a null list was written, so subMenus is null
        // after unparcelling in that case rather than an empty list.
        subMenus = in.createTypedArrayList(SubMenu.CREATOR);
    }

    /**
     * Leaves classificationId null and subMenus as the empty list; the aSeries argument is stored
     * in series.
     */
    public EventItem(String locationId, String locationName, String menuImg, String menuDescription, String hqHeaderImg, String mid, int isFirstItem, int sectorTittle, String base64Image,String aSeries) {
        this.locationId = locationId;
        this.locationName = locationName;
        this.menuImg = menuImg;
        this.menuDescription = menuDescription;
        this.hqHeaderImg = hqHeaderImg;
        this.mid = mid;
        this.isFirstItem = isFirstItem;
        this.sectorTittle = sectorTittle;
        this.base64Image = base64Image;
        this.series = aSeries;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(locationId);
        dest.writeString(locationName);
        dest.writeString(menuImg);
        dest.writeString(menuDescription);
        dest.writeString(hqHeaderImg);
        dest.writeString(mid);
        dest.writeInt(isFirstItem);
        dest.writeInt(sectorTittle);
        dest.writeString(base64Image);
        dest.writeString(series);
        dest.writeString(classificationId);
        // Writes each SubMenu through its own writeToParcel, read back at the end of the Parcel
        // constructor by SubMenu.CREATOR.
        dest.writeTypedList(subMenus);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Lists every field except subMenus, quoting string values, so nested submenus never show in
     * logs.
     */
    @Override
    public String toString() {
        return "EventItem{" +
                "locationId='" + locationId + '\'' +
                ", locationName='" + locationName + '\'' +
                ", menuImg='" + menuImg + '\'' +
                ", menuDescription='" + menuDescription + '\'' +
                ", hqHeaderImg='" + hqHeaderImg + '\'' +
                ", mid='" + mid + '\'' +
                ", isFirstItem=" + isFirstItem +
                ", sectorTittle=" + sectorTittle +
                ", base64Image='" + base64Image + '\'' +
                ", series='" + series + '\'' +
                ", classificationId='" + classificationId + '\'' +
                '}';
    }

    public static final Creator<EventItem> CREATOR = new Creator<EventItem>() {
        @Override
        public EventItem createFromParcel(Parcel in) {
            return new EventItem(in);
        }

        @Override
        public EventItem[] newArray(int size) {
            return new EventItem[size];
        }
    };
}
