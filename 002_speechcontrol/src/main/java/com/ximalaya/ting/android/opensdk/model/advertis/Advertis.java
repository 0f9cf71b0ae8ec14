/*
 * Carries an ad's id and name across the binder. writeToParcel writes the id, then the name, and
 * CREATOR reads them in the same order, so a field added to one must be added to the other at the
 * same position.
 */
package com.ximalaya.ting.android.opensdk.model.advertis;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An ad the car app plays before or between tracks.
 */
public class Advertis implements Parcelable {

    private long adId;
    private String name;

    public Advertis(long adId, String name) {
        this.adId = adId;
        this.name = name;
    }

    public long getAdId() {
        return adId;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(adId);
        dest.writeString(name);
    }

    /**
     * Used by AdvertisList to rebuild each element of its typed list.
     */
    public static final Creator<Advertis> CREATOR = new Creator<Advertis>() {
        @Override
        public Advertis createFromParcel(Parcel in) {
            return new Advertis(in.readLong(), in.readString());
        }

        @Override
        public Advertis[] newArray(int size) {
            return new Advertis[size];
        }
    };
}
