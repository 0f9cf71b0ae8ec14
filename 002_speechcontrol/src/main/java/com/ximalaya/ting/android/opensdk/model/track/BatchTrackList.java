package com.ximalaya.ting.android.opensdk.model.track;

import java.util.List;

/**
 * Tracks fetched by their ids.
 */
public class BatchTrackList {

    private List<Track> tracks;

    public List<Track> getTracks() {
        return tracks;
    }
}
