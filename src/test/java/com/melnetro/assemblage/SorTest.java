package com.melnetro.assemblage;

import static com.melnetro.assemblage.AppDriver.check;
import static com.melnetro.assemblage.AppDriver.click;
import static com.melnetro.assemblage.AppDriver.drain;
import static com.melnetro.assemblage.AppDriver.jpeg;
import static com.melnetro.assemblage.AppDriver.later;
import static com.melnetro.assemblage.AppDriver.json;
import static com.melnetro.assemblage.AppDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SorTest {

    // ---- the way in: login, school, ActionsList's SOR child, the SOR form -------------------------

    /** Clicks the "Statement of Requirements (SOR)" child on the school's ActionsList. */
    static Intent clickSor(String code) throws Exception {
        ActionsList actions = AppDriver.openSchool(code);
        ExpandableListView list = actions.findViewById(R.id.mainlist);
        AppDriver.await(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        list.expandGroup(0);
        for (int i = 0; i < adapter.getChildrenCount(0); i++) {
            if (((ActionsList.ActionItem) adapter.getChild(0, i)).title.equals("Statement of Requirements (SOR)")) {
                list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, i)), 0);
            }
        }
        return shadowOf(actions).getNextStartedActivity();
    }

    static SOR openSorUnlocated(String code) throws Exception {
        AppDriver.media();
        Intent intent = clickSor(code);
        assertEquals(SOR.class.getName(), intent.getComponent().getClassName());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SOR sor = AppDriver.open(SOR.class, intent);
        Spinner de = sor.findViewById(R.id.ddDistrictEngineer);
        AppDriver.await(() -> de.getAdapter().getCount() > 1);
        settled(sor);
        return sor;
    }

    static SOR openSor(String code) throws Exception {
        SOR sor = openSorUnlocated(code);
        AppDriver.locate();
        return sor;
    }

    /** The sections list last opened; the section screens are started from it and return to it. */
    static ActivityController<SorSections> list;

    /** Fills the SOR form, saves it and opens the SorSections it starts. */
    static SorSections openSections(String code) throws Exception {
        SOR sor = openSor(code);
        ((Spinner) sor.findViewById(R.id.ddDistrictEngineer)).setSelection(1);
        ((Spinner) sor.findViewById(R.id.ddCcsi)).setSelection(1);
        AppDriver.await(() -> true);
        drain(sor);
        sor.findViewById(R.id.btnSave).performClick();
        Intent intent = AppDriver.next(sor);
        assertEquals(SorSections.class.getName(), intent.getComponent().getClassName());
        list = Robolectric.buildActivity(SorSections.class, intent).setup();
        return back(list.get());
    }

    /** Waits for the list to (re)load its sections. */
    static SorSections back(SorSections sections) {
        AppDriver.await(() -> !sections.progressDialog.isShowing() && ((ListView) sections.findViewById(R.id.listSections)).getAdapter().getCount() > 0);
        return sections;
    }

    static File dir(String code) {
        return new File(AppDriver.root(), "SOR" + code);
    }

    /** Clicks a row of the sections list and returns the intent it starts, or null. */
    static Intent openRow(SorSections sections, int row) {
        ListView list = sections.findViewById(R.id.listSections);
        drain(sections);
        list.performItemClick(null, row, 0);
        Intent next = shadowOf(sections).getNextStartedActivity();
        if (next != null && sections == SorTest.list.get()) SorTest.list.pause().stop();
        return next;
    }


    /** Opens a section screen from its row of the list, once it has loaded. */
    static <T extends Activity> T openSection(SorSections sections, int row, Class<T> type) {
        Intent intent = openRow(sections, row);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T section = AppDriver.open(type, intent);
        settled(section);
        return section;
    }

    /** Waits until the screen shows no "please wait" dialog, i.e. its loads are done. */
    static void settled(Activity activity) {
        AppDriver.await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof unnamed.ProgressDialog && dialog.isShowing()
                        && ((android.content.ContextWrapper) dialog.getContext()).getBaseContext() == activity) return false;
            }
            return true;
        });
    }

    /** Saves and waits until the screen has closed. */
    static void save(Activity activity, int id) {
        click(activity, id);
        AppDriver.await(activity::isFinishing);
    }

    static File pdf(String name) throws Exception {
        File file = new File(AppDriver.root().getParentFile(), "Download/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "%PDF-1.4 site plan".getBytes("UTF-8"));
        return file;
    }

    /** The picture titles a section file lists, each checked to be in the SOR folder. */
    static String[] pictures(JSONObject saved, String code) throws Exception {
        String[] titles = saved.getString("Pictures").replaceAll("[\\[\\] ]", "").split(",");
        for (String title : titles) assertTrue(title, new File(dir(code), title).exists());
        return titles;
    }

    /** Presses the camera button and answers it with a picture written where it asked. */
    static void camera(Activity activity, String handler) throws Exception {
        drain(activity);
        clickHandler(activity, handler);
        AppDriver.camera(activity, shadowOf(activity).getNextStartedActivity());
        AppDriver.await(() -> true);
    }

    /** Presses the gallery button and answers it with a picture the media store knows. */
    static void gallery(Activity activity, String handler, File picture) throws Exception {
        drain(activity);
        clickHandler(activity, handler);
        AppDriver.gallery(activity, shadowOf(activity).getNextStartedActivity(), picture);
        AppDriver.await(() -> true);
    }

    /** Presses the file button and answers it as FilePicker does. */
    static void file(Activity activity, String handler, File picked) {
        drain(activity);
        clickHandler(activity, handler);
        AppDriver.filePicked(activity, shadowOf(activity).getNextStartedActivity(), picked);
        AppDriver.await(() -> true);
    }

    /** Clicks the view whose android:onClick names the handler (buttons with no id). */
    static void clickHandler(Activity activity, String handler) {
        View view = AppDriver.withHandler(activity.getWindow().getDecorView(), handler, null);
        assertTrue("no button for " + handler, view != null);
        view.performClick();
        AppDriver.await(() -> true);
    }

    /** Clicks the delete icon of a picture tile through the grid's own adapter. */
    static void removePicture(Activity activity, int gridId, int position, int deleteId) {
        GridView grid = activity.findViewById(gridId);
        grid.getAdapter().getView(position, null, grid).findViewById(deleteId).performClick();
        AppDriver.await(() -> true);
    }

    /** Opens section A and saves it with the given answers to the three mandatory questions. */
    static void saveSectionA(SorSections sections, boolean infoCorrect, boolean qualified) {
        SorSectionA a = openSection(sections, 0, SorSectionA.class);
        check(a, infoCorrect ? R.id.rbInfoCorrectYes : R.id.rbInfoCorrectNo);
        check(a, R.id.rbDesignCorrectYes);
        check(a, qualified ? R.id.rbQualifiedYes : R.id.rbQualifiedNo);
        save(a, R.id.btnSave);
    }

    /** Comes back to the list once the section screen opened from it has closed. */
    static SorSections reopen(SorSections sections) {
        list.restart().resume();
        return back(sections);
    }

    // ---- the SOR form ----------------------------------------------------------------------------

    @Test
    public void sorFormSavesSorTxtAndOpensTheSections() throws Exception {
        SOR sor = openSor("35110101");
        assertEquals("GPS Chak 12 NB", ((TextView) sor.findViewById(R.id.txtSchoolName)).getText().toString());
        assertEquals("Ahmed Khan", ((EditText) sor.findViewById(R.id.txtAssessor)).getText().toString());
        Spinner de = sor.findViewById(R.id.ddDistrictEngineer), ccsi = sor.findViewById(R.id.ddCcsi);
        assertEquals(3, de.getAdapter().getCount()); // placeholder + the two province-1 engineers
        assertEquals("Muhammad Aslam", ccsi.getAdapter().getItem(1).toString()); // members of type 2 only
        assertEquals("Rukhsana Bibi", ccsi.getAdapter().getItem(2).toString());

        AppDriver.pickDate(sor, R.id.txtDate, 2026, 3, 5);
        assertEquals("2026-03-05", ((EditText) sor.findViewById(R.id.txtDate)).getText().toString());

        click(sor, R.id.btnSave);
        assertEquals("Please select the District Engineer", toast());
        de.setSelection(1);
        click(sor, R.id.btnSave);
        assertEquals("Please select the CCSI Representative", toast());
        ccsi.setSelection(1);
        AppDriver.await(() -> true);
        click(sor, R.id.btnParticipants);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        android.widget.ListAdapter choices = dialog.getListView().getAdapter();
        for (int i = 0; i < choices.getCount(); i++) {
            assertFalse("Muhammad Aslam".equals(choices.getItem(i).toString())); // the representative is left out
            if ("Rukhsana Bibi".equals(choices.getItem(i).toString())) shadowOf(dialog).clickOnItem(i);
        }
        AppDriver.await(() -> true);
        assertEquals("Rukhsana Bibi", ((Button) sor.findViewById(R.id.btnParticipants)).getText().toString());
        ((EditText) sor.findViewById(R.id.txtPrincipal)).setText("Nazir Ahmed");
        ((EditText) sor.findViewById(R.id.txtContactNo)).setText("03001112223");
        ((EditText) sor.findViewById(R.id.txtPtc)).setText("PTC-9");
        drain(sor);
        click(sor, R.id.btnSave);
        Intent next = AppDriver.next(sor);
        assertEquals("SOR Entry saved successfully!", toast());
        assertEquals(SorSections.class.getName(), next.getComponent().getClassName());
        assertEquals("35110101", next.getStringExtra("Code"));
        assertEquals(101, next.getIntExtra("SchoolId", 0));
        assertEquals(1, next.getIntExtra("Province", 0));
        JSONObject saved = json(new File(dir("35110101"), "sor.txt"));
        assertEquals("2026-03-05", saved.getString("Date"));
        assertEquals("31", saved.getString("DistrictEngineer"));
        assertEquals("501", saved.getString("Ccsi"));
        assertEquals("502", saved.getString("Participants"));
        assertEquals("Nazir Ahmed", saved.getString("Principal"));
        assertEquals("31.5", saved.getString("Latitude"));
        assertEquals("GPS", saved.getString("LocationProvider"));
    }

    @Test
    public void sorFormWaitsForALocationReloadsTheEntryAndClosesWhenCompleted() throws Exception {
        SOR sor = openSorUnlocated("35110101");
        click(sor, R.id.btnSave);
        assertEquals("Please wait while we are reading your Location.", toast());
        AppDriver.locate();
        drain(sor);
        clickHandler(sor, "addParticipant");
        Intent member = shadowOf(sor).getNextStartedActivity();
        assertEquals(SchoolMember.class.getName(), member.getComponent().getClassName());
        assertEquals("2", member.getStringExtra("TypeId"));
        assertEquals("35110101", member.getStringExtra("Code"));

        ((Spinner) sor.findViewById(R.id.ddDistrictEngineer)).setSelection(2);
        ((Spinner) sor.findViewById(R.id.ddCcsi)).setSelection(2);
        ((EditText) sor.findViewById(R.id.txtPrincipal)).setText("Nazir Ahmed");
        AppDriver.await(() -> true);
        click(sor, R.id.btnSave); // no participants
        AppDriver.await(sor::isFinishing);
        SOR again = AppDriver.open(SOR.class, sor.getIntent());
        Spinner de = again.findViewById(R.id.ddDistrictEngineer);
        AppDriver.await(() -> de.getSelectedItemPosition() == 2);
        assertEquals("Nazir Ahmed", ((EditText) again.findViewById(R.id.txtPrincipal)).getText().toString());
        assertEquals("Rukhsana Bibi", ((Spinner) again.findViewById(R.id.ddCcsi)).getSelectedItem().toString());
        assertEquals("Select Participants", ((Button) again.findViewById(R.id.btnParticipants)).getText().toString());

        new File(dir("35110101"), "completed.txt").createNewFile();
        SOR completed = AppDriver.open(SOR.class, sor.getIntent());
        assertEquals("The selected School SOR is already Completed", toast());
        assertTrue(completed.isFinishing());
    }

    // ---- the sections list -----------------------------------------------------------------------

    @Test
    public void sectionsListOpensSectionAAndMarksCompleted() throws Exception {
        SorSections sections = openSections("35110101");
        ListView list = sections.findViewById(R.id.listSections);
        assertEquals(3, list.getAdapter().getCount()); // A, B, D: no section C for this school
        assertEquals(android.view.View.GONE, sections.findViewById(R.id.btnMarkComplete).getVisibility());
        assertEquals(null, openRow(sections, 1));
        assertEquals("Please first Complete Section A to continue", toast());
        Intent a = openRow(sections, 0);
        assertEquals(SorSectionA.class.getName(), a.getComponent().getClassName());
        assertEquals("35110101", a.getStringExtra("Code"));
    }

    @Test
    public void sectionsShowTheirStateAndBlockedCasesAndMarkCompleted() throws Exception {
        SorSections sections = openSections("35110101");
        saveSectionA(sections, true, true); // agrees with the baseline: B and D are written blank
        sections = reopen(sections);
        assertEquals(View.VISIBLE, sections.findViewById(R.id.btnMarkComplete).getVisibility());
        assertEquals(null, openRow(sections, 1));
        assertEquals("You cannot Update this section as You Agree with Baseline Survey Results", toast());

        saveSectionA(sections, false, true); // disagrees now: the blank B and D are removed again
        sections = reopen(sections);
        assertEquals(View.GONE, sections.findViewById(R.id.btnMarkComplete).getVisibility());

        saveSectionA(sections, false, false); // not qualified
        sections = reopen(sections);
        assertEquals(null, openRow(sections, 2));
        assertEquals("You cannot Update this section as the School is Disqualified", toast());

        click(sections, R.id.btnMarkComplete);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure, You want to mark this SOR as Completed?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.await(sections::isFinishing);
        assertEquals("The selected School SOR has been Marked as Completed", toast());
        JSONObject completed = json(new File(dir("35110101"), "completed.txt"));
        assertEquals("35110101", completed.getString("Code"));
        assertEquals("101", completed.getString("School"));
    }

    // ---- section A -------------------------------------------------------------------------------

    @Test
    public void sectionASavesAnswersAndCopiesPictures() throws Exception {
        SorSectionA a = openSection(openSections("35110101"), 0, SorSectionA.class);
        TextView existing = a.findViewById(R.id.tvExistingAttendance);
        AppDriver.await(() -> existing.getText().toString().equals("Existing: 180"));
        assertEquals("Proposed: 3", ((TextView) a.findViewById(R.id.tvProposedClassrooms)).getText().toString());
        assertEquals("Proposed: Not Applicable", ((TextView) a.findViewById(R.id.tvProposedAttendance)).getText().toString());
        check(a, R.id.rbAttendanceNo);
        check(a, R.id.rbClassroomsYes);
        check(a, R.id.rbInfoCorrectNo);
        check(a, R.id.rbDesignCorrectYes);
        check(a, R.id.rbQualifiedYes);
        ((EditText) a.findViewById(R.id.etComments)).setText("two rooms short");

        camera(a, "takePhoto");
        File galleryPicture = jpeg(new File(AppDriver.root().getParentFile(), "DCIM/g1.jpg"));
        gallery(a, "pickPhoto", galleryPicture);
        file(a, "pickFile", pdf("plan.pdf"));
        GridView grid = a.findViewById(R.id.gridViewPictures);
        assertEquals(3, grid.getAdapter().getCount());
        removePicture(a, R.id.gridViewPictures, 1, R.id.imageViewPictureDelete);
        assertEquals(2, grid.getAdapter().getCount());
        assertTrue(galleryPicture.exists()); // a gallery file is only dropped from the list

        save(a, R.id.btnSave);
        assertEquals("SOR Section A saved successfully!", toast());
        JSONObject saved = json(new File(dir("35110101"), "section1.txt"));
        assertEquals("N", saved.getString("Attendance"));
        assertEquals("Y", saved.getString("Classrooms"));
        assertEquals("", saved.getString("Blocks"));
        assertEquals("N", saved.getString("InfoCorrect"));
        assertEquals("Y", saved.getString("Qualified"));
        assertEquals("two rooms short", saved.getString("Comments"));
        String[] titles = pictures(saved, "35110101");
        assertEquals(2, titles.length);
        assertTrue(titles[0], titles[0].startsWith("SOR35110101-SectionA-") && titles[0].endsWith(".jpg"));
        assertTrue(titles[1], titles[1].startsWith("SOR35110101-SectionA-") && titles[1].endsWith(".pdf")); // a picked PDF stays a PDF
        assertFalse(new File(dir("35110101"), "section2.txt").exists());
        assertEquals(0, AppDriver.root().list((d, n) -> n.startsWith("SOR35110101-")).length); // camera original moved
    }

    @Test
    public void sectionAChecksItsAnswers() throws Exception {
        SorSectionA a = openSection(openSections("35110101"), 0, SorSectionA.class);
        click(a, R.id.btnSave);
        assertEquals("Is all information as per Baseline Survey Correct?", toast());
        check(a, R.id.rbInfoCorrectYes);
        click(a, R.id.btnSave);
        assertEquals("Is the fast-track design Correct as per requirements?", toast());
        check(a, R.id.rbDesignCorrectNo);
        click(a, R.id.btnSave);
        assertEquals("Is the School Qualified?", toast());
        check(a, R.id.rbQualifiedYes);
        check(a, R.id.rbGradesNo);
        click(a, R.id.btnSave);
        assertEquals("You have Disagreement with Baseline Survey results, you cannot Mark All Info Correct check as 'Yes'?", toast());
        assertFalse(a.isFinishing());
    }

    // ---- section B -------------------------------------------------------------------------------

    /** The SOR sections of a school whose section A disagrees with the baseline, so B, C and D open. */
    static SorSections disagreeing(String code) throws Exception {
        SorSections sections = openSections(code);
        saveSectionA(sections, false, true);
        return reopen(sections);
    }

    static LinearLayout row(Activity activity, int listId, int i) {
        return (LinearLayout) ((LinearLayout) activity.findViewById(listId)).getChildAt(i);
    }

    static SorSectionB openB() throws Exception {
        SorSectionB b = openSection(disagreeing("35110101"), 1, SorSectionB.class);
        LinearLayout rows = b.findViewById(R.id.facilities);
        AppDriver.await(() -> rows.getChildCount() == 1
                && ((Spinner) rows.getChildAt(0).findViewById(R.id.facility_item)).getAdapter().getCount() == 7);
        return b;
    }

    static void facilityB(SorSectionB b, int i, int facility, String numbers, int available) {
        LinearLayout row = row(b, R.id.facilities, i);
        ((Spinner) row.findViewById(R.id.facility_item)).setSelection(facility);
        ((EditText) row.findViewById(R.id.sor_est_numbers_value)).setText(numbers);
        if (available != 0) ((RadioButton) row.findViewById(available)).setChecked(true);
        AppDriver.await(() -> true);
    }

    @Test
    public void sectionBSavesFacilityRowsAndPictures() throws Exception {
        SorSectionB b = openB();
        facilityB(b, 0, 3, "2", R.id.available_no);
        ((EditText) row(b, R.id.facilities, 0).findViewById(R.id.comments_value)).setText("no room for it");
        click(b, R.id.add_facility);
        click(b, R.id.add_facility);
        later(600);
        LinearLayout rows = b.findViewById(R.id.facilities);
        assertEquals(3, rows.getChildCount());
        assertEquals("Facility - 3", ((TextView) row(b, R.id.facilities, 2).findViewById(R.id.sor_facility_title)).getText().toString());
        row(b, R.id.facilities, 1).findViewById(R.id.facility_remove).performClick();
        later(600);
        assertEquals(2, rows.getChildCount());
        assertEquals("Facility - 2", ((TextView) row(b, R.id.facilities, 1).findViewById(R.id.sor_facility_title)).getText().toString());
        facilityB(b, 1, 1, "1", R.id.available_yes);
        ((EditText) b.findViewById(R.id.comments)).setText("overall");
        camera(b, "takePhoto");
        file(b, "pickFile", pdf("rooms.pdf"));

        save(b, R.id.button_save);
        assertEquals("SOR Section B saved successfully!", toast());
        JSONObject saved = json(new File(dir("35110101"), "section2.txt"));
        assertEquals("overall", saved.getString("OverallComments"));
        org.json.JSONArray data = new org.json.JSONArray(saved.getString("Data"));
        assertEquals(2, data.length());
        assertEquals("3", data.getJSONObject(0).getString("Facility"));
        assertEquals("2", data.getJSONObject(0).getString("Numbers"));
        assertEquals("N", data.getJSONObject(0).getString("SpaceAvailable"));
        assertEquals("no room for it", data.getJSONObject(0).getString("Comments"));
        assertEquals("1", data.getJSONObject(1).getString("Facility"));
        assertEquals("Y", data.getJSONObject(1).getString("SpaceAvailable"));
        String[] titles = pictures(saved, "35110101");
        assertTrue(titles[0], titles[0].startsWith("SOR35110101-SectionB-") && titles[0].endsWith(".jpg"));
        assertTrue(titles[1], titles[1].startsWith("SOR35110101-SectionB-") && titles[1].endsWith(".pdf"));
    }

    @Test
    public void sectionBChecksEachRow() throws Exception {
        SorSectionB b = openB();
        click(b, R.id.button_save);
        assertEquals("Please select the Facility # 1", toast());
        facilityB(b, 0, 2, "", 0);
        click(b, R.id.button_save);
        assertEquals("Please enter the Design Requirements # 1", toast());
        facilityB(b, 0, 2, "3", 0);
        click(b, R.id.button_save);
        assertEquals("Please select the Space Available # 1", toast());
        facilityB(b, 0, 2, "3", R.id.available_yes);
        click(b, R.id.add_facility);
        facilityB(b, 1, 2, "1", R.id.available_yes);
        click(b, R.id.button_save);
        assertEquals("Facility # 2 is already selected", toast());
        assertFalse(new File(dir("35110101"), "section2.txt").exists());
        for (int i = 0; i < 4; i++) click(b, R.id.add_facility);
        assertEquals("one row a facility", View.GONE, b.findViewById(R.id.add_facility).getVisibility());
    }

    // ---- section C and its blocks ----------------------------------------------------------------

    static void facilityC(SorSectionCBlock block, int i, int facility, String existing, String rehab) {
        LinearLayout row = row(block, R.id.sor_section_c_block_facilities, i);
        ((Spinner) row.findViewById(R.id.sor_section_c_block_facility)).setSelection(facility);
        ((EditText) row.findViewById(R.id.sor_section_c_block_facility_existing)).setText(existing);
        ((EditText) row.findViewById(R.id.sor_section_c_block_facility_rehab)).setText(rehab);
        AppDriver.await(() -> true);
    }

    /** Opens the block screen that C started, and waits for its facility panel. */
    static SorSectionCBlock openBlock(SorSectionC c, int index) {
        Intent intent = AppDriver.next(c);
        assertEquals(SorSectionCBlock.class.getName(), intent.getComponent().getClassName());
        assertEquals(index, intent.getIntExtra("Index", 0));
        SorSectionCBlock block = AppDriver.open(SorSectionCBlock.class, intent);
        settled(block);
        LinearLayout rows = block.findViewById(R.id.sor_section_c_block_facilities);
        AppDriver.await(() -> rows.getChildCount() > 0
                && ((Spinner) rows.getChildAt(0).findViewById(R.id.sor_section_c_block_facility)).getAdapter().getCount() == 7);
        return block;
    }

    /** Saves the block and brings C back to the front with its result, which reloads it. */
    static void saveBlock(ActivityController<SorSectionC> controller, SorSectionCBlock block) {
        SorSectionC c = controller.get();
        save(block, R.id.sor_section_c_block_save);
        assertEquals("SOR Section C Block saved successfully!", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(block).getResultCode());
        controller.restart();
        shadowOf(c).receiveResult(block.getIntent(), Activity.RESULT_OK, shadowOf(block).getResultIntent());
        controller.resume();
        settled(c); // the reload leaves no wait dialog over C
    }

    @Test
    public void sectionCAddsAndEditsBlocksAndSavesCommentsAndPictures() throws Exception {
        SorSections sections = disagreeing("45210105");
        assertEquals(4, ((ListView) sections.findViewById(R.id.listSections)).getAdapter().getCount());
        ActivityController<SorSectionC> controller = Robolectric.buildActivity(SorSectionC.class, openRow(sections, 2)).setup();
        SorSectionC c = controller.get();
        settled(c);
        ((EditText) c.findViewById(R.id.txtComments)).setText("roof leaks");
        camera(c, "takePhoto");

        drain(c);
        clickHandler(c, "addBlock");
        SorSectionCBlock block = openBlock(c, 1);
        controller.pause().stop();
        click(block, R.id.sor_section_c_block_save);
        assertEquals("Please enter the Block Name.", toast());
        ((EditText) block.findViewById(R.id.sor_section_c_block_name)).setText("Old Block");
        click(block, R.id.sor_section_c_block_save);
        assertEquals("Please select the Facility # 1", toast());
        facilityC(block, 0, 4, "", "");
        click(block, R.id.sor_section_c_block_save);
        assertEquals("Please enter the Existing # 1", toast());
        facilityC(block, 0, 4, "1", "");
        click(block, R.id.sor_section_c_block_save);
        assertEquals("Please enter the Rehab # 1", toast());
        facilityC(block, 0, 4, "1", "2");
        click(block, R.id.sor_section_c_block_add);
        facilityC(block, 1, 4, "1", "1");
        click(block, R.id.sor_section_c_block_save);
        assertEquals("Facility # 2 is already selected", toast());
        row(block, R.id.sor_section_c_block_facilities, 1).findViewById(R.id.sor_section_c_block_facility_remove).performClick();
        later(600);
        saveBlock(controller, block);

        LinearLayout blocks = c.findViewById(R.id.layoutSection3);
        AppDriver.await(() -> blocks.getChildCount() == 1);
        assertEquals("Old Block", ((TextView) blocks.getChildAt(0).findViewById(R.id.block_title)).getText().toString());
        drain(c);
        blocks.getChildAt(0).performClick();
        SorSectionCBlock edit = openBlock(c, 1);
        controller.pause().stop();
        EditText name = edit.findViewById(R.id.sor_section_c_block_name);
        AppDriver.await(() -> name.getText().toString().equals("Old Block"));
        name.setText("Old Block East");
        saveBlock(controller, edit);
        AppDriver.await(() -> ((TextView) blocks.getChildAt(0).findViewById(R.id.block_title)).getText().toString().equals("Old Block East"));

        camera(c, "takePhoto"); // then Add Block left with Back: the save still finds this photo
        drain(c);
        clickHandler(c, "addBlock");
        SorSectionCBlock back = openBlock(c, 2);
        controller.pause().stop();
        back.onBackPressed();
        controller.restart();
        shadowOf(c).receiveResult(back.getIntent(), Activity.RESULT_CANCELED, null);
        controller.resume();
        file(c, "pickFile", pdf("rehab.pdf"));
        save(c, R.id.btnSave);
        assertEquals("SOR Section C saved successfully!", toast());
        JSONObject saved = json(new File(dir("45210105"), "section3.txt"));
        assertEquals("roof leaks", saved.getString("Comments"));
        String[] titles = pictures(saved, "45210105"); // the photos taken before each Add Block are kept
        assertTrue(titles[0], titles[0].startsWith("SOR45210105-SectionC-") && titles[0].endsWith(".jpg"));
        assertTrue(titles[1], titles[1].startsWith("SOR45210105-SectionC-") && titles[1].endsWith(".jpg"));
        assertTrue(titles[2], titles[2].startsWith("SOR45210105-SectionC-") && titles[2].endsWith(".pdf"));
        JSONObject savedBlock = json(new File(dir("45210105"), "section3-block1.txt"));
        assertEquals("Old Block East", savedBlock.getString("Block"));
        assertEquals("1", savedBlock.getString("Index"));
        org.json.JSONArray data = new org.json.JSONArray(savedBlock.getString("Data"));
        assertEquals(1, data.length());
        assertEquals("4", data.getJSONObject(0).getString("Facility"));
        assertEquals("1", data.getJSONObject(0).getString("Existing"));
        assertEquals("2", data.getJSONObject(0).getString("Rehab"));
    }

    // ---- section D -------------------------------------------------------------------------------

    @Test
    public void sectionDChecksHeightAndSaves() throws Exception {
        SorSectionD d = openSection(disagreeing("35110101"), 2, SorSectionD.class);
        click(d, R.id.btnSave);
        assertEquals("Agreed Floor Height of New Buildings", toast());
        check(d, R.id.rbHeightNo);
        ((EditText) d.findViewById(R.id.txtHeight)).setText("needs 12 ft");
        ((EditText) d.findViewById(R.id.txtComments)).setText("other notes");
        file(d, "pickFile", pdf("site.pdf"));
        save(d, R.id.btnSave);
        assertEquals("SOR Section D saved successfully!", toast());
        JSONObject saved = json(new File(dir("35110101"), "section4.txt"));
        assertEquals("N", saved.getString("Height"));
        assertEquals("needs 12 ft", saved.getString("HeightComments"));
        assertEquals("other notes", saved.getString("Comments"));
        String title = pictures(saved, "35110101")[0];
        assertTrue(title, title.startsWith("SOR35110101-SectionD-") && title.endsWith(".pdf"));
    }

    // ---- the sync (named to run last: the server then holds this school's SOR as completed) ------

    /** What the server kept for an endpoint about this school. */
    static java.util.List<JSONObject> kept(String endpoint, String code) throws Exception {
        return AppDriver.kept(endpoint, fields -> code.equals(fields.optString("Code", fields.optString("EmisCode"))));
    }

    @Test
    public void syncSendsTheSorItsSectionsPicturesAndCompletion() throws Exception {
        String code = "45210105";
        SorSections sections = openSections(code);
        SorSectionA a = openSection(sections, 0, SorSectionA.class);
        check(a, R.id.rbInfoCorrectYes);
        check(a, R.id.rbDesignCorrectYes);
        check(a, R.id.rbQualifiedYes);
        camera(a, "takePhoto");
        save(a, R.id.btnSave);
        sections = reopen(sections);
        click(sections, R.id.btnMarkComplete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.await(sections::isFinishing);
        File folder = dir(code);
        String picture = folder.list((d, n) -> n.endsWith(".jpg"))[0];
        byte[] pictureBytes = Files.readAllBytes(new File(folder, picture).toPath());
        assertTrue(pictureBytes.length > 0);

        SyncService service = Robolectric.buildService(SyncService.class).create().get();
        java.util.List<java.util.concurrent.ExecutorService> executors = new java.util.ArrayList<>();
        try {
            // Each pass sends one stage (sor.txt, the pictures, the sections, completed.txt); the
            // service waits a minute between passes, so the test starts each pass itself.
            for (int pass = 0; pass < 12 && folder.exists(); pass++) {
                int left = folder.list().length;
                App.enabledFlag = false;
                service.onHandleIntent(new Intent(RuntimeEnvironment.getApplication(), SyncService.class));
                executors.add(ReflectionHelpers.getField(service, "executor"));
                AppDriver.await(() -> !folder.exists() || folder.list().length < left);
            }
            // ActionsList then treats this school's SOR as entered.
            AppDriver.await(() -> "Y".equals(RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0).getString("SOR" + code, "")));
        } finally {
            for (java.util.concurrent.ExecutorService executor : executors) executor.shutdownNow();
            App.enabledFlag = false; // leave no sync loop behind for the tests that follow
            App.stringList.clear();
        }
        assertFalse(folder.exists());
        assertEquals("105", kept("save-sor", code).get(0).getString("School"));
        java.util.List<String> sent = new java.util.ArrayList<>();
        for (JSONObject section : kept("sor-section", code)) sent.add(section.getString("Section"));
        assertEquals(java.util.Arrays.asList("1", "2", "3", "4"), sent);
        assertEquals("[" + picture + "]", kept("sor-section", code).get(0).getString("Pictures"));
        assertEquals(picture, kept("save-sor-picture", code).get(0).getString("PictureName"));
        assertTrue(java.util.Arrays.equals(pictureBytes, Files.readAllBytes(new File(AppDriver.store, "save-sor-picture/" + picture).toPath())));
        assertEquals(1, kept("sor-completed", code).size());
    }
}
