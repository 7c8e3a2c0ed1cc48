package com.melnetro.assemblage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.ServerRequest;

/** ActionsList: school header, recent-entry panel, each group and child, the denials. */
@RunWith(RobolectricTestRunner.class)
public class ActionsListTest {

    static final int DOCUMENTATION = 0, FIELD = 1, QA = 2, SPECIAL = 3, COMMUNITY = 4, SURVEY = 5;

    /** The list, once built, with no earlier started screen left to read. */
    static ExpandableListView list(ActionsList actions) {
        AppDriver.drain(actions);
        ExpandableListView list = actions.findViewById(R.id.mainlist);
        AppDriver.await(() -> list.getExpandableListAdapter() != null);
        return list;
    }

    /** Clicks a group and returns the screen it opens, or null. */
    static Intent group(ActionsList actions, int group) {
        ExpandableListView list = list(actions);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
        return shadowOf(actions).getNextStartedActivity();
    }

    /** Clicks a Documentation child and returns the screen it opens, or null. */
    static Intent document(ActionsList actions, int child) {
        ExpandableListView list = list(actions);
        list.expandGroup(DOCUMENTATION);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(DOCUMENTATION, child)), child);
        return shadowOf(actions).getNextStartedActivity();
    }

    static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    static void assertDenied(String message, Intent intent) {
        assertNull(intent);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsTheSchoolAndItsMostRecentInspection() throws Exception {
        Dashboard dashboard = AppDriver.login("inspector", "secret");
        ContentValues inspection = new ContentValues();
        inspection.put("InspectionCode", "1715000000777");
        inspection.put("School", "101");
        inspection.put("Block", "1");
        inspection.put("Stage", "22");
        inspection.put("DateTime", "2099-01-02 10:00:00");
        ServerRequest.send("save-inspection.php", inspection);

        ActionsList actions = AppDriver.openSchool(dashboard, "35110101");
        assertEquals("GPS Chak 12 NB", ((TextView) actions.findViewById(R.id.header)).getText().toString());
        assertEquals("EMIS CODE: 35110101", ((TextView) actions.findViewById(R.id.code)).getText().toString());
        View entry = actions.findViewById(R.id.ll_entry);
        AppDriver.await(() -> entry.getVisibility() == View.VISIBLE);
        assertEquals("Plain Cement Concrete", ((TextView) actions.findViewById(R.id.e_stage)).getText().toString());
        assertEquals("Main Block", ((TextView) actions.findViewById(R.id.e_block)).getText().toString());
        assertEquals("Date: 2099-01-02", ((TextView) actions.findViewById(R.id.e_date)).getText().toString());
        assertEquals("Inspector: Ahmed Khan", ((TextView) actions.findViewById(R.id.e_inspector)).getText().toString());
        assertEquals(View.GONE, actions.findViewById(R.id.ll_requesting).getVisibility());

        ActionsList none = AppDriver.openSchool(dashboard, "35120103");
        AppDriver.await(() -> none.findViewById(R.id.ll_recent).getVisibility() == View.GONE);
    }

    @Test
    public void eachGroupAndChildOpensItsScreen() throws Exception {
        Dashboard dashboard = AppDriver.login("inspector", "secret");
        ActionsList single = AppDriver.openSchool(dashboard, "35110101");

        Intent field = group(single, FIELD);
        assertOpens(Stages.class, field);
        assertEquals(101, field.getIntExtra("SchoolId", 0));
        assertEquals(1, field.getIntExtra("Blocks", 0));
        assertEquals(1, field.getIntExtra("BlockId", 0));
        assertEquals("Main Block", field.getStringExtra("Block"));
        assertEquals("S", field.getStringExtra("Storey"));
        assertEquals("R", field.getStringExtra("Design"));
        assertEquals("N", field.getStringExtra("Work"));
        assertEquals("", field.getStringExtra("InspectionType"));
        assertEquals("45", field.getStringExtra("WorkProgress"));
        assertEquals("QA", group(single, QA).getStringExtra("InspectionType"));
        assertEquals("Special", group(single, SPECIAL).getStringExtra("InspectionType"));

        Intent community = group(single, COMMUNITY);
        assertOpens(CommunityInspection.class, community);
        assertEquals(101, community.getIntExtra("SchoolId", 0));
        assertEquals(11, community.getIntExtra("District", 0));
        assertEquals("2024-12-31", community.getStringExtra("WorkEndDate"));

        Intent sor = document(single, 0);
        assertOpens(SOR.class, sor);
        assertEquals("35110101", sor.getStringExtra("Code"));
        assertEquals("N", sor.getStringExtra("Hss"));
        assertEquals("Muhammad Aslam", new JSONArray(sor.getStringExtra("Members")).getJSONObject(0).getString("Name"));

        Intent documents = document(single, 1);
        assertOpens(Documents.class, documents);
        assertEquals("2", documents.getStringExtra("Type"));
        assertEquals("Site Handover Certificate", documents.getStringExtra("Document"));
        assertEquals(101, documents.getIntExtra("SchoolId", 0));

        ActionsList three = AppDriver.openSchool(dashboard, "35110102");
        Intent blocks = group(three, FIELD);
        assertOpens(Blocks.class, blocks);
        assertEquals(3, blocks.getIntExtra("Blocks", 0));
        assertEquals(3, new JSONArray(blocks.getStringExtra("BlocksInfo")).length());

        Intent survey = group(AppDriver.openSchool(dashboard, "45210105"), SURVEY);
        assertOpens(Survey.class, survey);
        assertEquals(105, survey.getIntExtra("SchoolId", 0));
        assertEquals(2, survey.getIntExtra("Province", 0));
    }

    @Test
    public void deniedActionsSayWhy() throws Exception {
        Dashboard dashboard = AppDriver.login("inspector", "secret");
        ActionsList dropped = AppDriver.openSchool(dashboard, "35120103");
        for (int group : new int[] {FIELD, QA, SPECIAL}) {
            ShadowToast.reset();
            assertDenied("Request denied, The specified School has been Dropped!", group(dropped, group));
        }
        assertDenied("The Baseline Survey for this School has already been conducted.",
                group(AppDriver.openSchool(dashboard, "35110101"), SURVEY));
        assertDenied("The SOR has already been entered for this School.", document(AppDriver.openSchool(dashboard, "35110102"), 0));
        assertDenied("This School has been Disqualified in Baseline Survey.", document(AppDriver.openSchool(dashboard, "45210104"), 0));

        LoginTest.prefs().edit().putString("EMIS45210105", "Y").putString("SOR45210105", "Y").commit();
        ActionsList entered = AppDriver.openSchool(dashboard, "45210105");
        assertDenied("The Baseline Survey for this School has already been conducted.", group(entered, SURVEY));
        assertDenied("The SOR has already been entered for this School.", document(entered, 0));
    }
}
