/*
 * Pairs one page of items with counts for the whole list. Every field starts empty: tracks is null
 * and both counts are 0 until their setters run.
 */
package com.ximalaya.ting.android.opensdk.model.track;

import java.util.List;

/**
 * A page of tracks with the counts of the whole list.
 */
public class CommonTrackList<T> {

    private List<T> tracks;
    private int totalCount;
    private int totalPage;

    public List<T> getTracks() {
        return tracks;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getTracks.
     */
    public void setTracks(List<T> tracks) {
        this.tracks = tracks;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
