/*
 * Starts the given activity class from the calling activity through an explicit intent.
 */
package dalvono.botchat;

import android.app.Activity;
import android.content.Intent;

public class UtilityFunctions {

    public static void navigateToIntent(Activity from, Class<?> to) {
        from.startActivity(new Intent(from, to));
    }
}
