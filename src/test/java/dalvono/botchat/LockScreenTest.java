/*
 * Robolectric tests of the four-digit lock screen, launched as a launcher would through
 * StartTest.launch. Digits go in by clicking keypad buttons, and progress is read from which of
 * four dots show the enabled drawable. Success means a toast, a saved is_pass flag and the chat
 * screen being started. The code is 2718 unless logindetails holds lockScreenPassword.
 */
package dalvono.botchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    private LockActivity lock;

    private void tap(int... ids) {
        for (int id : ids) {
            lock.findViewById(id).performClick();
        }
    }

    /**
     * The first entered dots must show the enabled drawable and the rest the disabled one; with
     * entered 2, dots 1 and 2 are enabled and dots 3 and 4 disabled.
     */
    private void assertDots(int entered) {
        int[] dots = {R.id.dot_1, R.id.dot_2, R.id.dot_3, R.id.dot_4};
        for (int i = 0; i < dots.length; i++) {
            ImageView dot = lock.findViewById(dots[i]);
            assertEquals(i < entered ? R.drawable.dot_enable : R.drawable.dot_disable,
                    shadowOf(dot.getDrawable()).getCreatedFromResId());
        }
    }

    private void assertUnlocked() {
        assertEquals("Code is right", ShadowToast.getTextOfLatestToast());
        // The false default means a missing key fails the check.
        assertTrue(lock.getSharedPreferences("PASS_CODE", Context.MODE_PRIVATE).getBoolean("is_pass", false));
        assertEquals(MainActivityJS.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void defaultCodeUnlocks() {
        lock = StartTest.launch(LockActivity.class);
        tap(R.id.btn2, R.id.btn7, R.id.btn1);
        assertDots(3);
        tap(R.id.btn8);
        assertUnlocked();
    }

    @Test
    public void wrongCodeShakesAndNextTapStartsANewCode() {
        lock = StartTest.launch(LockActivity.class);
        tap(R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4);
        // A wrong code shows two toasts in turn, so the latest is the second while the first stays
        // recorded.
        assertTrue(ShadowToast.showedToast("Wrong Pass code"));
        assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
        // After a wrong code the dot row carries an animation and no screen is started.
        assertNotNull(lock.findViewById(R.id.dot_layout).getAnimation());
        assertNull(shadowOf(lock).getNextStartedActivity());
        // The failed code is discarded, so one tap afterwards shows a single dot.
        tap(R.id.btn2);
        assertDots(1);
        tap(R.id.btn7, R.id.btn1, R.id.btn8);
        assertUnlocked();
    }

    @Test
    public void clearTakesBackTheLastDigit() {
        lock = StartTest.launch(LockActivity.class);
        // Clear with nothing entered leaves no digits. Clear after 2, 7, 9 drops the 9 and leaves
        // two dots, so 1 and 8 complete 2718.
        tap(R.id.btnClear, R.id.btn2, R.id.btn7, R.id.btn9, R.id.btnClear);
        assertDots(2);
        tap(R.id.btn1, R.id.btn8);
        assertUnlocked();
    }

    @Test
    public void codeSetInLoginDetailsReplacesTheDefault() {
        RuntimeEnvironment.getApplication().getSharedPreferences("logindetails", Context.MODE_PRIVATE)
                .edit().putString("lockScreenPassword", "0450").commit();
        lock = StartTest.launch(LockActivity.class);
        // With a stored code, the default-code hint is blanked.
        assertEquals("", ((TextView) lock.findViewById(R.id.tvDefaultPassHint)).getText().toString());
        tap(R.id.btn2, R.id.btn7, R.id.btn1, R.id.btn8);
        assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
        tap(R.id.btn0, R.id.btn4, R.id.btn5, R.id.btn0);
        assertUnlocked();
    }
}
