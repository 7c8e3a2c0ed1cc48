package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Stand-in for the image loader: shows the placeholder, decodes a downsampled copy of the file
 * in the background with BitmapFactory, then sets it on the ImageView unless the view was bound
 * to another picture meanwhile.
 */
public class GlideHelper {

    public static GlideHelper requestManagerFor(Context context) {
        return new GlideHelper();
    }

    private String path;
    private ImageKey key;
    private float sizeMultiplier = 1f;
    private int placeholder;

    public GlideHelper load(String uri) {
        path = uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
        key = new ImageKey(uri);
        return this;
    }

    public GlideHelper signature(ImageKey key) {
        this.key = key;
        return this;
    }

    public GlideHelper thumbnail(float sizeMultiplier) {
        this.sizeMultiplier = sizeMultiplier;
        return this;
    }

    public GlideHelper placeholder(int resourceId) {
        placeholder = resourceId;
        return this;
    }

    public GlideHelper apply(ImageOptions2 options) {
        return this;
    }

    public void into(final ImageView view) {
        if (placeholder != 0) view.setImageResource(placeholder);
        view.setTag(key);
        final int target = Math.max(64, Math.round(512 * Math.max(sizeMultiplier, 0.5f)));
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                options.inSampleSize = 1;
                while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= target) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                return BitmapFactory.decodeFile(path, options);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null && key.equals(view.getTag())) view.setImageBitmap(bitmap);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
