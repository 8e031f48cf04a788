/*
 * Calls setNetworkdetail on the splash activity it was built with for every broadcast it receives,
 * whatever the intent, and keeps a reference to that activity for its whole life.
 */
package com.raltania.voicelockscreen.SplashExit.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raltania.voicelockscreen.SplashExit.activities.SecondSplashActivity;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private final SecondSplashActivity activity;

    public NetworkChangeReceiver(SecondSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.setNetworkdetail();
    }
}
