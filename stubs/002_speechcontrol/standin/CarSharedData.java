// Stand-in for the car audio app's shared-data content provider: not the project's code. A
// key/value store: query answers one row whose columns are its keys (no row while it is empty);
// insert and update store the values given.
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class CarSharedData extends ContentProvider {

    public final Map<String, Object> store = new LinkedHashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(store.keySet().toArray(new String[0]));
        if (!store.isEmpty()) {
            cursor.addRow(store.values().toArray());
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        update(uri, values, null, null);
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            store.put(entry.getKey(), entry.getValue());
        }
        return values.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
