package com.ximalaya.ting.android.opensdk.model.track;

/**
 * Tracks found by a search, a page at a time.
 */
public class SearchTrackList extends CommonTrackList<Track> {
}
