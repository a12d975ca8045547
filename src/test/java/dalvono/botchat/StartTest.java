/*
 * Launches screens as the launcher does, by resolving the app's MAIN/LAUNCHER intent and building
 * only a screen found among the results. It also checks that both launcher screens show their
 * layouts.
 */
package dalvono.botchat;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    //Starts a screen as the launcher does: through the MAIN/LAUNCHER intent that the manifest declares for it
    static <T extends Activity> T launch(Class<T> screen) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("dalvono.botchat");
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            // Matching the resolved class name makes a screen without a launcher filter fail with
            // an AssertionError instead of being built directly.
            if (info.activityInfo.name.equals(screen.getName())) {
                // The same MAIN intent, now made explicit, is handed to the activity as its
                // starting intent.
                return Robolectric.buildActivity(screen, main.setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup().get();
            }
        }
        throw new AssertionError(screen.getName() + " is not a launcher");
    }

    @Test
    public void bothLaunchersShowTheirScreens() {
        assertNotNull(launch(LockActivity.class).findViewById(R.id.dot_layout));
        assertNotNull(launch(MainActivityPassword.class).findViewById(R.id.tbEnterLoginPass));
    }
}
