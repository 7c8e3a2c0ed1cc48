package com.melnetro.assemblage;

import static com.melnetro.assemblage.AppDriver.kept;
import static com.melnetro.assemblage.AppDriver.pickDate;
import static com.melnetro.assemblage.AppDriver.type;
import static com.melnetro.assemblage.QaInspectionTest.entry;
import static com.melnetro.assemblage.QaInspectionTest.pickFile;
import static com.melnetro.assemblage.QaInspectionTest.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;


import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** SyncService sends the QA/QC, special and community entries to the server. */
@RunWith(RobolectricTestRunner.class)
public class InspectionSyncTest {

    /** A QA inspection through its screens with an observation, a document and its status; its code. */
    static String qaEntry(String status) throws Exception {
        QaObservations observations = QaInspectionTest.qaObservations();
        String qa = observations.getIntent().getStringExtra("InspectionCode");
        type(observations, R.id.txtTitle, "Cracked plinth");
        type(observations, R.id.txtDescription, "A crack");
        pickDate(observations, R.id.txtDate, 2026, 3, 1);
        type(observations, R.id.txtRemedy, "Grout");
        pickFile(observations, "crack.pdf", "%PDF-1.4 crack");
        observations.findViewById(R.id.btnSave).performClick();
        AppDriver.awaitToast("Observation Entry saved successfully!");
        QaDocuments documents = AppDriver.open(QaDocuments.class, QaInspectionTest.next(observations, observations.findViewById(R.id.btnSkip)));
        pickFile(documents, "approval.pdf", "%PDF-1.4 approval");
        documents.findViewById(R.id.SaveDocumentButton).performClick();
        AppDriver.awaitToast("Document Saved Successfully");
        select(documents, R.id.InspectionStatus, status);
        type(documents, R.id.Comment, "Redo the plinth");
        documents.findViewById(R.id.SubmitInspectionButton).performClick();
        AppDriver.awaitToast("QA Inspection Completed successfully!");
        return qa;
    }

    @Test
    public void qaSpecialAndCommunityEntriesReachTheServerAndTheirFilesGo() throws Exception {
        String qa = qaEntry("Not Approved");

        SpecialInspection special = SpecialCommunityInspectionTest.specialInspection();
        select(special, R.id.visitTypeSpinner, "Senior Management Visit");
        type(special, R.id.titleText, "Management visit");
        select(special, R.id.statusSpinner, "Closed");
        pickFile(special, "visit.pdf", "%PDF-1.4 visit");
        special.findViewById(R.id.saveButton).performClick();
        AppDriver.awaitToast("Special Inspection Entry saved successfully!");
        String specialCode = entry("Special").getName().substring("Special".length());

        CommunityInspection community = SpecialCommunityInspectionTest.communityInspection();
        select(community, R.id.visitTypes, "Call Log");
        type(community, R.id.personCalled, "Muhammad Aslam");
        type(community, R.id.designation, "Chairperson");
        type(community, R.id.contactNo, "03001234567");
        select(community, R.id.workPerception, "Excellent");
        select(community, R.id.workProgress, "On schedule");
        select(community, R.id.workIssuesYesNo, "No");
        select(community, R.id.projectThemeYesNo, "No");
        pickFile(community, "call.pdf", "%PDF-1.4 call");
        community.findViewById(R.id.save).performClick();
        AppDriver.awaitToast("Community Inspection Entry saved successfully!");
        String communityCode = entry("Community").getName().substring("Community".length());

        AppDriver.sync();
        AppDriver.await(() -> AppDriver.root().list((dir, name) -> name.startsWith("QA") || name.startsWith("Special")
                || name.startsWith("Community")).length == 0);

        assertEquals("101", kept("save-qa-inspection", "InspectionCode", qa).get(0).getString("School"));
        assertEquals("Cracked plinth", kept("save-qa-observation", "InspectionCode", qa).get(0).getString("Title"));
        assertEquals("N", kept("save-qa-status", "InspectionCode", qa).get(0).getString("Status"));
        JSONObject document = kept("save-qa-document", "InspectionCode", qa).get(0);
        assertNotNull(document);
        assertEquals("%PDF-1.4 approval", new String(Files.readAllBytes(
                new File(AppDriver.store, "save-qa-document/" + document.getString("DocumentName")).toPath()), "UTF-8"));
        assertEquals("Management visit", kept("save-special-inspection", "InspectionCode", specialCode).get(0).getString("Title"));
        assertEquals("visit.pdf", kept("save-special-inspection", "InspectionCode", specialCode).get(0).getString("Document_0_Name"));
        assertEquals("Muhammad Aslam", kept("save-community-inspection-revised", "InspectionCode", communityCode).get(0).getString("Person"));
    }
}
