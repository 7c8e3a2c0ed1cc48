package unnamed;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.io.IOException;

/**
 * Stand-in for Google Cloud Messaging under its shrunk name: the registration id is made from
 * the device's id and the sender id, and the message type is read from the intent as GCM sends it.
 */
public class axq {

    private final Context context;

    private axq(Context context) {
        this.context = context;
    }

    public static axq a(Context context) {
        return new axq(context.getApplicationContext());
    }

    public String a(String senderId) throws IOException {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return PhotoHelper.md5(androidId + ":" + senderId);
    }

    public String a_4(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? "gcm" : type;
    }
}
