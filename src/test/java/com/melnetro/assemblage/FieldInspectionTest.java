package com.melnetro.assemblage;

import static com.melnetro.assemblage.AppDriver.click;
import static com.melnetro.assemblage.AppDriver.jpeg;
import static com.melnetro.assemblage.AppDriver.json;
import static com.melnetro.assemblage.AppDriver.kept;
import static com.melnetro.assemblage.AppDriver.later;
import static com.melnetro.assemblage.AppDriver.toast;
import static com.melnetro.assemblage.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FieldInspectionTest {

    /** Lays a view out on a phone-sized screen, so lists make their rows. */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    /** Taps the group or child row whose text contains the title; returns the row view tapped. */
    static View tap(ExpandableListView list, String title) {
        AppDriver.await(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (adapter.getGroup(g).toString().contains(title)) {
                View row = adapter.getGroupView(g, false, null, list);
                list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
                return row;
            }
            if (!list.isGroupExpanded(g)) continue;
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (adapter.getChild(g, c).toString().contains(title)) {
                    View row = adapter.getChildView(g, c, false, null, list);
                    list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                    return row;
                }
            }
        }
        throw new AssertionError("no row " + title);
    }

    static Intent next(Activity activity) {
        return AppDriver.nextScreen(activity);
    }

    /** The next start of this screen, by class name or action. */
    static Intent next(Activity activity, String screen) {
        Intent intent = next(activity);
        assertEquals(screen, intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction());
        return intent;
    }

    /** From the login to the Field Inspections entry of a school's actions. */
    static Intent fieldInspection(String emisCode) throws Exception {
        ActionsList actions = AppDriver.openSchool(emisCode);
        tap((ExpandableListView) actions.findViewById(R.id.mainlist), "Field Inspections");
        return next(actions);
    }

    @Test
    public void blocksListsTheSchoolsBlocksAndOpensStagesOfOne() throws Exception {
        Intent intent = fieldInspection("35110102");
        assertEquals(Blocks.class.getName(), intent.getComponent().getClassName());
        Blocks blocks = AppDriver.open(Blocks.class, intent);
        ListView list = (ListView) blocks.findViewById(R.id.blocksList);
        AppDriver.await(() -> list.getAdapter().getCount() == 3);
        layout(list);
        View second = list.getChildAt(1);
        assertEquals("Block B", ((TextView) second.findViewById(R.id.name)).getText().toString());
        View details = second.findViewById(R.id.details);
        assertEquals(View.GONE, details.getVisibility());
        list.performItemClick(second, 1, 1);
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals("Storey Type: Double", ((TextView) second.findViewById(R.id.storey_type)).getText().toString());
        second.findViewById(R.id.expand_icon).performClick();
        assertEquals(View.GONE, details.getVisibility());

        second.findViewById(R.id.button).performClick();
        Intent stages = next(blocks);
        assertEquals(Stages.class.getName(), stages.getComponent().getClassName());
        assertEquals(2, stages.getIntExtra("BlockId", 0));
        assertEquals("Block B", stages.getStringExtra("Block"));
        assertEquals("D", stages.getStringExtra("Storey"));
        assertEquals("", stages.getStringExtra("InspectionType"));
        assertTrue(blocks.isFinishing());
    }

    @Test
    public void stagesShowsTheServersTreeByStatusAndOpensTheFieldInspectionOfAGrandchild() throws Exception {
        Intent intent = fieldInspection("35110101");
        assertEquals(Stages.class.getName(), intent.getComponent().getClassName());
        Stages stages = AppDriver.open(Stages.class, intent);
        ExpandableListView list = (ExpandableListView) stages.findViewById(R.id.expandableListView_Stages);
        View handover = tap(list, "Site Handover");
        assertEquals(Color.parseColor("#8bcf00"), colourOf(handover));
        assertTrue(new File(AppDriver.root(), "schools/35110101-1.txt").exists());
        Intent handoverIntent = next(stages);
        assertEquals(Inspection.class.getName(), handoverIntent.getComponent().getClassName());
        assertEquals(1, handoverIntent.getIntExtra("StageId", 0));

        stages = AppDriver.open(Stages.class, intent);
        list = (ExpandableListView) stages.findViewById(R.id.expandableListView_Stages);
        tap(list, "Superstructure");
        assertTrue(list.isGroupExpanded(2));
        View roofSlab = tap(list, "Roof Slab");
        LinearLayout grandChildren = (LinearLayout) roofSlab.findViewById(R.id.LinearLayout_Child);
        assertEquals(View.VISIBLE, grandChildren.getVisibility());
        assertEquals(3, grandChildren.getChildCount());
        TextView steel = (TextView) grandChildren.getChildAt(1).findViewById(R.id.stage);
        assertEquals("Steel Reinforcement", steel.getText().toString());
        steel.performClick();
        Intent next = next(stages);
        assertEquals(Inspection.class.getName(), next.getComponent().getClassName());
        assertEquals(322, next.getIntExtra("StageId", 0));
        assertEquals("Kg", next.getStringExtra("Unit"));
        assertEquals("Main Block", next.getStringExtra("Block"));
        assertTrue(stages.isFinishing());
    }

    @Test
    public void offlineStagesComeFromTheCacheOrLoginTxtAndOpenTheQaInspection() throws Exception {
        ActionsList actions = AppDriver.openSchool("35110101");
        tap((ExpandableListView) actions.findViewById(R.id.mainlist), "QA/QC Inspections");
        Intent intent = next(actions);
        assertEquals("QA", intent.getStringExtra("InspectionType"));
        AppDriver.online(false);
        Stages stages = AppDriver.open(Stages.class, intent);
        ExpandableListView list = (ExpandableListView) stages.findViewById(R.id.expandableListView_Stages);
        assertEquals("login.txt has no statuses", Color.parseColor("#ff0e00"), colourOf(tap(list, "Site Handover")));
        next(stages);
        stages = AppDriver.open(Stages.class, intent);
        list = (ExpandableListView) stages.findViewById(R.id.expandableListView_Stages);
        tap(list, "Foundation");
        tap(list, "Excavation");
        Intent next = next(stages);
        assertEquals(QaInspection.class.getName(), next.getComponent().getClassName());
        assertEquals(21, next.getIntExtra("StageId", 0));

        AppDriver.online(true);
        AppDriver.open(Stages.class, intent);
        AppDriver.online(false);
        list = (ExpandableListView) AppDriver.open(Stages.class, intent).findViewById(R.id.expandableListView_Stages);
        assertEquals("the server's statuses, cached", Color.parseColor("#8bcf00"), colourOf(tap(list, "Site Handover")));

        // no cached stages and no login.txt: the screen asks for the Internet
        new File(AppDriver.root(), "login.txt").delete();
        new File(AppDriver.root(), "schools/35110101-1.txt").delete();
        AppDriver.open(Stages.class, intent);
        AppDriver.awaitToast("Please connect to Internet first.");
    }

    /** The background colour of a stage row. */
    static int colourOf(View row) {
        return ((ColorDrawable) ((View) row.findViewById(R.id.stage).getParent()).getBackground()).getColor();
    }

    static File file(String path, String content) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return file;
    }

    /** Answers the camera started by the screen with a picture written where it was asked to. */
    static void camera(Activity activity) throws Exception {
        AppDriver.camera(activity, next(activity, MediaStore.ACTION_IMAGE_CAPTURE));
    }

    /** Answers the FilePicker started by the screen with this file. */
    static void pickFile(Activity activity, File file) {
        AppDriver.filePicked(activity, next(activity), file);
    }

    @Before
    public void mediaProvider() {
        AppDriver.media();
    }

    /** Answers the gallery chooser with these pictures. */
    static void gallery(Activity activity, File... pictures) {
        AppDriver.gallery(activity, next(activity), pictures);
    }

    /** The id of the member of that name in the school's members file. */
    static String idOf(String name) throws Exception {
        JSONArray members = new JSONArray(new String(Files.readAllBytes(new File(AppDriver.root(), "members/35110101.txt").toPath())));
        for (int i = 0; i < members.length(); i++) {
            if (members.getJSONObject(i).getString("Name").equals(name)) return members.getJSONObject(i).getString("Id");
        }
        return null;
    }

    static Inspection inspection(String stage) throws Exception {
        Stages stages = AppDriver.open(Stages.class, fieldInspection("35110101"));
        tap((ExpandableListView) stages.findViewById(R.id.expandableListView_Stages), stage);
        return AppDriver.open(Inspection.class, next(stages));
    }

    @Test
    public void inspectionSavesTheFormWithANewCcsiMemberAndGoesOnToObservations() throws Exception {
        Inspection inspection = inspection("Site Handover");
        AppDriver.locate(31.52);
        AppDriver.pickDate(inspection, R.id.txtDate, 2024, 5, 6);
        assertEquals("2024-05-06", ((EditText) inspection.findViewById(R.id.txtDate)).getText().toString());

        inspection.findViewById(R.id.chkEngineer).performClick();
        assertEquals(View.VISIBLE, inspection.findViewById(R.id.layoutEngineer).getVisibility());
        type(inspection, R.id.txtContractorEngineer, "Engr. Asif");

        inspection.findViewById(R.id.chkCcsiMember).performClick();
        click(inspection, "+");
        Intent add = next(inspection, SchoolMember.class.getName());
        assertEquals("2", add.getStringExtra("TypeId"));
        SchoolMember member = AppDriver.open(SchoolMember.class, add);
        Spinner designation = (Spinner) member.findViewById(R.id.spinnerDesignation);
        AppDriver.await(() -> designation.getAdapter().getCount() > 1);
        designation.setSelection(3);
        type(member, R.id.editMember, "Bashir Ahmed");
        type(member, R.id.editPhone, "03005556677");
        member.findViewById(R.id.b_save).performClick();
        AppDriver.await(member::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(member).getResultCode());
        shadowOf(inspection).receiveResult(add, Activity.RESULT_OK, shadowOf(member).getResultIntent());

        inspection.findViewById(R.id.btnSelectMembers).performClick();
        ShadowAlertDialog members = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        List<CharSequence> names = Arrays.asList(members.getItems());
        assertTrue(names.toString(), names.contains("Muhammad Aslam") && names.contains("Bashir Ahmed") && names.contains("Abdul Sattar"));
        members.clickOnItem(names.indexOf("Bashir Ahmed"));
        members.clickOnItem(names.indexOf("Muhammad Aslam"));
        assertEquals("Bashir Ahmed\nMuhammad Aslam", ((Button) inspection.findViewById(R.id.btnSelectMembers)).getText().toString());

        inspection.findViewById(R.id.chkNotification).performClick();
        inspection.findViewById(R.id.btnSelectUsers).performClick();
        ShadowAlertDialog users = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        users.clickOnItem(Arrays.asList(users.getItems()).indexOf("Sara Malik"));

        inspection.findViewById(R.id.optActive).performClick();
        assertEquals(View.VISIBLE, inspection.findViewById(R.id.layoutProgress).getVisibility());
        inspection.findViewById(R.id.optDelayed).performClick();
        assertEquals(View.VISIBLE, inspection.findViewById(R.id.txtDelayDuration).getVisibility());
        type(inspection, R.id.txtDelayDuration, "2 weeks");

        click(inspection, "Take Photo");
        camera(inspection);
        assertEquals(View.VISIBLE, inspection.findViewById(R.id.imgPictureLayout).getVisibility());
        click(inspection, "Pick File");
        pickFile(inspection, file("Download/handover.pdf", "%PDF-1.4"));
        assertEquals("handover.pdf", ((TextView) inspection.findViewById(R.id.txtFileName)).getText().toString());

        inspection.findViewById(R.id.btnSave).performClick();
        Intent next = next(inspection);
        assertEquals(InspectionObservations.class.getName(), next.getComponent().getClassName());
        String code = next.getStringExtra("InspectionCode");
        JSONObject saved = json(new File(AppDriver.root(), code + "/inspection.txt"));
        assertEquals("2024-05-06", saved.getString("Date"));
        assertEquals("Site Handover", saved.getString("Title"));
        assertEquals("1", saved.getString("Stage"));
        assertEquals("Engr. Asif", saved.getString("ContractorEngineer"));
        String newId = idOf("Bashir Ahmed");
        assertEquals(newId + ",501", saved.getString("CcsiMembers"));
        assertEquals("8", saved.getString("NotifyUsers"));
        assertEquals("A", saved.getString("SiteStatus"));
        assertEquals("D", saved.getString("SiteProgress"));
        assertEquals("2 weeks", saved.getString("DelayDuration"));
        assertEquals("31.52", saved.getString("Latitude"));
        assertEquals("GPS", saved.getString("LocationProvider"));
        assertTrue(saved.getString("PictureName").endsWith(".jpg"));
        assertTrue(saved.getString("PictureData").length() > 100);
        assertEquals("handover.pdf", saved.getString("DocumentName"));
        assertEquals(1, next.getIntExtra("StageId", 0));
        assertTrue(inspection.isFinishing());
    }

    static void saysOnSave(Activity activity, int save, String message) {
        activity.findViewById(save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(message, toast());
    }

    @Test
    public void inspectionSaveAsksForEachRequiredFieldInTurn() throws Exception {
        Inspection inspection = inspection("Miscellaneous");
        saysOnSave(inspection, R.id.btnSave, "Please wait while we are reading your Location.");
        saysOnSave(inspection, R.id.btnSave, "Please enter the Title.");
        type(inspection, R.id.txtInspection, "Boundary wall");
        inspection.findViewById(R.id.chkEngineer).performClick();
        saysOnSave(inspection, R.id.btnSave, "Please enter the Contractor Engineer Name.");
        type(inspection, R.id.txtContractorEngineer, "Engr. Asif");
        inspection.findViewById(R.id.chkCcsiMember).performClick();
        saysOnSave(inspection, R.id.btnSave, "Please select the CCSI Members.");
        inspection.findViewById(R.id.btnSelectMembers).performClick();
        ShadowAlertDialog members = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        members.clickOnItem(Arrays.asList(members.getItems()).indexOf("Abdul Sattar"));
        saysOnSave(inspection, R.id.btnSave, "Please select the Site Status");
        inspection.findViewById(R.id.optActive).performClick();
        saysOnSave(inspection, R.id.btnSave, "Please select the Site Progress");
        inspection.findViewById(R.id.optDelayed).performClick();
        saysOnSave(inspection, R.id.btnSave, "Please enter the Site Delay Duration");
        inspection.findViewById(R.id.optInActive).performClick();
        saysOnSave(inspection, R.id.btnSave, "Please enter the Site In-Active Duration");
        inspection.findViewById(R.id.optActive).performClick();
        saysOnSave(inspection, R.id.btnSave, "Please select the Site Progress");
        inspection.findViewById(R.id.optOnTrack).performClick();
        inspection.findViewById(R.id.chkNotification).performClick();
        saysOnSave(inspection, R.id.btnSave, "Please select the Users for Notification.");
        inspection.findViewById(R.id.btnSelectUsers).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        saysOnSave(inspection, R.id.btnSave, "Please select/take a Picture.");
        inspection.findViewById(R.id.chkNotification).performClick();

        click(inspection, "Pick Photo");
        gallery(inspection, jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/wall.jpg")));
        click(inspection, "Take Photo");
        shadowOf(inspection).receiveResult(next(inspection), Activity.RESULT_CANCELED, null);
        inspection.findViewById(R.id.btnSave).performClick();
        String code = next(inspection).getStringExtra("InspectionCode");
        JSONObject saved = json(new File(AppDriver.root(), code + "/inspection.txt"));
        assertEquals("Boundary wall", saved.getString("Title"));
        assertEquals("601", saved.getString("CcsiMembers"));
        assertEquals("O", saved.getString("SiteProgress"));
        assertEquals("wall.jpg", saved.getString("PictureName"));
        assertEquals("", saved.getString("NotifyUsers"));
        assertEquals("", saved.getString("Latitude"));
        assertTrue("a picked picture stays where it is", new File(Environment.getExternalStorageDirectory(), "DCIM/wall.jpg").exists());
    }

    @Test
    public void schoolMemberChecksItsFieldsAndOfflineKeepsTheMemberForTheSync() throws Exception {
        Inspection inspection = inspection("Site Handover");
        inspection.findViewById(R.id.chkCcsiMember).performClick();
        click(inspection, "+");
        Intent add = next(inspection, SchoolMember.class.getName());
        SchoolMember member = AppDriver.open(SchoolMember.class, add);
        Spinner designation = (Spinner) member.findViewById(R.id.spinnerDesignation);
        AppDriver.await(() -> designation.getAdapter().getCount() == 6);
        assertEquals("Chairperson", designation.getAdapter().getItem(1).toString());
        saysOnSave(member, R.id.b_save, "Please enter the Member Name.");
        type(member, R.id.editMember, "muhammad aslam");
        saysOnSave(member, R.id.b_save, "Please select the Designation.");
        designation.setSelection(1);
        member.findViewById(R.id.b_save).performClick();
        AppDriver.awaitToast("A Member with same Name/Designation/Phone already exists!");
        assertTrue(member.findViewById(R.id.b_save).isEnabled());

        AppDriver.online(false);
        type(member, R.id.editMember, "Nadeem Abbas");
        member.findViewById(R.id.b_save).performClick();
        AppDriver.await(member::isFinishing);
        assertEquals("Member Added successfully!", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(member).getResultCode());
        File[] kept = new File(AppDriver.root(), "school-members").listFiles();
        assertEquals(1, kept.length);
        JSONObject queued = json(kept[0]);
        assertEquals("Nadeem Abbas", queued.getString("Name"));
        assertEquals(101, queued.getInt("School"));
        assertEquals("2", queued.getString("Type"));
        assertEquals("1", queued.getString("Designation"));
        assertEquals(queued.getString("Id"), idOf("Nadeem Abbas"));

        shadowOf(inspection).receiveResult(add, Activity.RESULT_OK, new Intent());
        inspection.findViewById(R.id.btnSelectMembers).performClick();
        assertTrue(Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()).contains("Nadeem Abbas"));

        // the next inspection of the school reads its members from the file, with the CDC's
        Inspection another = AppDriver.open(Inspection.class, inspection.getIntent());
        Dialog loading = ShadowDialog.getLatestDialog();
        AppDriver.await(() -> !loading.isShowing());
        another.findViewById(R.id.chkCcsiMember).performClick();
        another.findViewById(R.id.btnSelectMembers).performClick();
        List<CharSequence> names = Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        assertTrue(names.toString(), names.contains("Nadeem Abbas") && names.contains("Abdul Sattar"));
    }

    /** A saved inspection of the Site Handover stage, on its observations screen. */
    static InspectionObservations observations() throws Exception {
        Inspection inspection = inspection("Site Handover");
        AppDriver.locate(31.52);
        inspection.findViewById(R.id.optInActive).performClick();
        type(inspection, R.id.txtInActiveDuration, "1 month");
        click(inspection, "Pick File");
        pickFile(inspection, file("Download/handover.pdf", "%PDF-1.4"));
        inspection.findViewById(R.id.btnSave).performClick();
        return AppDriver.open(InspectionObservations.class, next(inspection, InspectionObservations.class.getName()));
    }

    static int resourceOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void observationsAttachPicturesAndFilesSaveEachObservationAndSkipToDocuments() throws Exception {
        InspectionObservations observations = observations();
        AppDriver.locate(31.52);
        String code = observations.getIntent().getStringExtra("InspectionCode");
        type(observations, R.id.observationTitle, "Cracks in plinth");
        type(observations, R.id.observationDescription, "Hairline cracks on the east side");
        type(observations, R.id.observationRemedy, "Grout and cure");
        AppDriver.pickDate(observations, R.id.observationDate, 2030, 1, 15);
        assertEquals("2030-01-15", ((EditText) observations.findViewById(R.id.observationDate)).getText().toString());

        click(observations, "Take Photo");
        camera(observations);
        click(observations, "Pick Photo");
        gallery(observations, jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/east.jpg")),
                jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/west.jpg")));
        click(observations, "Pick File");
        pickFile(observations, file("Download/report.docx", "report"));
        GridView grid = (GridView) observations.findViewById(R.id.pictureGrid);
        assertEquals(View.VISIBLE, observations.findViewById(R.id.pictureLayout).getVisibility());
        assertEquals(4, grid.getAdapter().getCount());

        // the grid: a placeholder first, then the decoded picture; an icon for other files
        layout(grid);
        ImageView east = (ImageView) grid.getChildAt(1).findViewById(R.id.thumbNailImage);
        assertEquals(R.drawable.default_image, resourceOf(east));
        AppDriver.await(() -> east.getDrawable() instanceof BitmapDrawable);
        assertEquals(40, ((BitmapDrawable) east.getDrawable()).getBitmap().getWidth());
        assertEquals(R.drawable.file_image, resourceOf((ImageView) grid.getChildAt(3).findViewById(R.id.thumbNailImage)));
        assertEquals("report.docx", ((TextView) grid.getChildAt(3).findViewById(R.id.nameText)).getText().toString());

        // removing the camera's picture deletes it; a gallery picture only leaves the list
        File taken = new File(((ArrayAdapter<?>) grid.getAdapter()).getItem(0).toString());
        grid.getChildAt(0).findViewById(R.id.deleteImage).performClick();
        assertTrue(!taken.exists());
        layout(grid);
        grid.getChildAt(1).findViewById(R.id.deleteImage).performClick();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/west.jpg").exists());
        assertEquals(2, grid.getAdapter().getCount());

        observations.findViewById(R.id.observationSave).performClick();
        AppDriver.awaitToast("Observation Entry saved successfully!");
        JSONObject saved = json(new File(AppDriver.root(), code + "/observation-1.txt"));
        assertEquals("Cracks in plinth", saved.getString("Title"));
        assertEquals("2030-01-15", saved.getString("Date"));
        assertEquals("Grout and cure", saved.getString("Remedy"));
        assertEquals("101", saved.getString("School"));
        assertEquals("2", saved.getString("Documents"));
        assertEquals("east.jpg", saved.getString("Document_0_Name"));
        assertEquals("report.docx", saved.getString("Document_1_Name"));
        assertEquals("report", new String(Base64.decode(saved.getString("Document_1_Data"), Base64.DEFAULT)));
        assertEquals("", ((EditText) observations.findViewById(R.id.observationTitle)).getText().toString());
        assertEquals(View.GONE, observations.findViewById(R.id.pictureLayout).getVisibility());
        assertEquals("CONTINUE >", ((Button) observations.findViewById(R.id.observationSkip)).getText().toString());

        observations.findViewById(R.id.observationSkip).performClick();
        Intent documents = next(observations);
        assertEquals(InspectionDocuments.class.getName(), documents.getComponent().getClassName());
        assertEquals(code, documents.getStringExtra("InspectionCode"));
        assertEquals(1, documents.getIntExtra("StageId", 0));
        assertEquals("Job", documents.getStringExtra("Unit"));
    }

    @Test
    public void observationSaveAsksForEachFieldInTurn() throws Exception {
        InspectionObservations observations = observations();
        saysOnSave(observations, R.id.observationSave, "Please wait while we are reading your Location.");
        saysOnSave(observations, R.id.observationSave, "Please enter the Observation Title.");
        type(observations, R.id.observationTitle, "Cracks");
        saysOnSave(observations, R.id.observationSave, "Please enter the Description.");
        type(observations, R.id.observationDescription, "Hairline");
        saysOnSave(observations, R.id.observationSave, "Please select the Date of Closure.");
        type(observations, R.id.observationDate, "2030-01-15");
        saysOnSave(observations, R.id.observationSave, "Please enter the Suggested Remedial Measure.");
        type(observations, R.id.observationRemedy, "Grout");
        saysOnSave(observations, R.id.observationSave, "Please select/take a Picture/Document.");
        click(observations, "Pick File");
        pickFile(observations, file("Download/a.pdf", "%PDF"));
        observations.findViewById(R.id.observationSave).performClick();
        AppDriver.awaitToast("Observation Entry saved successfully!");
        assertEquals("", json(new File(AppDriver.root(), observations.getIntent().getStringExtra("InspectionCode") + "/observation-1.txt")).getString("Latitude"));
    }

    static InspectionDocuments documents() throws Exception {
        InspectionObservations observations = observations();
        observations.findViewById(R.id.observationSkip).performClick();
        return AppDriver.open(InspectionDocuments.class, next(observations));
    }

    static void select(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void documentsAreMovedIntoTheInspectionAndAPassedStageGoesOnToMeasurements() throws Exception {
        InspectionDocuments documents = documents();
        String code = documents.getIntent().getStringExtra("InspectionCode");
        assertTrue(!documents.findViewById(R.id.inspectionDoc_save).isEnabled());
        click(documents, "Take Photo");
        camera(documents);
        File certificate = file("Download/certificate.pdf", "%PDF-1.4 certificate");
        click(documents, "Pick File");
        pickFile(documents, certificate);
        GridView grid = (GridView) documents.findViewById(R.id.inspectionDoc_pictureGrid);
        layout(grid);
        ImageView photo = (ImageView) grid.getChildAt(0).findViewById(R.id.thumbnail);
        AppDriver.await(() -> photo.getDrawable() instanceof BitmapDrawable);
        assertEquals(R.drawable.pdf, resourceOf((ImageView) grid.getChildAt(1).findViewById(R.id.thumbnail)));
        documents.findViewById(R.id.inspectionDoc_save).performClick();
        AppDriver.awaitToast("Document Saved Successfully");
        File folder = new File(AppDriver.root(), code + "/documents");
        assertEquals(2, folder.list().length);
        assertEquals("%PDF-1.4 certificate", new String(Files.readAllBytes(new File(folder, "certificate.pdf").toPath())));
        assertTrue(!certificate.exists());
        assertEquals(0, grid.getAdapter().getCount());

        select(documents, R.id.inspectionDoc_status, 1);
        assertEquals(View.VISIBLE, documents.findViewById(R.id.inspectionDoc_stageCompletedLayer).getVisibility());
        assertEquals(View.GONE, documents.findViewById(R.id.inspectionDoc_reasonLayer).getVisibility());
        select(documents, R.id.inspectionDoc_stageCompleted, 1);
        assertTrue(!documents.findViewById(R.id.inspectionDoc_done).isEnabled());
        documents.findViewById(R.id.inspectionDoc_work).performClick();
        Intent next = next(documents);
        assertEquals(InspectionMeasurements.class.getName(), next.getComponent().getClassName());
        assertEquals(code, next.getStringExtra("InspectionCode"));
        assertTrue(documents.isFinishing());
        JSONObject status = json(new File(AppDriver.root(), code + "/status.txt"));
        assertEquals("P", status.getString("Status"));
        assertEquals("Y", status.getString("StageCompleted"));
        assertEquals("", status.getString("Reason"));
        assertEquals("1", status.getString("Stage"));
    }

    @Test
    public void documentsSubmitAsksForWhatTheStatusNeedsAndAFailureFinishes() throws Exception {
        InspectionDocuments documents = documents();
        saysOnSave(documents, R.id.inspectionDoc_done, "Please select the Inspection Status.");
        select(documents, R.id.inspectionDoc_status, 1);
        saysOnSave(documents, R.id.inspectionDoc_done, "Please select the Stage Completion Status.");
        select(documents, R.id.inspectionDoc_status, 3);
        assertEquals("Re-Inspection Reason", ((TextView) documents.findViewById(R.id.inspectionDoc_reasonTxt)).getText().toString());
        saysOnSave(documents, R.id.inspectionDoc_done, "Please select the Re-Inspection Reason.");
        select(documents, R.id.inspectionDoc_status, 2);
        assertEquals(View.VISIBLE, documents.findViewById(R.id.inspectionDoc_reasonLayer).getVisibility());
        saysOnSave(documents, R.id.inspectionDoc_done, "Please select the Failure Reason.");
        Spinner reason = (Spinner) documents.findViewById(R.id.inspectionDoc_reason);
        assertEquals("the Site Handover stage allows reason 5 only", 2, reason.getAdapter().getCount());
        select(documents, R.id.inspectionDoc_reason, 1);
        assertEquals("Work incomplete", reason.getSelectedItem().toString());
        assertEquals(View.VISIBLE, documents.findViewById(R.id.inspectionDoc_commentsLayer).getVisibility());
        saysOnSave(documents, R.id.inspectionDoc_done, "Please enter the Failure Reason.");
        type(documents, R.id.inspectionDoc_comments, "Gate not fixed");
        saysOnSave(documents, R.id.inspectionDoc_done, "Please select the Re-Inspection Date.");
        AppDriver.pickDate(documents, R.id.inspectionDoc_reInspection, 2030, 3, 1);

        documents.findViewById(R.id.inspectionDoc_done).performClick();
        AppDriver.await(documents::isFinishing);
        assertEquals("Your Inspection has been Completed Successfully.", toast());
        JSONObject status = json(new File(AppDriver.root(), documents.getIntent().getStringExtra("InspectionCode") + "/status.txt"));
        assertEquals("F", status.getString("Status"));
        assertEquals("5", status.getString("Reason"));
        assertEquals("Gate not fixed", status.getString("Comments"));
        assertEquals("2030-03-01", status.getString("ReInspection"));
        assertEquals("", status.getString("StageCompleted"));
    }

    static InspectionMeasurements measurements() throws Exception {
        InspectionDocuments documents = documents();
        select(documents, R.id.inspectionDoc_status, 1);
        select(documents, R.id.inspectionDoc_stageCompleted, 1);
        documents.findViewById(R.id.inspectionDoc_work).performClick();
        InspectionMeasurements measurements = AppDriver.open(InspectionMeasurements.class, next(documents));
        later(500);
        return measurements;
    }

    static LinearLayout row(Activity activity, int index) {
        return (LinearLayout) ((LinearLayout) activity.findViewById(R.id.MeasurementsFormLayout)).getChildAt(index);
    }

    static void fill(View row, int item, String title, String length, String inches, String width, String height) {
        ((Spinner) row.findViewById(R.id.BoqItem)).setSelection(item);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) row.findViewById(R.id.Title)).setText(title);
        ((EditText) row.findViewById(R.id.Length)).setText(length);
        ((EditText) row.findViewById(R.id.LengthInches)).setText(inches);
        ((EditText) row.findViewById(R.id.Width)).setText(width);
        ((EditText) row.findViewById(R.id.Height)).setText(height);
    }

    @Test
    public void measurementsTakeRowsByBoqUnitWithNegativesAndSaveThem() throws Exception {
        InspectionMeasurements measurements = measurements();
        String code = measurements.getIntent().getStringExtra("InspectionCode");
        LinearLayout first = row(measurements, 0);
        fill(first, 1, "Pit A", "10", "6", "4", "3");
        assertEquals(View.VISIBLE, first.findViewById(R.id.MultiplierRow).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.Remove).getVisibility());
        click(measurements, "Add Negative Measurement");
        LinearLayout negative = row(measurements, 1);
        assertEquals(View.GONE, negative.findViewById(R.id.FinalsRow).getVisibility());
        assertEquals("Excavation", ((Spinner) negative.findViewById(R.id.BoqItem)).getSelectedItem().toString());
        assertTrue(!first.findViewById(R.id.BoqItem).isEnabled());
        ((EditText) negative.findViewById(R.id.Title)).setText("Column");
        ((EditText) negative.findViewById(R.id.Length)).setText("2");
        ((EditText) negative.findViewById(R.id.Width)).setText("2");
        ((EditText) negative.findViewById(R.id.Height)).setText("3");

        click(measurements, "Add Measurement");
        later(500);
        LinearLayout steel = row(measurements, 2);
        fill(steel, 1, "Slab steel", "", "", "", "");
        ((EditText) steel.findViewById(R.id.Multiplier)).setText("3");
        fill(steel, 5, "Slab steel", "120.5", "", "", "");
        assertEquals(View.INVISIBLE, steel.findViewById(R.id.MeasurementsLayout).getVisibility());
        assertEquals("KG", ((TextView) steel.findViewById(R.id.LengthUnit)).getText().toString());
        assertEquals("Measurement # 3", ((TextView) steel.findViewById(R.id.Label)).getText().toString());

        click(measurements, "Add Measurement");
        later(500);
        LinearLayout skirting = row(measurements, 3);
        fill(skirting, 6, "Skirting", "30", "", "", "");
        assertEquals(View.GONE, skirting.findViewById(R.id.HeightRow).getVisibility());
        assertEquals(View.GONE, skirting.findViewById(R.id.MultiplierRow).getVisibility());
        skirting.findViewById(R.id.Remove).performClick();
        later(400);
        assertEquals(3, ((LinearLayout) measurements.findViewById(R.id.MeasurementsFormLayout)).getChildCount());

        measurements.findViewById(R.id.Save).performClick();
        AppDriver.await(measurements::isFinishing);
        assertEquals("Your Inspection Measurements have been Saved Successfully.", toast());
        JSONObject saved = json(new File(AppDriver.root(), code + "/measurements.txt"));
        assertEquals("[1, 1, 5]", saved.getString("BoqItem"));
        assertEquals("[Pit A, Column, Slab steel]", saved.getString("Title"));
        assertEquals("[10.5, 2.0, 120.5]", saved.getString("Length"));
        assertEquals("[4.0, 2.0, 0.0]", saved.getString("Width"));
        assertEquals("[3.0, 3.0, 0.0]", saved.getString("Height"));
        assertEquals("[1.0, 1.0, 1.0]", saved.getString("Multiplier"));
        assertEquals("[N, Y, N]", saved.getString("Negative"));
        assertEquals("1", saved.getString("Stage"));
    }

    @Test
    public void measurementsSaveAsksForWhatEachRowsUnitNeeds() throws Exception {
        InspectionMeasurements measurements = measurements();
        saysOnSave(measurements, R.id.Save, "Please select the BOQ Item");
        LinearLayout first = row(measurements, 0);
        fill(first, 4, "", "", "", "", "");
        saysOnSave(measurements, R.id.Save, "Please enter the Measurement Title");
        fill(first, 4, "Plaster", "", "", "", "");
        saysOnSave(measurements, R.id.Save, "Please enter the Length");
        fill(first, 4, "Plaster", "", "12", "", "");
        saysOnSave(measurements, R.id.Save, "Please enter valid Inches Value");
        fill(first, 4, "Plaster", "10", "", "", "");
        saysOnSave(measurements, R.id.Save, "Please enter the Width");
        fill(first, 1, "Pit", "10", "", "4", "");
        saysOnSave(measurements, R.id.Save, "Please enter the Height");
        fill(first, 1, "Pit", "10", "", "4", "2");
        ((EditText) first.findViewById(R.id.Multiplier)).setText("0");
        saysOnSave(measurements, R.id.Save, "Please enter valid Multiplier Value");
        ((EditText) first.findViewById(R.id.Multiplier)).setText(".");
        saysOnSave(measurements, R.id.Save, "Please enter valid Multiplier Value");
        ((EditText) first.findViewById(R.id.Multiplier)).setText("");
        click(measurements, "Add Measurement");
        later(500);
        fill(row(measurements, 1), 7, "Doors", "", "", "", "");
        saysOnSave(measurements, R.id.Save, "Please enter the Measurement # 2");
        fill(row(measurements, 1), 7, "Doors", ".", "", "", "");
        saysOnSave(measurements, R.id.Save, "Please enter the Measurement # 2");
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(list.getAdapter().getItem(i).toString());
        return names;
    }

    @Test
    public void filePickerListsFoldersAndAcceptedFilesAndReturnsTheChosenPath() throws Exception {
        Inspection inspection = inspection("Site Handover");
        file("budget.xlsx", "xl");
        file("notes.txt", "notes");
        file(".hidden.pdf", "%PDF");
        File plan = file("Download/plan.PDF", "%PDF");
        click(inspection, "Pick File");
        Intent start = next(inspection, FilePicker.class.getName());
        FilePicker picker = AppDriver.open(FilePicker.class, start);
        ListView list = picker.getListView();
        List<String> top = names(list);
        assertTrue(top.toString(), top.contains("Download/") && top.contains("assemblage/") && top.contains("budget.xlsx"));
        assertTrue(top.toString(), !top.contains("notes.txt") && !top.contains(".hidden.pdf"));
        list.performItemClick(null, top.indexOf("Download/"), 0);
        assertEquals(Arrays.asList("..", "plan.PDF"), names(list));
        list.performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(plan.getAbsolutePath(), shadowOf(picker).getResultIntent().getStringExtra("file_path"));
        shadowOf(inspection).receiveResult(start, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("plan.PDF", ((TextView) inspection.findViewById(R.id.txtFileName)).getText().toString());
    }

    @Test
    public void syncSendsTheInspectionItsObservationStatusMeasurementsAndDocumentsAndRemovesTheEntry() throws Exception {
        InspectionObservations observations = observations();
        String code = observations.getIntent().getStringExtra("InspectionCode");
        AppDriver.locate(31.52);
        type(observations, R.id.observationTitle, "Cracks");
        type(observations, R.id.observationDescription, "Hairline");
        type(observations, R.id.observationDate, "2030-01-15");
        type(observations, R.id.observationRemedy, "Grout");
        click(observations, "Pick File");
        pickFile(observations, file("Download/cracks.pdf", "%PDF cracks"));
        observations.findViewById(R.id.observationSave).performClick();
        AppDriver.awaitToast("Observation Entry saved successfully!");
        observations.findViewById(R.id.observationSkip).performClick();
        InspectionDocuments documents = AppDriver.open(InspectionDocuments.class, next(observations));
        click(documents, "Pick File");
        pickFile(documents, file("Download/drawing.pdf", "%PDF drawing"));
        documents.findViewById(R.id.inspectionDoc_save).performClick();
        AppDriver.awaitToast("Document Saved Successfully");
        select(documents, R.id.inspectionDoc_status, 1);
        select(documents, R.id.inspectionDoc_stageCompleted, 1);
        documents.findViewById(R.id.inspectionDoc_work).performClick();
        InspectionMeasurements measurements = AppDriver.open(InspectionMeasurements.class, next(documents));
        later(500);
        fill(row(measurements, 0), 7, "Gate", "1", "", "", "");
        measurements.findViewById(R.id.Save).performClick();
        AppDriver.await(measurements::isFinishing);
        File entry = new File(AppDriver.root(), code);
        assertEquals(Arrays.asList("documents", "inspection.txt", "measurements.txt", "observation-1.txt", "status.txt"),
                Arrays.asList(new TreeSet<String>(Arrays.asList(entry.list())).toArray()));

        AppDriver.sync();
        AppDriver.await(() -> !entry.exists());
        JSONObject inspection = kept("save-inspection", "InspectionCode", code).get(0);
        assertEquals("1", inspection.getString("Stage"));
        assertEquals("I", inspection.getString("SiteStatus"));
        assertEquals("handover.pdf", inspection.getString("DocumentName"));
        assertEquals("Cracks", kept("save-observation", "InspectionCode", code).get(0).getString("Title"));
        assertEquals("Y", kept("save-status", "InspectionCode", code).get(0).getString("StageCompleted"));
        assertEquals("[7]", kept("save-measurements", "InspectionCode", code).get(0).getString("BoqItem"));
        assertEquals("drawing.pdf", kept("save-document", "InspectionCode", code).get(0).getString("DocumentName"));
        assertEquals("%PDF drawing", new String(Files.readAllBytes(new File(AppDriver.store, "save-document/drawing.pdf").toPath())));
    }

    @Test
    public void syncSendsAMemberKeptOfflineAndThenRemovesItsFolder() throws Exception {
        Inspection inspection = inspection("Site Handover");
        inspection.findViewById(R.id.chkCcsiMember).performClick();
        click(inspection, "+");
        SchoolMember member = AppDriver.open(SchoolMember.class, next(inspection, SchoolMember.class.getName()));
        Spinner designation = (Spinner) member.findViewById(R.id.spinnerDesignation);
        AppDriver.await(() -> designation.getAdapter().getCount() > 1);
        designation.setSelection(2);
        type(member, R.id.editMember, "Kausar Perveen");
        AppDriver.online(false);
        member.findViewById(R.id.b_save).performClick();
        AppDriver.await(member::isFinishing);
        File folder = new File(AppDriver.root(), "school-members");
        File queued = folder.listFiles()[0];
        String id = json(queued).getString("Id");

        AppDriver.online(true);
        AppDriver.sync();
        AppDriver.await(() -> !queued.exists());
        JSONObject kept = kept("save-school-member", "Id", id).get(0);
        assertEquals("Kausar Perveen", kept.getString("Name"));
        assertEquals("101", kept.getString("School"));
        assertEquals("2", kept.getString("Designation"));
        AppDriver.sync();
        AppDriver.await(() -> !folder.exists());
    }
}
