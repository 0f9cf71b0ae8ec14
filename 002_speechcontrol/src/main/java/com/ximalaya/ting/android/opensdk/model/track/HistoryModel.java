package com.ximalaya.ting.android.opensdk.model.track;

/**
 * One entry of the car app's listening history: what was played and when.
 */
public class HistoryModel {

    private Track track;
    private long updateAt;

    public Track getTrack() {
        return track;
    }

    public long getUpdateAt() {
        return updateAt;
    }
}
