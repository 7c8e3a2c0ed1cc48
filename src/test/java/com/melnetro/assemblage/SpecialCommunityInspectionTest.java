package com.melnetro.assemblage;

import static com.melnetro.assemblage.AppDriver.json;
import static com.melnetro.assemblage.AppDriver.pickDate;
import static com.melnetro.assemblage.AppDriver.toast;
import static com.melnetro.assemblage.AppDriver.type;
import static com.melnetro.assemblage.QaInspectionTest.chooseUsers;
import static com.melnetro.assemblage.QaInspectionTest.clickGroup;
import static com.melnetro.assemblage.QaInspectionTest.entry;
import static com.melnetro.assemblage.QaInspectionTest.pickFile;
import static com.melnetro.assemblage.QaInspectionTest.pickPhoto;
import static com.melnetro.assemblage.QaInspectionTest.select;
import static com.melnetro.assemblage.QaInspectionTest.takePhoto;
import static com.melnetro.assemblage.QaInspectionTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Special inspections (through Stages) and community inspections from the school's actions. */
@RunWith(RobolectricTestRunner.class)
public class SpecialCommunityInspectionTest {

    static SpecialInspection specialInspection() throws Exception {
        SpecialInspection special = AppDriver.open(SpecialInspection.class, QaInspectionTest.stageScreen("Special Inspections"));
        AppDriver.locate();
        return special;
    }

    static CommunityInspection communityInspection() throws Exception {
        CommunityInspection community = AppDriver.open(CommunityInspection.class, clickGroup(AppDriver.openSchool("35110101"), R.id.mainlist, "Community Inspections"));
        community.findViewById(R.id.save).performClick();
        assertEquals("Please wait while we are reading your Location.", toast());
        AppDriver.locate();
        return community;
    }

    static boolean shown(CommunityInspection community, int id) {
        return community.findViewById(id).isShown();
    }

    /** The name field of row i of a CCSI or SC/PTC list. */
    static EditText person(CommunityInspection community, int listId, int i) {
        return ((LinearLayout) community.findViewById(listId)).getChildAt(i).findViewById(R.id.personName);
    }

    @Test
    public void specialInspectionIsSavedWithItsAnswersUsersAndAttachment() throws Exception {
        SpecialInspection special = specialInspection();
        assertEquals("Site Handover", text(special, R.id.stageLabel));
        select(special, R.id.visitTypeSpinner, "PM, PCM, CSM");
        pickDate(special, R.id.dateText, 2026, 2, 10);
        type(special, R.id.titleText, "Site handover review");
        type(special, R.id.concernsText, "Boundary wall missing");
        special.findViewById(R.id.criticalCheck).performClick();
        special.findViewById(R.id.notifyCheck).performClick();
        chooseUsers(special, R.id.usersButton, "Select SDE Users", "Bilal Ahmed - DM", "Usman Tariq - PCE");
        assertEquals("Bilal Ahmed - DM\nUsman Tariq - PCE", text(special, R.id.usersButton));
        select(special, R.id.statusSpinner, "Open");
        File report = pickFile(special, "handover.pdf", "%PDF-1.4 handover");
        special.findViewById(R.id.saveButton).performClick();
        AppDriver.awaitToast("Special Inspection Entry saved successfully!");
        assertTrue(special.isFinishing());

        JSONObject saved = json(new File(entry("Special"), "inspection.txt"));
        assertEquals(entry("Special").getName(), "Special" + saved.getString("InspectionCode"));
        assertEquals("P", saved.getString("VisitType"));
        assertEquals("2026-02-10", saved.getString("Date"));
        assertEquals("Site handover review", saved.getString("Title"));
        assertEquals("Boundary wall missing", saved.getString("Concerns"));
        assertEquals("Y", saved.getString("Critical"));
        assertEquals("Y", saved.getString("Notify"));
        assertEquals("9,21", saved.getString("Users"));
        assertEquals("O", saved.getString("Status"));
        assertEquals("101", saved.getString("School"));
        assertEquals("1", saved.getString("Stage"));
        assertEquals("1", saved.getString("Documents"));
        assertEquals(report.getName(), saved.getString("Document_0_Name"));
    }

    @Test
    public void specialInspectionAsksForEachAnswerInTurn() throws Exception {
        SpecialInspection special = AppDriver.open(SpecialInspection.class, QaInspectionTest.stageScreen("Special Inspections"));
        Button save = special.findViewById(R.id.saveButton);
        save.performClick();
        assertEquals("Please wait while we are reading your Location.", toast());
        save.performClick();
        assertEquals("Please select the Visit Type.", toast());
        select(special, R.id.visitTypeSpinner, "Stakeholder Visit");
        save.performClick();
        assertEquals("Please enter the Title.", toast());
        type(special, R.id.titleText, "Visit");
        special.findViewById(R.id.notifyCheck).performClick();
        save.performClick();
        assertEquals("Please select the SDE Users for Notification.", toast());
        special.findViewById(R.id.notifyCheck).performClick();
        save.performClick();
        assertEquals("Please select the Inspection Status.", toast());
        select(special, R.id.statusSpinner, "Closed");
        save.performClick();
        assertEquals("Please select/take a Picture/Document.", toast());
        assertFalse(special.isFinishing());
        assertEquals(0, AppDriver.root().list((dir, name) -> name.startsWith("Special")).length);
    }

    @Test
    public void communityCallLogIsSavedWithItsIssuesThemesUsersAndPhoto() throws Exception {
        CommunityInspection community = communityInspection();
        assertEquals("45%", text(community, R.id.workProgressText));
        pickDate(community, R.id.date, 2026, 4, 2);
        assertEquals("2026-04-02", text(community, R.id.date));
        select(community, R.id.visitTypes, "Call Log");
        assertTrue(shown(community, R.id.personCalled));
        assertTrue(shown(community, R.id.generalObservations));
        assertFalse(shown(community, R.id.visitOnlySection));
        type(community, R.id.personCalled, "Muhammad Aslam");
        type(community, R.id.designation, "Chairperson");
        type(community, R.id.contactNo, "03001234567");
        select(community, R.id.workPerception, "Good");
        select(community, R.id.workProgress, "Delayed");
        select(community, R.id.workIssuesYesNo, "Yes");
        select(community, R.id.workIssues, "Others");
        assertTrue(shown(community, R.id.issueConcern));
        type(community, R.id.issueConcern, "Water supply");
        select(community, R.id.projectThemeYesNo, "Yes");
        assertTrue(shown(community, R.id.projectStatusLayout));
        select(community, R.id.projectTheme, "Others");
        type(community, R.id.projectThemeComments, "Solar panels");
        select(community, R.id.projectStatus, "In progress");
        type(community, R.id.observations, "Community is satisfied");
        community.findViewById(R.id.chkCritical).performClick();
        community.findViewById(R.id.chkNotify).performClick();
        chooseUsers(community, R.id.select_users, "Select Users", "Ahmed Khan - SDE");
        File photo = takePhoto(community);
        community.findViewById(R.id.save).performClick();
        AppDriver.awaitToast("Community Inspection Entry saved successfully!");
        assertTrue(community.isFinishing());

        JSONObject saved = json(new File(entry("Community"), "inspection.txt"));
        assertEquals("CL", saved.getString("VisitType"));
        assertEquals("2026-04-02", saved.getString("Date"));
        assertEquals("Muhammad Aslam", saved.getString("Person"));
        assertEquals("Chairperson", saved.getString("Designation"));
        assertEquals("03001234567", saved.getString("ContactNo"));
        assertEquals("Good", saved.getString("WorkPerception"));
        assertEquals("Delayed", saved.getString("ConstructionWork"));
        assertEquals("Yes", saved.getString("Issues"));
        assertEquals("Others", saved.getString("WorkIssues"));
        assertEquals("Water supply", saved.getString("IssueComments"));
        assertEquals("Others", saved.getString("ProjectTheme"));
        assertEquals("Solar panels", saved.getString("ThemeComments"));
        assertEquals("In progress", saved.getString("ProjectStatus"));
        assertEquals("Community is satisfied", saved.getString("Observations"));
        assertEquals("Y", saved.getString("Critical"));
        assertEquals("7", saved.getString("Users"));
        assertEquals("101", saved.getString("School"));
        assertEquals("[]", saved.getString("Ccsi"));
        assertEquals(photo.getName(), saved.getString("Document_0_Name"));
        assertFalse(photo.exists());
        assertEquals("a new inspection starts on today", java.time.LocalDate.now().toString(), text(communityInspection(), R.id.date));
    }

    @Test
    public void communitySiteVisitIsSavedWithItsMeetingAndNameRows() throws Exception {
        CommunityInspection community = communityInspection();
        select(community, R.id.visitTypes, "Site Visit");
        assertTrue(shown(community, R.id.visitOnlySection));
        assertTrue(shown(community, R.id.ccsiLayout));
        assertFalse(shown(community, R.id.personCalled));
        select(community, R.id.communityActivities, "Introductory Meeting with School Community");
        assertTrue(shown(community, R.id.introductionFields));
        community.findViewById(R.id.chkProjectIntroduction1A).performClick();
        community.findViewById(R.id.chkProjectIntroduction1C).performClick();
        LinearLayout ccsi = community.findViewById(R.id.ccsiLayout);
        assertEquals(1, ccsi.getChildCount());
        community.findViewById(R.id.addCcss).performClick();
        community.findViewById(R.id.addCcss).performClick();
        assertEquals("3", ((TextView) ccsi.getChildAt(2).findViewById(R.id.personNumber)).getText().toString());
        ccsi.getChildAt(0).findViewById(R.id.deletePerson).performClick();
        assertEquals(2, ccsi.getChildCount());
        assertEquals("2", ((TextView) ccsi.getChildAt(1).findViewById(R.id.personNumber)).getText().toString());
        person(community, R.id.ccsiLayout, 0).setText("Abdul Sattar");
        person(community, R.id.ccsiLayout, 1).setText("Nasreen Akhtar");
        community.findViewById(R.id.addPtc).performClick();
        person(community, R.id.ptcLayout, 0).setText("Rukhsana Bibi");
        person(community, R.id.ptcLayout, 1).setText("Ghulam Rasool");
        File picture = pickPhoto(community, "meeting.png");
        community.findViewById(R.id.save).performClick();
        AppDriver.awaitToast("Community Inspection Entry saved successfully!");

        JSONObject saved = json(new File(entry("Community"), "inspection.txt"));
        assertEquals("VS", saved.getString("VisitType"));
        assertEquals("Introductory Meeting with School Community", saved.getString("Activity"));
        assertEquals("FGD,SOR signing", saved.getString("IntroductoryMeeting"));
        assertEquals(new JSONArray("[\"Abdul Sattar\",\"Nasreen Akhtar\"]").toString(), saved.getString("Ccsi"));
        assertEquals(new JSONArray("[\"Rukhsana Bibi\",\"Ghulam Rasool\"]").toString(), saved.getString("Ptc"));
        assertEquals("N", saved.getString("Notify"));
        assertEquals(picture.getName(), saved.getString("Document_0_Name"));
        assertTrue(picture.exists());
    }

    @Test
    public void communityInspectionAsksForEachRequiredAnswer() throws Exception {
        CommunityInspection community = communityInspection();
        Button save = community.findViewById(R.id.save);
        save.performClick();
        assertEquals("Please select the Visit Type.", toast());
        select(community, R.id.visitTypes, "Site Visit");
        save.performClick();
        assertEquals("Please select the Community Activity.", toast());
        select(community, R.id.communityActivities, "Community Inspection");
        assertTrue(shown(community, R.id.generalObservations));
        save.performClick();
        assertEquals("Please select Community Perception of Construction work.", toast());
        select(community, R.id.workPerception, "Poor");
        save.performClick();
        assertEquals("Please select Progress of construction work.", toast());
        select(community, R.id.workProgress, "Stopped");
        save.performClick();
        assertEquals("Is there any issue/concern?.", toast());
        select(community, R.id.workIssuesYesNo, "Yes");
        save.performClick();
        assertEquals("Please select the Work Issues.", toast());
        select(community, R.id.workIssues, "Others");
        save.performClick();
        assertEquals("Please enter the Issue/Concerns.", toast());
        select(community, R.id.workIssuesYesNo, "No");
        assertFalse(shown(community, R.id.issueConcern));
        save.performClick();
        assertEquals("Please select Project Theme.", toast());
        select(community, R.id.projectThemeYesNo, "Yes");
        save.performClick();
        assertEquals("Please select the Project Theme.", toast());
        select(community, R.id.projectTheme, "Others");
        save.performClick();
        assertEquals("Please enter the Project Theme Comments.", toast());
        select(community, R.id.projectThemeYesNo, "No");
        save.performClick();
        assertEquals("Please enter the CCSI Name # 1", toast());
        person(community, R.id.ccsiLayout, 0).setText("Abdul Sattar");
        save.performClick();
        assertEquals("Please enter the SC/PTC Name # 1", toast());
        person(community, R.id.ptcLayout, 0).setText("Rukhsana Bibi");
        community.findViewById(R.id.chkNotify).performClick();
        save.performClick();
        assertEquals("Please select the Users for Notification.", toast());
        community.findViewById(R.id.chkNotify).performClick();
        save.performClick();
        assertEquals("Please select/take a Picture/Document.", toast());

        select(community, R.id.visitTypes, "Call Log");
        save.performClick();
        assertEquals("Please enter the Name of Person Called.", toast());
        type(community, R.id.personCalled, "Muhammad Aslam");
        save.performClick();
        assertEquals("Please enter the Designation of Person Called.", toast());
        type(community, R.id.designation, "Chairperson");
        save.performClick();
        assertEquals("Please enter the Contact No of Person Called.", toast());
        assertFalse(community.isFinishing());
        assertEquals(0, AppDriver.root().list((dir, name) -> name.startsWith("Community")).length);
    }
}
