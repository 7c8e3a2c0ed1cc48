/*
 * Reacts to connectivity broadcasts: when the active network is available and connected it starts
 * SyncService, otherwise it sends an INTERNET_DISCONNECTED broadcast for other components to
 * receive.
 */
package com.melnetro.assemblage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class InternetReceiver 
        extends BroadcastReceiver 
{
    @Override
    public void onReceive(Context context, Intent intent) 
    {
        ConnectivityManager connManager = 
            (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        
        // A null active network, meaning none is present, takes the disconnected path.
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        if (activeNetwork != null &&
                activeNetwork.isAvailable() && 
                    activeNetwork.isConnected())
        {
            Log.e("Assemblage", "Internet Connected");
            Intent service = new Intent(context, SyncService.class);
            context.startService(service);
        }
        else
        {
            Log.e("Assemblage", "Internet Disconnected");
            context.sendBroadcast(new Intent("INTERNET_DISCONNECTED"));
        }
    }   
}
