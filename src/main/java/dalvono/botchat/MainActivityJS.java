/*
 * On creation it registers its layout's WebView, itself and a main-thread handler in
 * CommonFunctions' static fields. It also exposes itself to page JavaScript as "Android". It then
 * opens the address in u in a Custom Tab, pinned to the package CustomTabsHelper returns when that
 * is not null. The JavaScript bridge methods write and read files by path and Base64-encode or
 * decode strings, and report failures as returned text rather than exceptions. onActivityResult
 * handles request code 2 by optionally deleting the file named in the result.
 */
package dalvono.botchat;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.customtabs.CustomTabsIntent;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class MainActivityJS extends Activity {
    SharedPreferences mySharedPreferences;
    String secretSeed = "";
    String u = "https://webchat.botframework.com/embed/YOUR_BOT_ID?s=YOUR_WEBCHAT_SECRET";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_jqueryfirstpage);
        // Must run first so that CommonFunctions' static fields are set before anything uses them.
        initOnCreate();

        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                .setToolbarColor(getResources().getColor(R.color.colorPrimary))
                .setShowTitle(true)
                .build();
        String packageName = CustomTabsHelper.getPackageNameToUse(this);
        // With a null package the intent is left unpinned, so the system chooses which browser
        // shows the tab.
        if (packageName != null) {
            customTabsIntent.intent.setPackage(packageName);
        }
        customTabsIntent.launchUrl(this, Uri.parse(u));
    }


    /**
     * Unlike CommonFunctions.loadURL, this takes the handler and WebView as arguments and loads
     * the address without first loading a blank page.
     */
    public void loadURL(Handler handler, final WebView webView, final String in) {
        Log.d("LoadURL", in);
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                Log.d("testcom", "webView.loadUrl("+in+")");
                webView.loadUrl(in);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 201:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
        }
    }


    public void initOnCreate() {
        mySharedPreferences = getSharedPreferences("logindetails", Activity.MODE_PRIVATE);
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // JavaScript must be enabled for pages to reach the methods marked @JavascriptInterface,
        // for example Android.saveFile(name, text).
        webView.addJavascriptInterface(this, "Android");
        CommonFunctions.webView = webView;
        CommonFunctions.mainActivity = this;
        CommonFunctions.contentResolver = getContentResolver();
        // Bound to the main looper so that posted loadUrl calls run on the UI thread. JavaScript
        // interface methods are called on a WebView background thread.
        CommonFunctions.handler = new Handler(Looper.getMainLooper());
    }


    public void RedirectToNonJSActivity() {

    }


    @JavascriptInterface
    public String saveFile(String inFileName, String strFileContent){
        String sReturn="SUCCESS";

        // Passing false truncates any existing file instead of appending to it.
        try (FileOutputStream out = new FileOutputStream(new File(inFileName), false)) {
            // The content is encoded with the platform default charset.
            out.write(strFileContent.getBytes());

        }catch(Exception e){
            // Errors come back as "ERROR : " followed by the message and the stack trace, so
            // callers must inspect the returned text.
            sReturn="ERROR : "+e.getMessage()+" Stack:"+ Arrays.toString(e.getStackTrace());
        }
        return sReturn;
    }


    @JavascriptInterface
    public String readFileContents(String inFileName){

        String sReturn="";

        // A null name throws NullPointerException here, before the empty check can apply.
        if(inFileName.equals("")){
            sReturn="ERROR : Please supply filename.";
        }else{
            File f= new File(inFileName);
            // File.length() returns 0 for a missing file, so a missing or empty file returns ""
            // without any read being attempted.
            int fsize = (int) f.length();

            // The limit is 1048576 bytes; larger files return an error string instead of their
            // contents.
            if (fsize>(1024*1024)) {
                sReturn="ERROR : File > 1MB. Not reading.";
            } else if(fsize>0) {
                byte[] buffer = new byte[fsize];

                try (BufferedInputStream buf = new BufferedInputStream(new FileInputStream(f))) {
                    buf.read(buffer, 0, buffer.length);

                    // The bytes are decoded with the platform default charset, matching how
                    // saveFile encodes.
                    String fileData = new String(buffer);
                    sReturn=fileData;
                }catch(FileNotFoundException fnfe){
                    sReturn="ERROR : "+fnfe.getMessage()+"  StackTrace:"+Arrays.toString(fnfe.getStackTrace());
                }catch(IOException ioe){
                    sReturn="ERROR : "+ioe.getMessage()+"  StackTrace:"+Arrays.toString(ioe.getStackTrace());
                }
            }
        }
        return sReturn;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            case 2 :
                if(resultCode==RESULT_OK){
                    String sFile=data.getStringExtra("FILE_NAME");
                    String operation=data.getStringExtra("OPERATION");
                    // The extra defaults to false, so the file is deleted only when the result
                    // explicitly asks for it.
                    boolean blDelOrig = data.getBooleanExtra("DELETE_ORIGIONAL", false);

                    Log.d("onActivityResult", "sFile="+sFile);
                    Log.d("onActivityResult", "operation="+operation);
                    Log.d("OPERATION", operation);

                    String ret="";
                    Log.d("blDelOrig", blDelOrig+"");
                    if(blDelOrig==true){ // Deleting
                        // ret is always "" here, so this check always passes and deletion depends
                        // only on blDelOrig.
                        if(!ret.startsWith("!")){
                            Log.d("Delete FIle", "Deleting origional file: "+sFile);
                            (new File(sFile)).delete();
                        }
                    }
                }
                break;
        }
    }

    @JavascriptInterface
        public String encodestr(String str){
        // Base64.DEFAULT inserts a line break every 76 output characters and ends with a newline;
        // for example, "hi" becomes "aGk=\n".
        String Base64EncodedString = new String(Base64.encode(str.getBytes(), Base64.DEFAULT)) ;
        return Base64EncodedString;
    }

    @JavascriptInterface
    public String decodestr(String str){
        // Input that is not valid Base64 makes Base64.decode throw IllegalArgumentException. The
        // result is decoded with the platform default charset.
        String Base64DecodedString = new String(Base64.decode(str, Base64.DEFAULT));
        return Base64DecodedString;
    }

}
