/*
 * Robolectric tests of the chat screen, reached by logging in on the password screen. They check
 * the Custom Tabs intent the screen starts, the JavaScript bridge registered on its WebView as
 * "Android", pages queued through CommonFunctions' handler, and results for request code 2. Every
 * test opens a fresh chat through openChat.
 */
package dalvono.botchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsService;
import android.webkit.WebView;
import android.widget.EditText;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {

    //Opens the chat screen as the app does: logging in on the password screen
    private MainActivityJS openChat() {
        MainActivityPassword password = StartTest.launch(MainActivityPassword.class);
        ((EditText) password.findViewById(R.id.tbEnterLoginPass)).setText("0000");
        password.findViewById(R.id.btnLogin).performClick();
        // Robolectric only records the intent the password screen starts, so the chat activity is
        // built from that intent by hand and taken through its full lifecycle by setup.
        return Robolectric.buildActivity(MainActivityJS.class, shadowOf(password).getNextStartedActivity()).setup().get();
    }

    private MainActivityJS bridgeOf(MainActivityJS chat) {
        WebView webView = chat.findViewById(R.id.webView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The object registered as "Android" is itself a MainActivityJS, so bridge calls are made
        // on it directly.
        return (MainActivityJS) shadowOf(webView).getJavascriptInterface("Android");
    }

    @Test
    public void webChatOpensInACustomTab() {
        MainActivityJS chat = openChat();
        // Opening the chat starts a browser intent at once, aimed at the activity's u field.
        Intent tab = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(Uri.parse(chat.u), tab.getData());
        assertEquals(chat.getResources().getColor(R.color.colorPrimary), tab.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0));
        assertEquals(CustomTabsIntent.SHOW_PAGE_TITLE, tab.getIntExtra(CustomTabsIntent.EXTRA_TITLE_VISIBILITY_STATE, 0));
        // With no Custom Tabs browser installed on the test device, the intent is left without a
        // package.
        assertNull(tab.getPackage());
    }

    @Test
    public void customTabGoesToTheBrowserThatServesCustomTabs() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Both browsers handle http views, but only the second also declares the Custom Tabs
        // service. The chosen package must therefore be the second, not the first in the list.
        for (String browser : new String[] {"org.example.plain", "org.example.tabs"}) {
            ComponentName activity = new ComponentName(browser, browser + ".Browser");
            IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
            view.addDataScheme("http");
            pm.addActivityIfNotPresent(activity);
            pm.addIntentFilterForActivity(activity, view);
        }
        ComponentName service = new ComponentName("org.example.tabs", "org.example.tabs.Tabs");
        pm.addServiceIfNotPresent(service);
        pm.addIntentFilterForService(service, new IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION));

        assertEquals("org.example.tabs", shadowOf(openChat()).getNextStartedActivity().getPackage());
    }

    @Test
    public void bridgeSavesReadsAndEncodes() {
        MainActivityJS chat = openChat();
        MainActivityJS bridge = bridgeOf(chat);
        String note = new File(chat.getFilesDir(), "note.txt").getPath();
        assertEquals("SUCCESS", bridge.saveFile(note, "Hello bot"));
        assertEquals("Hello bot", bridge.readFileContents(note));
        // The encoded form ends in a newline, and decodestr takes that same form back.
        assertEquals("SGVsbG8gYm90\n", bridge.encodestr("Hello bot"));
        assertEquals("Hello bot", bridge.decodestr("SGVsbG8gYm90\n"));
    }

    @Test
    public void bridgeErrors() {
        MainActivityJS chat = openChat();
        MainActivityJS bridge = bridgeOf(chat);
        File dir = chat.getFilesDir();
        assertEquals("ERROR : Please supply filename.", bridge.readFileContents(""));
        String big = new File(dir, "big.txt").getPath();
        // One character past 1024 * 1024, that is 1048577, is enough to trip the read limit; the
        // write's own result is not checked.
        bridge.saveFile(big, "x".repeat(1024 * 1024 + 1));
        assertEquals("ERROR : File > 1MB. Not reading.", bridge.readFileContents(big));
        String empty = new File(dir, "empty.txt").getPath();
        assertEquals("SUCCESS", bridge.saveFile(empty, ""));
        // An empty file and a missing file both read back as empty text, not an error string.
        assertEquals("", bridge.readFileContents(empty));
        assertEquals("", bridge.readFileContents(new File(dir, "missing.txt").getPath()));
        // Writing into a directory that does not exist returns an error string instead of
        // throwing.
        assertTrue(bridge.saveFile(new File(dir, "no/such/dir.txt").getPath(), "x").startsWith("ERROR : "));
    }

    private String loadedOnIdle(WebView webView) {
        // Loads are posted to the main looper, so nothing is recorded until its queue runs.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void pagesLoadIntoTheWebViewOnTheUiHandler() {
        MainActivityJS chat = openChat();
        WebView webView = chat.findViewById(R.id.webView);
        CommonFunctions.loadPage("index.html");
        // Straight after loadPage the WebView has loaded nothing, showing the load is queued
        // rather than done inline.
        assertNull(shadowOf(webView).getLastLoadedUrl());
        assertEquals("file:///android_asset/www/index.html", loadedOnIdle(webView));
        chat.loadURL(CommonFunctions.handler, webView, "https://example.org/");
        assertEquals("https://example.org/", loadedOnIdle(webView));
    }

    @Test
    public void resultOfRequest2DeletesTheFileOnlyWhenAsked() throws Exception {
        MainActivityJS chat = openChat();
        File file = new File(chat.getFilesDir(), "original.txt");
        assertTrue(file.createNewFile());
        Intent keep = new Intent().putExtra("FILE_NAME", file.getPath()).putExtra("OPERATION", "copy");
        chat.onActivityResult(2, MainActivityJS.RESULT_OK, keep);
        assertTrue(file.exists());
        // Only once the same intent carries DELETE_ORIGIONAL set to true does a result remove the
        // file.
        chat.onActivityResult(2, MainActivityJS.RESULT_OK, keep.putExtra("DELETE_ORIGIONAL", true));
        assertFalse(file.exists());
    }
}
