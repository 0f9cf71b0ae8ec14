package com.ximalaya.ting.android.opensdk.model.track;

/**
 * The most played tracks, a page at a time.
 */
public class TrackHotList extends CommonTrackList<Track> {
}
