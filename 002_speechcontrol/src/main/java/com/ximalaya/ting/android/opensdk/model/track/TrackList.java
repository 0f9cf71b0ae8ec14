package com.ximalaya.ting.android.opensdk.model.track;

/**
 * A page of one album's tracks.
 */
public class TrackList extends CommonTrackList<Track> {

    private long albumId;

    public long getAlbumId() {
        return albumId;
    }
}
