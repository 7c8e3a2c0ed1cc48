package com.melnetro.assemblage;

import static com.melnetro.assemblage.AppDriver.click;
import static com.melnetro.assemblage.AppDriver.json;
import static com.melnetro.assemblage.AppDriver.pickDate;
import static com.melnetro.assemblage.AppDriver.toast;
import static com.melnetro.assemblage.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** QA/QC inspections from the school's actions: QaInspection, QaObservations, QaDocuments. */
@RunWith(RobolectricTestRunner.class)
public class QaInspectionTest {

    // ---- helpers shared with the special, community and sync tests ----------------------------

    /** Clicks the group whose label ends with title once the list is filled; the started intent. */
    static Intent clickGroup(Activity activity, int listId, String title) {
        ExpandableListView list = activity.findViewById(listId);
        AppDriver.await(() -> list.getExpandableListAdapter() != null);
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            if (list.getExpandableListAdapter().getGroup(i).toString().endsWith(title)) {
                shadowOf(activity).clearNextStartedActivities();
                list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(i)), i);
                return AppDriver.next(activity);
            }
        }
        throw new AssertionError("no group " + title);
    }

    /**
     * The screen the click starts. Screens started earlier and not opened (a second login's
     * Dashboard) are dropped first, so they are not taken for it.
     */
    static Intent next(Activity activity, View button) {
        shadowOf(activity).clearNextStartedActivities();
        button.performClick();
        return AppDriver.next(activity);
    }

    /** Logs in, opens school 35110101, the action group and, through Stages, "Site Handover". */
    static Intent stageScreen(String action) throws Exception {
        Stages stages = AppDriver.open(Stages.class, clickGroup(AppDriver.openSchool("35110101"), R.id.mainlist, action));
        return clickGroup(stages, R.id.expandableListView_Stages, "Site Handover");
    }

    static void select(Activity activity, int id, String text) {
        Spinner spinner = activity.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(text)) {
                spinner.setSelection(i);
                AppDriver.await(() -> true);
                return;
            }
        }
        throw new AssertionError("no choice " + text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Ticks the named users in the multi-choice dialog the button opens. */
    static void chooseUsers(Activity activity, int buttonId, String title, String... names) {
        activity.findViewById(buttonId).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        for (String name : names) {
            for (int i = 0; i < dialog.getListView().getCount(); i++) {
                if (dialog.getListView().getItemAtPosition(i).toString().equals(name)) shadowOf(dialog).clickOnItem(i);
            }
        }
        dialog.dismiss();
    }

    /** Takes a photo with the camera: a small JPEG at the path the screen asked for. */
    static File takePhoto(Activity activity) throws Exception {
        AppDriver.media();
        click(activity, "Take Photo");
        return AppDriver.camera(activity, shadowOf(activity).getNextStartedActivity());
    }

    /** Picks a file through FilePicker, which lists external storage. */
    static File pickFile(Activity activity, String name, String content) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        click(activity, "Pick File");
        AppDriver.chooseFile(activity, shadowOf(activity).getNextStartedActivity(), name);
        return file;
    }

    /** Picks one picture from the gallery. */
    static File pickPhoto(Activity activity, String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppDriver.media();
        click(activity, "Pick Photo");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        AppDriver.gallery(activity, chooser, file);
        return file;
    }

    /** The tile of the attachment grid for position i, as the adapter binds it. */
    static View tile(Activity activity, int gridId, int i) {
        GridView grid = activity.findViewById(gridId);
        return grid.getAdapter().getView(i, null, grid);
    }

    /** The one entry folder under assemblage/ whose name starts with prefix. */
    static File entry(String prefix) {
        File[] found = AppDriver.root().listFiles((dir, name) -> name.startsWith(prefix));
        assertEquals(1, found.length);
        return found[0];
    }

    // ---- QA screens -------------------------------------------------------------------------------

    static QaInspection qaInspection() throws Exception {
        return AppDriver.open(QaInspection.class, stageScreen("QA/QC Inspections"));
    }

    /** A saved QA inspection's observation screen. */
    static QaObservations qaObservations() throws Exception {
        QaInspection qa = qaInspection();
        type(qa, R.id.title, "Foundation check");
        AppDriver.locate();
        QaObservations observations = AppDriver.open(QaObservations.class, next(qa, qa.findViewById(R.id.save)));
        AppDriver.locate();
        return observations;
    }

    static QaDocuments qaDocuments() throws Exception {
        QaObservations observations = qaObservations();
        return AppDriver.open(QaDocuments.class, next(observations, observations.findViewById(R.id.btnSkip)));
    }

    @Test
    public void qaInspectionIsSavedWithItsDateTitleAndUsersAndOpensObservations() throws Exception {
        QaInspection qa = qaInspection();
        assertEquals("Site Handover", text(qa, R.id.stage_name));
        assertEquals(View.GONE, qa.findViewById(R.id.block_name).getVisibility());
        type(qa, R.id.title, "Roof check");
        pickDate(qa, R.id.date, 2026, 1, 15);
        assertEquals("2026-01-15", text(qa, R.id.date));
        qa.findViewById(R.id.notify).performClick();
        assertEquals(View.VISIBLE, qa.findViewById(R.id.users_list).getVisibility());
        chooseUsers(qa, R.id.users, "Select SDE Users", "Ahmed Khan");
        assertEquals("Ahmed Khan", text(qa, R.id.users));
        AppDriver.locate();
        Intent next = next(qa, qa.findViewById(R.id.save));
        assertEquals(QaObservations.class.getName(), next.getComponent().getClassName());
        String code = next.getStringExtra("InspectionCode");
        assertEquals(101, next.getIntExtra("SchoolId", 0));
        assertEquals(1, next.getIntExtra("StageId", 0));
        assertTrue(qa.isFinishing());
        JSONObject saved = json(new File(AppDriver.root(), "QA" + code + "/inspection.txt"));
        assertEquals(code, saved.getString("InspectionCode"));
        assertEquals("Roof check", saved.getString("Title"));
        assertEquals("2026-01-15", saved.getString("Date"));
        assertEquals("Y", saved.getString("Notify"));
        assertEquals("7", saved.getString("Users"));
        assertEquals("101", saved.getString("School"));
        assertEquals("1", saved.getString("Stage"));
        assertEquals("31.5", saved.getString("Latitude"));
        assertEquals("GPS", saved.getString("LocationProvider"));
    }

    @Test
    public void qaInspectionAsksForTheLocationTitleAndUsers() throws Exception {
        QaInspection qa = qaInspection();
        qa.findViewById(R.id.save).performClick();
        assertEquals("Please wait while we are reading your Location.", toast());
        qa.findViewById(R.id.save).performClick();
        assertEquals("Please enter the Title.", toast());
        type(qa, R.id.title, "Roof check");
        qa.findViewById(R.id.notify).performClick();
        qa.findViewById(R.id.save).performClick();
        assertEquals("Please select the SDE Users for Notification.", toast());
        assertNull(shadowOf(qa).getNextStartedActivity());
        assertFalse(AppDriver.root().list((dir, name) -> name.startsWith("QA")).length > 0);
    }

    @Test
    public void qaObservationWithPhotoGalleryAndFileIsSavedAndSkipOpensDocuments() throws Exception {
        QaObservations observations = qaObservations();
        type(observations, R.id.txtTitle, "Cracked plinth");
        type(observations, R.id.txtDescription, "A crack along the east wall");
        pickDate(observations, R.id.txtDate, 2026, 3, 1);
        type(observations, R.id.txtRemedy, "Grout and cure");
        observations.findViewById(R.id.chkCritical).performClick();
        File photo = takePhoto(observations);
        File picked = pickPhoto(observations, "site.png");
        File report = pickFile(observations, "report.pdf", "%PDF-1.4 report");
        assertEquals(View.VISIBLE, observations.findViewById(R.id.documentLayout).getVisibility());
        tile(observations, R.id.documentGrid, 1).findViewById(R.id.btnRemoveDocument).performClick();
        assertEquals(2, ((GridView) observations.findViewById(R.id.documentGrid)).getAdapter().getCount());
        observations.findViewById(R.id.btnSave).performClick();
        AppDriver.awaitToast("Observation Entry saved successfully!");

        String code = observations.getIntent().getStringExtra("InspectionCode");
        JSONObject saved = json(new File(AppDriver.root(), "QA" + code + "/observation-1.txt"));
        assertEquals("Cracked plinth", saved.getString("Title"));
        assertEquals("A crack along the east wall", saved.getString("Description"));
        assertEquals("2026-03-01", saved.getString("Date"));
        assertEquals("Grout and cure", saved.getString("Remedy"));
        assertEquals("Y", saved.getString("Critical"));
        assertEquals("101", saved.getString("School"));
        assertEquals("2", saved.getString("Documents"));
        assertEquals(photo.getName(), saved.getString("Document_0_Name"));
        assertEquals(report.getName(), saved.getString("Document_1_Name"));
        assertFalse(photo.exists());
        assertTrue(picked.exists());
        assertEquals("", text(observations, R.id.txtTitle));
        assertEquals("CONTINUE >", text(observations, R.id.btnSkip));

        Intent next = next(observations, observations.findViewById(R.id.btnSkip));
        assertEquals(QaDocuments.class.getName(), next.getComponent().getClassName());
        assertEquals(code, next.getStringExtra("InspectionCode"));
        assertEquals(1, next.getIntExtra("StageId", 0));
    }

    @Test
    public void qaObservationAsksForEachAnswerInTurn() throws Exception {
        QaObservations observations = qaObservations();
        Button save = observations.findViewById(R.id.btnSave);
        save.performClick();
        assertEquals("Please enter the Observation Title.", toast());
        type(observations, R.id.txtTitle, "Cracked plinth");
        save.performClick();
        assertEquals("Please enter the Description.", toast());
        type(observations, R.id.txtDescription, "A crack");
        save.performClick();
        assertEquals("Please select the Date of Closure.", toast());
        pickDate(observations, R.id.txtDate, 2026, 3, 1);
        save.performClick();
        assertEquals("Please enter the Suggested Remedial Measure.", toast());
        type(observations, R.id.txtRemedy, "Grout");
        save.performClick();
        assertEquals("Please select/take a Picture/Document.", toast());
        String code = observations.getIntent().getStringExtra("InspectionCode");
        assertFalse(new File(AppDriver.root(), "QA" + code + "/observation-1.txt").exists());
    }

    @Test
    public void qaDocumentsAreSavedAndTheStatusCompletesTheInspection() throws Exception {
        QaDocuments documents = qaDocuments();
        pickDate(documents, R.id.InspectionDate, 2026, 4, 2);
        assertEquals("2026-04-02", text(documents, R.id.InspectionDate));
        Button saveDocuments = documents.findViewById(R.id.SaveDocumentButton);
        assertFalse(saveDocuments.isEnabled());
        File photo = takePhoto(documents);
        File report = pickFile(documents, "drawing.pdf", "%PDF-1.4 drawing");
        assertTrue(saveDocuments.isEnabled());
        saveDocuments.performClick();
        AppDriver.awaitToast("Document Saved Successfully");
        String code = documents.getIntent().getStringExtra("InspectionCode");
        File folder = new File(AppDriver.root(), "QA" + code + "/documents");
        assertTrue(new File(folder, photo.getName()).exists());
        assertEquals("%PDF-1.4 drawing", new String(Files.readAllBytes(new File(folder, report.getName()).toPath()), "UTF-8"));
        assertFalse(saveDocuments.isEnabled());

        Button submit = documents.findViewById(R.id.SubmitInspectionButton);
        submit.performClick();
        assertEquals("Please select the Inspection Status.", toast());
        select(documents, R.id.InspectionStatus, "Approved");
        submit.performClick();
        assertEquals("Please enter your Recommendations / Comments.", toast());
        type(documents, R.id.Comment, "Proceed to next stage");
        shadowOf(documents.getApplication()).clearStartedServices();
        submit.performClick();
        AppDriver.awaitToast("QA Inspection Completed successfully!");
        JSONObject status = json(new File(AppDriver.root(), "QA" + code + "/status.txt"));
        assertEquals("A", status.getString("Status"));
        assertEquals("Proceed to next stage", status.getString("Recommendations"));
        assertEquals(code, status.getString("InspectionCode"));
        assertEquals("1", status.getString("Stage"));
        assertTrue(documents.isFinishing());
        assertEquals(SyncService.class.getName(), shadowOf(documents.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
