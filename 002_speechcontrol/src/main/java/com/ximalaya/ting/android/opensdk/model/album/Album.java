package com.ximalaya.ting.android.opensdk.model.album;

/**
 * An album of the car app's catalogue.
 */
public class Album {

    private long id;
    private String title;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }
}
