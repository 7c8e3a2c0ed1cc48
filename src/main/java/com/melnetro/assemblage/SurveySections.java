package com.melnetro.assemblage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.LogoutActivity;
import unnamed.PhotoHelper;

/**
 * The baseline survey's sections, from the login reply's Sections, each green once its
 * section<N>.txt is saved; when all are saved the survey can be marked completed.
 */
public class SurveySections extends LogoutActivity {

    /**
     * The fixed-form screen of each section number; every other section is built from its
     * questions. Sections 1 and 2 must stay question sections: the fixed forms read their answers.
     */
    static final Map<Integer, Class<?>> SCREENS = new HashMap<Integer, Class<?>>();
    static {
        SCREENS.put(3, SurveyStudentEnrolment.class);
        SCREENS.put(4, SurveyStudentNumbers.class);
        SCREENS.put(5, SurveyTeacherNumbers.class);
        SCREENS.put(6, SurveyRoomConditions.class);
        SCREENS.put(7, SurveySchoolFacilities.class);
        SCREENS.put(17, SurveyCheckList.class);
        SCREENS.put(18, SurveyDeclaration.class);
    }

    private int schoolId = 0;
    private String schoolName = "-";
    private String schoolCode = "-";
    private String path;
    private Vector<SectionItem> sections = new Vector<SectionItem>();
    private ArrayAdapter<SectionItem> sectionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sor_sections);
        if (App.currentUser.equalsIgnoreCase(""))
            finish();
        schoolId = getIntent().getIntExtra("SchoolId", 0);
        schoolName = getIntent().getStringExtra("School");
        schoolCode = getIntent().getStringExtra("Code");
        path = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator + "EMIS" + schoolCode + File.separator;
        ((TextView) findViewById(R.id.tvSchoolName)).setText(schoolName);
        ((TextView) findViewById(R.id.tvCode)).setText("EMIS CODE: " + schoolCode);
        sectionAdapter = new ArrayAdapter<SectionItem>(this, R.layout.section_row, R.id.txtTitle, sections) {
            public View getView(int pos, View convertView, ViewGroup parent) {
                View v = super.getView(pos, convertView, parent);
                v.setBackgroundResource(getItem(pos).completed ? R.drawable.list_item_green : R.drawable.list_item_orange);
                return v;
            }
        };
        ListView listView = (ListView) findViewById(R.id.listSections);
        listView.setAdapter(sectionAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                SectionItem item = sectionAdapter.getItem(pos);
                Class<?> screen = SCREENS.containsKey(item.sectionId) ? SCREENS.get(item.sectionId) : SurveySectionDynamic.class;
                Intent intent = new Intent(getApplicationContext(), screen);
                intent.putExtra("SchoolId", schoolId);
                intent.putExtra("School", schoolName);
                intent.putExtra("Code", schoolCode);
                intent.putExtra("SectionId", item.sectionId);
                intent.putExtra("Section", item.title);
                startActivity(intent);
            }
        });
    }

    /** Reloads the list on return from each section screen, as the saved files may have changed. */
    @Override
    protected void onResume() {
        super.onResume();
        if (App.currentUser.equalsIgnoreCase(""))
            finish();
        if (PhotoHelper.isNetworkAvailable(getBaseContext()))
            PhotoHelper.startSyncService(getBaseContext(), this);
        sections.clear();
        boolean allSectionsDone = true;
        try {
            StringBuilder text = new StringBuilder();
            BufferedReader br = new BufferedReader(new FileReader(new File(Environment.getExternalStorageDirectory() + File.separator + "assemblage", "login.txt")));
            for (String line; (line = br.readLine()) != null; )
                text.append(line);
            br.close();
            JSONArray names = new JSONObject(text.toString()).getJSONArray("Sections");
            for (int i = 0; i < names.length(); i++) {
                int sectionId = Integer.valueOf(names.getJSONObject(i).getString("Id"));
                boolean complete = new File(path, "section" + sectionId + ".txt").exists();
                allSectionsDone &= complete;
                sections.add(new SectionItem(sectionId, names.getJSONObject(i).getString("Name"), complete));
            }
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), "Unable to load the Survey Sections, please login again", Toast.LENGTH_LONG).show();
            allSectionsDone = false;
        }
        sectionAdapter.notifyDataSetChanged();
        findViewById(R.id.btnMarkComplete).setVisibility(allSectionsDone && !sections.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Writes completed.txt into this school's EMIS folder once the user confirms. */
    public void markCompleted(View v) {
        new AlertDialog.Builder(this).setMessage("Are you sure, You want to mark this Survey as Completed?").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    JSONObject jData = new JSONObject();
                    jData.put("School", String.valueOf(schoolId));
                    jData.put("Code", schoolCode);
                    jData.put("DateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
                    jData.put("Latitude", (!App.gpsLatitude.equalsIgnoreCase("")) ? App.gpsLatitude : App.networkLatitude);
                    jData.put("Longitude", (!App.gpsLongitude.equalsIgnoreCase("")) ? App.gpsLongitude : App.networkLongitude);
                    jData.put("LocationProvider", (!App.gpsLatitude.equalsIgnoreCase("")) ? "GPS" : "Network");
                    new File(path).mkdirs();
                    BufferedWriter out = new BufferedWriter(new FileWriter(new File(path, "completed.txt")));
                    try {
                        out.write(jData.toString());
                    } finally {
                        out.close();
                    }
                    Toast.makeText(getBaseContext(), "The selected School Baseline Survey has been Marked as Completed", Toast.LENGTH_LONG).show();
                    finish();
                } catch (Exception e) {
                    Toast.makeText(getBaseContext(), "An ERROR occured, please re-try", Toast.LENGTH_LONG).show();
                }
            }
        }).setNegativeButton(android.R.string.no, null).show();
    }

    class SectionItem {
        protected int sectionId;
        protected String title;
        protected boolean completed;

        protected SectionItem(int sectionId, String title, boolean completed) {
            this.sectionId = sectionId;
            this.title = title;
            this.completed = completed;
        }

        public String toString() {
            return title;
        }
    }
}
