package com.melnetro.assemblage;

import static com.melnetro.assemblage.AppDriver.check;
import static com.melnetro.assemblage.AppDriver.json;
import static com.melnetro.assemblage.SurveyTest.emis;
import static com.melnetro.assemblage.SurveyTest.saveToast;
import static com.melnetro.assemblage.SurveyTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The fixed-form sections of the baseline survey, each opened from the section list. */
@RunWith(RobolectricTestRunner.class)
public class SurveyFormsTest {

    /** Saves the two question sections (a primary boys' school, morning shift), then opens the section at the position. */
    static <T extends Activity> T openForm(Class<T> type, int position) throws Exception {
        sections = SurveyTest.openSections();
        SurveyTest.saveSection(sections, 0);
        SurveyTest.saveSection(sections, 1);
        return reopenForm(type, position);
    }

    /** The screen's controller, kept to take it through the camera's round trip. */
    static ActivityController<? extends Activity> form;
    static SurveySections sections;

    /** Opens the section at the position from the section list (again). */
    static <T extends Activity> T reopenForm(Class<T> type, int position) {
        ActivityController<T> c = Robolectric.buildActivity(type, SurveyTest.openSection(sections, position)).setup();
        form = c;
        AppDriver.await(() -> true);
        return c.get();
    }

    /** A camera shot as the device delivers it: the screen stops while the camera runs and starts again before the result. */
    static void shootAway(ActivityController<? extends Activity> c, View pick) throws Exception {
        Activity a = c.get();
        Intent camera = SurveyTest.startCamera(a, pick);
        c.pause().stop();
        AppDriver.shoot(camera);
        c.restart();
        AppDriver.await(() -> true);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
        c.resume();
        AppDriver.await(() -> true);
    }

    /** The saved section file, after checking its picture was copied into the EMIS folder. */
    static JSONObject savedWithPicture(int section, String titleStart) throws Exception {
        JSONObject saved = json(new File(emis(), "section" + section + ".txt"));
        assertEquals(String.valueOf(section), saved.getString("Section"));
        String title = saved.getString("Pictures").replaceAll("[\\[\\]]", "");
        assertTrue(title, title.startsWith("EMIS" + SurveyTest.CODE + titleStart));
        assertTrue(new File(emis(), title).exists());
        return saved;
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    @Test
    public void studentEnrolmentAsksForTheSchoolTypeAndGenderOfSectionOne() throws Exception {
        SurveyStudentEnrolment a = openForm(SurveyStudentEnrolment.class, 2);
        assertEquals("School Type: Primary", ((TextView) a.findViewById(R.id.txtSchoolType)).getText().toString());
        assertEquals("Gender: Male", ((TextView) a.findViewById(R.id.txtGender)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.llHigh).getVisibility());
        assertFalse(a.findViewById(R.id.number2).isEnabled());
        assertEquals("Please enter No of Male Students", saveToast(a, R.id.buttonSave));
        text(a, R.id.number1, "85");
        shootAway(form, AppDriver.withHandler(root(a), "takePhoto", "null"));
        assertEquals("Student Enrolment Section has been saved successfully", saveToast(a, R.id.buttonSave));
        assertEquals("85", savedWithPicture(3, "-S3-").getString("PrimaryMale"));
    }

    @Test
    public void studentNumbersAskForTheShiftTimesAndEachGrade() throws Exception {
        SurveyStudentNumbers left = openForm(SurveyStudentNumbers.class, 3);
        assertEquals(View.GONE, left.findViewById(R.id.section_evening).getVisibility());
        // A time picked on a screen left unsaved is not kept for the next one.
        SurveyTest.pickTime(left, left.findViewById(R.id.morning_fromtime), 6, 0);
        left.finish();
        SurveyStudentNumbers a = reopenForm(SurveyStudentNumbers.class, 3);
        assertEquals("Please select the Morning Shift Time (From)", saveToast(a, R.id.save));
        SurveyTest.pickTime(a, a.findViewById(R.id.morning_fromtime), 7, 45);
        assertEquals("Please select the Morning Shift Time (To)", saveToast(a, R.id.save));
        SurveyTest.pickTime(a, a.findViewById(R.id.morning_totime), 12, 30);
        assertEquals("12:30 PM", ((TextView) a.findViewById(R.id.morning_totime)).getText().toString());
        assertEquals("Grade 0 (Boys)", saveToast(a, R.id.save));
        SurveyTest.fillFields(root(a), "14");
        shootAway(form, AppDriver.withHandler(root(a), "pickPhoto", "3"));
        assertEquals("Student Numbers Section has been saved successfully", saveToast(a, R.id.save));
        JSONObject saved = savedWithPicture(4, "-S4-G3-");
        assertEquals("07:45:00", saved.getString("MorningFromTime"));
        assertEquals("12:30:00", saved.getString("MorningToTime"));
        assertEquals("14", saved.getString("MorningBoys0"));
    }

    @Test
    public void teacherNumbersSaveTheirCountsAndPictures() throws Exception {
        SurveyTeacherNumbers a = openForm(SurveyTeacherNumbers.class, 4);
        text(a, R.id.teachersSanctionedMale, "6");
        text(a, R.id.teachersFilledMale, "5");
        shootAway(form, AppDriver.withHandler(root(a), "pickPhoto", "1"));
        assertEquals("Teacher Numbers Section has been saved successfully", saveToast(a, R.id.save));
        JSONObject saved = savedWithPicture(5, "-S5-Q1-");
        assertEquals("6", saved.getString("TeachersSanctionedMale"));
        assertEquals("5", saved.getString("TeachersFilledMale"));
    }

    @Test
    public void roomConditionsCheckEachBlock() throws Exception {
        SurveyRoomConditions a = openForm(SurveyRoomConditions.class, 5);
        assertEquals("Block # 1 Age", saveToast(a, R.id.buttonSave));
        text(a, R.id.textAge, "30");
        assertEquals("Block # 1 Storeys", saveToast(a, R.id.buttonSave));
        text(a, R.id.textStoreys, "2");
        assertEquals("Please select Construction Material", saveToast(a, R.id.buttonSave));
        check(a, R.id.checkReinforced);
        text(a, R.id.textRoom1T, "4");
        text(a, R.id.textRoom1G, "3");
        assertEquals("Block # 1 Total Mismatch for Classrooms used for educational purposed", saveToast(a, R.id.buttonSave));
        text(a, R.id.textRoom1D, "1");
        // Three blocks, the second removed: the one now labelled "Block # 2" titles its pictures B2.
        AppDriver.click(a, R.id.buttonAdd);
        AppDriver.click(a, R.id.buttonAdd);
        ViewGroup blocks = a.findViewById(R.id.blocks);
        AppDriver.withHandler(blocks.getChildAt(1), "removeBlock", null).performClick();
        AppDriver.later(500);
        View second = blocks.getChildAt(1);
        ((TextView) second.findViewById(R.id.textAge)).setText("5");
        ((TextView) second.findViewById(R.id.textStoreys)).setText("1");
        ((android.widget.CompoundButton) second.findViewById(R.id.checkWood)).setChecked(true);
        shootAway(form, AppDriver.withHandler(second, "takePhoto", null));
        assertEquals(2, blocks.getChildCount());
        assertEquals("Room Conditions Section has been saved successfully", saveToast(a, R.id.buttonSave));
        JSONObject saved = savedWithPicture(6, "-S6-B2-");
        assertEquals("2", saved.getString("Blocks"));
        JSONObject block = new JSONObject(saved.getString("Block1"));
        assertEquals("30", block.getString("Age"));
        assertEquals("R", block.getString("Materials"));
        assertEquals("4", block.getString("Room1T"));
    }

    @Test
    public void schoolFacilitiesAskForEachMeasure() throws Exception {
        SurveySchoolFacilities a = openForm(SurveySchoolFacilities.class, 6);
        assertEquals("Playgrounds for Girls (sq ft)", saveToast(a, R.id.save_button));
        SurveyTest.fillFields(root(a), "9");
        text(a, R.id.facilities_wallM, "Brick");
        shootAway(form, AppDriver.withHandler(root(a), "pickPhoto", "4"));
        assertEquals("School Facilities Section has been saved successfully", saveToast(a, R.id.save_button));
        JSONObject saved = savedWithPicture(7, "-S7-Q4-");
        assertEquals("Brick", saved.getString("BoundryWallMaterial"));
        assertEquals("9", saved.getString("GirlsT"));
    }

    @Test
    public void theSitePlanChecklistNeedsItsPictureAreaAndStudents() throws Exception {
        SurveyCheckList a = openForm(SurveyCheckList.class, 16);
        assertEquals("Please select select/take a Site Plan Picture.", saveToast(a, R.id.save_btn));
        shootAway(form, AppDriver.withHandler(root(a), "takePhoto", "null"));
        assertEquals("Total Area (sq ft)", saveToast(a, R.id.save_btn));
        text(a, R.id.totalArea, "5000");
        assertEquals("No of Students", saveToast(a, R.id.save_btn));
        text(a, R.id.students, "120");
        check(a, R.id.checkNorthArrow);
        assertEquals("Site Plan Checklist Section has been saved successfully", saveToast(a, R.id.save_btn));
        JSONObject saved = savedWithPicture(17, "-site-plan-");
        assertEquals("5000", saved.getString("TotalArea"));
        assertEquals("Y", saved.getString("NorthArrow"));
        assertEquals("", saved.getString("Slopes"));
    }

    @Test
    public void theDeclarationShowsThePrincipalAndNeedsItsDatesAndPicture() throws Exception {
        SurveyDeclaration left = openForm(SurveyDeclaration.class, 17);
        AppDriver.pickDate(left, R.id.editText2, 2001, 1, 1);
        left.finish();
        SurveyDeclaration a = reopenForm(SurveyDeclaration.class, 17);
        assertEquals("", ((TextView) a.findViewById(R.id.editText2)).getText().toString());
        assertEquals("Ali Khan", ((TextView) a.findViewById(R.id.editText12)).getText().toString());
        assertEquals("Please select the principal / Head Teacher Joining Date", saveToast(a, R.id.saveButton));
        AppDriver.pickDate(a, R.id.editText2, 2012, 9, 15);
        assertEquals("2012-09-15", ((TextView) a.findViewById(R.id.editText2)).getText().toString());
        assertEquals("Please select select/take a Declaration Picture.", saveToast(a, R.id.saveButton));
        shootAway(form, AppDriver.withHandler(root(a), "takePhoto", "null"));
        assertEquals("Declaration Section has been saved successfully", saveToast(a, R.id.saveButton));
        assertEquals("2012-09-15", savedWithPicture(18, "-S18-").getString("ServingDate"));
    }
}
