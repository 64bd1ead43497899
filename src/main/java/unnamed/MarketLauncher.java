package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Provides methods to send user to marketplace and open product page
 */
public final class MarketLauncher {

    /**
     * Use this method to start marketplace, falling back to the web store URL
     * if no marketplace is available
     */
    public static void openStoreLink(Context context, String appStoreUri, String appWebStoreUri) {
        // The web URL is tried only when no activity handles the store URI.
        if (!tryOpenUri(context, appStoreUri)) {
            tryOpenUrl(context, appWebStoreUri);
        }
    }

    /**
     * Returns true only if a handling activity was found and started.
     */
    static boolean tryOpenUri(Context context, String uriString) {
        Uri uri = Uri.parse(uriString);
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Verify if an activity is available to handle the intent
            if (context.getPackageManager().queryIntentActivities(intent,0).size() > 0) {
                context.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    /**
     * Same check as tryOpenUri, used for the web fallback.
     */
    static boolean tryOpenUrl(Context context, String urlString) {
        Uri uri = Uri.parse(urlString);
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Verify if an activity is available to handle the intent
            if (context.getPackageManager().queryIntentActivities(intent,0).size() > 0) {
                context.startActivity(intent);
                return true;
            }
        }
        return false;
    }
}
