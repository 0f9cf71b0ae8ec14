/*
 * Each call reads the whole collection from the provider's first row, changes it in memory and,
 * when something changed, writes the whole list back as JSON. No album list is kept between calls,
 * so every read sees the provider's current value. One instance per process is built from the
 * application context on first use.
 */
package com.ximalaya.speechcontrol.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.speechcontrol.MainConstants;
import com.ximalaya.speechcontrol.mediacontrol.MediaControler;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the collected albums as a JSON list under MainConstants.COLLECT_ALLBUM in the car app's
 * shared-data provider. Albums are matched on id; a null album is ignored.
 */
public class ScContentProviderUtil {

    private static ScContentProviderUtil sInstance;

    private final Context mContext;

    private ScContentProviderUtil(Context context) {
        mContext = context;
    }

    /**
     * Synchronized so that concurrent first calls build a single instance. The application context
     * is kept instead of the caller's, so the instance does not hold on to an Activity.
     */
    public static synchronized ScContentProviderUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ScContentProviderUtil(context.getApplicationContext());
        }
        return sInstance;
    }

    public void collectAlbum(Album album) {
        if (album == null) {
            return;
        }
        List<Album> albums = readCollected();
        // Albums are matched on id, so collecting an album whose id is already stored writes
        // nothing.
        if (indexOf(albums, album) < 0) {
            albums.add(album);
            writeCollected(albums);
        }
    }

    public void unCollectAlbum(Album album) {
        if (album == null) {
            return;
        }
        List<Album> albums = readCollected();
        int index = indexOf(albums, album);
        if (index >= 0) {
            // Removes only the first entry with that id.
            albums.remove(index);
            writeCollected(albums);
        }
    }

    public boolean isCollectedAlbum(Album album) {
        return album != null && indexOf(readCollected(), album) >= 0;
    }

    private static int indexOf(List<Album> albums, Album album) {
        for (int i = 0; i < albums.size(); i++) {
            // Only ids are compared. For example, albums {id 20, title "A"} and {id 20, title "B"}
            // count as the same.
            if (albums.get(i).getId() == album.getId()) {
                return i;
            }
        }
        return -1;
    }

    private List<Album> readCollected() {
        List<Album> albums = null;
        // Queries the provider without a selection and reads only the first row.
        Cursor cursor = mContext.getContentResolver().query(MediaControler.SHARE_DATA_CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            try {
                int column = cursor.getColumnIndex(MainConstants.COLLECT_ALLBUM);
                // A missing column or an empty result leaves albums null.
                if (column >= 0 && cursor.moveToFirst()) {
                    String json = cursor.getString(column);
                    if (!TextUtils.isEmpty(json)) {
                        albums = new Gson().fromJson(json, new TypeToken<List<Album>>() {
                        }.getType());
                    }
                }
            } finally {
                // The cursor is closed even when Gson throws on malformed JSON.
                cursor.close();
            }
        }
        // A null cursor, a missing row or column, and an empty string all yield a new empty list.
        // The callers can therefore add to or remove from the result.
        return albums != null ? albums : new ArrayList<Album>();
    }

    private void writeCollected(List<Album> albums) {
        ContentValues values = new ContentValues();
        // The whole list is serialized, so the stored value is replaced rather than merged.
        values.put(MainConstants.COLLECT_ALLBUM, new Gson().toJson(albums));
        mContext.getContentResolver().update(MediaControler.SHARE_DATA_CONTENT_URI, values, null, null);
    }
}
