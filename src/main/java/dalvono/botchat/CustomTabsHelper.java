/*
 * Finds a browser that can host Custom Tabs. It lists every activity able to view an http URL,
 * then asks, package by package, whether that package also exposes the Custom Tabs connection
 * service.
 */
package dalvono.botchat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.customtabs.CustomTabsService;

public class CustomTabsHelper {

    //Package of an installed browser that serves Custom Tabs, or null where none does
    public static String getPackageNameToUse(Context context) {
        PackageManager pm = context.getPackageManager();
        // The URL only serves to match browsers that declare an http VIEW filter.
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        for (ResolveInfo info : pm.queryIntentActivities(viewIntent, 0)) {
            Intent serviceIntent = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
            serviceIntent.setPackage(info.activityInfo.packageName);
            // The first qualifying package in the package manager's query order wins.
            if (pm.resolveService(serviceIntent, 0) != null) {
                return info.activityInfo.packageName;
            }
        }
        return null;
    }
}
