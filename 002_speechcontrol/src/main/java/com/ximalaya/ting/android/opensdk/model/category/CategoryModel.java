package com.ximalaya.ting.android.opensdk.model.category;

/**
 * One category of the car app's catalogue.
 */
public class CategoryModel {

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
