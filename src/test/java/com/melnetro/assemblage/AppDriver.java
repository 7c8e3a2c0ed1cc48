package com.melnetro.assemblage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ServerRequest;

/**
 * Drives the app as a user would, from its start, against the stand-in server in stubs/server,
 * on a free port.
 */
public class AppDriver {

    public static File store;
    private static Process server;
    private static Application serverApp;

    static {
        Runtime.getRuntime().addShutdownHook(new Thread(() -> { if (server != null) server.destroy(); }));
    }

    /** Starts a server with an empty store for each test (each has its own application) and points the app at it. */
    public static void startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (serverApp != app) {
            if (server != null) server.destroy();
            store = Files.createTempDirectory("assemblage-store").toFile();
            server = new ProcessBuilder("python3", "stubs/server/server.py", "--port", "0", "--store", store.getPath())
                    .redirectErrorStream(true).start();
            String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            ServerRequest.baseUrl = "http://localhost:" + line.split(" ")[1] + "/";
            serverApp = app;
            App.enabledFlag = false;
            App.stringList.clear();
        }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
    }

    /** Runs the main looper until the condition holds, letting background tasks finish. */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** The next activity that the given one starts. */
    public static Intent next(Activity activity) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * The next screen the given activity starts, passing over starts of the login screen (App): the
     * recorded starts are shared by all activities. Intents with no component (actions) are returned.
     */
    public static Intent nextScreen(Activity activity) {
        Intent intent = next(activity);
        while (intent.getComponent() != null && intent.getComponent().getClassName().equals(App.class.getName())) {
            intent = next(activity);
        }
        return intent;
    }

    /** Drops the activities started so far (the record is shared by every activity, newest first). */
    public static void drain(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) ;
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in on the login screen and returns the Dashboard it opens. */
    public static Dashboard login(String username, String password) throws Exception {
        startServer();
        App app = open(App.class, new Intent(RuntimeEnvironment.getApplication(), App.class));
        ((EditText) app.findViewById(R.id.txtUsername)).setText(username);
        ((EditText) app.findViewById(R.id.txtPassword)).setText(password);
        app.findViewById(R.id.btnLogin).performClick();
        Intent intent = next(app);
        while (!intent.getComponent().getClassName().equals(Dashboard.class.getName())) intent = next(app);
        // App's first start also restarts App (its new-version reset): drop what is left over.
        drain(app);
        return open(Dashboard.class, intent);
    }

    /**
     * Looks a school up on the Dashboard and returns the ActionsList it opens. Screens started
     * earlier and not opened (a login's restart or second Dashboard) are dropped and passed over.
     */
    public static ActionsList openSchool(Dashboard dashboard, String emisCode) {
        drain(dashboard);
        ((EditText) dashboard.findViewById(R.id.emis_code)).setText(emisCode);
        dashboard.findViewById(R.id.check_emis_code).performClick();
        Intent intent = next(dashboard);
        while (!ActionsList.class.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName())) {
            intent = next(dashboard);
        }
        return open(ActionsList.class, intent);
    }

    /** Logs in as the inspector and opens the school. */
    public static ActionsList openSchool(String emisCode) throws Exception {
        return openSchool(login("inspector", "secret"), emisCode);
    }

    public static File root() {
        return new File(Environment.getExternalStorageDirectory(), "assemblage");
    }

    /** Puts the device on a Wi-Fi network, or off any network. */
    public static void online(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** A GPS fix at this latitude for the location listeners; waits until the app has a latitude. */
    public static void locate(double latitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(74.3);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
        await(() -> !App.gpsLatitude.isEmpty());
    }

    /** A GPS fix at latitude 31.5. */
    public static void locate() {
        locate(31.5);
    }

    /** The first view under root showing exactly this text (buttons bound with android:onClick have no id). */
    public static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The first view under root bound in its layout to this android:onClick handler and, unless
     * description is null, whose content description reads so ("null" for none).
     */
    public static View withHandler(View root, String method, String description) {
        View.OnClickListener listener = shadowOf(root).getOnClickListener();
        if (listener != null && listener.getClass().getSimpleName().equals("DeclaredOnClickListener")
                && method.equals(ReflectionHelpers.getField(listener, "mMethodName"))
                && (description == null || description.equals(String.valueOf(root.getContentDescription())))) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withHandler(((ViewGroup) root).getChildAt(i), method, description);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view and lets the screen handle the click. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        await(() -> true);
    }

    public static void check(Activity activity, int id) {
        ((CompoundButton) activity.findViewById(id)).setChecked(true);
    }

    /** Runs the main looper's tasks due in this time. */
    public static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Clicks the view showing this text and lets the screen handle the click. */
    public static void click(Activity activity, String text) {
        withText(activity.getWindow().getDecorView(), text).performClick();
        await(() -> true);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Starts the sync service as the screens do; a loop left running by another test may not hold it back. */
    public static SyncService sync() {
        App.enabledFlag = false;
        SyncService service = Robolectric.buildService(SyncService.class).create().get();
        service.onHandleIntent(new Intent(RuntimeEnvironment.getApplication(), SyncService.class));
        return service;
    }

    public static JSONObject json(File file) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    /** The requests the server kept for an endpoint, oldest first, that the condition accepts. */
    public static List<JSONObject> kept(String endpoint, Predicate<JSONObject> which) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        File[] files = new File(store, endpoint).listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) return found;
        Arrays.sort(files);
        for (File file : files) {
            JSONObject request = json(file);
            if (which.test(request)) found.add(request);
        }
        return found;
    }

    /** The requests the server kept for an endpoint, oldest first, whose field has this value. */
    public static List<JSONObject> kept(String endpoint, String field, String value) throws Exception {
        return kept(endpoint, request -> value.equals(request.optString(field)));
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void awaitToast(String text) {
        await(() -> text.equals(toast()));
    }

    /** Writes a small JPEG picture to the file, making its folder. */
    public static File jpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Stands in for the device's media provider (authority "media"): the platform has it scan the
     * camera's file:// output and it hands that file Uri back; the gallery's content Uris made by
     * {@link #picked} resolve to the pictures' paths in the DATA column.
     */
    public static class Media extends ContentProvider {
        static final List<String> paths = new ArrayList<String>();
        public boolean onCreate() { return true; }
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{paths.get(Integer.parseInt(uri.getLastPathSegment()))});
            return cursor;
        }
        public String getType(Uri uri) { return "image/jpeg"; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Registers the media provider stand-in. */
    public static void media() {
        Media.paths.clear();
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    /** The content Uri under which the media stand-in serves this picture, as the gallery answers. */
    public static Uri picked(File picture) {
        Media.paths.add(picture.getAbsolutePath());
        return Uri.parse("content://media/external/images/media/" + (Media.paths.size() - 1));
    }

    /** Writes the camera's picture, a small JPEG, where the camera intent asks for it. */
    public static File shoot(Intent camera) throws Exception {
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        return jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
    }

    /** Answers the camera the activity started: its picture written where it asked, RESULT_OK. */
    public static File camera(Activity activity, Intent camera) throws Exception {
        File picture = shoot(camera);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        return picture;
    }

    /** Answers the gallery (chooser) the activity started with these pictures. */
    public static void gallery(Activity activity, Intent chooser, File... pictures) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent result = new Intent().setData(picked(pictures[0]));
        if (pictures.length > 1) {
            ClipData clip = ClipData.newRawUri("", result.getData());
            for (int i = 1; i < pictures.length; i++) clip.addItem(new ClipData.Item(picked(pictures[i])));
            result.setClipData(clip);
        }
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, result);
    }

    /** Answers the FilePicker the activity started with this file, as FilePicker does. */
    public static void filePicked(Activity activity, Intent picker, File file) {
        assertEquals(FilePicker.class.getName(), picker.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("file_path", file.getAbsolutePath()));
    }

    /** Opens the FilePicker the activity started (at external storage's top), chooses the named file and hands its result back. */
    public static void chooseFile(Activity activity, Intent picker, String name) {
        assertEquals(FilePicker.class.getName(), picker.getComponent().getClassName());
        FilePicker screen = open(FilePicker.class, picker);
        ListView list = screen.getListView();
        int position = 0;
        while (!list.getAdapter().getItem(position).equals(name)) position++;
        list.performItemClick(null, position, position);
        shadowOf(activity).receiveResult(picker, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Taps the date field and sets the date (month 1 to 12) in the picker it opens. */
    public static void pickDate(Activity activity, int id, int year, int month, int day) {
        activity.findViewById(id).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> true);
    }
}
