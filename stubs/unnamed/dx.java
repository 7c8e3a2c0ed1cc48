package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the support library's notification builder (class c) and big-text style (class b)
 * under their shrunk names; it hands on to android.app.Notification.Builder.
 */
public class dx {

    public static class b {
        final Notification.BigTextStyle style = new Notification.BigTextStyle();

        public b a(CharSequence text) {
            style.bigText(text);
            return this;
        }
    }

    public static class c {
        private final Notification.Builder builder;

        public c(Context context) {
            builder = new Notification.Builder(context);
        }

        public c e(int visibility) { builder.setVisibility(visibility); return this; }
        public c c(int priority) { builder.setPriority(priority); return this; }
        public c a(String category) { builder.setCategory(category); return this; }
        public c a(boolean autoCancel) { builder.setAutoCancel(autoCancel); return this; }
        public c a(int icon) { builder.setSmallIcon(icon); return this; }
        public c a(Bitmap icon) { builder.setLargeIcon(icon); return this; }
        public c a_4(CharSequence title) { builder.setContentTitle(title); return this; }
        public c d(CharSequence ticker) { builder.setTicker(ticker); return this; }
        public c b(CharSequence text) { builder.setContentText(text); return this; }
        public c c(CharSequence subText) { builder.setSubText(subText); return this; }
        public c b(int defaults) { builder.setDefaults(defaults); return this; }
        public c a(b style) { builder.setStyle(style.style); return this; }
        public c a(PendingIntent intent) { builder.setContentIntent(intent); return this; }

        public Notification build() {
            return builder.build();
        }
    }
}
