package com.melnetro.assemblage;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
        while (shadowOf(app).getNextStartedActivity() != null) ;
        return open(Dashboard.class, intent);
    }

    /** Looks a school up on the Dashboard and returns the ActionsList it opens. */
    public static ActionsList openSchool(Dashboard dashboard, String emisCode) {
        ((EditText) dashboard.findViewById(R.id.emis_code)).setText(emisCode);
        dashboard.findViewById(R.id.check_emis_code).performClick();
        Intent intent = next(dashboard);
        while (!intent.getComponent().getClassName().equals(ActionsList.class.getName())) intent = next(dashboard);
        return open(ActionsList.class, intent);
    }

    public static File root() {
        return new File(Environment.getExternalStorageDirectory(), "assemblage");
    }
}
