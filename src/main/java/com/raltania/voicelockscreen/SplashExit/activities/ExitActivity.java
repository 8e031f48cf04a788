/*
 * Exit confirmation screen that shows the exit app list as a two-row, horizontally scrolling grid
 * and tells its caller whether the user confirmed leaving.
 */
package com.raltania.voicelockscreen.SplashExit.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltania.voicelockscreen.R;
import com.raltania.voicelockscreen.SplashExit.Global.Globals;
import com.raltania.voicelockscreen.SplashExit.adapter.SecondApplistAdapter;

public class ExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        RecyclerView rvExitApps = findViewById(R.id.rv_exit_apps);
        rvExitApps.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false));
        rvExitApps.setAdapter(new SecondApplistAdapter(this, Globals.exitAppList));
    }

    /**
     * Handles both answer buttons: only Yes sets RESULT_OK, so No leaves the default
     * RESULT_CANCELED, and either way the screen closes.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.btn_yes) {
            setResult(RESULT_OK);
        }
        finish();
    }
}
