// Stands in for Huawei AppGallery's content provider (com.huawei.appmarket.commondata), whose item/5 holds an app's install referrer.
package co.ab180.airbridge.stubs.device;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** item/5 with the app's package name as the selection argument answers one row: referrer, click time, install time (as text). */
public final class AppGalleryReferrerProvider extends ReadOnlyProvider {
    private final Map<String, String[]> rows = new ConcurrentHashMap<>();

    void put(String packageName, String referrer, long clickTimestamp, long installTimestamp) {
        rows.put(packageName, new String[] {referrer, String.valueOf(clickTimestamp), String.valueOf(installTimestamp)});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!"/item/5".equals(uri.getPath())) return null;
        MatrixCursor cursor = new MatrixCursor(new String[] {"referrer", "click_time", "install_time"});
        String[] row = selectionArgs == null || selectionArgs.length == 0 ? null : rows.get(selectionArgs[0]);
        if (row != null) cursor.addRow(row);
        return cursor;
    }
}
