package com.melnetro.assemblage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import unnamed.ServerRequest;

/** Login screen: online and offline login, version check, push registration, location, logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    interface Edit {
        void apply(JSONObject data) throws Exception;
    }

    private Process other;
    private String mainUrl;

    @After
    public void stopOtherServer() {
        if (other != null) {
            other.destroy();
            ServerRequest.baseUrl = mainUrl;
        }
    }

    /** Points the app at a second stand-in server whose data file is changed as given. */
    private void serverWith(Edit edit) throws Exception {
        AppDriver.startServer();
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        edit.apply(data);
        File file = File.createTempFile("data", ".json");
        try (FileWriter out = new FileWriter(file)) {
            out.write(data.toString());
        }
        other = new ProcessBuilder("python3", "stubs/server/server.py", "--port", "0", "--store",
                Files.createTempDirectory("store").toString(), "--data", file.getPath()).redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(other.getInputStream())).readLine();
        mainUrl = ServerRequest.baseUrl;
        ServerRequest.baseUrl = "http://localhost:" + line.split(" ")[1] + "/";
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0);
    }

    static App openApp() {
        return AppDriver.open(App.class, new Intent(RuntimeEnvironment.getApplication(), App.class));
    }

    static void typeAndLogin(App app, String username, String password) {
        ((EditText) app.findViewById(R.id.txtUsername)).setText(username);
        ((EditText) app.findViewById(R.id.txtPassword)).setText(password);
        app.findViewById(R.id.btnLogin).performClick();
    }

    /** Logs out through the screen's own menu. */
    static Intent logout(android.app.Activity screen) {
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        MenuItem item = menu.getItem(0);
        assertEquals("Logout", item.getTitle().toString());
        screen.onOptionsItemSelected(item);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void aKnownUserLogsInOnline() throws Exception {
        Dashboard dashboard = AppDriver.login("inspector", "secret");
        JSONObject saved = AppDriver.json(new File(AppDriver.root(), "login.txt"));
        assertEquals("7", saved.getString("User"));
        assertEquals("7", App.currentUser);
        assertEquals("7", prefs().getString("User", ""));
        assertEquals("Ahmed Khan", prefs().getString("Name", ""));
        assertEquals("inspector", prefs().getString("Username", ""));
        assertEquals("secret", prefs().getString("Password", ""));
        assertEquals(saved.getString("DocumentTypes"), prefs().getString("DocumentTypes", ""));
        assertEquals(saved.getString("BoqItems"), prefs().getString("BoqItems", ""));
        assertTrue(!dashboard.isFinishing());
    }

    @Test
    public void loginShowsWhatIsMissingOrWrong() throws Exception {
        AppDriver.startServer();
        App app = openApp();
        typeAndLogin(app, "", "secret");
        assertEquals("Please enter your Username", ShadowToast.getTextOfLatestToast());
        typeAndLogin(app, "inspector", "");
        assertEquals("Please enter your Password", ShadowToast.getTextOfLatestToast());
        typeAndLogin(app, "inspector", "wrong");
        AppDriver.awaitToast("Invalid Username or Password!");
        assertTrue(app.findViewById(R.id.btnLogin).isEnabled());
        assertEquals("", prefs().getString("User", ""));
    }

    @Test
    public void offlineTheLastOnlineLoginLogsIn() throws Exception {
        Dashboard dashboard = AppDriver.login("inspector", "secret");
        logout(dashboard);
        AppDriver.online(false);
        App app = openApp();
        typeAndLogin(app, "engineer", "engineer123");
        AppDriver.awaitToast("Unable to Login, no Internet Connection found!");
        typeAndLogin(app, "inspector", "secret");
        Intent next = AppDriver.next(app);
        while (!next.getComponent().getClassName().equals(Dashboard.class.getName())) next = AppDriver.next(app);
        assertEquals("7", App.currentUser);
        assertEquals("7", prefs().getString("User", ""));
    }

    @Test
    public void theVersionLabelIsGreenWhenCurrentAndRedWhenOlder() throws Exception {
        AppDriver.startServer();
        App app = openApp();
        TextView label = app.findViewById(R.id.labelVersion);
        AppDriver.await(() -> label.getText().toString().equals("Version: 1.0"));
        assertEquals(Color.parseColor("#6f9017"), label.getCurrentTextColor());

        serverWith(data -> data.put("Version", new JSONObject().put("Version", "1.1").put("Code", "2")));
        App again = openApp();
        TextView label2 = again.findViewById(R.id.labelVersion);
        AppDriver.await(() -> label2.getText().toString().equals("Installed Version: 1.0\nLatest     Version: 1.1"));
        assertEquals(Color.parseColor("#d60000"), label2.getCurrentTextColor());
    }

    @Test
    public void afterLoginTheDeviceIdIsRegistered() throws Exception {
        AppDriver.login("inspector", "secret");
        openApp();
        String id = GoogleCloudMessaging.getInstance(RuntimeEnvironment.getApplication()).register("YOUR_GCM_SENDER_ID");
        File folder = new File(AppDriver.store, "register");
        AppDriver.await(() -> received(folder, "DeviceId", id, "User", "7"));
        AppDriver.await(() -> id.equals(prefs().getString("DeviceId", "")));
    }

    @Test
    public void locationUpdatesReachTheServerWhileLoggedIn() throws Exception {
        AppDriver.login("inspector", "secret");
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        String latitude = String.valueOf(30 + Math.random());
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(Double.parseDouble(latitude));
        location.setLongitude(71.5);
        shadowOf(manager).simulateLocation(location);
        File folder = new File(AppDriver.store, "location");
        AppDriver.await(() -> received(folder, "Latitude", latitude, "Longitude", "71.5"));
        assertEquals(latitude, App.gpsLatitude);
    }

    @Test
    public void aLoggedInUserGoesStraightToTheDashboardAndLogsOut() throws Exception {
        Dashboard dashboard = AppDriver.login("inspector", "secret");
        Splash splash = AppDriver.open(Splash.class, new Intent(RuntimeEnvironment.getApplication(), Splash.class));
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        App app = AppDriver.open(App.class, AppDriver.next(splash));
        assertEquals(Dashboard.class.getName(), AppDriver.next(app).getComponent().getClassName());

        Intent next = logout(dashboard);
        assertEquals(App.class.getName(), next.getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
        assertEquals("", prefs().getString("User", "x"));
        assertEquals("", App.currentUser);
        App login = AppDriver.open(App.class, next);
        AppDriver.await(() -> login.findViewById(R.id.btnLogin).isEnabled());
        assertEquals("inspector", ((EditText) login.findViewById(R.id.txtUsername)).getText().toString());
    }

    @Test
    public void theSurveySectionCountSurvivesARestart() throws Exception {
        serverWith(data -> {
            JSONArray sections = data.getJSONArray("Sections");
            sections.remove(sections.length() - 1);
        });
        AppDriver.login("inspector", "secret");
        assertEquals(17, App.surveySections);
        App.surveySections = 18; // a new process starts with the default
        openApp();
        assertEquals(17, App.surveySections);
    }

    /** Whether a request kept by the server for an endpoint holds the given field values. */
    static boolean received(File folder, String... fields) {
        File[] files = folder.listFiles();
        if (files == null) return false;
        for (File f : files) {
            if (!f.getName().endsWith(".json")) continue;
            try {
                JSONObject request = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                boolean all = true;
                for (int i = 0; i < fields.length; i += 2) all &= fields[i + 1].equals(request.optString(fields[i]));
                if (all) return true;
            } catch (Exception e) {
                // still being written
            }
        }
        return false;
    }
}
