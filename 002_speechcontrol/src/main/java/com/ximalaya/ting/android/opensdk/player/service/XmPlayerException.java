/*
 * Carries a player error code and its message through a Parcel, writing the int before the string
 * and reading them back in that same order to rebuild the exception.
 */
package com.ximalaya.ting.android.opensdk.player.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A playback error of the car app's player, carried over the binder to the status listeners.
 */
public class XmPlayerException extends Exception implements Parcelable {

    /**
     * The error code handed to the listeners' onError. Parceling keeps only this code and the
     * message, so a copy rebuilt on the other side has a fresh stack trace and no cause.
     */
    private final int what;

    public XmPlayerException(int what, String message) {
        super(message);
        this.what = what;
    }

    public int getWhat() {
        return what;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(what);
        dest.writeString(getMessage());
    }

    public static final Creator<XmPlayerException> CREATOR = new Creator<XmPlayerException>() {
        @Override
        public XmPlayerException createFromParcel(Parcel in) {
            return new XmPlayerException(in.readInt(), in.readString());
        }

        @Override
        public XmPlayerException[] newArray(int size) {
            return new XmPlayerException[size];
        }
    };
}
