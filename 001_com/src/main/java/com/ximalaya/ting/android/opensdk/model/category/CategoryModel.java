/*
 * Carries a category's id and name across the binder as a Parcel. writeToParcel writes the id,
 * then the name, and CREATOR reads them back in that same order, so the two methods must change
 * together.
 */
package com.ximalaya.ting.android.opensdk.model.category;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One category of the car app, as its player service hands it over the binder.
 */
public class CategoryModel implements Parcelable {

    private long id;
    private String name;

    /**
     * Leaves id at 0 and name null.
     */
    public CategoryModel() {
    }

    public CategoryModel(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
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
        dest.writeLong(id);
        dest.writeString(name);
    }

    /**
     * Android finds the unparcelling code through this static field by name, so it has to stay
     * public, static and final.
     */
    public static final Creator<CategoryModel> CREATOR = new Creator<CategoryModel>() {
        @Override
        public CategoryModel createFromParcel(Parcel source) {
            return new CategoryModel(source.readLong(), source.readString());
        }

        @Override
        public CategoryModel[] newArray(int size) {
            return new CategoryModel[size];
        }
    };
}
