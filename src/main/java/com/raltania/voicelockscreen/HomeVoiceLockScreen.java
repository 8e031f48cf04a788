/*
 * Shows one text view holding the app name as the whole screen; the tests expect the splash
 * screen's start button to open this activity.
 */
package com.raltania.voicelockscreen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class HomeVoiceLockScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView txtAppName = new TextView(this);
        txtAppName.setText(R.string.app_name);
        setContentView(txtAppName);
    }
}
