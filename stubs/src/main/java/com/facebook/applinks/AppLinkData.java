// Stands in for the Facebook SDK's AppLinkData: only the members the SDK's Meta deferred app link lookup calls, plus setDeferredAppLink for tests.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

/**
 * Holds no deferred app link: the handler gets null unless a test has set one with
 * {@link #setDeferredAppLink}, and then it gets that link.
 */
public class AppLinkData {
    private static volatile Uri deferredTargetUri;

    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    /** The deferred app link the next fetches hand over; null for none. */
    public static void setDeferredAppLink(Uri targetUri) {
        deferredTargetUri = targetUri;
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        Uri targetUri = deferredTargetUri;
        completionHandler.onDeferredAppLinkDataFetched(targetUri == null ? null : new AppLinkData(targetUri));
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }
}
