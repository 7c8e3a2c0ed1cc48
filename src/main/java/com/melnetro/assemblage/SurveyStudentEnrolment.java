/*
 * Records enrolment counts and photos for one section of one school, keeping everything in a
 * per-section JSON text file on external storage. onCreate takes the school and section identity
 * from saved state or the launching intent. onStart builds the photo grid and, while no answers
 * are loaded, runs LoadSectionTask; that task reads the section file plus section1.txt to learn
 * the school type and gender, then hides or disables inputs to match. save validates the fields
 * required for that type and gender, packs all twelve counts into JSON and hands them to
 * SaveSectionTask, which copies photos, writes the file and reports back. The lists pictures and
 * pictureTitles are indexed together, so every add or remove must touch both at the same position.
 */
package com.melnetro.assemblage;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PhotoHelper;
import unnamed.GlideHelper;
import unnamed.LogoutActivity;
import unnamed.ProgressDialog;
import unnamed.ImageOptions2;
import unnamed.ImageKey;

public class SurveyStudentEnrolment extends LogoutActivity {

	/**
	 * One dialog slot is shared by the load and save tasks: each caller creates a fresh dialog
	 * just before execute, and the task's UI-thread step hides and dismisses it.
	 */
	protected ProgressDialog pd;
	/**
	 * Filled by LoadSectionTask with every key of the section file, as strings. onStart starts a
	 * load only while this map is empty, so once a non-empty file has been read, later onStart
	 * calls skip reloading.
	 */
	private Map<String, String> savedAnswers = new HashMap<String, String>();
	private PictureAdapter adapter;
	private GridView gridView;

	private int schoolId;
	private int sectionId;
	private String sectionName;
	private String schoolName;
	private String emisCode;
	/**
	 * schoolType and gender are set only from section1.txt by LoadSectionTask; while they stay
	 * empty, save matches none of its validation branches and checks no field.
	 */
	private String schoolType = "";
	private String gender = "";
	/**
	 * Between takePhoto and onActivityResult this holds a bare file name relative to storageDir;
	 * after a result it holds an absolute path. It goes into the saved state so the name survives
	 * a recreation while the camera is open.
	 */
	private String picturePath = "";
	/**
	 * pictures holds the current file path of each photo and backs the adapter; pictureTitles
	 * holds the file name each photo gets inside the EMIS folder on save.
	 */
	private ArrayList<String> pictures = new ArrayList<String>();
	private ArrayList<String> pictureTitles = new ArrayList<String>();
	private File storageDir;

	/**
	 * Handles results from the camera, gallery and file picker, keyed by request code. Only
	 * RESULT_OK with a known code appends a photo to both lists and redraws the grid; every early
	 * return leaves the lists untouched.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {

			// Makes sure the per-school folder under assemblage exists before any photo is
			// recorded.
			String folderPath = Environment.getExternalStorageDirectory()
					.toString() + File.separator + "assemblage"
					+ File.separator + "EMIS" + emisCode + File.separator;
			File folder = new File(folderPath);
			folder.mkdirs();

			if (requestCode == App.requestCodeFirst) {

				// Camera
				if (picturePath == null
						|| picturePath.equalsIgnoreCase("")) {
					return;
				}

				// The camera wrote to storageDir under the name takePhoto chose. Orientation and
				// GPS tags are fixed in place before the path is recorded, and that generated name
				// doubles as the title.
				File imagePath = new File(storageDir, picturePath);
				PhotoHelper.correctOrientation(imagePath);
				PhotoHelper.writeGpsTags(imagePath);
				picturePath = imagePath.getAbsolutePath();
				pictures.add(picturePath);
				pictureTitles.add(imagePath.getName());

			} else if (requestCode == App.requestCodeSecond) {

				// Gallery
				Uri selectedImage = data.getData();
				// The content Uri from the picker is resolved to a filesystem path by querying the
				// DATA column.
				String[] filePath = { MediaStore.Images.Media.DATA };
				Cursor c = getContentResolver().query(selectedImage, filePath,
						null, null, null);
				int columnIndex = c.getColumnIndexOrThrow(filePath[0]);
				c.moveToFirst();
				picturePath = c.getString(columnIndex);
				c.close();
				// If no filesystem path is available for the picked image, nothing is added.
				if (picturePath == null) return;
				File imagePath = new File(picturePath);
				picturePath = imagePath.getAbsolutePath();
				pictures.add(picturePath);
				// A gallery photo keeps its own path, and the copy made at save time uses this
				// generated title. For example, emisCode "123" and sectionId 4 give
				// "EMIS123-S4-<millis>.jpg".
				pictureTitles.add("EMIS" + emisCode + "-S" + sectionId + "-"
						+ System.currentTimeMillis() + ".jpg");

			} else if (requestCode == App.requestCodeThird) {

				// from external File Manager
				if (!data.hasExtra("file_path")) {
					return;
				}
				// FilePicker returns the chosen path in the "file_path" extra; when that extra is
				// missing, the method returned above.
				File imagePath = new File(
						data.getStringExtra("file_path"));
				picturePath = imagePath.getAbsolutePath();

				pictures.add(picturePath);
				pictureTitles.add("EMIS" + emisCode + "-S" + sectionId
						+ "-" + System.currentTimeMillis() + ".jpg");
			} else {
				return;
			}

			// The adapter is notified first so the grid holds the new item; updateGridLayout then
			// widens it by one column.
			adapter.notifyDataSetChanged();
			updateGridLayout();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_survey_student_enrolment);

		// finish() only schedules closing, so the rest of onCreate still runs after it.
		if (App.currentUser.equalsIgnoreCase("")) {
			finish();
		}

		// The lists are emptied first; when there is saved state they are then replaced by the
		// saved lists, so photos picked before a recreation are kept.
		pictures.clear();
		pictureTitles.clear();

		// Saved state takes precedence over the intent, so identity and photo lists survive
		// recreation.
		if (savedInstanceState != null) {
			schoolId = savedInstanceState.getInt("SchoolId", 0);
			schoolName = savedInstanceState.getString("School");
			emisCode = savedInstanceState.getString("Code");
			sectionId = savedInstanceState.getInt("SectionId", 0);
			sectionName = savedInstanceState.getString("Section");
			picturePath = savedInstanceState.getString("Picture");
			pictures = savedInstanceState.getStringArrayList("Pictures");
			pictureTitles = savedInstanceState.getStringArrayList("Titles");
		} else {
			Intent intent = getIntent();
			schoolId = intent.getIntExtra("SchoolId", 0);
			schoolName = intent.getStringExtra("School");
			emisCode = intent.getStringExtra("Code");
			sectionId = intent.getIntExtra("SectionId", 0);
			sectionName = intent.getStringExtra("Section");
		}

		// A section id of 0 or an empty section name closes the screen with a message.
		if (sectionName.equalsIgnoreCase("") || sectionId == 0) {
			Toast.makeText(getBaseContext(),
					"Invalid Request, Please re-login in the App.",
					Toast.LENGTH_LONG).show();
			finish();
		}

		TextView school = (TextView) findViewById(R.id.txtSchool);
		school.setText(schoolName);

		TextView emis = (TextView) findViewById(R.id.txtEmisCode);
		emis.setText("EMIS CODE: " + emisCode);

		// Folder on external storage where camera photos are written.
		String folderPath = Environment.getExternalStorageDirectory().toString()
				+ File.separator + "assemblage" + File.separator;
		// Camera photos are written here, and the remove and save paths delete only files that lie
		// under this folder.
		storageDir = new File(folderPath);
		storageDir.mkdirs();
	}

	/**
	 * The user is rechecked on every resume, and a sync is started only when a network is
	 * available.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (App.currentUser.equalsIgnoreCase("")) {
			finish();
		}

		if (PhotoHelper.isNetworkAvailable(getBaseContext()))
			PhotoHelper.startSyncService(getBaseContext(), this);
	}

	/**
	 * Saves identity and the photo lists. savedAnswers, schoolType and gender are not saved, so
	 * after recreation the map is empty and onStart loads them again from disk.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("SchoolId", schoolId);
		outState.putString("School", schoolName);
		outState.putString("Code", emisCode);
		outState.putInt("SectionId", sectionId);
		outState.putString("Section", sectionName);
		outState.putString("Picture", picturePath);
		outState.putStringArrayList("Pictures", pictures);
		outState.putStringArrayList("Titles", pictureTitles);
	}

	/**
	 * A new adapter is built on each start over whatever list object pictures refers to at that
	 * moment. If the section file is missing or empty, savedAnswers stays empty and every onStart
	 * launches LoadSectionTask again.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		gridView = (GridView) findViewById(R.id.gridView1);
		int rowLayout = R.layout.layout_gridview_row_2;
		int imageId = R.id.imageIcon;
		adapter = new PictureAdapter(this, rowLayout, imageId, pictures);
		gridView.setAdapter(adapter);

		updateGridLayout();

		if (savedAnswers.size() == 0) {
			pd = ProgressDialog.create(SurveyStudentEnrolment.this);
			new LoadSectionTask().execute();
		}
	}

	/**
	 * ArrayAdapter over pictures. Besides the data it was given, getView reads and changes the
	 * outer lists directly.
	 */
	public class PictureAdapter extends ArrayAdapter<String> {
		private Context mContext;

		public PictureAdapter(Context context, int resource, int textViewResourceId,
			  ArrayList<String> objects) {
			super(context, resource, textViewResourceId, objects);
			mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PictureViewHolder holder;

			// Recycled row views reuse the holder kept in their tag, so child views are looked up
			// once per row view.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
					  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater
					  .inflate(R.layout.layout_gridview_row_2, null);

				holder = new PictureViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (PictureViewHolder) convertView.getTag();
			}

			// A progress placeholder is shown while loading. The position is stored in the content
			// description so the click handler below can recover the index.
			ImageView photo = holder.getPictureView();
			photo.setImageResource(R.drawable.progress_small);
			photo.setContentDescription(String.valueOf(position));

			String path = pictures.get(position);
			if (path.startsWith("/"))
				path = "file://" + path;

			GlideHelper.requestManagerFor(SurveyStudentEnrolment.this)
					.load(path)
					.signature(new ImageKey(path))
					.thumbnail(0.2f)
					.placeholder(R.drawable.progress_small)
					.apply(ImageOptions2.defaultOptions())
					.into(photo);

			ImageView remove = holder.getRemoveView();
			remove.setContentDescription(String.valueOf(position));
			remove.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					ImageView remove = (ImageView) view;
					// The index is parsed back from the content description set in getView for
					// this row.
					int position = Integer.valueOf(remove
						  .getContentDescription().toString());
					// A file is deleted only when it lies under storageDir and its name carries
					// this section's prefix. Because the EMIS folder sits under storageDir, a
					// saved photo such as assemblage/EMIS123/EMIS123-S4-1.jpg for section 4 is
					// deleted too, while gallery or file-manager originals elsewhere stay on disk.
					if (pictures.get(position).startsWith(
							storageDir.getAbsolutePath())) {
						File file = new File(pictures.get(position));
						if (file.exists()) {
							if (file.getName().startsWith(
									"EMIS" + emisCode + "-S" + sectionId + "-"))
								file.delete();
						}
					}
					// The same index is removed from both lists to keep them aligned.
					pictures.remove(position);
					pictureTitles.remove(position);
					adapter.notifyDataSetChanged();
					updateGridLayout();
				}
			});

			return convertView;
		}

	}

	/**
	 * Looks up the photo and remove child views on first access and caches them for later calls.
	 */
	class PictureViewHolder {
		private View itemView;

		private ImageView pictureView = null;
		private ImageView removeView = null;

		public PictureViewHolder(View view) {
			itemView = view;
		}

		public ImageView getPictureView() {
			if (pictureView == null) {
				pictureView = (ImageView) itemView
					  .findViewById(R.id.imageIcon);
			}
			return pictureView;
		}

		public ImageView getRemoveView() {
			if (removeView == null) {
				removeView = (ImageView) itemView.findViewById(R.id.remove);
			}
			return removeView;
		}
	}

	/**
	 * Lays the photos out in a single row, one column each, 150 dp wide. For example, 3 photos at
	 * density 2.0 give a width of 3 × 150 × 2.0 = 900 px and 3 columns. With no photos the width
	 * is 0 and the holder is hidden.
	 */
	public void updateGridLayout() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = (int) (pictures.size() * 150 * displaymetrics.density);
		float density = displaymetrics.density;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
			  LinearLayout.LayoutParams.MATCH_PARENT);
		gridView.setLayoutParams(params);
		gridView.setNumColumns(pictures.size());

		LinearLayout pictureHolder = (LinearLayout) findViewById(R.id.pictureHolder);
		pictureHolder.setVisibility(pictures.size() == 0 ? View.GONE
			  : View.VISIBLE);
	}

	/**
	 * Opens FilePicker limited to .jpg files, with hidden files not shown; the result returns
	 * under requestCodeThird.
	 */
	public void pickFile(View v) {
		ArrayList<String> extensions = new ArrayList<String>();
		extensions.add(".jpg");
		Intent intent = new Intent(this, FilePicker.class);
		intent.putExtra("show_hidden_files", false);
		intent.putExtra("accepted_file_extensions", extensions);
		startActivityForResult(intent, App.requestCodeThird);
	}

	/**
	 * Opens a chooser for the gallery pick with multiple selection turned off; the result returns
	 * under requestCodeSecond.
	 */
	public void pickPhoto(View v) {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
			  android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		photoPickerIntent.setType("image/jpg");
		photoPickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
		startActivityForResult(Intent.createChooser(photoPickerIntent,
			  "Select Picture"), App.requestCodeSecond);
	}

	/**
	 * Validates, then saves asynchronously.
	 */
	public void save(View v) {

		// The button is disabled to block repeat taps. Each validation failure re-enables it
		// before returning, and showSaveResult re-enables it after the task.
		Button buttonSave = (Button) findViewById(R.id.buttonSave);
		buttonSave.setEnabled(false);

		// For each school type there is a group of three fields: male, female and both. Male and
		// both designated genders require the male field; Female and both designated genders
		// require the female field; Co-education requires only the both field. Primary and the
		// Middle types match exactly, ignoring case, while High uses a case-sensitive contains.
		if (schoolType.equalsIgnoreCase("Primary")) {
			if (gender.equalsIgnoreCase("Male")
					|| gender.equalsIgnoreCase("Designated Male, both attend")
					|| gender.equalsIgnoreCase("Designated Female, both attend")) {

				EditText primaryMale = (EditText) findViewById(R.id.number1);
				String str = primaryMale.getText().toString().trim();

				if (str.equalsIgnoreCase("")) {
					Toast.makeText(getBaseContext(),
							"Please enter No of Male Students",
							Toast.LENGTH_LONG).show();
					primaryMale = (EditText) findViewById(R.id.number1);
					primaryMale.requestFocus();
					buttonSave.setEnabled(true);
					return;
				}
			}

			if (gender.equalsIgnoreCase("Female")
					|| gender.equalsIgnoreCase("Designated Male, both attend")
					|| gender.equalsIgnoreCase("Designated Female, both attend")) {

				EditText primaryFemale = (EditText) findViewById(R.id.number2);
				String str = primaryFemale.getText().toString().trim();

				if (str.equalsIgnoreCase("")) {
					Toast.makeText(getBaseContext(),
							"Please enter No of Female Students",
							Toast.LENGTH_LONG).show();
					primaryFemale = (EditText) findViewById(R.id.number2);
					primaryFemale.requestFocus();
					buttonSave.setEnabled(true);
					return;
				}
			}

			if (gender.equalsIgnoreCase("Co-education")) {

				EditText primaryBoth = (EditText) findViewById(R.id.number3);
				String str = primaryBoth.getText().toString().trim();

				if (str.equalsIgnoreCase("")) {
					Toast.makeText(getBaseContext(),
							"Please enter No of Both Students",
							Toast.LENGTH_LONG).show();
					primaryBoth = (EditText) findViewById(R.id.number3);
					primaryBoth.requestFocus();
					buttonSave.setEnabled(true);
					return;
				}
			}
		} else if (schoolType.equalsIgnoreCase("Middle (1-8)")) {

			if (gender.equalsIgnoreCase("Male")
					|| gender.equalsIgnoreCase("Designated Male, both attend")
					|| gender.equalsIgnoreCase("Designated Female, both attend")) {

				EditText primaryMale = (EditText) findViewById(R.id.number4);
				String str = primaryMale.getText().toString().trim();

				if (str.equalsIgnoreCase("")) {
					Toast.makeText(getBaseContext(),
							"Please enter No of Male Students",
							Toast.LENGTH_LONG).show();
					primaryMale = (EditText) findViewById(R.id.number4);
					primaryMale.requestFocus();
					buttonSave.setEnabled(true);
					return;
				}
			}

			if (gender.equalsIgnoreCase("Female")
					|| gender.equalsIgnoreCase("Designated Male, both attend")
					|| gender.equalsIgnoreCase("Designated Female, both attend")) {

				EditText primaryFemale = (EditText) findViewById(R.id.number5);
				String str = primaryFemale.getText().toString().trim();

				if (str.equalsIgnoreCase("")) {
					Toast.makeText(getBaseContext(),
							"Please enter No of Female Students",
							Toast.LENGTH_LONG).show();
					primaryFemale = (EditText) findViewById(R.id.number5);
					primaryFemale.requestFocus();
					buttonSave.setEnabled(true);
					return;
				}
			}

			if (gender.equalsIgnoreCase("Co-education")) {

				EditText primaryBoth = (EditText) findViewById(R.id.number6);
				String str = primaryBoth.getText().toString().trim();

				if (str.equalsIgnoreCase("")) {
					Toast.makeText(getBaseContext(),
							"Please enter No of Both Students",
							Toast.LENGTH_LONG).show();
					primaryBoth = (EditText) findViewById(R.id.number6);
					primaryBoth.requestFocus();
					buttonSave.setEnabled(true);
					return;
				}
			}
		} else if (schoolType.equalsIgnoreCase("Middle (6-8)")) {

			if (gender.equalsIgnoreCase("Male")
					|| gender.equalsIgnoreCase("Designated Male, both attend")
					|| gender.equalsIgnoreCase("Designated Female, both attend")) {

				EditText primaryMale = (EditText) findViewById(R.id.number7);
				String str = primaryMale.getText().toString().trim();

				if (str.equalsIgnoreCase("")) {
					Toast.makeText(getBaseContext(),
							"Please enter No of Male Students",
							Toast.LENGTH_LONG).show();
					primaryMale = (EditText) findViewById(R.id.number7);
					primaryMale.requestFocus();
					buttonSave.setEnabled(true);
					return;
				}
			}

			if (gender.equalsIgnoreCase("Female")
					|| gender.equalsIgnoreCase("Designated Male, both attend")
					|| gender.equalsIgnoreCase("Designated Female, both attend")) {

				EditText primaryFemale = (EditText) findViewById(R.id.number8);
				String str = primaryFemale.getText().toString().trim();

				if (str.equalsIgnoreCase("")) {
					Toast.makeText(getBaseContext(),
							"Please enter No of Female Students",
							Toast.LENGTH_LONG).show();
					primaryFemale = (EditText) findViewById(R.id.number8);
					primaryFemale.requestFocus();
					buttonSave.setEnabled(true);
					return;
				}
			}

			if (gender.equalsIgnoreCase("Co-education")) {

				EditText primaryBoth = (EditText) findViewById(R.id.number9);
				String str = primaryBoth.getText().toString().trim();

				if (str.equalsIgnoreCase("")) {
					Toast.makeText(getBaseContext(),
							"Please enter No of Both Students",
							Toast.LENGTH_LONG).show();
					primaryBoth = (EditText) findViewById(R.id.number9);
					primaryBoth.requestFocus();
					buttonSave.setEnabled(true);
					return;
				}
			}
		} else if (schoolType.contains("High")) {

			if (gender.equalsIgnoreCase("Male")
					|| gender.equalsIgnoreCase("Designated Male, both attend")
					|| gender.equalsIgnoreCase("Designated Female, both attend")) {

				EditText primaryMale = (EditText) findViewById(R.id.number10);
				String str = primaryMale.getText().toString().trim();

				if (str.equalsIgnoreCase("")) {
					Toast.makeText(getBaseContext(),
							"Please enter No of Male Students",
							Toast.LENGTH_LONG).show();
					primaryMale = (EditText) findViewById(R.id.number10);
					primaryMale.requestFocus();
					buttonSave.setEnabled(true);
					return;
				}
			}

			if (gender.equalsIgnoreCase("Female")
					|| gender.equalsIgnoreCase("Designated Male, both attend")
					|| gender.equalsIgnoreCase("Designated Female, both attend")) {

				EditText primaryFemale = (EditText) findViewById(R.id.number11);
				String str = primaryFemale.getText().toString().trim();

				if (str.equalsIgnoreCase("")) {
					Toast.makeText(getBaseContext(),
							"Please enter No of Female Students",
							Toast.LENGTH_LONG).show();
					primaryFemale = (EditText) findViewById(R.id.number11);
					primaryFemale.requestFocus();
					buttonSave.setEnabled(true);
					return;
				}
			}

			if (gender.equalsIgnoreCase("Co-education")) {

				EditText primaryBoth = (EditText) findViewById(R.id.number12);
				String str = primaryBoth.getText().toString().trim();

				if (str.equalsIgnoreCase("")) {
					Toast.makeText(getBaseContext(),
							"Please enter No of Both Students",
							Toast.LENGTH_LONG).show();
					primaryBoth = (EditText) findViewById(R.id.number12);
					primaryBoth.requestFocus();
					buttonSave.setEnabled(true);
					return;
				}
			}
		}

		// All twelve fields are written whatever the type and gender, including disabled and empty
		// ones, so the file always has every key that showLoadedData reads back by the same names.
		try {
			JSONObject json = new JSONObject();

			EditText obj = (EditText) findViewById(R.id.number1);
			json.put("PrimaryMale", obj.getText().toString());

			obj = (EditText) findViewById(R.id.number2);
			json.put("PrimaryFemale", obj.getText().toString());

			obj = (EditText) findViewById(R.id.number3);
			json.put("PrimaryBoth", obj.getText().toString());

			obj = (EditText) findViewById(R.id.number4);
			json.put("MiddleG18Male", obj.getText().toString());

			obj = (EditText) findViewById(R.id.number5);
			json.put("MiddleG18Female", obj.getText().toString());

			obj = (EditText) findViewById(R.id.number6);
			json.put("MiddleG18Both", obj.getText().toString());

			obj = (EditText) findViewById(R.id.number7);
			json.put("MiddleG68Male", obj.getText().toString());

			obj = (EditText) findViewById(R.id.number8);
			json.put("MiddleG68Female", obj.getText().toString());

			obj = (EditText) findViewById(R.id.number9);
			json.put("MiddleG68Both", obj.getText().toString());

			obj = (EditText) findViewById(R.id.number10);
			json.put("HighMale", obj.getText().toString());

			obj = (EditText) findViewById(R.id.number11);
			json.put("HighFemale", obj.getText().toString());

			obj = (EditText) findViewById(R.id.number12);
			json.put("HighBoth", obj.getText().toString());

			// A new dialog is created just before the task starts; showSaveResult dismisses it.
			pd = ProgressDialog.create(SurveyStudentEnrolment.this);
			new SaveSectionTask().execute(json.toString());

		} catch (JSONException e) {
			// A JSONException here leaves the button enabled so the user can retry.
			Toast.makeText(getBaseContext(), "An ERROR occcured, please re-try",
					Toast.LENGTH_LONG).show();
			buttonSave.setEnabled(true);
		}
	}

	/**
	 * Writes the section file on a background thread and reports the outcome as a JSON status
	 * string handled on the UI thread.
	 */
	class SaveSectionTask extends AsyncTask<String, Void, String> {

		/**
		 * Reads the activity's pictures, pictureTitles and identity fields directly while running
		 * in the background.
		 */
		protected String saveSection(String... parameter) {
			String result = "";

			String folderPath = Environment.getExternalStorageDirectory()
					.toString() + File.separator + "assemblage"
					+ File.separator + "EMIS" + emisCode + File.separator;
			File folder = new File(folderPath);
			folder.mkdirs();

			try {
				// Each photo not already inside the EMIS folder is copied there under its title.
				// The trailing "/" in the prefix keeps a folder such as EMIS1234 from matching
				// EMIS123.
				for (int i = 0; i < pictures.size(); i++) {

					File file = new File(pictures.get(i));
					if (!file.getAbsoluteFile().toString()
							.startsWith(folder.getAbsolutePath().toString() + "/"))
						PhotoHelper.copyFile(file, new File(folderPath
								+ File.separator + pictureTitles.get(i)));

					// Camera shots, which sit under storageDir but outside the EMIS folder, are
					// deleted after copying, so they are moved. Gallery or file-picker originals
					// elsewhere are only copied.
					if (file.getAbsoluteFile()
							.toString()
							.startsWith(
									storageDir.getAbsolutePath().toString()
											+ "/")) {
						if (!file
								.getAbsoluteFile()
								.toString()
								.startsWith(
										folder.getAbsolutePath().toString()
												+ "/"))
							file.delete();
					}
				}

				// The save time is formatted in the device locale and time zone.
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss",
						Locale.getDefault());
				String time = format.format(new Date());

				// The file name section<id>.txt matches the file LoadSectionTask reads back.
				File section = new File(folderPath, "section" + sectionId
						+ ".txt");
				JSONObject data = new JSONObject();
				data.put("School", String.valueOf(schoolId));
				data.put("Code", emisCode);
				data.put("Section", sectionId);
				data.put("DateTime", time);
				// The titles are stored as the list's toString form, for example "[a.jpg, b.jpg]".
				// The loader strips brackets and splits on ", ", so titles must not contain those
				// characters.
				data.put("Pictures", pictureTitles.toString());
				// GPS coordinates are used when the GPS latitude is non-empty, otherwise network
				// ones. The provider label follows the latitude test alone.
				data.put("Latitude",
						(!App.gpsLatitude.equalsIgnoreCase("") ? App.gpsLatitude
								: App.networkLatitude));
				data.put("Longitude",
						(!App.gpsLongitude.equalsIgnoreCase("") ? App.gpsLongitude
								: App.networkLongitude));
				data.put("LocationProvider",
						(!App.gpsLatitude.equalsIgnoreCase("") ? "GPS"
								: "Network"));

				// The counts are merged last, so a count key equal to an earlier key would
				// overwrite it.
				JSONObject json = new JSONObject(parameter[0]);
				Iterator<String> keys = json.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					String value = json.getString(key);
					data.put(key, value);
				}

				BufferedWriter output = new BufferedWriter(
						new FileWriter(section));
				// The writer is closed even when the write fails, and the failure still reaches
				// the catch below.
				try {
					output.write(data.toString());
				} finally {
					output.close();
				}

				// The status reply uses single quotes, which the org.json parser in showSaveResult
				// accepts. The message is quoted so any section name parses.
				result = "{'Status':'OK','Message':" + JSONObject.quote(sectionName
						+ " Section has been saved successfully") + "}";
			} catch (Exception e) {
				// Any failure in copying, JSON or file writing gives an ERROR status. Photos
				// copied before the failure stay in the EMIS folder.
				result = "{'Status':'ERROR','Message':'An ERROR occured, please re-try!'}";
			}

			return result;
		}

		@Override
		protected String doInBackground(String... parameter) {
			return saveSection(parameter);
		}

		/**
		 * Runs on the UI thread with the status string from saveSection.
		 */
		protected void onPostExecute(String result) {
			showSaveResult(result);
		}

		/**
		 * On status OK this shows the message and closes the screen; otherwise it shows the
		 * message only. In every case it re-enables the save button and dismisses the dialog,
		 * ignoring errors from the dismiss.
		 */
		protected void showSaveResult(String result) {

			try {
				JSONObject response = new JSONObject(result);
				if (response.getString("Status").equalsIgnoreCase("OK")) {
					Toast.makeText(getBaseContext(),
							response.getString("Message"), Toast.LENGTH_LONG)
							.show();
					finish();
				} else {
					Toast.makeText(getBaseContext(),
							response.getString("Message"), Toast.LENGTH_LONG)
							.show();
				}
			} catch (JSONException e) {
				Toast.makeText(SurveyStudentEnrolment.this,
						"An ERROR occured, please re-try", Toast.LENGTH_LONG)
						.show();
			}

			Button buttonSave = (Button) findViewById(R.id.buttonSave);
			buttonSave.setEnabled(true);

			try {
				pd.hide();
				pd.dismiss();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Starts the camera only when storageDir exists. The bare file name is kept in picturePath so
	 * onActivityResult can find the file under storageDir.
	 */
	public void takePhoto(View v) {

		if (storageDir.exists()) {
			picturePath = "EMIS" + emisCode + "-S" + sectionId + "-"
					+ System.currentTimeMillis() + ".jpg";
			File imagePath = new File(storageDir, picturePath);

			Intent intentCamera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intentCamera
					.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imagePath));
			startActivityForResult(intentCamera, App.requestCodeFirst);
		}
	}

	/**
	 * Reads saved data in the background into its own picture lists, which are merged into the
	 * shared lists on the UI thread in showLoadedData.
	 */
	class LoadSectionTask extends AsyncTask<Void, Void, String> {
		private ArrayList<String> loadedPictures = new ArrayList<String>();
		private ArrayList<String> loadedTitles = new ArrayList<String>();

		/**
		 * Reads the section file into savedAnswers and the picture lists, then reads the type and
		 * gender answers from section1.txt. The returned string is always empty.
		 */
		protected String loadSavedData(Void... parameters) {

			try {

				String folderPath = Environment
						.getExternalStorageDirectory()
						.toString()
						+ File.separator
						+ "assemblage"
						+ File.separator
						+ "EMIS" + emisCode + File.separator;
				File folder = new File(folderPath);
				folder.mkdirs();

				File file = new File(folderPath, "section" + sectionId + ".txt");
				// When the section file is missing, nothing is loaded and savedAnswers stays
				// empty.
				if (file.exists()) {

					StringBuilder text = new StringBuilder("");
					BufferedReader reader = new BufferedReader(new FileReader(
							file));
					String line;
					// Lines are joined without separators; saveSection writes the object as a
					// single line.
					while ((line = reader.readLine()) != null) {
						text.append(line);
					}
					reader.close();

					if (!text.toString().equalsIgnoreCase("")) {
						JSONObject data = new JSONObject(text.toString());
						Iterator<String> keys = data.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							String value = data.getString(key);
							savedAnswers.put(key, value);
						}

						// An absent, empty or "[]" Pictures value adds no photos. For example,
						// "[EMIS123-S4-1.jpg, EMIS123-S4-2.jpg]" yields two entries, each resolved
						// inside the EMIS folder.
						if (data.has("Pictures")
								&& !data.getString("Pictures")
										.equalsIgnoreCase("")
								&& !data.getString("Pictures")
										.equalsIgnoreCase("[]")) {

							String pictures = data.getString("Pictures");
							pictures = pictures.replace("[", "");
							pictures = pictures.replace("]", "");
							String[] items = pictures.split(", ");
							for (int i = 0; i < items.length; i++) {
								loadedPictures
										.add(new File(folderPath, items[i].trim())
												.getAbsolutePath());
								loadedTitles
										.add(items[i].trim());
							}
						}
					}
				}

				// section1.txt is read for every section. Its "Answers" value is a JSON array
				// string of Question and Answer pairs. If that key is missing, a JSONException
				// goes to the catch below, leaving schoolType and gender unchanged.
				File section1 = new File(folderPath, "section1.txt");
				if (section1.exists()) {

					StringBuilder text = new StringBuilder("");
					BufferedReader reader = new BufferedReader(new FileReader(
							section1));
					String line;
					while ((line = reader.readLine()) != null) {
						text.append(line);
					}
					reader.close();

					if (!text.toString().equalsIgnoreCase("")) {
						JSONObject data = new JSONObject(text.toString());
						JSONArray jArray = new JSONArray(
								data.getString("Answers"));

						for (int i = 0; i < jArray.length(); i++) {
							int id = Integer.valueOf(jArray.getJSONObject(i)
									.getString("Question"));
							String title = jArray.getJSONObject(i).getString(
									"Answer");

							// Question 75 supplies the school type and question 77 the gender;
							// later entries with the same id overwrite earlier ones.
							if (id == 75)
								schoolType = title;
							if (id == 77)
								gender = title;
						}
					}
				}

				return "";

			} catch (Exception e) {
				return "";
			}
		}

		/**
		 * Runs on the UI thread. It fills the fields from savedAnswers, dismisses the dialog,
		 * hides the groups that do not match the school type, disables the gender-irrelevant
		 * fields and merges the loaded photos.
		 */
		protected void showLoadedData(String result) {

			if (savedAnswers.size() > 0) {
				try {

					EditText primaryMale = (EditText) findViewById(R.id.number1);
					// A key missing from savedAnswers passes null to setText. Any exception in
					// this block skips the remaining fields.
					primaryMale.setText(savedAnswers.get("PrimaryMale"));
					EditText primaryFemale = (EditText) findViewById(R.id.number2);
					primaryFemale.setText(savedAnswers.get("PrimaryFemale"));
					EditText primaryBoth = (EditText) findViewById(R.id.number3);
					primaryBoth.setText(savedAnswers.get("PrimaryBoth"));

					EditText middleG18Male = (EditText) findViewById(R.id.number4);
					middleG18Male.setText(savedAnswers.get("MiddleG18Male"));
					EditText middleG18Female = (EditText) findViewById(R.id.number5);
					middleG18Female.setText(savedAnswers.get("MiddleG18Female"));
					EditText middleG18Both = (EditText) findViewById(R.id.number6);
					middleG18Both.setText(savedAnswers.get("MiddleG18Both"));

					EditText middleG68Male = (EditText) findViewById(R.id.number7);
					middleG68Male.setText(savedAnswers.get("MiddleG68Male"));
					EditText middleG68Female = (EditText) findViewById(R.id.number8);
					middleG68Female.setText(savedAnswers.get("MiddleG68Female"));
					EditText middleG68Both = (EditText) findViewById(R.id.number9);
					middleG68Both.setText(savedAnswers.get("MiddleG68Both"));

					EditText highMale = (EditText) findViewById(R.id.number10);
					highMale.setText(savedAnswers.get("HighMale"));
					EditText highFemale = (EditText) findViewById(R.id.number11);
					highFemale.setText(savedAnswers.get("HighFemale"));
					EditText highBoth = (EditText) findViewById(R.id.number12);
					highBoth.setText(savedAnswers.get("HighBoth"));

				} catch (Exception e) {

				}
			}

			try {
				pd.hide();
				pd.dismiss();
			} catch (Exception e) {

			}

			TextView txtSchoolType = (TextView) findViewById(R.id.txtSchoolType);
			txtSchoolType.setText("School Type: " + schoolType);
			TextView txtGender = (TextView) findViewById(R.id.txtGender);
			txtGender.setText("Gender: " + gender);

			// Primary hides both middle groups and the high group; each other known type hides the
			// three groups that are not its own. An unknown or empty type hides nothing.
			if (schoolType.equalsIgnoreCase("Primary")) {
				LinearLayout llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
				llMiddle.setVisibility(View.GONE);
				llMiddle = (LinearLayout) findViewById(R.id.llMiddle1);
				llMiddle.setVisibility(View.GONE);
				LinearLayout llHigh = (LinearLayout) findViewById(R.id.llHigh);
				llHigh.setVisibility(View.GONE);
			} else {
				if (schoolType.equalsIgnoreCase("Middle (1-8)")) {
					LinearLayout llPrimary = (LinearLayout) findViewById(R.id.llPrimary);
					llPrimary.setVisibility(View.GONE);
					LinearLayout llMiddle = (LinearLayout) findViewById(R.id.llMiddle1);
					llMiddle.setVisibility(View.GONE);
					LinearLayout llHigh = (LinearLayout) findViewById(R.id.llHigh);
					llHigh.setVisibility(View.GONE);
				} else if (schoolType.equalsIgnoreCase("Middle (6-8)")) {
					LinearLayout llPrimary = (LinearLayout) findViewById(R.id.llPrimary);
					llPrimary.setVisibility(View.GONE);
					LinearLayout llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
					llMiddle.setVisibility(View.GONE);
					LinearLayout llHigh = (LinearLayout) findViewById(R.id.llHigh);
					llHigh.setVisibility(View.GONE);
				} else if (schoolType.contains("High")) {
					LinearLayout llPrimary = (LinearLayout) findViewById(R.id.llPrimary);
					llPrimary.setVisibility(View.GONE);
					LinearLayout llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
					llMiddle.setVisibility(View.GONE);
					LinearLayout llMiddle1 = (LinearLayout) findViewById(R.id.llMiddle1);
					llMiddle1.setVisibility(View.GONE);
				}
			}

			// This step runs after the saved values were filled, so clearing wins over them. Male
			// disables and clears the female and both fields in all four groups, Female the male
			// and both fields, and Co-education the male and female fields. Any other gender,
			// including both designated ones and an empty value, disables only the both fields.
			if (gender.equalsIgnoreCase("Male")) {
				((EditText) findViewById(R.id.number2)).setEnabled(false);
				((EditText) findViewById(R.id.number3)).setEnabled(false);
				((EditText) findViewById(R.id.number5)).setEnabled(false);
				((EditText) findViewById(R.id.number6)).setEnabled(false);
				((EditText) findViewById(R.id.number8)).setEnabled(false);
				((EditText) findViewById(R.id.number9)).setEnabled(false);
				((EditText) findViewById(R.id.number11)).setEnabled(false);
				((EditText) findViewById(R.id.number12)).setEnabled(false);

				((EditText) findViewById(R.id.number2)).setText("");
				((EditText) findViewById(R.id.number3)).setText("");
				((EditText) findViewById(R.id.number5)).setText("");
				((EditText) findViewById(R.id.number6)).setText("");
				((EditText) findViewById(R.id.number8)).setText("");
				((EditText) findViewById(R.id.number9)).setText("");
				((EditText) findViewById(R.id.number11)).setText("");
				((EditText) findViewById(R.id.number12)).setText("");
			} else if (gender.equalsIgnoreCase("Female")) {
				((EditText) findViewById(R.id.number1)).setEnabled(false);
				((EditText) findViewById(R.id.number3)).setEnabled(false);
				((EditText) findViewById(R.id.number4)).setEnabled(false);
				((EditText) findViewById(R.id.number6)).setEnabled(false);
				((EditText) findViewById(R.id.number7)).setEnabled(false);
				((EditText) findViewById(R.id.number9)).setEnabled(false);
				((EditText) findViewById(R.id.number10)).setEnabled(false);
				((EditText) findViewById(R.id.number12)).setEnabled(false);

				((EditText) findViewById(R.id.number1)).setText("");
				((EditText) findViewById(R.id.number3)).setText("");
				((EditText) findViewById(R.id.number4)).setText("");
				((EditText) findViewById(R.id.number6)).setText("");
				((EditText) findViewById(R.id.number7)).setText("");
				((EditText) findViewById(R.id.number9)).setText("");
				((EditText) findViewById(R.id.number10)).setText("");
				((EditText) findViewById(R.id.number12)).setText("");
			} else if (gender.equalsIgnoreCase("Co-education")) {
				((EditText) findViewById(R.id.number1)).setEnabled(false);
				((EditText) findViewById(R.id.number2)).setEnabled(false);
				((EditText) findViewById(R.id.number4)).setEnabled(false);
				((EditText) findViewById(R.id.number5)).setEnabled(false);
				((EditText) findViewById(R.id.number7)).setEnabled(false);
				((EditText) findViewById(R.id.number8)).setEnabled(false);
				((EditText) findViewById(R.id.number10)).setEnabled(false);
				((EditText) findViewById(R.id.number11)).setEnabled(false);

				((EditText) findViewById(R.id.number1)).setText("");
				((EditText) findViewById(R.id.number2)).setText("");
				((EditText) findViewById(R.id.number4)).setText("");
				((EditText) findViewById(R.id.number5)).setText("");
				((EditText) findViewById(R.id.number7)).setText("");
				((EditText) findViewById(R.id.number8)).setText("");
				((EditText) findViewById(R.id.number10)).setText("");
				((EditText) findViewById(R.id.number11)).setText("");
			} else {
				((EditText) findViewById(R.id.number3)).setEnabled(false);
				((EditText) findViewById(R.id.number6)).setEnabled(false);
				((EditText) findViewById(R.id.number9)).setEnabled(false);
				((EditText) findViewById(R.id.number12)).setEnabled(false);

				((EditText) findViewById(R.id.number3)).setText("");
				((EditText) findViewById(R.id.number6)).setText("");
				((EditText) findViewById(R.id.number9)).setText("");
				((EditText) findViewById(R.id.number12)).setText("");
			}

			// Photos already in the list, for example ones restored from saved state, are skipped.
			// Each added title uses the same index as its path, keeping both lists aligned.
			for (int i = 0; i < loadedPictures.size(); i++) {
				if (!pictures.contains(loadedPictures.get(i))) {
					pictures.add(loadedPictures.get(i));
					pictureTitles.add(loadedTitles.get(i));
				}
			}
			// Redraws the grid after the merge so its width and column count match the new photo
			// count.
			adapter.notifyDataSetChanged();
			updateGridLayout();
		}

		@Override
		protected String doInBackground(Void... parameter) {
			return loadSavedData(parameter);
		}

		/**
		 * Runs on the UI thread, after the background load has finished.
		 */
		protected void onPostExecute(String result) {
			showLoadedData(result);
		}
	}
}
