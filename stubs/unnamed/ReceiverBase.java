package unnamed;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

/**
 * Stand-in for the support library's wakeful broadcast receiver: it holds a partial wake lock
 * while the service it starts handles the intent, until completeWakefulIntent(intent) releases it.
 */
public abstract class ReceiverBase extends BroadcastReceiver {

    private static final String EXTRA_WAKE_LOCK_ID = "unnamed.wakelockid";
    private static final SparseArray<PowerManager.WakeLock> wakeLocks = new SparseArray<PowerManager.WakeLock>();
    private static int nextId = 1;

    public static ComponentName startService(Context context, Intent intent) {
        synchronized (wakeLocks) {
            int id = nextId++;
            intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
            ComponentName component = context.startService(intent);
            if (component != null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "assemblage:wake");
                wakeLock.setReferenceCounted(false);
                wakeLock.acquire(60000);
                wakeLocks.put(id, wakeLock);
            }
            return component;
        }
    }

    public static boolean completeWakefulIntent(Intent intent) {
        int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
        if (id == 0) return false;
        synchronized (wakeLocks) {
            PowerManager.WakeLock wakeLock = wakeLocks.get(id);
            if (wakeLock == null) return false;
            wakeLock.release();
            wakeLocks.remove(id);
            return true;
        }
    }
}
