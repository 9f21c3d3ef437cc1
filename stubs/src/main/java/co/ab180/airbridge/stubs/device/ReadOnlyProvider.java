// Base of the stand-ins for other apps' content providers that the SDK only reads (AppGallery's and the Facebook app's).
package co.ab180.airbridge.stubs.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

/** Answers queries only; the subclass says how, and writes are refused. */
abstract class ReadOnlyProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
