/*
 * Robolectric tests of the password screen. It compares the typed text with the stored password or
 * the default 0000, opens the chat screen and finishes on success, and counts failures against a
 * maximum, three when none is stored. login types into the field and clicks the button.
 */
package dalvono.botchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class PasswordScreenTest {

    private MainActivityPassword screen;

    private void login(String password) {
        ((EditText) screen.findViewById(R.id.tbEnterLoginPass)).setText(password);
        screen.findViewById(R.id.btnLogin).performClick();
    }

    private void assertOpensChat() {
        assertEquals(MainActivityJS.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    private String invalidPass() {
        return ((TextView) screen.findViewById(R.id.txtInvalidPass)).getText().toString();
    }

    @Test
    public void defaultPasswordOpensChatAndMenuInflates() {
        screen = StartTest.launch(MainActivityPassword.class);
        assertTrue(screen.onCreateOptionsMenu(new RoboMenu(screen)));
        login("0000");
        assertOpensChat();
    }

    @Test
    public void passwordSetInLoginDetailsIsComparedTrimmed() {
        RuntimeEnvironment.getApplication().getSharedPreferences("logindetails", Context.MODE_PRIVATE)
                .edit().putString("loginpassword", "secret ").putInt("loginmaxattempts", 5).commit();
        screen = StartTest.launch(MainActivityPassword.class);
        login("0000");
        // The counter shows the next attempt number, so one failure reads Attempt 2 of 5.
        assertEquals("Invalid Password. \nAttempt 2 of 5", invalidPass());
        assertFalse(screen.isFinishing());
        login(" secret");
        assertOpensChat();
    }

    @Test
    public void appClosesPastTheLastAttempt() {
        screen = StartTest.launch(MainActivityPassword.class);
        login("1");
        login("2");
        assertEquals("Invalid Password. \nAttempt 3 of 3", invalidPass());
        assertFalse(screen.isFinishing());
        final int[] exitStatus = {0};
        // The screen calls System.exit once attempts run out. This manager records the status and
        // refuses the exit by throwing. The empty checkPermission lets the manager be installed
        // and removed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit refused by the test");
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            login("3");
            fail("System.exit was not asked for");
        } catch (IllegalStateException refused) {
            // The refused exit reaches the test two causes deep, inside an IllegalStateException.
            assertTrue(refused.getCause().getCause() instanceof SecurityException);
        } finally {
            // Removing the manager in finally keeps it from affecting later tests in the same JVM.
            System.setSecurityManager(null);
        }
        assertEquals(1, exitStatus[0]);
        // The third failure moves the counter past the limit to 4 of 3, then exits with status 1
        // and finishes the screen.
        assertEquals("Invalid Password. \nAttempt 4 of 3", invalidPass());
        assertTrue(screen.isFinishing());
    }
}
