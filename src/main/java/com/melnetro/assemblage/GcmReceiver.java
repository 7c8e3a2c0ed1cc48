/*
 * Forwards each received intent to GcmService in this package by setting its component and
 * starting it through the base class, then reports RESULT_OK.
 */
package com.melnetro.assemblage;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import unnamed.ReceiverBase;

public class GcmReceiver extends ReceiverBase {
    @Override
    public void onReceive(Context context, Intent intent) {
        startService(context, intent.setComponent(new ComponentName(context.getPackageName(), GcmService.class.getName())));
        setResultCode(Activity.RESULT_OK);
    }
}
