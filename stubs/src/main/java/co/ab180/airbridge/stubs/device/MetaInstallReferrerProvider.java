// Stands in for the Facebook app's install referrer content provider (com.facebook.katana.provider.InstallReferrerProvider).
package co.ab180.airbridge.stubs.device;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** content://authority/FACEBOOK_APP_ID answers one row of the asked columns (install_referrer, is_ct, actual_timestamp) for that app id. */
public final class MetaInstallReferrerProvider extends ReadOnlyProvider {
    private static final String[] COLUMNS = {"install_referrer", "is_ct", "actual_timestamp"};
    private final Map<String, Map<String, Object>> rows = new ConcurrentHashMap<>();

    void put(String facebookAppId, String referrer, int isCt, long actualTimestampSeconds) {
        Map<String, Object> row = new HashMap<>();
        row.put("install_referrer", referrer);
        row.put("is_ct", isCt);
        row.put("actual_timestamp", actualTimestampSeconds);
        rows.put(facebookAppId, row);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        String appId = uri.getLastPathSegment();
        Map<String, Object> row = appId == null ? null : rows.get(appId);
        if (row != null) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) values[i] = row.get(columns[i]);
            cursor.addRow(values);
        }
        return cursor;
    }
}
