package com.melnetro.assemblage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages (GcmReceiver, GcmService), InternetReceiver and when SyncService starts and stops. */
@RunWith(RobolectricTestRunner.class)
public class PushAndSyncTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Every service started since the last call, oldest first. */
    static List<String> startedServices() {
        List<String> names = new ArrayList<String>();
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) names.add(0, i.getComponent().getClassName());
        return names;
    }

    /** Delivers a push broadcast as GCM does and lets GcmService handle what the receiver hands on. */
    static NotificationManager push(String type, String summary) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("Title", "New Stage")
                .putExtra("Summary", summary).putExtra("Message", "Roof slab of Block A is due for inspection.");
        if (type != null) message.putExtra("message_type", type);
        app().sendOrderedBroadcast(message, null);
        AppDriver.await(() -> true);
        Intent handed = shadowOf(app()).getNextStartedService();
        assertEquals(GcmService.class.getName(), handed.getComponent().getClassName());
        GcmService service = Robolectric.buildService(GcmService.class, handed).create().get();
        service.onHandleIntent(handed);
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aPushMessageIsShownAsANotification() {
        Notification notification = shadowOf(push(null, "Stage due")).getNotification(1);
        assertEquals("New Stage", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Stage due", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Roof slab of Block A is due for inspection.", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("msg", notification.category);
        assertEquals(App.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void otherMessagesPostNothing() {
        assertEquals(0, shadowOf(push("deleted_messages", "Stage due")).size());
        assertEquals(0, shadowOf(push("send_error", "Stage due")).size());
        assertEquals(0, shadowOf(push(null, "")).size());
    }

    @Test
    public void goingOnlineStartsTheSyncAndGoingOfflineIsAnnounced() throws Exception {
        app().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        AppDriver.await(() -> true);
        assertEquals(SyncService.class.getName(), startedServices().get(0));

        AppDriver.online(false);
        app().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        AppDriver.await(() -> true);
        assertTrue(startedServices().isEmpty());
        boolean announced = false;
        for (Intent i : shadowOf(app()).getBroadcastIntents()) announced |= "INTERNET_DISCONNECTED".equals(i.getAction());
        assertTrue(announced);
    }

    @Test
    public void theScreensStartTheSyncWhenOnlineAndItStopsWhenNothingIsLeft() throws Exception {
        AppDriver.login("inspector", "secret");
        startedServices();
        LoginTest.openApp();
        assertTrue(startedServices().contains(SyncService.class.getName()));

        DashboardTest.entry("DOC1715000000321", "document.txt", "EntryCode", "DOC1715000000321", "School", "101",
                "Code", "35110101", "Type", "2", "SchoolName", "GPS Chak 12 NB", "EmisCode", "35110101",
                "DateTime", "2024-05-10 12:00:00", "Document", "Site Handover Certificate");
        SyncService service = AppDriver.sync();
        AppDriver.await(() -> shadowOf(service).isStoppedBySelf());
        assertTrue(LoginTest.received(new File(AppDriver.store, "save-document-entry"), "EntryCode", "DOC1715000000321"));
        assertFalse(new File(AppDriver.root(), "DOC1715000000321").exists());
        assertFalse(App.enabledFlag);

        AppDriver.online(false);
        LoginTest.openApp();
        assertFalse(startedServices().contains(SyncService.class.getName()));
        SyncService offline = Robolectric.buildService(SyncService.class).create().get();
        offline.onHandleIntent(new Intent(app(), SyncService.class));
        assertTrue(shadowOf(offline).isStoppedBySelf());
    }
}
