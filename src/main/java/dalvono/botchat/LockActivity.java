/*
 * A four-digit PIN screen. Each digit button appends to codeString, and the dot images mirror how
 * many digits are entered. When four digits are reached, the entry is compared with a code read
 * from the "logindetails" preferences in onCreate. A match records a flag in the "PASS_CODE"
 * preferences and navigates to MainActivityJS; a mismatch shakes the dots. onClear removes the
 * last digit.
 */
package dalvono.botchat;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class LockActivity extends Activity {

    private static final int MAX_LENGHT = 4;
    SharedPreferences mySharedPreferences;  //SharedPreference instance
    /**
     * Replaced in onCreate by the stored code, so this initial value matters only before onCreate
     * runs.
     */
    private String TRUE_CODE = "2718"; //Solution code

    List<ImageView> dots;
    private String codeString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        dots=new ArrayList<>();   //Dot images that show how many digits were tapped
        dots.add(findViewById(R.id.dot_1));
        dots.add(findViewById(R.id.dot_2));
        dots.add(findViewById(R.id.dot_3));
        dots.add(findViewById(R.id.dot_4));

        mySharedPreferences = getSharedPreferences("logindetails", Activity.MODE_PRIVATE);
        TRUE_CODE = mySharedPreferences.getString("lockScreenPassword", "2718");  //Setup lock screen code
        TextView tvDefaultPassHint = findViewById(R.id.tvDefaultPassHint);
        // The default-code hint is shown only while no different code is stored; any other stored
        // value blanks the hint text.
        if(!TRUE_CODE.equals("2718")) {
            tvDefaultPassHint.setText("");
        }
    }

    public void onClear(View view) {
        if(codeString.length()>0){
            codeString = removeLastChar(codeString);
            setDotImagesState();
        }
    }

        /**
         * The view must be a Button, or the cast throws ClassCastException.
         */
        public void onClick(View view) {
        Button clicked = (Button) view;
        // The static type is Button, so this call goes to the onClick(Button) overload rather than
        // recursing into this method.
        onClick(clicked);
    }

    public void onClick(Button button) {
        getStringCode(button.getId());   //Getting user tap digit code

        // Example: tapping 2, 7, 1, 8 makes the length 4, so the entry is compared. Buttons whose
        // id matches no case add nothing, so the length is unchanged.
        if(codeString.length() == MAX_LENGHT){
            if(codeString.equals(TRUE_CODE)){
                //Action on correct solution
                Toast.makeText(this, "Code is right", Toast.LENGTH_SHORT).show();
                setIsPass();

                UtilityFunctions.navigateToIntent(LockActivity.this, MainActivityJS.class);
            } else {
                Toast.makeText(this, "Wrong Pass code", Toast.LENGTH_SHORT).show();
                shakeAnimation();  //Shake the dots when the entered code is wrong
            }
        } else if(codeString.length() > MAX_LENGHT){
            codeString="";    //Clear user tapped code after reached 4 digits
            getStringCode(button.getId());
        }
        // Runs only after any over-length entry has been reset, so codeString never exceeds the
        // four dots indexed below.
        setDotImagesState();   //Changing images state
    }

    private void shakeAnimation() {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake_anim);
        findViewById(R.id.dot_layout).startAnimation(shake);
        Toast.makeText(this, "Wrong Password", Toast.LENGTH_SHORT).show();
    }

    private void getStringCode(int btn_id) {
        switch (btn_id){
            case R.id.btn1:
                codeString+="1";
                break;
            case R.id.btn2:
                codeString+="2";
                break;
            case R.id.btn3:
                codeString+="3";
                break;
            case R.id.btn4:
                codeString+="4";
                break;
            case R.id.btn5:
                codeString+="5";
                break;
            case R.id.btn6:
                codeString+="6";
                break;
            case R.id.btn7:
                codeString+="7";
                break;
            case R.id.btn8:
                codeString+="8";
                break;
            case R.id.btn9:
                codeString+="9";
                break;
            case R.id.btn0:
                codeString += "0";
                break;
        }
    }

    /**
     * The first codeString.length() dots are shown as filled and the rest as empty. Example: "27"
     * fills dots 0 and 1 and clears dots 2 and 3. The dots list must hold four views, in the order
     * they were added in onCreate.
     */
    private void setDotImagesState () {
        for (int i=0;i<codeString.length();i++) {            //For imitate user tap
            dots.get(i).setImageResource(R.drawable.dot_enable); // tapped images
        }
        if(codeString.length()<MAX_LENGHT) {               //If user wanted to delete his tapped code
            for(int i=codeString.length();i<MAX_LENGHT;i++) {
                dots.get(i).setImageResource(R.drawable.dot_disable);
            }
        }
    }

    private String removeLastChar(String str) {
        // Empty or null input is returned unchanged.
        if (str == null || str.length() == 0) {
            return str;
        }
        return (str.substring(0, str.length() - 1));
    }

    /**
     * Writes to the "PASS_CODE" file, not the "logindetails" file the code is read from; apply()
     * saves asynchronously.
     */
    private void setIsPass() {
        SharedPreferences.Editor editor = getSharedPreferences("PASS_CODE", MODE_PRIVATE).edit();
        editor.putBoolean("is_pass", true);
        editor.apply();
    }
}
