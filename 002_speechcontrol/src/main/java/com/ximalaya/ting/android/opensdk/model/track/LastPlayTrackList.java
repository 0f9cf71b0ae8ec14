package com.ximalaya.ting.android.opensdk.model.track;

/**
 * Tracks of an album from a last-played track on.
 */
public class LastPlayTrackList extends CommonTrackList<Track> {
}
