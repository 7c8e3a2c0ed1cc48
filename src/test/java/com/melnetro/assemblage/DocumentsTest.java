package com.melnetro.assemblage;

import static com.melnetro.assemblage.AppDriver.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.location.Location;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A documentation entry from ActionsList's Documentation group to the server. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

    private Dashboard dashboard;

    /** Logs in, opens the school and taps the Documentation child at the given index. */
    private Documents openDocuments(int child) throws Exception {
        AppDriver.media();
        dashboard = AppDriver.login("inspector", "secret");
        ActionsList actions = AppDriver.openSchool(dashboard, "35110101");
        ExpandableListView list = actions.findViewById(R.id.mainlist);
        AppDriver.await(() -> list.getExpandableListAdapter() != null);
        list.expandGroup(0);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child)), 0);
        return AppDriver.open(Documents.class, AppDriver.next(actions));
    }

    /** Taps Camera and returns the photo the camera wrote. */
    private static File takePhoto(Documents doc) throws Exception {
        AppDriver.click(doc, "Camera");
        return AppDriver.camera(doc, shadowOf(doc).getNextStartedActivityForResult().intent);
    }

    /** Taps Gallery and picks one picture through the media store. */
    private static void pickPhoto(Documents doc, File picture) {
        AppDriver.click(doc, "Gallery");
        AppDriver.gallery(doc, shadowOf(doc).getNextStartedActivityForResult().intent, picture);
    }

    /** Taps File and chooses the named file in the FilePicker at external storage's top. */
    private static void pickFile(Documents doc, String name) {
        AppDriver.click(doc, "File");
        AppDriver.chooseFile(doc, shadowOf(doc).getNextStartedActivityForResult().intent, name);
    }

    private static int files(Documents doc) {
        return ((GridView) doc.findViewById(R.id.gridView)).getAdapter().getCount();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void saveWritesTheEntryWithItsFilesAndTheDashboardListsIt() throws Exception {
        Documents doc = openDocuments(1);
        assertEquals("Site Handover Certificate", ((TextView) doc.findViewById(R.id.type)).getText().toString());
        AppDriver.locate();
        File photo = takePhoto(doc);
        File external = Environment.getExternalStorageDirectory();
        File gallery = new File(external, "gallery.png");
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(gallery));
        pickPhoto(doc, gallery);
        byte[] pdf = "%PDF-1.4 handover".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(external, "report.pdf").toPath(), pdf);
        pickFile(doc, "report.pdf");
        assertEquals(3, files(doc));
        // remove the gallery picture: it leaves the list, and the file stays where it was
        GridView grid = doc.findViewById(R.id.gridView);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.deleteImage).performClick();
        assertEquals(2, files(doc));
        assertTrue(gallery.exists());

        AppDriver.pickDate(doc, R.id.date, 2026, 1, 15);
        EditText date = doc.findViewById(R.id.date);
        AppDriver.await(() -> date.getText().toString().equals("2026-01-15"));
        ((EditText) doc.findViewById(R.id.comments)).setText("Handed over to the contractor");
        doc.findViewById(R.id.save).performClick();
        AppDriver.await(doc::isFinishing);
        assertEquals("Documents Entry saved successfully!", AppDriver.toast());

        File[] entries = AppDriver.root().listFiles((dir, name) -> name.startsWith("DOC"));
        assertEquals(1, entries.length);
        JSONObject json = json(new File(entries[0], "document.txt"));
        assertEquals(entries[0].getName(), json.getString("EntryCode"));
        assertEquals("GPS Chak 12 NB", json.getString("SchoolName"));
        assertEquals("35110101", json.getString("EmisCode"));
        assertEquals("101", json.getString("School"));
        assertEquals("2", json.getString("Type"));
        assertEquals("Site Handover Certificate", json.getString("Document"));
        assertEquals("2026-01-15", json.getString("Date"));
        assertEquals("Handed over to the contractor", json.getString("Comments"));
        assertEquals("31.5", json.getString("Latitude"));
        assertEquals("GPS", json.getString("LocationProvider"));
        assertEquals("2", json.getString("Documents"));
        assertEquals(photo.getName(), json.getString("Document_0_Name"));
        assertEquals("report.pdf", json.getString("Document_1_Name"));
        assertEquals(new String(pdf, StandardCharsets.UTF_8),
                new String(Base64.decode(json.getString("Document_1_Data"), 0), StandardCharsets.UTF_8));
        assertTrue(json.getString("Document_0_Data").length() > 0);
        assertFalse(photo.exists());

        dashboard.findViewById(R.id.documents_count).performClick();
        LinearLayout body = dashboard.findViewById(R.id.main_body);
        AppDriver.await(() -> body.getChildCount() == 1);
        View row = body.getChildAt(0);
        assertEquals("Documentation", ((TextView) row.findViewById(R.id.inspection_code)).getText().toString());
        assertEquals("GPS Chak 12 NB", ((TextView) row.findViewById(R.id.school_name)).getText().toString());
        assertEquals(entries[0].getName().substring(3), ((TextView) row.findViewById(R.id.code2)).getText().toString());
        assertEquals("Site Handover Certificate", ((TextView) row.findViewById(R.id.details)).getText().toString());
    }

    @Test
    public void syncSendsTheEntryToTheServerAndRemovesItsFolder() throws Exception {
        Documents doc = openDocuments(2);
        AppDriver.locate();
        byte[] deed = "%PDF-1.4 land deed".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(Environment.getExternalStorageDirectory(), "deed.pdf").toPath(), deed);
        pickFile(doc, "deed.pdf");
        doc.findViewById(R.id.save).performClick();
        AppDriver.await(doc::isFinishing);
        File entry = AppDriver.root().listFiles((dir, name) -> name.startsWith("DOC"))[0];

        App.stringList.clear();
        AppDriver.sync();
        AppDriver.await(() -> !entry.exists());
        File sent = null;
        for (File f : new File(AppDriver.store, "save-document-entry").listFiles()) {
            if (f.getName().endsWith(".json") && read(f).contains(entry.getName())) sent = f;
        }
        JSONObject json = json(sent);
        assertEquals(entry.getName(), json.getString("EntryCode"));
        assertEquals("3", json.getString("Type"));
        assertEquals("Land Ownership Documents", json.getString("Document"));
        assertEquals("101", json.getString("School"));
        assertEquals("1", json.getString("Documents"));
        assertEquals("deed.pdf", json.getString("Document_0_Name"));
        assertEquals(new String(deed, StandardCharsets.UTF_8), read(new File(sent.getParentFile(), "deed.pdf")));
    }

    @Test
    public void saveAsksForTheLocationOnceThenForAFileAndRemovingAPhotoDeletesIt() throws Exception {
        Documents doc = openDocuments(3);
        View save = doc.findViewById(R.id.save);
        save.performClick();
        assertEquals("Please wait while we are reading your Location.", AppDriver.toast());
        save.performClick();
        assertEquals("Please select/take a Picture/Document.", AppDriver.toast());
        File photo = takePhoto(doc);
        Files.write(new File(Environment.getExternalStorageDirectory(), "certificate.pdf").toPath(), new byte[]{1, 2});
        pickFile(doc, "certificate.pdf");
        pickFile(doc, "certificate.pdf");
        assertEquals(2, files(doc));
        GridView grid = doc.findViewById(R.id.gridView);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.deleteImage).performClick();
        assertEquals(1, files(doc));
        assertFalse(photo.exists());
        save.performClick();
        AppDriver.await(doc::isFinishing);
        File entry = AppDriver.root().listFiles((dir, name) -> name.startsWith("DOC"))[0];
        JSONObject json = json(new File(entry, "document.txt"));
        assertEquals("Completion Certificate", json.getString("Document"));
        assertEquals("", json.getString("Latitude"));
        assertEquals("certificate.pdf", json.getString("Document_0_Name"));
    }
}
