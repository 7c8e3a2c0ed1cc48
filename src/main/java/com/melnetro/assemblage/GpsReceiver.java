/*
 * Stores the Context of the latest broadcast in a field and does nothing else with it.
 */
package com.melnetro.assemblage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GpsReceiver extends BroadcastReceiver
{
    protected Context lastContext;

    public void onReceive(Context context, Intent intent)
    {
        this.lastContext = context;
    }
}
