/*
 * Carries a list of Advertis across the binder as one Parcelable. Each element is written through
 * Advertis.writeToParcel and read back through Advertis.CREATOR.
 */
package com.ximalaya.ting.android.opensdk.model.advertis;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The ads the car app fetched for the coming track.
 */
public class AdvertisList implements Parcelable {

    private List<Advertis> advertisList;

    public AdvertisList(List<Advertis> advertisList) {
        this.advertisList = advertisList;
    }

    public List<Advertis> getAdvertisList() {
        return advertisList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the count and then each element. A null list is written as -1 and
        // read back by createTypedArrayList as null, so a null list survives the round trip.
        dest.writeTypedList(advertisList);
    }

    public static final Creator<AdvertisList> CREATOR = new Creator<AdvertisList>() {
        @Override
        public AdvertisList createFromParcel(Parcel in) {
            return new AdvertisList(in.createTypedArrayList(Advertis.CREATOR));
        }

        @Override
        public AdvertisList[] newArray(int size) {
            return new AdvertisList[size];
        }
    };
}
