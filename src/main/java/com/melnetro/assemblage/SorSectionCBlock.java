/*
 * Shows and saves one block of section C of a school's SOR form: a growing list of facility rows,
 * each with a facility spinner, existing and rehab counts and comments. The school and block
 * context comes from the launching intent, or from the saved instance state after a restart.
 * LoadFacilitiesTask fills the shared spinner adapter from login.txt. LoadBlockTask reads any
 * earlier save of this block into savedData, and restoreForm rebuilds the rows from it. save
 * checks every row and builds a JSON array, then SaveBlockTask writes it to
 * section3-block<index>.txt on external storage and finishes with RESULT_OK.
 */
package com.melnetro.assemblage;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.KeyValuePair;
import unnamed.LogoutActivity;
import unnamed.PhotoHelper;
import unnamed.ProgressDialog;

public class SorSectionCBlock extends LogoutActivity
{
	/**
	 * Set to the assemblage folder on external storage, both in onResume and by
	 * LoadFacilitiesTask.
	 */
	private File appDir;

	private int schoolId = 0;
	private String schoolName = "-";
	private String emisCode = "-";
	private int province = 0;
	private String hss = "";
	private String dangerous = "";
	private String blockName = "";
	/**
	 * Becomes part of the file name, so each index has its own saved file under the school's SOR
	 * folder.
	 */
	private int blockIndex = 1;
	
	/**
	 * One adapter is shared by every row's spinner. Position 0 is always the "Select Facility"
	 * placeholder with an empty key, so real facilities start at position 1.
	 */
	private ArrayAdapter<KeyValuePair> facilityAdapter;

	protected ProgressDialog loadingDialog;
	
	/**
	 * Holds the top-level values of this block's saved file, as strings. While it is empty, each
	 * onStart reads the file again.
	 */
	private Map<String, String> savedData = new HashMap<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sor_section_c_block);
		
		// finish only asks for the activity to close, so the rest of onCreate still runs and the
		// tasks below still start.
		if (App.currentUser.equalsIgnoreCase(""))
		{
			finish();
		}
		
		// The keys here match the ones written in onSaveInstanceState, so a restart gets back the
		// same school and block.
		if (savedInstanceState != null)
		{
			schoolId = savedInstanceState.getInt("SchoolId", 0);
			schoolName = savedInstanceState.getString("School");
			emisCode = savedInstanceState.getString("Code");
			province = savedInstanceState.getInt("Province", 0);
			hss = savedInstanceState.getString("Hss");
			dangerous = savedInstanceState.getString("Dangerous");
			blockName = savedInstanceState.getString("Block");
			blockIndex = savedInstanceState.getInt("Index", 1);
		}
		else
		{
			Intent intent = getIntent();
			schoolId = intent.getIntExtra("SchoolId", 0);
			schoolName = intent.getStringExtra("School");
			emisCode = intent.getStringExtra("Code");
			province = intent.getIntExtra("Province", 0);
			hss = intent.getStringExtra("Hss");
			dangerous = intent.getStringExtra("Dangerous");
			blockName = intent.getStringExtra("Block");
			blockIndex = intent.getIntExtra("Index", 1);
		}
		
		TextView selectedSchoolLabel = (TextView) findViewById(R.id.sor_section_c_block_school);
		selectedSchoolLabel.setText(schoolName);
		
		TextView emisCodeLabel = (TextView) findViewById(R.id.sor_section_c_block_emis_code);
		emisCodeLabel.setText("EMIS CODE: " + emisCode);
		
		facilityAdapter = new ArrayAdapter<>(this, R.layout.spinner_item);
        facilityAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        // Added before the loader runs, which keeps the placeholder at position 0 for the position
        // check in save.
        facilityAdapter.add(new KeyValuePair("", "Select Facility"));
        
		LoadFacilitiesTask loadLookupsTask = new LoadFacilitiesTask();
		loadLookupsTask.execute();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if (App.currentUser.equalsIgnoreCase(""))
		{
			finish();
		}
		if (PhotoHelper.isNetworkAvailable(getBaseContext()))
		{
			PhotoHelper.startSyncService(getBaseContext(), this);
		}
		// Builds the same assemblage path as the background tasks, so the folder exists before
		// anything is read or written.
		String path = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator;
		appDir = new File(path);
		appDir.mkdirs();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
	    super.onSaveInstanceState(savedInstanceState);
	    savedInstanceState.putInt("SchoolId", schoolId);
	    savedInstanceState.putString("School", schoolName);
	    savedInstanceState.putString("Code", emisCode);
	    savedInstanceState.putInt("Province", province);
	    savedInstanceState.putString("Hss", hss);
	    savedInstanceState.putString("Dangerous", dangerous);
	    savedInstanceState.putString("Block", blockName);
	    savedInstanceState.putInt("Index", blockIndex);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Once a saved block has been loaded, later onStart calls skip reloading, which would
		// otherwise add a second copy of the restored rows. If no file exists, the map stays empty
		// and a load runs on every start, but restoreForm adds a blank row only when the panel is
		// empty.
		if (savedData.size() == 0)
		{
			loadingDialog = ProgressDialog.create(this);			
			// AsyncTask.execute runs tasks one after another on one background thread, so this
			// read starts only after the facility loader from onCreate has finished. restoreForm
			// needs the facility keys already in the adapter to match them.
			LoadBlockTask loadTask = new LoadBlockTask();
			loadTask.execute();
		}
	}
	
	/**
	 * Adds one facility row at the end of the panel. The view argument is never used, so
	 * restoreForm calls this with null.
	 */
	public void addFacility(View view)
	{
		LinearLayout facilitiesPanel = (LinearLayout) findViewById(R.id.sor_section_c_block_facilities);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(SorSectionCBlock.LAYOUT_INFLATER_SERVICE);
		LinearLayout block = (LinearLayout) inflater.inflate(R.layout.sor_section_c_block_facility, null);
		facilitiesPanel.addView(block);

		Handler handler = new Handler();
		// The 500 ms delay lets the new row be laid out before scrolling to the bottom and
		// renumbering. With a single row there is nothing to scroll to.
		handler.postDelayed(new Runnable() {
			public void run() {
				LinearLayout facilities = (LinearLayout) findViewById(R.id.sor_section_c_block_facilities);
				if (facilities.getChildCount() > 1) {
					ScrollView scrollPanel = (ScrollView) findViewById(R.id.sor_section_c_block_page_panel);
					scrollPanel.fullScroll(ScrollView.FOCUS_DOWN);
				}
				renumberFacilities();
			}
		}, 500L);
		
		// The first row has no remove button, so the form can never drop to zero rows from the
		// screen.
		if (facilitiesPanel.getChildCount() == 1)
		{
			ImageButton removeFacilityButton = (ImageButton) block.findViewById(R.id.sor_section_c_block_facility_remove);
			removeFacilityButton.setVisibility(View.GONE);
		}
		
		Spinner facilitySpinner = (Spinner) block.findViewById(R.id.sor_section_c_block_facility);
		facilitySpinner.setAdapter(facilityAdapter);

		// Hides the add button once there are as many rows as adapter entries, counting the
		// placeholder. For example, with 3 facilities the adapter holds 4 entries, and the button
		// goes away when the fourth row is added.
		if (facilitiesPanel.getChildCount() == facilityAdapter.getCount())
		{
			if (facilityAdapter.getCount() > 1)
			{
				Button addFacilityButton = (Button) findViewById(R.id.sor_section_c_block_add);
				addFacilityButton.setVisibility(View.GONE);
			}
		}
	}
	
	public void removeFacility(View view)
	{
		// The remove button sits three layout levels inside its row, so this climbs to the row
		// itself.
		final LinearLayout h = (LinearLayout)view.getParent().getParent().getParent();
		PhotoHelper.collapse(h);
		
		Handler handler = new Handler();
		// Waits 350 ms so the collapse animation can play before the row is detached. Then the add
		// button is shown again, because a slot has been freed.
		handler.postDelayed(new Runnable() {
			public void run() {
				h.removeAllViews();
				LinearLayout parent = (LinearLayout)h.getParent();
				parent.removeView(h);
				Button addFacilityButton = (Button) findViewById(R.id.sor_section_c_block_add);
				addFacilityButton.setVisibility(View.VISIBLE);
				
				renumberFacilities();
			}
		}, 350L);
	}
	
	/**
	 * Labels each row after any add or remove. The content description is zero-based and the label
	 * is one-based, so the second row gets "1" and "Facility - 2".
	 */
	public void renumberFacilities()
	{
		LinearLayout facilitiesPanel = (LinearLayout) findViewById(R.id.sor_section_c_block_facilities);
		int index = 0;
		while (index < facilitiesPanel.getChildCount())
		{
			LinearLayout facilityPanel = (LinearLayout) facilitiesPanel.getChildAt(index);
			TextView legendLabel = (TextView) facilityPanel.findViewById(R.id.sor_section_c_block_facility_label);
			
			facilityPanel.setContentDescription(String.valueOf(index));
			
			index ++;
			legendLabel.setText("Facility - " + index);
		}		
	}
	
	public void save(View view)
	{
		EditText blockNameText = (EditText) findViewById(R.id.sor_section_c_block_name);
		blockName = blockNameText.getText().toString();
		// A block name is required, and it is also sent as the "Block" value of the saved record.
		if(blockName.equalsIgnoreCase(""))
		{
			Toast.makeText(getBaseContext(), "Please enter the Block Name.", Toast.LENGTH_SHORT).show();
			EditText sorBlockNameText = (EditText) findViewById(R.id.sor_section_c_block_name);
			sorBlockNameText.requestFocus();
			return;
		}
		
		JSONArray data = new JSONArray();
		
		// Collects the chosen facility keys, so the same facility cannot be picked in two rows.
		List<String> facilities = new ArrayList<>();
		
		LinearLayout facilitiesPanel = (LinearLayout) findViewById(R.id.sor_section_c_block_facilities);
		int index = 0;
		while (index < facilitiesPanel.getChildCount())
		{
			final LinearLayout facilityPanel = (LinearLayout)facilitiesPanel.getChildAt(index);
			final LinearLayout f = (LinearLayout) facilityPanel.findViewById(R.id.sor_section_c_block_facility_panel);
			
			Spinner facilitySpinner = (Spinner) facilityPanel.findViewById(R.id.sor_section_c_block_facility);
			KeyValuePair facility = facilityAdapter.getItem(facilitySpinner.getSelectedItemPosition());
			EditText existingText = (EditText) facilityPanel.findViewById(R.id.sor_section_c_block_facility_existing);
			EditText rehabText = (EditText) facilityPanel.findViewById(R.id.sor_section_c_block_facility_rehab);
			EditText commentsText = (EditText) facilityPanel.findViewById(R.id.sor_section_c_block_facility_comments);
			
			// Position 0 is the placeholder, so the row has no facility. Checking stops at the
			// first failing row, and its message uses a one-based row number.
			if (facilitySpinner.getSelectedItemPosition() == 0)
			{
				Handler handler = new Handler();
				// The scroll is posted to the message queue so it runs after the current event,
				// using the row panel's top as the target.
				handler.post(new Runnable() {
					public void run() {
						ScrollView page = (ScrollView) findViewById(R.id.sor_section_c_block_page_panel);
						page.smoothScrollTo(0, f.getTop());
					}
				});	
				facilitySpinner.requestFocus();
				Toast.makeText(getBaseContext(), "Please select the Facility # " + (index + 1), Toast.LENGTH_LONG).show();
				return;
			}
			else if (facilities.contains(facility.getKey()))
			{
				Toast.makeText(getBaseContext(), "Facility # " + (index + 1) + " is already selected", Toast.LENGTH_LONG).show();
				return;
			}
			else
			{
				facilities.add(facility.getKey());
			}

			// Existing and rehab must be non-empty, while comments may be blank.
			if (existingText.getText().toString().equalsIgnoreCase("") || existingText.getText().toString().length() == 0)
			{
				Handler handler = new Handler();
				handler.post(new Runnable() {
					public void run() {
						ScrollView page = (ScrollView) findViewById(R.id.sor_section_c_block_page_panel);
						page.smoothScrollTo(0, f.getTop());
					}
				});	
				existingText.requestFocus();
				Toast.makeText(getBaseContext(), "Please enter the Existing # " + (index + 1), Toast.LENGTH_LONG).show();
				return;
			}
			
			if (rehabText.getText().toString().equalsIgnoreCase("") || rehabText.getText().toString().length() == 0)
			{
				Handler handler = new Handler();
				handler.post(new Runnable() {
					public void run() {
						ScrollView page = (ScrollView) findViewById(R.id.sor_section_c_block_page_panel);
						page.smoothScrollTo(0, f.getTop());
					}
				});	
				rehabText.requestFocus();
				Toast.makeText(getBaseContext(), "Please enter the Rehab # " + (index + 1), Toast.LENGTH_LONG).show();
				return;
			}
			
			JSONObject block;
			try
			{
				block = new JSONObject();

				block.put("Facility", facility.getKey());
				block.put("Existing", existingText.getText().toString());
				block.put("Rehab", rehabText.getText().toString());
				block.put("Comments", commentsText.getText().toString());
				
				data.put(block);
			}
			catch (JSONException e) { }
	        
			index ++;
		}

		Button saveButton = (Button) findViewById(R.id.sor_section_c_block_save);
		// Stays disabled while the write is running, which blocks a second save. showSaveResult
		// turns it back on when the save fails.
		saveButton.setEnabled(false);

		loadingDialog = ProgressDialog.create(this);
		
		SaveBlockTask saveTask = new SaveBlockTask();
		// The task gets two strings: the block name first and the rows' JSON array second, as
		// writeBlockFile expects.
		saveTask.execute(blockName, data.toString());
	}
	
	/**
	 * Reads login.txt and adds its facility lists to the shared adapter. Any failure, such as a
	 * missing file or a missing key, is caught, and the spinner then offers only the placeholder.
	 */
	class LoadFacilitiesTask extends AsyncTask<Void, Void, String>
    {
        @Override
    	protected String doInBackground(Void... params)
    	{
        	try
        	{
        		String path = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator;
        		appDir = new File(path);
        		appDir.mkdirs();
        		File loginFile = new File(path, "login.txt");
        		
        		StringBuilder sbTable = new StringBuilder("");
        		BufferedReader buf = new BufferedReader(new FileReader(loginFile));
    			String line = null;
    			while ((line = buf.readLine()) != null)
    		    {
    				// Lines are joined with no separator, which works because the content is
    				// parsed as one JSON object.
    				sbTable.append(line);
    		    }
    			buf.close();

    			JSONObject login = new JSONObject(sbTable.toString());
    			
    			String facilities = login.getString("Facilities");
    			String hssFacilities = login.getString("HssFacilities");
    			
    			List<KeyValuePair> list = KeyValuePair.parseJson(facilities);
    			facilityAdapter.addAll(list);
    			
    			// HSS facilities are offered only when the school is marked "Y" for hss or for
    			// dangerous, in any letter case. They come after the standard ones in the spinner.
    			if (hss.equalsIgnoreCase("Y") || dangerous.equalsIgnoreCase("Y"))
    			{
	    			list = KeyValuePair.parseJson(hssFacilities);    			
	    			facilityAdapter.addAll(list);
    			}
        	}
        	catch (Exception e) { }
        	
			return "";
    	}

        protected void onFacilitiesLoaded(String result)
        {
        	
        }

		@Override
		protected void onPostExecute(String result)
		{
			onFacilitiesLoaded(result);
		}
    }
	
	/**
	 * Writes the block record in the background. On the main thread it reports the outcome and
	 * closes the screen if the write succeeded.
	 */
	class SaveBlockTask extends AsyncTask<String, Void, String>
    {
        @Override
    	protected String doInBackground(String... params)
    	{
        	return writeBlockFile(params);
    	}

        protected void showSaveResult(String result)
        {
        	try
        	{
        		// The result is the single-quoted JSON made by writeBlockFile, which org.json's
        		// parser accepts.
        		JSONObject response = new JSONObject(result);
                if (response.getString("Status").equalsIgnoreCase("OK"))
                {
                	Toast.makeText(getBaseContext(), response.getString("Message"), Toast.LENGTH_LONG).show();
                	
                	// Returns RESULT_OK to the caller with an empty intent, so the caller only
                	// learns that the save succeeded.
                	Intent intent = new Intent();
                	setResult(RESULT_OK, intent);
                	finish();
                }
                else
                {
                	Toast.makeText(getBaseContext(), response.getString("Message"), Toast.LENGTH_LONG).show();
                	Button saveButton = (Button) findViewById(R.id.sor_section_c_block_save);
            		saveButton.setEnabled(true);
                }
        	}
        	catch (JSONException e)
        	{
        		Toast.makeText(getBaseContext(), "An ERROR occured, please re-try", Toast.LENGTH_LONG).show();
        		Button saveButton = (Button) findViewById(R.id.sor_section_c_block_save);
        		saveButton.setEnabled(true);
        	}

        	// Hiding and dismissing are wrapped separately, so a problem closing the dialog cannot
        	// undo the result shown above.
        	try
        	{
        		loadingDialog.hide();
        		loadingDialog.dismiss();
        	}
        	catch (Exception e) { }
        }

		@Override
		protected void onPostExecute(String result) {
			showSaveResult(result);
		}
		
		protected String writeBlockFile(String[] parameters)
    	{
			// Each school gets its own folder, "SOR" followed by its EMIS code. This is the same
			// path readSavedData uses.
			String root = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator + "SOR" + emisCode + File.separator;
			File dir = new File(root);
			dir.mkdirs();
			try
			{
				String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
				
				// FileWriter replaces the file each time, so only the latest save of this block
				// index is kept.
				File schoolFile = new File(root, "section3-block" + blockIndex + ".txt");

				JSONObject block = new JSONObject();
				block.put("School", String.valueOf(schoolId));
				block.put("Code", emisCode);
				block.put("DateTime", currentDateTimeString);
				block.put("Section", "3");
				block.put("Index", String.valueOf(blockIndex));
				block.put("Block", parameters[0]);
				// The rows go in as one JSON string, not a nested array, and restoreForm parses
				// that string back into an array.
				block.put("Data", parameters[1]);
				
				// GPS coordinates are used when the GPS latitude is non-empty, and the network
				// ones otherwise. The provider label is chosen from the latitude alone.
				block.put("Latitude", (!App.gpsLatitude.equalsIgnoreCase("") ? App.gpsLatitude : App.networkLatitude));
    			block.put("Longitude", (!App.gpsLongitude.equalsIgnoreCase("") ? App.gpsLongitude : App.networkLongitude));
    			block.put("LocationProvider", (!App.gpsLatitude.equalsIgnoreCase("") ? "GPS" : "Network"));

				BufferedWriter bw = new BufferedWriter(new FileWriter(schoolFile));
				try
				{
					bw.write(block.toString());
				}
				finally
				{
					bw.close();
				}
			
				// Both outcomes come back as strings and never as exceptions, so showSaveResult
				// always has a Status and a Message to read.
				return "{'Status':'OK','Message':'SOR Section C Block saved successfully!'}";
			}
			catch (Exception e)
			{
				return "{'Status':'ERROR','Message':'An ERROR occured, please re-try!'}";
			}
    	}
    }
	
	/**
	 * Loads this block's saved file into savedData and then rebuilds the form from it.
	 */
	class LoadBlockTask extends AsyncTask<Void, Void, String>
	{
		@Override
    	protected String doInBackground(Void... params)
    	{
        	return readSavedData(params);
    	}

        protected void restoreForm(String result)
        {
        	// With nothing saved, the form gets only the single empty row added below.
        	if (savedData.size() > 0)
        	{
        		try
            	{
            		String data = savedData.get("Data");
            		blockName = savedData.get("Block");
            		
            		JSONArray parsedDetails = new JSONArray(data);

            		// All rows are added first, and addFacility appends them right away, so the
            		// row at index i matches array entry i in the next loop.
            		for (int i = 0; i < parsedDetails.length(); i ++)
            		{
            			addFacility(null);
            		}
            		
            		LinearLayout facilitiesPanel = (LinearLayout) findViewById(R.id.sor_section_c_block_facilities);
            		
	            	for (int i = 0; i < parsedDetails.length(); i ++)
	            	{
	            		LinearLayout facilityPanel = (LinearLayout) facilitiesPanel.getChildAt(i);
	            		
	            		String facilityId = parsedDetails.getJSONObject(i).getString("Facility");
	            		String existing = parsedDetails.getJSONObject(i).getString("Existing");
	            		String rehab = parsedDetails.getJSONObject(i).getString("Rehab");
	            		String comments = parsedDetails.getJSONObject(i).getString("Comments");

	            		for (int f = 0; f < facilityAdapter.getCount(); f ++)
	            		{
	            			// Finds the adapter position of the saved key, ignoring case. If no
	            			// match is found, the spinner stays on the placeholder and save will
	            			// ask for a facility again.
	            			if (facilityAdapter.getItem(f).getKey().equalsIgnoreCase(facilityId))
	            			{
	            				Spinner facilitySpinner = (Spinner) facilityPanel.findViewById(R.id.sor_section_c_block_facility);
	            				facilitySpinner.setSelection(f);
	            				break;
	            			}
	            		}
	            		
	            		EditText existingText = (EditText) facilityPanel.findViewById(R.id.sor_section_c_block_facility_existing);
	            		EditText rehabText = (EditText) facilityPanel.findViewById(R.id.sor_section_c_block_facility_rehab);
	            		EditText commentsText = (EditText) facilityPanel.findViewById(R.id.sor_section_c_block_facility_comments);
	            		
	            		existingText.setText(existing);
	            		rehabText.setText(rehab);
	            		commentsText.setText(comments);
	            	}
            		
            		EditText blockNameText = (EditText) findViewById(R.id.sor_section_c_block_name);
                    blockNameText.setText(blockName);
                    
            	}
            	catch (Exception e) { }
        	}
        	// Makes sure there is at least one row when there was no saved data or the data could
        	// not be read.
        	if (((LinearLayout) findViewById(R.id.sor_section_c_block_facilities)).getChildCount() == 0)
        	{
        		addFacility(null);
        	}
        	
			try
    		{
    			loadingDialog.hide();
    			loadingDialog.dismiss();
    		}
    		catch (Exception e) { }
        }

		@Override
		protected void onPostExecute(String result) {
			restoreForm(result);
		}
		
		protected String readSavedData(Void[] params)
		{
			try
        	{
        		String root = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator + "SOR" + emisCode + File.separator;
        		File dir = new File(root);
        		dir.mkdirs();
        		File formFile = new File(root, "section3-block" + blockIndex + ".txt");
        		// If there is no file, savedData stays empty, and an empty file is skipped the
        		// same way.
        		if (formFile.exists())
        		{
	        		StringBuilder sbTable = new StringBuilder("");
	        		
	        		BufferedReader buf = new BufferedReader(new FileReader(formFile));
					String line = null;
					while ((line = buf.readLine()) != null)
				    {
						sbTable.append(line);
				    }
					buf.close();
					
					if (!sbTable.toString().equalsIgnoreCase(""))
					{
						JSONObject parsedData = new JSONObject(sbTable.toString());
						Iterator<String> values = parsedData.keys();
	            		while (values.hasNext())
	            		{
	            			String key = values.next();
	            			// Every top-level value is copied as a string, including Data, which
	            			// restoreForm then parses as an array.
	            			String value = parsedData.getString(key);
	            			
	            			savedData.put(key, value);
	            		}
					}
        		}
        	}
        	catch (Exception e) { }
        	
			return "";
		}
	}
}
