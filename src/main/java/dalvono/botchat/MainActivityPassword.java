/*
 * A password gate that compares the typed text with "loginpassword" from the "logindetails"
 * preferences, defaulting to "0000" and trimming both sides. On a match it starts MainActivityJS
 * and finishes itself. Each miss shows the attempt count against "loginmaxattempts", defaulting to
 * 3, and the process exits once the count passes that maximum.
 */
package dalvono.botchat;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class MainActivityPassword extends Activity {
    SharedPreferences mySharedPreferences;
    /**
     * Starts at 1 and is incremented before it is shown, so the first miss displays "Attempt 2 of
     * 3".
     */
    int iLoginAttempt=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_activity_password);
        mySharedPreferences = getSharedPreferences("logindetails", Activity.MODE_PRIVATE);
        TextView view = findViewById(R.id.lblPassHint);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_activity_password, menu);
        return true;
    }

    public void doLogin(View v) {
        EditText tbEnterLoginPass = findViewById(R.id.tbEnterLoginPass);
        Intent showMainActivity = new Intent(this, MainActivityJS.class);
        String strPass = mySharedPreferences.getString("loginpassword", "0000");
        if(strPass.trim().equals(tbEnterLoginPass.getText().toString().trim())) {
            startActivity(showMainActivity);
            finish();
        }else{
            iLoginAttempt++;
            TextView txtInvalidPass = findViewById(R.id.txtInvalidPass);
            int iMaxAttempts = mySharedPreferences.getInt("loginmaxattempts",3);
            txtInvalidPass.setText("Invalid Password. \nAttempt "+iLoginAttempt+" of "+iMaxAttempts);

            // Example with the default maximum of 3: misses raise the count to 2, 3 and then 4,
            // and only the third miss exceeds 3 and ends the process.
            if(iLoginAttempt>iMaxAttempts){
                finish();
                // Ends the whole process, not just this activity.
                System.exit(1);
            }
        }
    }

}
