/*
 * Lists the survey sections for one school and opens each section's screen when tapped. A section
 * counts as complete only if its file exists under external storage in assemblage/SOR<code>/.
 * Every onResume starts LoadSectionsTask: its background step reads section1.txt to set the
 * baseline-agreement and qualification flags, and its UI step checks which section<N>.txt files
 * exist, rebuilds the vector behind SectionAdapter and shows or hides the mark-complete button.
 * The item click handler reads those same flags to block later sections, and markCompleted writes
 * completed.txt into the same folder.
 */
package com.melnetro.assemblage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONObject;

import unnamed.LogoutActivity;
import unnamed.PhotoHelper;
import unnamed.ProgressDialog;

public class SorSections extends LogoutActivity {

    SectionAdapter sectionAdapter;
    protected ProgressDialog progressDialog;
    private int schoolId = 0;
    private String schoolName = "-";
    private String schoolCode = "-";
    private int province = 0;
    private String hss = "";
    private String dangerous = "";
    private Vector<SectionItem> sections;
    private LayoutInflater inflater;
    /**
     * True only when section1.txt holds InfoCorrect of Y; while true, every section after A is
     * refused.
     */
    private boolean agreesWithBaseline = false;
    /**
     * Set by populateSections when Section A's file exists; a later section cannot be opened until
     * it is set.
     */
    private boolean sectionACompleted = false;
    /**
     * Starts true, so a school whose section1.txt has no Qualified key is treated as qualified.
     */
    private boolean qualified = true;

    /**
     * Asks for confirmation and, on yes, writes one JSON record to completed.txt in the school's
     * folder, then closes the screen; on any exception it shows a retry toast and the screen stays
     * open.
     */
    public void markCompleted(View v) {
        new AlertDialog.Builder(this).setMessage("Are you sure, You want to mark this SOR as Completed?").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String root = Environment
                        .getExternalStorageDirectory().toString()
                        + File.separator + "assemblage" + File.separator;
                String path = root + "SOR" + schoolCode + File.separator;
                new File(path).mkdirs();
                try {
                    String masterCurrentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                    File data = new File(path, "completed.txt");
                    JSONObject jData = new JSONObject();
                    jData.put("School", String.valueOf(schoolId));
                    jData.put("Code", schoolCode);
                    jData.put("DateTime", masterCurrentTime);
                    // The network fix is used whenever the GPS latitude is empty, and the provider
                    // label follows the same latitude test; for example, an empty GPS latitude
                    // with a network latitude of -26.1 stores -26.1 and "Network".
                    jData.put("Latitude", (!App.gpsLatitude.equalsIgnoreCase("")) ? App.gpsLatitude : App.networkLatitude);
                    jData.put("Longitude", (!App.gpsLongitude.equalsIgnoreCase("")) ? App.gpsLongitude : App.networkLongitude);
                    jData.put("LocationProvider", (!App.gpsLatitude.equalsIgnoreCase("")) ? "GPS" : "Network");
                    // FileWriter truncates the file, so marking the school again replaces the
                    // earlier record.
                    BufferedWriter out = new BufferedWriter(new FileWriter(data));
                    try {
                        out.write(jData.toString());
                    } finally {
                        out.close();
                    }
                    Toast.makeText(getBaseContext(), "The selected School SOR has been Marked as Completed", Toast.LENGTH_LONG).show();
                    // The screen is closed only after the write succeeded.
                    finish();
                } catch (Exception e) {
                    Toast.makeText(getBaseContext(), "An ERROR occured, please re-try", Toast.LENGTH_LONG).show();
                }
            }
        }).setNegativeButton(android.R.string.no, null).show();

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sor_sections);
        if (App.currentUser.equalsIgnoreCase(""))
            finish();
        Intent thisIntent = getIntent();
        schoolId = thisIntent.getIntExtra("SchoolId", 0);
        schoolName = thisIntent.getStringExtra("School");
        schoolCode = thisIntent.getStringExtra("Code");
        province = thisIntent.getIntExtra("Province", 0);
        hss = thisIntent.getStringExtra("Hss");
        dangerous = thisIntent.getStringExtra("Dangerous");
        TextView tvSchoolName = (TextView) findViewById(R.id.tvSchoolName);
        tvSchoolName.setText(schoolName);
        TextView tvCode = (TextView) findViewById(R.id.tvCode);
        tvCode.setText("EMIS CODE: " + schoolCode);
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sections = new Vector<SectionItem>();
        // The adapter wraps the sections vector itself, so populateSections can clear and refill
        // it in place and then call notifyDataSetChanged.
        sectionAdapter = new SectionAdapter(this, R.layout.sor_sections_row, R.id.txtTitle, sections);
        ListView listView = (ListView) findViewById(R.id.listSections);
        listView.setAdapter(sectionAdapter);
        AdapterView.OnItemClickListener itemClickedListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                final SectionAdapter adapter = sectionAdapter;
                final SectionItem item = adapter.getItem(pos);
                // SurveyTeacherNumbers is the fallback target. Section 3 gets SorSectionC only
                // under the same province/Hss/Dangerous test that populateSections uses to decide
                // whether to list it.
                Class activity = SurveyTeacherNumbers.class;
                if (item.sectionNumber == 1)
                    activity = SorSectionA.class;
                else if (item.sectionNumber == 2)
                    activity = SorSectionB.class;
                else if (item.sectionNumber == 3) {
                    if (province == 2 || hss.equalsIgnoreCase("Y") || dangerous.equalsIgnoreCase("Y"))
                        activity = SorSectionC.class;
                } else if (item.sectionNumber == 4)
                    activity = SorSectionD.class;
                // Section A always opens. A later section is refused when the school is
                // disqualified, agrees with the baseline, or has no Section A file, and the toast
                // names the first of these in that order; for example, a school that is both
                // disqualified and agreeing gets only the disqualified message.
                if ((item.sectionNumber > 1) && (agreesWithBaseline || !sectionACompleted || !qualified)) {
                    if (!qualified)
                        Toast.makeText(getBaseContext(), "You cannot Update this section as the School is Disqualified", Toast.LENGTH_LONG).show();
                    else if (agreesWithBaseline)
                        Toast.makeText(getBaseContext(), "You cannot Update this section as You Agree with Baseline Survey Results", Toast.LENGTH_LONG).show();
                    else if (!sectionACompleted)
                        Toast.makeText(getBaseContext(), "Please first Complete Section A to continue", Toast.LENGTH_LONG).show();
                    return;
                }
                // CLEAR_TOP removes any activities stacked above an existing instance of the
                // target, and the six extras this screen received are passed on unchanged.
                Intent nextIntent = new Intent(getApplicationContext(), activity);
                nextIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                nextIntent.putExtra("SchoolId", schoolId);
                nextIntent.putExtra("School", schoolName);
                nextIntent.putExtra("Code", schoolCode);
                nextIntent.putExtra("Province", province);
                nextIntent.putExtra("Hss", hss);
                nextIntent.putExtra("Dangerous", dangerous);
                startActivity(nextIntent);
            }
        };
        ListView listViewSection = (ListView) findViewById(R.id.listSections);
        listViewSection.setOnItemClickListener(itemClickedListener);
    }

    /**
     * Runs on every return to this screen, so a section saved in a child screen shows as complete
     * without a restart.
     */
    protected void onResume() {
        super.onResume();
        if (App.currentUser.equalsIgnoreCase(""))
            finish();
        if (PhotoHelper.isNetworkAvailable(getBaseContext()))
            PhotoHelper.startSyncService(getBaseContext(),this);
        // A new dialog is created on each resume and closed at the end of populateSections.
        progressDialog = ProgressDialog.create(this);
        LoadSectionsTask loadSectionsTask = new LoadSectionsTask();
        loadSectionsTask.execute();
        PhotoHelper.checkLocationSettings(this, this);
    }

    /**
     * One list row: the section number, its title and whether its file was found; toString returns
     * the title, which ArrayAdapter's default binding displays.
     */
    class SectionItem {
        protected int sectionNumber;
        protected String title;
        protected boolean completed;

        protected SectionItem(int sectionNumber, String title, boolean completed) {
            this.sectionNumber = sectionNumber;
            this.title = title;
            this.completed = completed;
        }

        public String toString() {
            return title;
        }
    }

    /**
     * doInBackground returns "" on every path and populateSections does not read that result; the
     * outcome travels through the activity's flag fields instead.
     */
    class LoadSectionsTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... unused) {
            try {
                String root = Environment
                        .getExternalStorageDirectory().toString()
                        + File.separator + "assemblage" + File.separator;
                String path = root + "SOR" + schoolCode + File.separator;
                new File(path).mkdirs();
                File section = new File(path, "section1.txt");
                if (section.exists()) {
                    // Lines are joined without separators before the text is parsed as one JSON
                    // object.
                    StringBuilder text = new StringBuilder("");
                    BufferedReader br = new BufferedReader(new FileReader(section));
                    String line;
                    while ((line = br.readLine()) != null)
                        text.append(line);
                    br.close();
                    if (!text.toString().equalsIgnoreCase("")) {
                        JSONObject json = new JSONObject(text.toString());
                        // Only the InfoCorrect and Qualified keys matter, matched without regard
                        // to case, as are their Y values; a key that is absent leaves its field as
                        // it was.
                        Iterator<String> iter = json.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            String value = json.getString(key);
                            if (key.equalsIgnoreCase("InfoCorrect")) {
                                if (value.equalsIgnoreCase("Y"))
                                    agreesWithBaseline = true;
                                else
                                    agreesWithBaseline = false;
                            }
                            if (key.equalsIgnoreCase("Qualified")) {
                                if (value.equalsIgnoreCase("Y"))
                                    qualified = true;
                                else
                                    qualified = false;
                            }
                        }
                    }
                } else return "";
            } catch (Exception ex) {
                return "";
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            populateSections(result);
        }

        protected void populateSections(String result) {
            sections.clear();
            String root = Environment
                    .getExternalStorageDirectory().toString()
                    + File.separator + "assemblage" + File.separator;
            String path = root + "SOR" + schoolCode + File.separator;
            new File(path).mkdirs();
            // The first column gives both the file number and the row's sectionNumber. The default
            // list omits Section C, which the next line adds under the same condition the click
            // handler uses.
            String[][] sectionNames = { {"1", "Section A:\nAgreement with Baseline Results"}, {"2", "Section B:\nDisagreement with Baseline Results"}, {"4", "Section D:\nOther"}  };
            if (province == 2 || hss.equalsIgnoreCase("Y") || dangerous.equalsIgnoreCase("Y"))
                sectionNames = new String [][] { {"1", "Section A:\nAgreement with Baseline Results"}, {"2", "Section B:\nDisagreement with Baseline Results"}, {"3", "Section C:\nRehabilitation"}, {"4", "Section D:\nOther"}  };
            // A section counts as done if its file exists and can be read; for example, with three
            // rows and files only for sections 1 and 2, allSectionsDone ends false and the button
            // is hidden.
            boolean allSectionsDone = true;
            for (int i = 0; i < sectionNames.length; i++) {
                File section = new File(path, "section" + sectionNames[i][0] + ".txt");
                boolean complete = section.exists() && section.canRead();
                if (!complete)
                    allSectionsDone = false;
                // Row 0 is Section A in both tables, so i==0 identifies it.
                if (i==0 && complete)
                    sectionACompleted = true;
                SectionItem item = new SectionItem(Integer.valueOf(sectionNames[i][0]), sectionNames[i][1], complete);
                sections.add(item);
            }
            sectionAdapter.notifyDataSetChanged();
            // The button shows only while every listed section has its file.
            Button btnMarkComplete = (Button) findViewById(R.id.btnMarkComplete);
            btnMarkComplete.setVisibility(allSectionsDone ? View.VISIBLE : View.GONE);
            // Errors from closing the dialog are ignored, so a dialog that has already gone does
            // not stop the refresh.
            try {
                progressDialog.hide();
                progressDialog.dismiss();
            }catch(Exception ignored) {
                return;
            }
        }
    }

    class SectionAdapter extends ArrayAdapter<SectionItem> {
        Context context;

        public SectionAdapter(Context context, int resource, int tvId, List<SectionItem> items) {
            super(context, resource, tvId, items);
            this.context = context;
        }

        /**
         * Reuses a recycled row and its RowHolder tag when one is passed in, and inflates a new
         * row only when convertView is null.
         */
        public View getView(int pos, View convertView, ViewGroup parent) {
            View v = convertView;
            SectionItem item = this.getItem(pos);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RowHolder rowHolder;
            if (v == null) {
                v = inflater.inflate(R.layout.section_row, null);
                rowHolder = new RowHolder(v);
                v.setTag(rowHolder);
            }
            else
                rowHolder = (RowHolder) v.getTag();
            // Complete rows are green and incomplete rows orange, each alternating by position;
            // for example, position 0 complete gives list_item_green_dim, and position 1
            // incomplete gives list_item_orange_dim.
            v.setBackgroundResource((item.completed ? (pos % 2==0?R.drawable.list_item_green_dim:R.drawable.list_item_green) : (pos % 2==0?R.drawable.list_item_orange:R.drawable.list_item_orange_dim)));
            // The section number is stored as the row's content description.
            v.setContentDescription(String.valueOf(item.sectionNumber));
            rowHolder.getTitleView().setText(item.title);
            return v;
        }

        /**
         * Looks up the title TextView on the first call to getTitleView and caches it for later
         * rebinds of the same row.
         */
        class RowHolder {
            private View rowView;
            private TextView titleView = null;

            public RowHolder(View v) {
                rowView = v;
            }

            public TextView getTitleView() {
                if (titleView == null)
                    titleView = (TextView) rowView.findViewById(R.id.txtTitle);
                return titleView;
            }
        }
    }
}
