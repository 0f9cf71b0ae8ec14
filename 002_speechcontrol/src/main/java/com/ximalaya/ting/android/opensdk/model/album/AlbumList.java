package com.ximalaya.ting.android.opensdk.model.album;

import java.util.List;

/**
 * A page of albums with the counts of the whole list.
 */
public class AlbumList {

    private List<Album> albums;
    private int totalCount;
    private int totalPage;

    public List<Album> getAlbums() {
        return albums;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
