/*
 * Holds static references to a WebView, activity, content resolver and main-thread Handler, which
 * another activity fills in, and loads pages into that WebView by posting the work to the handler.
 * loadPage prefixes a name with the bundled asset folder and passes it to loadURL. The handler and
 * webView fields must be set before either method is called.
 */
package dalvono.botchat;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

public class CommonFunctions {
    public static WebView webView;
    public static Activity mainActivity = null;
    public static ContentResolver contentResolver = null;
    public static Handler handler = null;

    private static final String HTML_ROOT = "file:///android_asset/www/";
    private static final String JAVASCRIPT = "javascript:";
    private static final String BRC_OPEN = "('";
    private static final String BRC_CLOSE = "')";
    private static final String BRC = "()";
    private static final String Q = "?";

    public static void loadPage(String in){
        final String url = HTML_ROOT + in;
        loadURL(url);
    }

    public static void loadURL(final String in) {
        Log.d("LoadURL", in);
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                Log.d("testcom", "webView.loadUrl("+in+")");
                // Loading a blank page first clears the current content before the requested
                // address is loaded.
                webView.loadUrl("about:blank");
                webView.loadUrl(in);
            }
        });
    }

}
