/*
 * Represents one chat message, built either directly, from a Firebase Realtime Database snapshot,
 * or from a Parcel when passed between Android components. The snapshot constructor takes the node
 * key as id and copies only children that exist, so absent ones keep Java defaults. The Parcel
 * constructor and writeToParcel share one field order: id, mid, uuid, message, sent date, read
 * date and the read flag as an int.
 */
package com.branoza.BranoZaOneAndroid.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.DataSnapshot;

public class Messages implements Parcelable {
    public long mid;
    public long readDate;
    public String id;
    public String uuid;
    public String message;
    public long sentDate;
    public boolean isRead;

    public Messages(long mid, String uuid, String message, long sentDate, long readDate) {
        this.mid = mid;
        this.uuid = uuid;
        this.message = message;
        this.sentDate = sentDate;
        this.readDate = readDate;
    }

    /**
     * The casts to long need the stored numbers to be whole; Firebase returns Long for those and
     * Double otherwise, which would fail the cast. isRead is not read here and stays false.
     */
    public Messages(DataSnapshot dataSnapshot) {
        id = dataSnapshot.getKey();

        if (dataSnapshot.child("mid").exists())
            mid = (long) dataSnapshot.child("mid").getValue();
        if (dataSnapshot.child("uuid").exists())
            uuid = (String) dataSnapshot.child("uuid").getValue();
        if (dataSnapshot.child("message").exists())
            message = (String) dataSnapshot.child("message").getValue();
        if (dataSnapshot.child("date_sent").exists())
            sentDate = (long) dataSnapshot.child("date_sent").getValue();
        if (dataSnapshot.child("date_read").exists())
            readDate = (long) dataSnapshot.child("date_read").getValue();
    }

    protected Messages(Parcel in) {
        id = in.readString();
        mid = in.readLong();
        uuid = in.readString();
        message = in.readString();
        sentDate = in.readLong();
        readDate = in.readLong();
        // A written 1 means read; any other value reads as false.
        isRead = in.readInt() == 1 ? true : false;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(mid);
        dest.writeString(uuid);
        dest.writeString(message);
        dest.writeLong(sentDate);
        dest.writeLong(readDate);
        dest.writeInt(isRead ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Messages> CREATOR = new Creator<Messages>() {
        @Override
        public Messages createFromParcel(Parcel in) {
            return new Messages(in);
        }

        @Override
        public Messages[] newArray(int size) {
            return new Messages[size];
        }
    };
}
