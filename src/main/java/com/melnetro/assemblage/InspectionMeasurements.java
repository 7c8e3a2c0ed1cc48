/*
 * Collects one or more bill-of-quantities measurement blocks for a school, stage and block, and
 * saves them together as one JSON record on external storage. onCreate takes its identifiers from
 * saved state or the launching intent, loads BOQ items and units from the "UserInfo" preferences,
 * and inflates the first block. In each block, the chosen item's unit drives applyUnitLayout, and
 * negativeMeasurements inserts a locked copy of a block directly below it. renumberMeasurements
 * relabels the blocks and writes each block's index into its content description, which
 * negativeMeasurements reads back. save validates every block and converts inches to feet, then
 * SaveMeasurementsTask writes measurements.txt, and handleResult reports the outcome and closes
 * the screen on success.
 */
package com.melnetro.assemblage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PhotoHelper;
import unnamed.LogoutActivity;
import unnamed.KeyValuePair;
import unnamed.ProgressDialog;

public class InspectionMeasurements extends LogoutActivity {
	/**
	 * Shared by the spinner of every block. Position 0 is the "Select BOQ Item" placeholder with
	 * an empty key, so a selection at position 0 means no item has been chosen.
	 */
	private ArrayAdapter<KeyValuePair> itemAdapter;
	/**
	 * Looked up with the same key as an item. The value of the matching entry is the unit code
	 * that applyUnitLayout and save branch on.
	 */
	private ArrayList<KeyValuePair> units;

	protected ProgressDialog progressDialog;
	private int schoolId = 0;
	private int stageId = 0;
	private int blockCount;
	private int blockId;
	private String blockName;
	private String schoolName = "-";
	private String stageName = "-";
	private String emisCode = "-";
	private String inspectionCode = "";
	/**
	 * Created in onResume. SaveMeasurementsTask uses its own local directory of the same name, one
	 * level deeper.
	 */
	private File assemblageDir;

	/**
	 * Matches the unit code case-insensitively. cft shows both the height and multiplier rows and
	 * returns early, so it clears nothing. sft hides the multiplier row and rft hides both rows.
	 * Any other code makes MeasurementsLayout INVISIBLE (it still takes space), allows a decimal
	 * length and shows the code upper-cased as the length label, so "kg" becomes "KG". Every
	 * branch except cft then clears the height and multiplier values.
	 */
	public void applyUnitLayout(final LinearLayout currentLayout, String ui) {
		if (ui.equalsIgnoreCase("cft")) {
			((LinearLayout)currentLayout.findViewById(R.id.MeasurementsLayout)).setVisibility(View.VISIBLE);
			((TableRow)currentLayout.findViewById(R.id.HeightRow)).setVisibility(View.VISIBLE);
			((TableRow)currentLayout.findViewById(R.id.MultiplierRow)).setVisibility(View.VISIBLE);
			((EditText)currentLayout.findViewById(R.id.Length)).setInputType(InputType.TYPE_CLASS_NUMBER);
			((EditText)currentLayout.findViewById(R.id.Length)).setHint("Feet");
			((TextView)currentLayout.findViewById(R.id.LengthUnit)).setText("Length");
			// cubic feet keeps all entered values
			return;
		}
		else if (ui.equalsIgnoreCase("sft")) {
			((LinearLayout)currentLayout.findViewById(R.id.MeasurementsLayout)).setVisibility(View.VISIBLE);
			((TableRow)currentLayout.findViewById(R.id.HeightRow)).setVisibility(View.VISIBLE);
			((TableRow)currentLayout.findViewById(R.id.MultiplierRow)).setVisibility(View.GONE);
			((EditText)currentLayout.findViewById(R.id.Length)).setInputType(InputType.TYPE_CLASS_NUMBER);
			((EditText)currentLayout.findViewById(R.id.Length)).setHint("Feet");
			((TextView)currentLayout.findViewById(R.id.LengthUnit)).setText("Length");
		}
		else if (ui.equalsIgnoreCase("rft")) {
			((LinearLayout)currentLayout.findViewById(R.id.MeasurementsLayout)).setVisibility(View.VISIBLE);
			((TableRow)currentLayout.findViewById(R.id.HeightRow)).setVisibility(View.GONE);
			((TableRow)currentLayout.findViewById(R.id.MultiplierRow)).setVisibility(View.GONE);
			((EditText)currentLayout.findViewById(R.id.Length)).setInputType(InputType.TYPE_CLASS_NUMBER);
			((EditText)currentLayout.findViewById(R.id.Length)).setHint("Feet");
			((TextView)currentLayout.findViewById(R.id.LengthUnit)).setText("Length");
			((EditText)currentLayout.findViewById(R.id.Width)).setText("");
			((EditText)currentLayout.findViewById(R.id.WidthInches)).setText("");
		}
		else {
			((LinearLayout)currentLayout.findViewById(R.id.MeasurementsLayout)).setVisibility(View.INVISIBLE);
			((TableRow)currentLayout.findViewById(R.id.HeightRow)).setVisibility(View.GONE);
			((TableRow)currentLayout.findViewById(R.id.MultiplierRow)).setVisibility(View.GONE);
			((EditText)currentLayout.findViewById(R.id.Length)).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			((EditText)currentLayout.findViewById(R.id.Length)).setHint("");
			((EditText)currentLayout.findViewById(R.id.LengthInches)).setText("");
			((TextView)currentLayout.findViewById(R.id.LengthUnit)).setText(ui.toUpperCase());
			((EditText)currentLayout.findViewById(R.id.Width)).setText("");
			((EditText)currentLayout.findViewById(R.id.WidthInches)).setText("");
		}
		((EditText)currentLayout.findViewById(R.id.Height)).setText("");
		((EditText)currentLayout.findViewById(R.id.HeightInches)).setText("");
		((EditText)currentLayout.findViewById(R.id.Multiplier)).setText("");
	}
	/**
	 * Appends a freshly inflated block to the form. The 500 ms delayed task scrolls to the bottom
	 * and renumbers, so a new block receives its label and content-description index only after
	 * that delay.
	 */
	public void addMeasurements(View view) {
		final LinearLayout originalLayout = (LinearLayout)findViewById(R.id.MeasurementsFormLayout);
		final LinearLayout currentLayout = (LinearLayout)((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.inclusion_measurements, null);
		originalLayout.addView(currentLayout);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				((ScrollView)findViewById(R.id.MainScroller)).fullScroll(View.FOCUS_DOWN);
				renumberMeasurements();
			}
		}, 500);

		// The block just added is the only child, so the very first block never shows an Add
		// button.
		if (originalLayout.getChildCount() == 1) {
			((ImageButton)currentLayout.findViewById(R.id.Add)).setVisibility(View.GONE);
		}
		final Spinner item = (Spinner)currentLayout.findViewById(R.id.BoqItem);
		item.setAdapter(itemAdapter);
		item.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View selectedView, int j, long id) {
				// A real item (position above 0) applies its unit's layout and reveals Remove.
				// Selecting the placeholder restores the full cft-style layout, empties the
				// length, width and height fields and hides Remove. The Multiplier text is left as
				// it is.
				if (j > 0) {
					KeyValuePair itemValue = (KeyValuePair)parent.getItemAtPosition(j);
					KeyValuePair unitValue = KeyValuePair.findByKey(itemValue.getKey(), units);
					applyUnitLayout(currentLayout, unitValue.getValue());
					((ImageButton)currentLayout.findViewById(R.id.Remove)).setVisibility(View.VISIBLE);
				}
				else {
					((LinearLayout)currentLayout.findViewById(R.id.MeasurementsLayout)).setVisibility(View.VISIBLE);
					((TableRow)currentLayout.findViewById(R.id.HeightRow)).setVisibility(View.VISIBLE);
					((TableRow)currentLayout.findViewById(R.id.MultiplierRow)).setVisibility(View.VISIBLE);
					((EditText)currentLayout.findViewById(R.id.Length)).setInputType(InputType.TYPE_CLASS_NUMBER);
					((EditText)currentLayout.findViewById(R.id.Length)).setHint("Feet");
					((TextView)currentLayout.findViewById(R.id.LengthUnit)).setText("Length");
					((EditText)currentLayout.findViewById(R.id.Length)).setText("");
					((EditText)currentLayout.findViewById(R.id.LengthInches)).setText("");
					((EditText)currentLayout.findViewById(R.id.Width)).setText("");
					((EditText)currentLayout.findViewById(R.id.WidthInches)).setText("");
					((EditText)currentLayout.findViewById(R.id.Height)).setText("");
					((EditText)currentLayout.findViewById(R.id.HeightInches)).setText("");
					((ImageButton)currentLayout.findViewById(R.id.Remove)).setVisibility(View.GONE);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	/**
	 * Labels the blocks "Measurement" when there is only one, and "Measurement # 1", "# 2" and so
	 * on when there are several. The zero-based index stored as content description is what
	 * negativeMeasurements uses to find the insert position.
	 */
	public void renumberMeasurements() {
		final LinearLayout originalLayout = (LinearLayout)findViewById(R.id.MeasurementsFormLayout);
		for (int i=0; i<originalLayout.getChildCount(); i++) {
			LinearLayout currentLayout = (LinearLayout)originalLayout.getChildAt(i);
			TextView labelView = (TextView)currentLayout.findViewById(R.id.Label);
			Spinner item = (Spinner)currentLayout.findViewById(R.id.BoqItem);
			currentLayout.setContentDescription(String.valueOf(i));
			labelView.setText("Measurement" + (originalLayout.getChildCount() > 1 ? " # " : "") + (originalLayout.getChildCount() > 1 ? i+1 : ""));
			item.setEnabled(true);
			// an item followed by negative measurements can no longer change its BOQ item
			for (int j=i; j<originalLayout.getChildCount(); j++) {
				if (((TableRow)((LinearLayout)originalLayout.getChildAt(j)).findViewById(R.id.FinalsRow)).getVisibility() == View.GONE) {
					item.setEnabled(false);
					break;
				}
			}
		}
	}
	/**
	 * Five getParent calls climb from the tapped button to its block, so this depends on how
	 * deeply the button is nested in inclusion_measurements. removeMeasurements climbs four levels
	 * instead.
	 */
	public void negativeMeasurements(View view) {
		final LinearLayout originalLayout = (LinearLayout)findViewById(R.id.MeasurementsFormLayout);
		final LinearLayout currentLayout = (LinearLayout)view.getParent().getParent().getParent().getParent().getParent();
		final LinearLayout duplicateLayout = (LinearLayout)((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.inclusion_measurements, null);

		Spinner item = (Spinner)currentLayout.findViewById(R.id.BoqItem);
		// The source block's item is locked because the copy repeats its selection.
		item.setEnabled(false);
		int selectedIndex = item.getSelectedItemPosition();
		// Reads the item through the adapter position, so the copy shows the same entry and unit.
		KeyValuePair itemValue = itemAdapter.getItem(selectedIndex);

		// Inserted at the source block's index plus one, so the copy sits directly below the block
		// it negates. A hidden FinalsRow is what marks a block as negative in renumberMeasurements
		// and save.
		originalLayout.addView(duplicateLayout, Integer.valueOf(currentLayout.getContentDescription().toString()) +1);
		((TableRow)duplicateLayout.findViewById(R.id.FinalsRow)).setVisibility(View.GONE);
		((TableLayout)((TableRow)duplicateLayout.findViewById(R.id.FinalsRow)).getParent()).setPadding(0,5,0,0);
		// Renumbering now shifts the indexes of the later blocks and locks the copy's spinner.
		renumberMeasurements();

		Spinner duplicateItem = (Spinner)duplicateLayout.findViewById(R.id.BoqItem);
		// The copy gets the shared adapter but no selection listener.
		duplicateItem.setAdapter(itemAdapter);
		duplicateItem.setSelection(selectedIndex);
		KeyValuePair itemUnit = KeyValuePair.findByKey(itemValue.getKey(), units);
		applyUnitLayout(duplicateLayout, itemUnit.getValue());
	}
	/**
	 * The Back key does nothing. This activity calls finish() itself after a successful save and
	 * when App.currentUser is empty.
	 */
	@Override
	public void onBackPressed() {
		return;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inlcusions_measurements);
		// finish() does not stop onCreate, so the rest of the screen is still built.
		if (App.currentUser.equalsIgnoreCase("")) {
			finish();
		}
		// Saved state takes precedence over the intent. A missing BlockId becomes 0 from saved
		// state but 1 from the intent.
		if (savedInstanceState != null) {
			// Restore value of members from saved state
			schoolId = savedInstanceState.getInt("SchoolId", 0);
			stageId = savedInstanceState.getInt("StageId", 0);
			inspectionCode = savedInstanceState.getString("InspectionCode");
			schoolName = savedInstanceState.getString("School");
			emisCode = savedInstanceState.getString("Code");
			stageName = savedInstanceState.getString("Stage");
			blockCount = savedInstanceState.getInt("Blocks", 1);
			blockId = savedInstanceState.getInt("BlockId", 0);
			blockName = savedInstanceState.getString("Block");
		}
		else {
			Intent intent = getIntent();
			schoolId = intent.getIntExtra("SchoolId", 0);
			stageId = intent.getIntExtra("StageId", 0);
			inspectionCode = intent.getStringExtra("InspectionCode");
			schoolName = intent.getStringExtra("School");
			emisCode = intent.getStringExtra("Code");
			stageName = intent.getStringExtra("Stage");
			blockCount = intent.getIntExtra("Blocks", 1);
			blockId = intent.getIntExtra("BlockId", 1);
			blockName = intent.getStringExtra("Block");
		}

		// The BOQ items and units are read from the "UserInfo" preferences as JSON strings and
		// default to empty. They are parsed with KeyValuePair.parseJson when the adapter and unit
		// list are filled.
		SharedPreferences userInfo = getSharedPreferences("UserInfo", 0);
		String jsonItems = userInfo.getString("BoqItems","");
		String jsonUnits = userInfo.getString("BoqUnits","");
		((TextView) findViewById(R.id.SchoolName)).setText(schoolName);
		((TextView) findViewById(R.id.EmisCode)).setText("EMIS CODE: " + emisCode);
		((TextView) findViewById(R.id.StageName)).setText(stageName.startsWith(" - ") ? stageName.replace(" - ", "") : stageName);
		((TextView) findViewById(R.id.BlockName)).setText(blockName);
		// A block name is shown only when the stage has more than one block.
		if (blockCount == 1) {
			((TextView) findViewById(R.id.BlockName)).setVisibility(View.GONE);
		}

		itemAdapter =  new ArrayAdapter<KeyValuePair>(this, R.layout.spinner_row);
		itemAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
		// The placeholder goes first so that the positions of real items start at 1.
		itemAdapter.add(new KeyValuePair("", "Select BOQ Item"));
		itemAdapter.addAll(KeyValuePair.parseJson(jsonItems));

		units = new ArrayList<KeyValuePair>();
		units.addAll(KeyValuePair.parseJson(jsonUnits));

		LinearLayout originalLayout = (LinearLayout)findViewById(R.id.MeasurementsFormLayout);
		// Adds the first block only when the form is still empty.
		if (originalLayout.getChildCount() == 0) {
			addMeasurements(null);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (App.currentUser.equalsIgnoreCase("")) {
			finish();
		}
		// Ensures the "assemblage" folder exists at the root of external storage each time the
		// screen resumes.
		String fileName = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator;
		assemblageDir = new File(fileName);
		assemblageDir.mkdirs();
	}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Always call the superclass so it can save the view hierarchy state
		super.onSaveInstanceState(savedInstanceState);
		// These keys mirror the ones read in onCreate. The entered measurement blocks are not
		// stored under these keys.
		savedInstanceState.putInt("SchoolId", schoolId);
		savedInstanceState.putInt("StageId", stageId);
		savedInstanceState.putString("InspectionCode", inspectionCode);
		savedInstanceState.putString("School", schoolName);
		savedInstanceState.putString("Code", emisCode);
		savedInstanceState.putString("Stage", stageName);
		savedInstanceState.putInt("Blocks", blockCount);
		savedInstanceState.putInt("BlockId", blockId);
		savedInstanceState.putString("Block", blockName);
	}
	public void removeMeasurements(View view) {
		// Climbs four parents from the Remove button to its block.
		final LinearLayout currentLayout = (LinearLayout)view.getParent().getParent().getParent().getParent();
		PhotoHelper.collapse(currentLayout);
		Handler handler = new Handler();
		// Waits 350 ms after PhotoHelper.collapse before detaching the block. Renumbering
		// afterwards makes the stored indexes match the block positions again.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				currentLayout.removeAllViews();
				LinearLayout parentLayout = (LinearLayout)currentLayout.getParent();
				parentLayout.removeView(currentLayout);
				renumberMeasurements();
			}
		}, 350);
	}
	/**
	 * Checks the blocks in form order. The first failing check focuses the field, shows a toast
	 * naming the block (with " # n" only when there are several), and returns without saving
	 * anything. Blocks that pass add one entry to each of seven parallel lists, so a given index
	 * refers to the same block in every list.
	 */
	public void save(View view) {
		final List<String> pItem = new ArrayList<String>();
		final List<String> pTitle = new ArrayList<String>();
		final List<String> pLength = new ArrayList<String>();
		final List<String> pWidth = new ArrayList<String>();
		final List<String> pHeight = new ArrayList<String>();
		final List<String> pMultiplier = new ArrayList<String>();
		final List<String> pNegative = new ArrayList<String>();
		final LinearLayout originalLayout = (LinearLayout)findViewById(R.id.MeasurementsFormLayout);
		for (int i=0; i<originalLayout.getChildCount(); i++) {
			final LinearLayout currentLayout = (LinearLayout)originalLayout.getChildAt(i);
			final LinearLayout itemLayout = (LinearLayout)currentLayout.findViewById(R.id.ItemLayout);
			final TableRow headerRow = (TableRow)currentLayout.findViewById(R.id.FinalsRow);
			final Spinner spinnerItem = (Spinner)currentLayout.findViewById(R.id.BoqItem);
			final EditText tTitle = (EditText)currentLayout.findViewById(R.id.Title);
			final EditText tLength = (EditText)currentLayout.findViewById(R.id.Length);
			final EditText tLengthInches = (EditText)currentLayout.findViewById(R.id.LengthInches);
			final EditText tWidth = (EditText)currentLayout.findViewById(R.id.Width);
			final EditText tWidthInches = (EditText)currentLayout.findViewById(R.id.WidthInches);
			final EditText tHeight = (EditText)currentLayout.findViewById(R.id.Height);
			final EditText tHeightInches = (EditText)currentLayout.findViewById(R.id.HeightInches);
			final EditText tMultiplier = (EditText)currentLayout.findViewById(R.id.Multiplier);

			// A position of -1 (no selection) leaves the item key and unit empty rather than
			// throwing an exception.
			KeyValuePair itemValue = (spinnerItem.getSelectedItemPosition() >= 0 ? itemAdapter.getItem(spinnerItem.getSelectedItemPosition()) : null);
			KeyValuePair itemUnit = (itemValue != null ? KeyValuePair.findByKey(itemValue.getKey(), units) : null);
			String unit = (itemUnit != null ? itemUnit.getValue() : "");
			String title = tTitle.getText().toString().trim();
			String item = (itemValue != null ? itemValue.getKey() : "");
			String length = tLength.getText().toString().trim();
			String lengthInches = tLengthInches.getText().toString().trim();
			String width = tWidth.getText().toString().trim();
			String widthInches = tWidthInches.getText().toString().trim();
			String height = tHeight.getText().toString().trim();
			String heightInches = tHeightInches.getText().toString().trim();
			String multiplier = tMultiplier.getText().toString().trim();
			// negative measurements have their finals row hidden
			String negative = (headerRow.getVisibility() == View.GONE ? "Y" : "N");

			float reqLength=0;
			float reqLengthInches=0;
			float reqWidth=0;
			float reqWidthInches=0;
			float reqHeight=0;
			float reqHeightInches=0;
			// The multiplier defaults to 1, so an empty Multiplier field means a multiplier of
			// one.
			float reqMultiplier=1;

			if (!length.equalsIgnoreCase("")) {
				try {
					reqLength = Float.valueOf(length);
				}
				catch (NumberFormatException e) {
					// Unparsable feet are treated as empty, so the required-length check below
					// reports them. The same holds for width and height.
					length = "";
				}
			}
			if (!lengthInches.equalsIgnoreCase("")) {
				// Inches are parsed as whole numbers.
				reqLengthInches = Integer.valueOf(lengthInches);
			}
			if (!width.equalsIgnoreCase("")) {
				try {
					reqWidth = Float.valueOf(width);
				}
				catch (NumberFormatException e) {
					width = "";
				}
			}
			if (!widthInches.equalsIgnoreCase("")) {
				reqWidthInches = Integer.valueOf(widthInches);
			}
			if (!height.equalsIgnoreCase("")) {
				try {
					reqHeight = Float.valueOf(height);
				}
				catch (NumberFormatException e) {
					height = "";
				}
			}
			if (!heightInches.equalsIgnoreCase("")) {
				reqHeightInches = Integer.valueOf(heightInches);
			}
			if (!multiplier.equalsIgnoreCase("")) {
				try {
					reqMultiplier = Float.valueOf(multiplier);
				}
				catch (NumberFormatException e) {
					// An unparsable multiplier becomes 0, which fails the positive-multiplier test
					// and produces the invalid Multiplier message.
					reqMultiplier = 0;
				}
			}
			// The checks run in this order: item, title, length, length inches, width (cft and sft
			// only), width inches, height (cft only), height inches, multiplier.
			if (spinnerItem.getSelectedItemPosition() == 0) {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						((ScrollView)findViewById(R.id.MainScroller)).smoothScrollTo(0, itemLayout.getTop());
					}
				});
				spinnerItem.requestFocus();
				Toast.makeText(getBaseContext(), "Please select the BOQ Item" + (originalLayout.getChildCount() > 1 ? " # " + (i+1) : ""), Toast.LENGTH_LONG).show();
				return;
			}
			else if (title.equalsIgnoreCase("") || title.length() == 0) {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						((ScrollView)findViewById(R.id.MainScroller)).smoothScrollTo(0, itemLayout.getTop());
					}
				});
				tTitle.requestFocus();
				Toast.makeText(getBaseContext(), "Please enter the Measurement Title" + (originalLayout.getChildCount() > 1 ? " # " + (i+1) : ""), Toast.LENGTH_LONG).show();
				return;
			}
			else if ((length.equalsIgnoreCase("") || length.length() == 0) && (lengthInches.equalsIgnoreCase("") || lengthInches.length() == 0)) {
				tLength.requestFocus();
				Toast.makeText(getBaseContext(), "Please enter the " + (unit.equalsIgnoreCase("cft") || unit.equalsIgnoreCase("sft") || unit.equalsIgnoreCase("rft") ? "Length" : "Measurement") + (originalLayout.getChildCount() > 1 ? " # " + (i+1) : ""), Toast.LENGTH_LONG).show();
				return;
			}
			else if (!lengthInches.equalsIgnoreCase("") && reqLengthInches > 11) {
				tLengthInches.requestFocus();
				Toast.makeText(getBaseContext(), "Please enter valid Inches Value" + (originalLayout.getChildCount() > 1 ? " # " + (i+1) : ""), Toast.LENGTH_LONG).show();
				return;
			}
			else if ((unit.equalsIgnoreCase("cft") || unit.equalsIgnoreCase("sft")) && (width.equalsIgnoreCase("") || width.length() == 0) && (widthInches.equalsIgnoreCase("") || widthInches.length() == 0)) {
				tWidth.requestFocus();
				Toast.makeText(getBaseContext(), "Please enter the Width" + (originalLayout.getChildCount() > 1 ? " # " + (i+1) : ""), Toast.LENGTH_LONG).show();
				return;
			}
			else if (!widthInches.equalsIgnoreCase("") && reqWidthInches > 11) {
				tWidthInches.requestFocus();
				Toast.makeText(getBaseContext(), "Please enter valid Inches Value" + (originalLayout.getChildCount() > 1 ? " # " + (i+1) : ""), Toast.LENGTH_LONG).show();
				return;
			}
			else if (unit.equalsIgnoreCase("cft") && (height.equalsIgnoreCase("") || height.length() == 0) && (heightInches.equalsIgnoreCase("") || heightInches.length() == 0)) {
				tHeight.requestFocus();
				Toast.makeText(getBaseContext(), "Please enter the Height" + (originalLayout.getChildCount() > 1 ? " # " + (i+1) : ""), Toast.LENGTH_LONG).show();
				return;
			}
			else if (!heightInches.equalsIgnoreCase("") && reqHeightInches > 11) {
				tHeightInches.requestFocus();
				Toast.makeText(getBaseContext(), "Please enter valid Inches Value" + (originalLayout.getChildCount() > 1 ? " # " + (i+1) : ""), Toast.LENGTH_LONG).show();
				return;
			}
			else if (multiplier.equalsIgnoreCase("") || reqMultiplier > 0) {
				// inches are stored as fractions of a foot
				if (reqLengthInches > 0) {
					// Float division, so 10 ft 6 in becomes 10 + 6/12 = 10.5.
					reqLength += (reqLengthInches / 12);
				}
				if (reqWidthInches > 0) {
					reqWidth += (reqWidthInches / 12);
				}
				if (reqHeightInches > 0) {
					reqHeight += (reqHeightInches / 12);
				}
				pItem.add(item);
				pTitle.add(title);
				pLength.add(String.valueOf(reqLength));
				pWidth.add(String.valueOf(reqWidth));
				pHeight.add(String.valueOf(reqHeight));
				pMultiplier.add(String.valueOf(reqMultiplier));
				pNegative.add(negative);
			}
			else {
				tMultiplier.requestFocus();
				Toast.makeText(getBaseContext(), "Please enter valid Multiplier Value" + (originalLayout.getChildCount() > 1 ? " # " + (i+1) : ""), Toast.LENGTH_LONG).show();
				return;
			}
		}
		((Button)findViewById(R.id.Save)).setEnabled(false);
		progressDialog = ProgressDialog.create(this);
		// Each list is passed as its toString form, such as "[10.5, 3.0]". The order of the seven
		// arguments fixes the meaning of param[0] to param[6] in saveMeasurements.
		new SaveMeasurementsTask().execute(pItem.toString(), pTitle.toString(), pLength.toString(), pWidth.toString(), pHeight.toString(), pMultiplier.toString(), pNegative.toString());
	}
	/**
	 * The file is written on a background thread, and handleResult then runs on the UI thread
	 * through onPostExecute.
	 */
	class SaveMeasurementsTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... param) {
			return saveMeasurements(param);
		}
		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
		}
		protected String saveMeasurements(String... param) {
			// Each inspection code gets its own folder under "assemblage".
			String fileName = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator + inspectionCode + File.separator;
			File assemblageDir = new File(fileName);
			assemblageDir.mkdirs();
			// FileWriter opened without append truncates the file, so each save replaces the
			// previous measurements.txt for the same inspection.
			File measurementsFile = new File(assemblageDir, "measurements.txt");
			try {
				String currentDateAndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
				JSONObject jsonObject = new JSONObject();
				// The school, stage and block ids are stored as strings. The measurement fields
				// hold the bracketed list strings exactly as received.
				jsonObject.put("School", String.valueOf(schoolId));
				jsonObject.put("Stage", String.valueOf(stageId));
				jsonObject.put("Block", String.valueOf(blockId));
				jsonObject.put("InspectionCode", inspectionCode);
				jsonObject.put("BoqItem", param[0]);
				jsonObject.put("Title", param[1]);
				jsonObject.put("Length", param[2]);
				jsonObject.put("Width", param[3]);
				jsonObject.put("Height", param[4]);
				jsonObject.put("Multiplier", param[5]);
				jsonObject.put("Negative", param[6]);
				// Uses the GPS coordinates when the GPS latitude is non-empty and the network
				// values otherwise. The provider label is chosen from the GPS latitude alone.
				jsonObject.put("Latitude", (!App.gpsLatitude.equalsIgnoreCase("") ? App.gpsLatitude : App.networkLatitude));
				jsonObject.put("Longitude", (!App.gpsLongitude.equalsIgnoreCase("") ? App.gpsLongitude : App.networkLongitude));
				jsonObject.put("LocationProvider", (!App.gpsLatitude.equalsIgnoreCase("") ? "GPS" : "Network"));
				// The timestamp uses the device's local time zone and default locale.
				jsonObject.put("DateTime", currentDateAndTime);
				// The finally block closes the writer even when write throws, and that exception
				// then reaches the outer catch.
				BufferedWriter writer = new BufferedWriter(new FileWriter(measurementsFile));
				try {
					writer.write(jsonObject.toString());
				}
				finally {
					writer.close();
				}
			}
			catch (Exception e) {
				Log.e("Assemblage", e.toString());
				// Any exception, including a JSON or IO failure, is logged and turned into an
				// ERROR status. handleResult parses these single-quoted strings with JSONObject,
				// which accepts that form.
				return "{'Status':'ERROR','Message':'An ERROR occured, please re-try!'}";
			}
			return "{'Status':'OK','Message':'Measurements saved successfully!'}";
		}
		/**
		 * Save is re-enabled before any other step, so the user can retry after an error. Failures
		 * while closing the progress dialog are ignored.
		 */
		protected void handleResult(String result) {
			((Button)findViewById(R.id.Save)).setEnabled(true);
			try {
				progressDialog.hide();
				progressDialog.dismiss();
			}
			catch (Exception e) {
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				// On OK, the screen shows a toast, starts the sync service only when a network is
				// available, and closes. Any other status shows the returned Message and leaves
				// the entered blocks in place.
				if (jsonObject.getString("Status").equalsIgnoreCase("OK")) {
					Toast.makeText(getBaseContext(), "Your Inspection Measurements have been Saved Successfully.", Toast.LENGTH_SHORT).show();
					if (PhotoHelper.isNetworkAvailable(getBaseContext())) {
						PhotoHelper.startSyncService(getBaseContext(), InspectionMeasurements.this);
					}
					finish();
				}
				else {
					Toast.makeText(getBaseContext(), jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				Log.e("Assemblage", e.toString());
				Toast.makeText(getBaseContext(), "An ERROR occured, please re-try", Toast.LENGTH_LONG).show();
			}
		}
	}
}
