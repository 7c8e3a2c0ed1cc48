package com.melnetro.assemblage;

import static com.melnetro.assemblage.AppDriver.check;
import static com.melnetro.assemblage.AppDriver.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The baseline survey from the app's start: the pre-selection form and its save. */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

    static final String CODE = "45210105";

    /** Logs in, opens the school whose survey is not done and taps "Baseline Surveys". */
    static Survey openSurvey() throws Exception {
        ActionsList actions = AppDriver.openSchool(CODE);
        ExpandableListView list = (ExpandableListView) actions.findViewById(R.id.mainlist);
        AppDriver.await(() -> list.getExpandableListAdapter() != null);
        int last = list.getExpandableListAdapter().getGroupCount() - 1;
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(last)), 0);
        Intent intent = AppDriver.nextScreen(actions);
        assertEquals(Survey.class.getName(), intent.getComponent().getClassName());
        Survey survey = AppDriver.open(Survey.class, intent);
        AppDriver.await(() -> !survey.progressDialog.isShowing());
        return survey;
    }

    static String saveToast(Activity a, int saveId) {
        ShadowToast.reset();
        a.findViewById(saveId).performClick();
        AppDriver.await(() -> ShadowToast.getTextOfLatestToast() != null && a.findViewById(saveId).isEnabled());
        return ShadowToast.getTextOfLatestToast();
    }

    /** Starts the camera from the view, through the screen's "Picture Options" dialog where it has one; the camera intent. */
    static Intent startCamera(Activity a, View pick) {
        AppDriver.media();
        ShadowAlertDialog.reset();
        pick.performClick();
        if (ShadowAlertDialog.getLatestAlertDialog() != null) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        while (camera.getComponent() != null) camera = shadowOf(a).getNextStartedActivityForResult().intent;
        return camera;
    }

    /** Takes a picture with the camera, through the screen's "Picture Options" dialog where it has one. */
    static void takePicture(Activity a, View pick) throws Exception {
        AppDriver.camera(a, startCamera(a, pick));
    }

    /** Answers the pre-selection form so that the survey continues. */
    static void answerPreSelection(Survey survey) {
        check(survey, R.id.radioButtonYesOperational);
        check(survey, R.id.radioButtonYesLandAvailable);
        check(survey, R.id.radioButtonNoLandDispute);
        check(survey, R.id.radioButtonNoFund);
        text(survey, R.id.editTextClassRooms, "6");
        text(survey, R.id.editTextEducationRooms, "5");
        check(survey, R.id.radioButtonNoShelter);
        check(survey, R.id.radioButtonYesMultigrade);
        text(survey, R.id.editTextAvgAttendance, "150");
        check(survey, R.id.radioButtonYesPreSelection);
    }

    static File emis() {
        return new File(AppDriver.root(), "EMIS" + CODE);
    }

    static void text(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    @Test
    public void thePreSelectionFormSavesItsAnswersAndOpensTheSectionList() throws Exception {
        Survey survey = openSurvey();
        assertEquals("EMIS CODE: " + CODE, ((TextView) survey.findViewById(R.id.textViewCode)).getText().toString());

        AppDriver.withHandler(survey.getWindow().getDecorView(), "showPopup", "2").performClick();
        assertEquals(View.VISIBLE, survey.findViewById(R.id.rowQuestionHelp).getVisibility());
        assertTrue(((TextView) survey.findViewById(R.id.textViewPopupContent)).getText().toString().startsWith("Land for new construction"));
        AppDriver.withHandler(survey.getWindow().getDecorView(), "hidePopup", "null").performClick();
        assertEquals(View.GONE, survey.findViewById(R.id.rowQuestionHelp).getVisibility());

        takePicture(survey, AppDriver.withHandler(survey.getWindow().getDecorView(), "pickPhoto", "5"));
        assertEquals(View.VISIBLE, survey.findViewById(R.id.rowGalleryTitle).getVisibility());

        answerPreSelection(survey);
        assertTrue(saveToast(survey, R.id.buttonSave).startsWith("The Humqadam APP is unable to acquire"));
        assertEquals("The Baseline Survey Pre-Selection Questions have been saved successfully", saveToast(survey, R.id.buttonSave));

        Intent next = AppDriver.nextScreen(survey);
        assertEquals(SurveySections.class.getName(), next.getComponent().getClassName());
        assertEquals(105, next.getIntExtra("SchoolId", 0));
        assertEquals(CODE, next.getStringExtra("Code"));
        JSONObject saved = json(new File(emis(), "survey.txt"));
        assertEquals("Y", saved.getString("Operational"));
        assertEquals("Y", saved.getString("MultiGrading"));
        assertEquals("150", saved.getString("AvgAttendance"));
        String title = saved.getString("Pictures").replaceAll("[\\[\\]]", "");
        assertTrue(title.startsWith("EMIS" + CODE + "-Q05-"));
        assertTrue(new File(emis(), title).exists());
        assertFalse(new File(emis(), "completed.txt").exists());

        // Back from the section list, the same screen saves again; turned, it shows the picture once.
        assertEquals("The Baseline Survey Pre-Selection Questions have been saved successfully", saveToast(survey, R.id.buttonSave));
        Bundle state = new Bundle();
        survey.onSaveInstanceState(state);
        Survey turned = Robolectric.buildActivity(Survey.class, survey.getIntent()).setup(state).get();
        AppDriver.await(() -> !turned.progressDialog.isShowing());
        assertEquals(1, ((GridView) turned.findViewById(R.id.galleryList)).getAdapter().getCount());
    }

    @Test
    public void eachUnansweredQuestionShowsItsMessageAndAFinishingAnswerCompletesTheSurvey() throws Exception {
        Survey survey = openSurvey();
        saveToast(survey, R.id.buttonSave);
        String[][] steps = {
                {"Is the school operational?", "radioButtonNoOperational"},
                {"Please choose the Non-Operational reason", "radioButtonYesOperational"},
                {"Does the school have enough land for new construction?", "radioButtonNoLandAvailable"},
                {"Is the school having any land dispute?", "radioButtonYesLandDispute"},
                {"Please choose the Land Dispute", "radioButtonNoLandDispute"},
                {"Is the school involved in any other project providing funding for classroom infrastructure?", "radioButtonNoFund"},
                {"How many classrooms does your school have?", "editTextClassRooms=6"},
                {"Out of the total number how many classrooms are in use for educational purposes?", "editTextEducationRooms=7"},
                {"Out of the total number how many classrooms are in use for educational purposes?", "editTextEducationRooms=6"},
                {"Are there any shelter-less grades being taught?", "radioButtonYesShelter"},
                {"Are there more than 2 grades being taught in one classroom (multi-grading)", "radioButtonNoMultigrade"},
                {"What is the average attendance of school?", "editTextAvgAttendance=150"},
                {"Does the School Qualify Pre-Selection?", "radioButtonNoPreSelection"},
                {"Please enter the Comments", "editTextComments=No space"}};
        for (String[] step : steps) {
            assertEquals(step[0], saveToast(survey, R.id.buttonSave));
            int id = survey.getResources().getIdentifier(step[1].split("=")[0], "id", survey.getPackageName());
            if (step[1].contains("=")) text(survey, id, step[1].split("=")[1]);
            else check(survey, id);
        }
        assertEquals("SAVE & FINISH", ((TextView) survey.findViewById(R.id.buttonSave)).getText().toString());

        // An answer that ends the survey clears the later ones; taking it back asks them again.
        check(survey, R.id.radioButtonYesFund);
        assertEquals(View.GONE, survey.findViewById(R.id.rowShelterLess).getVisibility());
        check(survey, R.id.radioButtonNoFund);
        text(survey, R.id.editTextClassRooms, "6");
        text(survey, R.id.editTextEducationRooms, "6");
        assertEquals("Are there any shelter-less grades being taught?", saveToast(survey, R.id.buttonSave));
        check(survey, R.id.radioButtonYesShelter);
        check(survey, R.id.radioButtonNoMultigrade);
        text(survey, R.id.editTextAvgAttendance, "150");
        check(survey, R.id.radioButtonNoPreSelection);

        assertEquals("The selected School Baseline Survey has been Completed successfully", saveToast(survey, R.id.buttonSave));
        assertTrue(survey.isFinishing());
        JSONObject saved = json(new File(emis(), "survey.txt"));
        assertEquals("N", saved.getString("QualifyPreSelection"));
        assertEquals("No space", saved.getString("Comments"));
        assertEquals(CODE, json(new File(emis(), "completed.txt")).getString("Code"));

        ShadowToast.reset();
        Survey again = AppDriver.open(Survey.class, survey.getIntent());
        assertEquals("The selected School Baseline Survey is already Completed", AppDriver.toast());
        assertTrue(again.isFinishing());
    }

    /** The first view under root whose content description is the text. */
    static View described(View root, String description) {
        if (description.equals(String.valueOf(root.getContentDescription()))) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = described(((ViewGroup) root).getChildAt(i), description);
                if (found != null) return found;
            }
        return null;
    }

    static SurveySectionDynamic openQuestions(int position) throws Exception {
        SurveySections sections = openSections();
        SurveySectionDynamic a = AppDriver.open(SurveySectionDynamic.class, openSection(sections, position));
        AppDriver.await(() -> a.findViewById(999) != null);
        return a;
    }

    @Test
    public void aQuestionSectionBuildsItsQuestionsChecksTheAnswersAndSavesThem() throws Exception {
        SurveySectionDynamic a = openQuestions(1);
        View root = a.getWindow().getDecorView();
        assertTrue(a.findViewById(11 * 1000 - 1) != null && a.findViewById(12 * 1000 - 1) == null);
        assertTrue(a.findViewById(5000) instanceof RadioGroup && a.findViewById(7001) instanceof CheckBox && a.findViewById(4000) instanceof EditText);

        described(root, "<b>Functional</b> means classes are held on all working days.").performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.popup).getVisibility());
        assertEquals("Functional means classes are held on all working days.", ((TextView) a.findViewById(R.id.pop_text)).getText().toString());
        AppDriver.withHandler(root, "hidePopup", "null").performClick();
        assertEquals(View.GONE, a.findViewById(R.id.popup).getVisibility());

        assertEquals("Is the school functional throughout the year?", saveToast(a, R.id.button_save));
        check(a, 1001);
        assertEquals(View.GONE, a.findViewById(1999).getVisibility());
        check(a, 1002);
        assertEquals(View.VISIBLE, a.findViewById(1999).getVisibility());
        assertEquals("Why is the school not functional throughout the year?", saveToast(a, R.id.button_save));
        text(a, 2000, "Flooded each summer");
        text(a, 4000, "6");
        check(a, 5001);
        check(a, 6002);
        assertEquals("Question A-4. Your Answer does not match with Pre-selection question.", saveToast(a, R.id.button_save));
        check(a, 6001);
        assertEquals("Medium of instruction", saveToast(a, R.id.button_save));
        text(a, 7 * 110000, "Balochi");
        check(a, 8002);
        assertEquals(View.GONE, a.findViewById(8999).getVisibility());
        assertEquals("Why is there no functional School Council?", saveToast(a, R.id.button_save));
        text(a, 11000, "Not formed yet");
        takePicture(a, described(root, "9"));

        assertEquals("School Operations Section has been saved successfully", saveToast(a, R.id.button_save));
        JSONObject saved = json(new File(emis(), "section2.txt"));
        assertEquals("2", saved.getString("Section"));
        JSONArray answers = new JSONArray(saved.getString("Answers"));
        assertEquals("{\"Question\":1,\"Answer\":\"N\",\"Other\":\"\"}", answers.get(0).toString());
        assertEquals("Morning", answers.getJSONObject(4).getString("Answer"));
        assertEquals("Balochi", answers.getJSONObject(6).getString("Other"));
        String title = saved.getString("Pictures").replaceAll("[\\[\\]]", "");
        assertTrue(title.startsWith("EMIS" + CODE + "-Q9-"));
        assertTrue(new File(emis(), title).exists());
    }

    @Test
    public void theSchoolProfileIsPrefilledAndItsNameAndDistancesAreChecked() throws Exception {
        SurveySectionDynamic a = openQuestions(0);
        assertEquals(CODE, ((EditText) a.findViewById(1000)).getText().toString());
        assertEquals("GGPS Rohri", ((EditText) a.findViewById(2000)).getText().toString());
        answerQuestions(a);
        text(a, 7000, "Zainab 2");
        assertEquals("Principal / Head Teacher Name", saveToast(a, R.id.button_save));
        text(a, 7000, "Zainab Soomro");
        text(a, 12000, "120");
        assertEquals("Distance from the main road (km)", saveToast(a, R.id.button_save));
        text(a, 12000, ".");
        assertEquals("Distance from the main road (km)", saveToast(a, R.id.button_save));
        text(a, 12000, "99");
        assertEquals("School Profile Section has been saved successfully", saveToast(a, R.id.button_save));
    }

    static ActivityController<SurveySections> sectionList;

    /** Answers the pre-selection form so that the survey continues, saves, and opens the section list. */
    static SurveySections openSections() throws Exception {
        Survey survey = openSurvey();
        answerPreSelection(survey);
        saveToast(survey, R.id.buttonSave);
        saveToast(survey, R.id.buttonSave);
        sectionList = Robolectric.buildActivity(SurveySections.class, AppDriver.nextScreen(survey)).setup();
        return sectionList.get();
    }

    /** Taps the section row at the position and returns the intent it starts. */
    static Intent openSection(SurveySections sections, int position) {
        ListView list = (ListView) sections.findViewById(R.id.listSections);
        list.performItemClick(null, position, 0);
        return AppDriver.nextScreen(sections);
    }

    @Test
    public void theSectionListOpensEachSectionAndMarksTheSurveyCompleted() throws Exception {
        SurveySections sections = openSections();
        ListView list = (ListView) sections.findViewById(R.id.listSections);
        assertEquals(18, list.getAdapter().getCount());
        assertEquals(View.GONE, sections.findViewById(R.id.btnMarkComplete).getVisibility());
        Class<?>[] fixed = {SurveyStudentEnrolment.class, SurveyStudentNumbers.class, SurveyTeacherNumbers.class,
                SurveyRoomConditions.class, SurveySchoolFacilities.class};
        for (int i = 0; i < 18; i++) {
            Intent intent = openSection(sections, i);
            Class<?> screen = i >= 2 && i <= 6 ? fixed[i - 2] : i == 16 ? SurveyCheckList.class : i == 17 ? SurveyDeclaration.class : SurveySectionDynamic.class;
            assertEquals(screen.getName(), intent.getComponent().getClassName());
            assertEquals(i + 1, intent.getIntExtra("SectionId", 0));
            assertEquals(list.getAdapter().getItem(i).toString(), intent.getStringExtra("Section"));
            assertEquals(CODE, intent.getStringExtra("Code"));
            assertEquals(105, intent.getIntExtra("SchoolId", 0));
            AppDriver.open((Class<? extends Activity>) screen, intent);
        }
        sections.finish();
        sections = saveAllSections();
        assertEquals(View.VISIBLE, sections.findViewById(R.id.btnMarkComplete).getVisibility());
        markCompleted(sections);
        assertEquals(CODE, json(new File(emis(), "completed.txt")).getString("Code"));
        assertTrue(sections.isFinishing());
    }

    /** Every visible, enabled, empty text field under the view gets the value. */
    static void fillFields(View v, String value) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof EditText && v.isEnabled() && ((EditText) v).getText().length() == 0) ((EditText) v).setText(value);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) fillFields(((ViewGroup) v).getChildAt(i), value);
    }

    /** Answers each visible question of a question section: the first option, a name or a number. */
    static void answerQuestions(SurveySectionDynamic a) {
        for (int i = 1; a.findViewById(i * 1000 - 1) != null; i++) {
            if (a.findViewById(i * 1000 - 1).getVisibility() == View.GONE) continue;
            View input = a.findViewById(i * 1000);
            if (input instanceof EditText)
                ((EditText) input).setText((((EditText) input).getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT ? "Ali Khan" : "12");
            else
                ((CompoundButton) a.findViewById(i * 1000 + 1)).setChecked(true);
        }
    }

    /** Picks a time or date in the picker dialog the view opens. */
    static void pickTime(Activity a, View v, int hour, int minute) {
        v.performClick();
        AppDriver.await(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.await(() -> true);
    }


    /** Opens the section at the position, fills what its screen needs, saves it and checks it closed. */
    static Activity saveSection(SurveySections sections, int position) throws Exception {
        Intent intent = openSection(sections, position);
        @SuppressWarnings("unchecked")
        Activity a = AppDriver.open((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        AppDriver.await(() -> true);
        View root = a.getWindow().getDecorView();
        int save;
        if (a instanceof SurveySectionDynamic) {
            answerQuestions((SurveySectionDynamic) a);
            save = R.id.button_save;
        } else if (a instanceof SurveyRoomConditions) {
            text(a, R.id.textAge, "12");
            text(a, R.id.textStoreys, "1");
            ((CompoundButton) a.findViewById(R.id.checkReinforced)).setChecked(true);
            save = R.id.buttonSave;
        } else if (a instanceof SurveyDeclaration) {
            AppDriver.pickDate(a, R.id.editText2, 2015, 4, 1);
            takePicture(a, AppDriver.withHandler(root, "takePhoto", "null"));
            save = R.id.saveButton;
        } else if (a instanceof SurveyCheckList) {
            takePicture(a, AppDriver.withHandler(root, "takePhoto", "null"));
            fillFields(root, "40");
            save = R.id.save_btn;
        } else if (a instanceof SurveyStudentNumbers) {
            pickTime(a, a.findViewById(R.id.morning_fromtime), 7, 30);
            pickTime(a, a.findViewById(R.id.morning_totime), 13, 0);
            fillFields(root, "20");
            save = R.id.save;
        } else {
            fillFields(root, "20");
            save = a instanceof SurveySchoolFacilities ? R.id.save_button : a instanceof SurveyTeacherNumbers ? R.id.save : R.id.buttonSave;
        }
        assertEquals(intent.getStringExtra("Section") + " Section has been saved successfully", saveToast(a, save));
        assertTrue(a.isFinishing());
        return a;
    }

    /** Saves all sections through their screens, in list order. */
    static SurveySections saveAllSections() throws Exception {
        SurveySections sections = openSections();
        for (int i = 0; i < 18; i++) {
            saveSection(sections, i);
            sectionList.pause().resume();
        }
        return sections;
    }

    static void markCompleted(SurveySections sections) {
        sections.findViewById(R.id.btnMarkComplete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.await(() -> true);
    }

    @Test
    public void syncSendsTheSurveyItsPicturesSectionsAndCompletion() throws Exception {
        markCompleted(saveAllSections());
        String[] pictures = emis().list((d, n) -> n.endsWith(".jpg"));
        assertEquals(2, pictures.length);
        List<ExecutorService> loops = new ArrayList<ExecutorService>();
        List<BooleanSupplier> passes = Arrays.asList(() -> !new File(emis(), "survey.txt").exists(),
                () -> emis().list((d, n) -> n.endsWith(".jpg")).length == 0,
                () -> emis().list((d, n) -> n.startsWith("section")).length == 0,
                () -> !emis().exists());
        try {
            // Each pass sends one stage, then the service waits a minute: a fresh start runs the next pass now.
            for (BooleanSupplier done : passes) {
                SyncService service = AppDriver.sync();
                Field executor = SyncService.class.getDeclaredField("executor");
                executor.setAccessible(true);
                loops.add((ExecutorService) executor.get(service));
                AppDriver.await(done);
            }
        } finally {
            for (ExecutorService loop : loops) loop.shutdownNow();
            App.enabledFlag = false;
        }
        assertEquals("Y", AppDriver.kept("save-survey", "Code", CODE).get(0).getString("MultiGrading"));
        assertEquals(18, AppDriver.kept("survey-section", "Code", CODE).size());
        for (String picture : pictures) {
            assertTrue(new File(new File(AppDriver.store, "save-survey-picture"), picture).exists());
        }
        assertEquals(2, AppDriver.kept("save-survey-picture", "Code", CODE).size());
        assertEquals(1, AppDriver.kept("survey-completed", "Code", CODE).size());
        // The server now counts this school's survey as done; later tests start it afresh.
        for (File f : new File(AppDriver.store, "survey-completed").listFiles())
            if (f.getName().endsWith(".json") && CODE.equals(json(f).optString("Code"))) f.delete();
    }
}
