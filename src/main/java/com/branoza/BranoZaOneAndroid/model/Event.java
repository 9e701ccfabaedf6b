/*
 * Holds one event as read from JSON through Gson's @SerializedName keys and passed between Android
 * components as a Parcelable. The public constructor builds an event directly, writeToParcel
 * flattens it, and CREATOR rebuilds it through the Parcel constructor, which must read fields in
 * the same order they were written. Dates stay as the raw strings received; nothing here parses
 * them.
 */
package com.branoza.BranoZaOneAndroid.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Event implements Parcelable {
    @SerializedName("event_id")
    public int eventId;

    @SerializedName("event_name")
    public String eventName;

    @SerializedName("event_start_date")
    public String startDateStr;

    @SerializedName("event_end_date")
    public String endDateStr;

    @SerializedName("img")
    public String imgUrl;

    @SerializedName("event_location")
    public String location;


    public Event(int eventId, String eventName, String startDateStr, String endDateStr, String imgUrl, String location) {
        this.eventId = eventId;
        this.eventName = eventName;
        this.startDateStr = startDateStr;
        this.endDateStr = endDateStr;
        this.imgUrl = imgUrl;
        this.location = location;
    }

    /**
     * Reads the int and then the five strings in exactly the order writeToParcel writes them;
     * reordering either side shifts every later field into the wrong variable.
     */
    protected Event(Parcel in) {
        eventId = in.readInt();
        eventName = in.readString();
        startDateStr = in.readString();
        endDateStr = in.readString();
        imgUrl = in.readString();
        location = in.readString();
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(eventId);
        parcel.writeString(eventName);
        parcel.writeString(startDateStr);
        parcel.writeString(endDateStr);
        parcel.writeString(imgUrl);
        parcel.writeString(location);
    }


}
