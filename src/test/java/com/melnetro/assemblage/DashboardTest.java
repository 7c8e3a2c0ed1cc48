package com.melnetro.assemblage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Dashboard: entry counts, the four lists, Resume, and the EMIS lookup. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /** Writes an entry file as the entry screens write them. */
    static void entry(String folder, String file, String... fields) throws Exception {
        File dir = new File(AppDriver.root(), folder);
        dir.mkdirs();
        JSONObject json = new JSONObject();
        for (int i = 0; i < fields.length; i += 2) json.put(fields[i], fields[i + 1]);
        try (FileWriter out = new FileWriter(new File(dir, file))) {
            out.write(json.toString());
        }
    }

    static String[] inspection(String code, String title) {
        return new String[] {"InspectionCode", code, "SchoolName", "GGHSS Model Town", "EmisCode", "35110102",
                "StageName", " - Excavation", "BlockName", "Block B", "Blocks", "3", "Unit", "Cft", "School", "102",
                "Block", "2", "Stage", "21", "Title", title, "DateTime", "2024-05-06 14:30:00"};
    }

    static View row(LinearLayout body, String type) {
        for (int i = 0; i < body.getChildCount(); i++) {
            View row = body.getChildAt(i);
            if (((TextView) row.findViewById(R.id.inspection_code)).getText().toString().equals(type)) return row;
        }
        throw new AssertionError("no row " + type);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Dashboard dashboard, int id) {
        return text(dashboard.getWindow().getDecorView(), id);
    }

    /** Shows one list through its count's onClick and returns the list's body once it has n rows. */
    static LinearLayout list(Dashboard dashboard, int countId, int n) {
        LinearLayout body = dashboard.findViewById(R.id.main_body);
        body.removeAllViews();
        dashboard.findViewById(countId).performClick();
        AppDriver.await(() -> body.getChildCount() == n);
        return body;
    }

    @Test
    public void countsAndListsTheEntriesAndResumesAnUnfinishedInspection() throws Exception {
        Dashboard first = AppDriver.login("inspector", "secret");
        TextView none = first.findViewById(R.id.inspections_count);
        AppDriver.await(() -> none.getCurrentTextColor() == Color.parseColor("#cccccc"));
        assertEquals("0", none.getText().toString());

        entry("1715000000001", "inspection.txt", inspection("1715000000001", "Footing check"));
        entry("QA1715000000002", "inspection.txt", inspection("QA1715000000002", "QA visit"));
        entry("Special1715000000003", "inspection.txt", inspection("Special1715000000003", "Roof leak"));
        entry("Community1715000000004", "inspection.txt", "InspectionCode", "Community1715000000004", "SchoolName",
                "GPS Chak 12 NB", "EmisCode", "35110101", "VisitType", "CL", "DateTime", "2024-05-07 09:05:00");
        entry("SOR35110101", "sor.txt", "SchoolName", "GPS Chak 12 NB", "EmisCode", "35110101", "DateTime", "2024-05-08 10:00:00");
        entry("EMIS45210105", "survey.txt", "SchoolName", "GGPS Rohri", "Code", "45210105", "DateTime", "2024-05-09 11:00:00");
        entry("DOC1715000000005", "document.txt", "EntryCode", "DOC1715000000005", "SchoolName", "GPS Chak 12 NB",
                "EmisCode", "35110101", "DateTime", "2024-05-10 12:00:00", "Document", "Site Handover Certificate");
        new File(AppDriver.root(), "Special1715000000009").mkdirs();

        Dashboard dashboard = AppDriver.open(Dashboard.class, new Intent(RuntimeEnvironment.getApplication(), Dashboard.class));
        TextView inspections = dashboard.findViewById(R.id.inspections_count);
        AppDriver.await(() -> inspections.getText().toString().equals("4"));
        assertEquals(Color.parseColor("#666666"), inspections.getCurrentTextColor());
        assertEquals("1", text(dashboard, R.id.sor_count));
        assertEquals("1", text(dashboard, R.id.surveys_count));
        assertEquals("1", text(dashboard, R.id.documents_count));
        assertTrue(!new File(AppDriver.root(), "Special1715000000009").exists());

        entry("1715000000006", "inspection.txt");
        LinearLayout body = list(dashboard, R.id.inspections_count, 4);
        assertEquals("Inspection Entries", text(dashboard, R.id.dashboard_section_header));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.bottom_msg_bar).getVisibility());
        View community = row(body, "Community Inspection");
        assertEquals("Visit Type", text(community, R.id.details_label));
        assertEquals("Call Log", text(community, R.id.details));
        assertEquals("7-May-2024 9:05 AM", text(community, R.id.inspection_datetime).replace('\u202f', ' '));
        assertEquals(View.GONE, community.findViewById(R.id.resume_button).getVisibility());
        assertEquals(View.GONE, row(body, "Special Inspection").findViewById(R.id.resume_button).getVisibility());
        View field = row(body, "Field Inspection");
        assertEquals("GGHSS Model Town", text(field, R.id.school_name));
        assertEquals("35110102", text(field, R.id.school_code));
        assertEquals("Footing check", text(field, R.id.details));
        assertEquals("1715000000001", text(field, R.id.code2));

        field.findViewById(R.id.resume_button).performClick();
        Intent resume = AppDriver.next(dashboard);
        assertEquals(InspectionObservations.class.getName(), resume.getComponent().getClassName());
        assertEquals(102, resume.getIntExtra("SchoolId", 0));
        assertEquals(21, resume.getIntExtra("StageId", 0));
        assertEquals(3, resume.getIntExtra("Blocks", 1));
        assertEquals(2, resume.getIntExtra("BlockId", 1));
        assertEquals("Block B", resume.getStringExtra("Block"));
        assertEquals("1715000000001", resume.getStringExtra("InspectionCode"));
        row(body, "QA/QC Inspection").findViewById(R.id.resume_button).performClick();
        Intent qa = AppDriver.next(dashboard);
        assertEquals(QaObservations.class.getName(), qa.getComponent().getClassName());
        assertEquals(102, qa.getIntExtra("SchoolId", 0));

        View sor = row(list(dashboard, R.id.sor_count, 1), "SOR");
        assertEquals("SOR Entries", text(dashboard, R.id.dashboard_section_header));
        assertEquals(View.GONE, sor.findViewById(R.id.inspection_code_line).getVisibility());
        View survey = row(list(dashboard, R.id.surveys_count, 1), "Baseline Survey");
        assertEquals("45210105", text(survey, R.id.school_code));
        View document = row(list(dashboard, R.id.documents_count, 1), "Documentation");
        assertEquals("1715000000005", text(document, R.id.code2));
        assertEquals("Site Handover Certificate", text(document, R.id.details));
    }

    @Test
    public void theEmisCodeIsLookedUpOnlineAndOffline() throws Exception {
        Dashboard dashboard = AppDriver.login("inspector", "secret");
        Intent found = AppDriver.openSchool(dashboard, "35110102").getIntent();
        assertEquals(102, found.getIntExtra("SchoolId", 0));
        assertEquals("GGHSS Model Town", found.getStringExtra("School"));
        assertEquals(3, found.getIntExtra("Blocks", 0));
        assertEquals(1, found.getIntExtra("Province", 0));
        assertEquals(11, found.getIntExtra("District", 0));
        assertEquals("Y", found.getStringExtra("Hss"));
        assertEquals("Block B", new JSONArray(found.getStringExtra("BlocksInfo")).getJSONObject(1).getString("Name"));
        assertEquals("Shahida Parveen", new JSONArray(found.getStringExtra("Members")).getJSONObject(0).getString("Name"));
        assertTrue(found.getStringExtra("AllUsers").contains("Usman Tariq"));

        ((EditText) dashboard.findViewById(R.id.emis_code)).setText("45210106");
        dashboard.findViewById(R.id.check_emis_code).performClick();
        AppDriver.awaitToast("Invalid EMIS Code or You don't have permissions!");
        assertTrue(dashboard.findViewById(R.id.check_emis_code).isEnabled());

        ((EditText) dashboard.findViewById(R.id.emis_code)).setText("  ");
        dashboard.findViewById(R.id.check_emis_code).performClick();
        assertEquals("Please enter the School EMIS Code", ShadowToast.getTextOfLatestToast());

        AppDriver.online(false);
        Intent offline = AppDriver.openSchool(dashboard, "45210104").getIntent();
        assertEquals(104, offline.getIntExtra("SchoolId", 0));
        assertEquals("Y", offline.getStringExtra("Disqualified"));
        assertEquals(2, offline.getIntExtra("Blocks", 0));
        assertEquals("Ali Nawaz", new JSONArray(offline.getStringExtra("Members")).getJSONObject(0).getString("Name"));
        ((EditText) dashboard.findViewById(R.id.emis_code)).setText("45210106");
        dashboard.findViewById(R.id.check_emis_code).performClick();
        AppDriver.await(() -> dashboard.findViewById(R.id.check_emis_code).isEnabled());
        assertEquals("Invalid EMIS Code or You don't have permissions!", ShadowToast.getTextOfLatestToast());
    }
}
