package com.ximalaya.ting.android.opensdk.model;

/**
 * Something the player can play: its id and its kind ("track", "radio").
 */
public class PlayableModel {

    private long dataId;
    private String kind;

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }
}
