package com.ximalaya.ting.android.opensdk.model.album;

/**
 * Albums found by a search, a page at a time.
 */
public class SearchAlbumList extends AlbumList {
}
