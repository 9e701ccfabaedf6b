/*
 * Carries one movement's id, title, reps, description, thumbnail and GIF URL, and lets Android
 * pass it between components as a Parcelable. writeToParcel writes the six fields in a fixed order
 * and the Parcel constructor reads them back in that same order, so an added field must take the
 * same slot in both.
 */
package com.branoza.BranoZaOneAndroid.model.Views.Movement;

import android.os.Parcel;
import android.os.Parcelable;

public class Movement implements Parcelable{

    public int movementId;
    public String title, reps, desc, thumbnail, gifUrl;

    public Movement(int movementId, String title, String reps, String desc, String thumbnail, String gifUrl) {
        this.movementId = movementId;
        this.title = title;
        this.reps = reps;
        this.desc = desc;
        this.thumbnail = thumbnail;
        this.gifUrl = gifUrl;
    }

    /**
     * Reads int first, then the five strings, exactly mirroring writeToParcel; any mismatch shifts
     * values into the wrong fields.
     */
    protected Movement(Parcel in) {
        movementId = in.readInt();
        title = in.readString();
        reps = in.readString();
        desc = in.readString();
        thumbnail = in.readString();
        gifUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(movementId);
        dest.writeString(title);
        dest.writeString(reps);
        dest.writeString(desc);
        dest.writeString(thumbnail);
        dest.writeString(gifUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<Movement> CREATOR = new Creator<Movement>() {
        @Override
        public Movement createFromParcel(Parcel in) {
            return new Movement(in);
        }

        @Override
        public Movement[] newArray(int size) {
            return new Movement[size];
        }
    };
}
