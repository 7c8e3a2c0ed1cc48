/*
 * Dashboard screen that summarises and lists the work saved under the "assemblage" folder on
 * external storage, where each subfolder holds one saved entry and the folder name's prefix (SOR,
 * DOC, EMIS, or anything else) picks which data file it must contain. onResume runs CountLoader to
 * count the entries of each kind and colour the four counters; each list button sets listType and
 * runs EntryLoader, which reads matching folders in the background and draws one row per entry.
 * checkEmisCode runs SchoolCodeCheck, which finds a school offline in login.txt or online through
 * ServerRequest, then opens ActionsList. The listType and progressDialog fields are the state
 * shared between the UI-thread handlers and these tasks.
 */
package com.melnetro.assemblage;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ServerRequest;
import unnamed.PhotoHelper;
import unnamed.LogoutActivity;
import unnamed.ProgressDialog;

/**
 * The four list methods and checkEmisCode take a View, so they can be bound as click handlers;
 * each one creates progressDialog before starting its task, because the task's UI-thread step is
 * where the dialog is dismissed.
 */
public class Dashboard extends LogoutActivity {

	/**
	 * Holds "SOR", "Survey", "Documentation" or "Inspection" once a list button is pressed, and is
	 * empty before that. EntryLoader reads this field while it runs rather than a copy taken at
	 * execute time; loadEntries compares it case-insensitively to choose folders, and showEntries
	 * uses it in the header text.
	 */
	private String listType = "";
	/**
	 * Replaced by each list or school-check call and closed in showEntries or showResult;
	 * CountLoader never touches it.
	 */
	protected ProgressDialog progressDialog;
	
	/**
	 * Each list handler follows the same order: new dialog, set the kind, then start a fresh
	 * EntryLoader (an AsyncTask instance can be executed only once).
	 */
	public void listSors(View view){
		progressDialog = ProgressDialog.create(Dashboard.this);
		listType = "SOR";
		new EntryLoader().execute();
	}
	
	public void listSurveys(View view) {
		progressDialog = ProgressDialog.create(Dashboard.this);
		listType = "Survey";
		new EntryLoader().execute();
	}
	
	public void listDocuments(View view) {
		progressDialog = ProgressDialog.create(Dashboard.this);
		listType = "Documentation";
		new EntryLoader().execute();
	}

	public void listInspections(View view) {
		progressDialog = ProgressDialog.create(Dashboard.this);
		listType = "Inspection";
		new EntryLoader().execute();
	}
	
	/**
	 * doInBackground calls loadEntries on a worker thread, and onPostExecute passes the result to
	 * showEntries on the UI thread.
	 */
	class EntryLoader extends AsyncTask<Void, Void, JSONArray> {
		
		/**
		 * Builds one JSON object per matching folder, all with the same keys: Folder,
		 * InspectionCode, SchoolName, EmisCode, DateTime, DetailsLabel, Details, InspectionType
		 * and Completed. showEntries reads every one of these with getString, so a new branch must
		 * set all of them.
		 */
		protected JSONArray loadEntries(Void... params) {
			JSONArray entries = new JSONArray();
			try {
				// The root path ends with a separator, e.g. <external storage>/assemblage/. mkdirs
				// creates it when it is missing; its result is ignored because the checks on the
				// next line decide whether scanning goes ahead.
				String sRoot = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator;
		        File dir = new File(sRoot);
		        dir.mkdirs();
		        
		    	// The root must be a readable and writable directory; otherwise the array stays
		    	// empty, and showEntries shows only the header with the bottom bar hidden.
		    	if(dir.exists() && dir.canRead() && dir.canWrite() && dir.isDirectory()){
		    		// If list returns null, the loop throws and the outer catch returns whatever
		    		// entries were gathered so far, which is none.
		    		String[] files = dir.list();
		    		for(int i = 0; i < files.length; i++){
		    			// A folder whose data file is malformed or incomplete is skipped alone.
		    			try {
		    			String filename = files[i];
		    			// The names "schools" and "members" are excluded whatever their case,
		    			// while the prefix tests below are case-sensitive.
		    			if( filename != null && !filename.equalsIgnoreCase("") && !filename.equalsIgnoreCase("schools") && !filename.equalsIgnoreCase("members") ){
		    				String sDir = sRoot + File.separator + filename;
							File inspectionDir = new File(sDir);
							
							if( inspectionDir.exists() && inspectionDir.canRead() && inspectionDir.isDirectory() ){
								JSONObject entry;
								File inspectionFile;
								StringBuilder inspectionJson;
								JSONObject inspection;
								BufferedReader br;
								String line;
								String completed;
								
								// A folder is used only when its prefix matches the current
								// listType, e.g. "SOR..." folders only when listType is "SOR"; a
								// folder that matches no branch reaches the final else and is
								// skipped.
								if( filename.startsWith("SOR") && listType.equalsIgnoreCase("SOR") ){
									entry = new JSONObject();
									entry.put("Folder", filename);
									
									inspectionFile = new File(sDir, "sor.txt");
									if( !inspectionFile.exists() ){
										// continue moves on to the next folder, so a folder
										// without its data file adds no row.
										continue;
									}
				
									inspectionJson = new StringBuilder("");
									// The lines are joined without newline characters, which is
									// enough for JSONObject to parse a JSON document.
									br = new BufferedReader(new FileReader(inspectionFile));
									while( (line = br.readLine()) != null ){
										inspectionJson.append(line);
									}
									br.close();
									
									inspection = new JSONObject(inspectionJson.toString());
									
									// An empty InspectionCode and empty Details make showEntries
									// hide both of those rows, so an SOR row shows only type,
									// school, code and time.
									entry.put("InspectionCode", "");
									entry.put("SchoolName", inspection.getString("SchoolName"));
                            	    entry.put("EmisCode", inspection.getString("EmisCode"));
                            	    entry.put("DateTime", inspection.getString("DateTime"));
									entry.put("DetailsLabel", "Document");
									entry.put("Details", "");
									entry.put("InspectionType", "SOR");
									// "Y" hides the resume button. Only the QA and field
									// inspection branches can produce "N".
									completed = "Y";
									
								} else if( filename.startsWith("DOC") && listType.equalsIgnoreCase("Documentation") ){
									entry = new JSONObject();
									entry.put("Folder", filename);
									
									inspectionFile = new File(sDir, "document.txt");
									if( !inspectionFile.exists() ){
										continue;
									}
				
									inspectionJson = new StringBuilder("");
									br = new BufferedReader(new FileReader(inspectionFile));
									while( (line = br.readLine()) != null ){
										inspectionJson.append(line);
									}
									br.close();
									
									inspection = new JSONObject(inspectionJson.toString());
									
									// replace removes every "DOC" in the code, e.g. "DOC42"
									// becomes "42".
									entry.put("InspectionCode", inspection.getString("EntryCode").replace("DOC", ""));
									entry.put("SchoolName", inspection.getString("SchoolName"));
                            	    entry.put("EmisCode", inspection.getString("EmisCode"));
                            	    entry.put("DateTime", inspection.getString("DateTime"));
									entry.put("DetailsLabel", "Document");
									entry.put("Details", inspection.getString("Document"));
									entry.put("InspectionType", "Documentation");
									completed = "Y";
									
								} else if( filename.startsWith("EMIS") && listType.equalsIgnoreCase("Survey") ){
									entry = new JSONObject();
									entry.put("Folder", filename);
									
									inspectionFile = new File(sDir, "survey.txt");
									if( !inspectionFile.exists() ){
										continue;
									}
				
									inspectionJson = new StringBuilder("");
									br = new BufferedReader(new FileReader(inspectionFile));
									while( (line = br.readLine()) != null ){
										inspectionJson.append(line);
									}
									br.close();
									
									inspection = new JSONObject(inspectionJson.toString());
									
									entry.put("InspectionCode", "");
									entry.put("SchoolName", inspection.getString("SchoolName"));
                            	    // Survey files store the school code under "Code"; it is
                            	    // copied to EmisCode so that showEntries reads a single key
                            	    // for every kind.
                            	    entry.put("EmisCode", inspection.getString("Code"));
                            	    entry.put("DateTime", inspection.getString("DateTime"));
									entry.put("DetailsLabel", "");
									entry.put("Details", "");
									entry.put("InspectionType", "Baseline Survey");
									completed = "Y";
									
								} else if( !filename.startsWith("SOR") && !filename.startsWith("EMIS") && !filename.startsWith("DOC") && listType.equalsIgnoreCase("Inspection") ){
									entry = new JSONObject();
									entry.put("Folder", filename);
									
									inspectionFile = new File(sDir, "inspection.txt");
									if( !inspectionFile.exists() ){
										continue;
									}

									inspectionJson = new StringBuilder("");
									br = new BufferedReader(new FileReader(inspectionFile));
									while( (line = br.readLine()) != null ){
										inspectionJson.append(line);
									}
									br.close();
									
									inspection = new JSONObject(inspectionJson.toString());
									
									entry.put("InspectionCode", inspection.getString("InspectionCode"));
									entry.put("SchoolName", inspection.getString("SchoolName"));
                            	    entry.put("EmisCode", inspection.getString("EmisCode"));
                            	    entry.put("DateTime", inspection.getString("DateTime"));
									
									// The sub-kind is tested in order Community, Special, QA, and
									// any other name becomes a Field Inspection.
									if( filename.startsWith("Community") ){
										entry.put("DetailsLabel", "Visit Type");
										// A VisitType of "CL" (any case) shows "Call Log"; any
										// other value shows "Site Visit".
										entry.put("Details", inspection.getString("VisitType").equalsIgnoreCase("CL") ? "Call Log" : "Site Visit");
										entry.put("InspectionType", "Community Inspection");
										completed = "Y";
										
									} else if( filename.startsWith("Special") ){
										entry.put("DetailsLabel", "Inspection Title");
										entry.put("Details", inspection.getString("Title"));
										entry.put("InspectionType", "Special Inspection");
										completed = "Y";
										
									} else if( filename.startsWith("QA") ){
										entry.put("DetailsLabel", "Inspection Title");
										entry.put("Details", inspection.getString("Title"));
										entry.put("InspectionType", "QA/QC Inspection");
										// Only the presence of status.txt is checked, not its
										// content; without it the QA entry is incomplete and gets
										// a resume button.
										completed = (new File(sDir, "status.txt")).exists() ? "Y" : "N";
										
									} else {
										entry.put("DetailsLabel", "Inspection Title");
										entry.put("Details", inspection.getString("Title"));
										entry.put("InspectionType", "Field Inspection");
										completed = (new File(sDir, "status.txt")).exists() ? "Y" : "N";
									}
									
								} else {
									continue;
								}
								
								entry.put("Completed", completed);
								entries.put(entry);
							}
						}
		    			} catch (Exception e) {
		    			}
					}
		    	} 
		   	} catch (Exception e) { 
		   	}
			
			return entries;
		}
		
		/**
		 * Runs on the UI thread. An exception while drawing a row stops the remaining rows but
		 * still reaches the dialog dismissal below, because that has its own try block.
		 */
		protected void showEntries(JSONArray entries) {
			try{
				((LinearLayout) findViewById(R.id.bottom_msg_bar)).setVisibility(View.GONE);
				
				TextView section = (TextView) findViewById(R.id.dashboard_section_header);
				// E.g. listType "Survey" gives the header "Survey Entries".
				section.setText(listType + " Entries");
				
				// The bottom bar is hidden first and shown again only when there is at least one
				// entry.
				if( entries.length() > 0 ){
					((LinearLayout) findViewById(R.id.bottom_msg_bar)).setVisibility(View.VISIBLE);
				}
				
				LinearLayout mainBody = (LinearLayout) findViewById(R.id.main_body);
				LayoutInflater infalInflater = (LayoutInflater) Dashboard.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				// Removes the previous list, so pressing another list button replaces rows instead
				// of adding to them.
				mainBody.removeAllViews();
				for(int k = 0; k < entries.length(); k++){
					// Inflated with no parent, then attached to mainBody on the next line.
					LinearLayout entry   = (LinearLayout) infalInflater.inflate(R.layout.list_inspection, null);
                		
					mainBody.addView(entry);
					
					TextView code = (TextView) entry.findViewById(R.id.inspection_code);
					// The inspection_code view shows the entry's type label; the actual code goes
					// to code2 further down.
					code.setText(entries.getJSONObject(k).getString("InspectionType"));
					
					TextView school = (TextView) entry.findViewById(R.id.school_name);
					school.setText(entries.getJSONObject(k).getString("SchoolName"));
					
					TextView schoolCode = (TextView) entry.findViewById(R.id.school_code);
					schoolCode.setText(entries.getJSONObject(k).getString("EmisCode"));
					
					// Empty Details hides the whole details row, so its label is not shown either.
					if( entries.getJSONObject(k).getString("Details").equalsIgnoreCase("") ){
						((TableRow) entry.findViewById(R.id.visit_type_line)).setVisibility(View.GONE);
					} else {
						((TableRow) entry.findViewById(R.id.visit_type_line)).setVisibility(View.VISIBLE);
						
						TextView detailsLabel = (TextView) entry.findViewById(R.id.details_label);
						detailsLabel.setText(entries.getJSONObject(k).getString("DetailsLabel"));
						
						TextView details = (TextView) entry.findViewById(R.id.details);
						details.setText(entries.getJSONObject(k).getString("Details"));
					}
					
					if( entries.getJSONObject(k).getString("InspectionCode").equalsIgnoreCase("") ){
						((TableRow) entry.findViewById(R.id.inspection_code_line)).setVisibility(View.GONE);
					} else {						
						((TableRow) entry.findViewById(R.id.inspection_code_line)).setVisibility(View.VISIBLE);
						
						TextView code2 = (TextView) entry.findViewById(R.id.code2);
						code2.setText(entries.getJSONObject(k).getString("InspectionCode"));
					}
					
					TextView inspectionDateTime = (TextView) entry.findViewById(R.id.inspection_datetime);
					try{
						// Converts the stored "yyyy-MM-dd HH:mm:ss" form to "d-MMM-y h:mm a", e.g.
						// a time of 14:05:00 becomes 2:05 PM. Any value that fails to parse hides
						// the date view for that row only.
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date d = formatter.parse(entries.getJSONObject(k).getString("DateTime"));
						SimpleDateFormat formatter2 = new SimpleDateFormat("d-MMM-y h:mm a");
						inspectionDateTime.setText(formatter2.format(d));
						
					}catch(Exception e){
						inspectionDateTime.setVisibility(View.GONE);
					}

					// Only incomplete entries get a resume button. The button's tag holds the
					// entry object, which the click handler reads back to find the folder and the
					// type.
					if( entries.getJSONObject(k).getString("Completed").equalsIgnoreCase("Y") ){
						((Button) entry.findViewById(R.id.resume_button)).setVisibility(View.GONE);
					} else {
						((Button) entry.findViewById(R.id.resume_button)).setVisibility(View.VISIBLE);
						((Button) entry.findViewById(R.id.resume_button)).setTag(entries.getJSONObject(k));
						((Button) entry.findViewById(R.id.resume_button)).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Button btn = (Button) v;
								try {
									JSONObject inspectionObj = (JSONObject) btn.getTag();
									String sRoot = Environment.getExternalStorageDirectory()
											.toString() + File.separator + "assemblage" + File.separator;
									File dir = new File(sRoot);
									dir.mkdirs();
									
									// The data file is read again from disk at click time, so
									// edits made since the list was drawn are used. If the file is
									// missing, the click does nothing.
									File inspectionFile = new File(sRoot + File.separator + inspectionObj.getString("Folder"), "inspection.txt");
									if( !inspectionFile.exists() ){
										return;
									}

									StringBuilder inspectionJson = new StringBuilder("");
									BufferedReader br = new BufferedReader(new FileReader(inspectionFile));
									String line;
									while( (line = br.readLine()) != null ){
										inspectionJson.append(line);
									}
									br.close();
									
									JSONObject inspection = new JSONObject(inspectionJson.toString());
									
									Intent observationsIntent = new Intent(getApplicationContext(), InspectionObservations.class);
									// QA/QC entries open QaObservations; every other incomplete
									// entry opens InspectionObservations.
									if( inspectionObj.getString("InspectionType").equalsIgnoreCase("QA/QC Inspection") ) {
										observationsIntent = new Intent(getApplicationContext(), QaObservations.class);
									}
									
									// School, Stage, Blocks and Block must hold integer strings. A
									// NumberFormatException or a missing key is caught below, and
									// no activity starts.
									observationsIntent.putExtra("SchoolId", Integer.parseInt(inspection.getString("School")));
		                            observationsIntent.putExtra("School", inspection.getString("SchoolName"));
		                            observationsIntent.putExtra("Code", inspection.getString("EmisCode"));
		                            observationsIntent.putExtra("StageId", Integer.parseInt(inspection.getString("Stage")));
		                            observationsIntent.putExtra("Stage", inspection.getString("StageName"));
		                            observationsIntent.putExtra("Unit", inspection.getString("Unit"));
		                            observationsIntent.putExtra("InspectionCode", inspection.getString("InspectionCode"));
		                            observationsIntent.putExtra("Blocks", Integer.parseInt(inspection.getString("Blocks")));
		                            observationsIntent.putExtra("BlockId", Integer.parseInt(inspection.getString("Block")));
		                            observationsIntent.putExtra("Block", inspection.getString("BlockName"));
		                            startActivity(observationsIntent);
									
								} catch (Exception e) {
								}
							}
						});
					}

				}
			} catch(Exception e){
			}
			
			try{
				// Wrapped in its own try so that a null or failing dialog cannot throw out of
				// onPostExecute.
				progressDialog.hide();
				progressDialog.dismiss();
			} catch (Exception e) {
			} 
		}
			
		@Override
		protected JSONArray doInBackground(Void... params) {
			return loadEntries(params);
		}
		
		@Override
		protected void onPostExecute(JSONArray entries) {
			showEntries(entries);
		}
	}
	
	/**
	 * Counts saved entries of each kind for the four dashboard counters. Unlike EntryLoader, it
	 * ignores listType and deletes empty entry folders as it scans.
	 */
	class CountLoader extends AsyncTask<Void, Void, String> {
		
		/**
		 * Uses the same root and exclusions as loadEntries. A folder is counted only when its
		 * kind's data file exists, so a non-empty folder without that file is kept but not
		 * counted. One try block covers the whole loop, so an exception stops the scan and keeps
		 * the counts made up to that point.
		 */
		protected String countEntries(Void... params) {
			int inspections = 0;
			int sors = 0;
			int surveys = 0;
			int documents = 0;
			
			try{
				String sRoot = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator;
		        File dir = new File(sRoot);
		        dir.mkdirs();
		        
		    	if(dir.exists() && dir.canRead() && dir.canWrite() && dir.isDirectory()){
		    		String[] files = dir.list();
		    		for(int i = 0; i < files.length; i++){
		    			String filename = files[i];
		    			if( filename != null && !filename.equalsIgnoreCase("") && !filename.equalsIgnoreCase("schools") && !filename.equalsIgnoreCase("members") ){
		    				String sDir = sRoot + File.separator + filename;
							File inspectionDir = new File(sDir);
							
							if( inspectionDir.exists() && inspectionDir.canRead() && inspectionDir.isDirectory() ){
								// empty entry folders are removed
								if(inspectionDir.listFiles().length == 0) {
					    			// The result of delete is ignored; a folder that cannot be
					    			// removed is simply not counted.
					    			inspectionDir.delete();
					    		} else {
					    			// The prefixes map to files exactly as in loadEntries, so the
					    			// counters agree with what the list buttons will show.
					    			if( filename.startsWith("SOR") ) {
										File inspectionFile = new File(sDir, "sor.txt");
										if( inspectionFile.exists() ){
											++sors;
										}
					    			} else if( filename.startsWith("DOC") ) {
					    				File inspectionFile = new File(sDir, "document.txt");
										if( inspectionFile.exists() ){
											++documents;
										}
					    			} else if( filename.startsWith("EMIS") ) {
					    				File inspectionFile = new File(sDir, "survey.txt");
										if( inspectionFile.exists() ){
											++surveys;
										}
					    			} else {
										File inspectionFile = new File(sDir, "inspection.txt");
										if( inspectionFile.exists() ){
											++inspections;
										}
					    			}
					    		}
							}
						}
					}
		    	} 
		   	} catch (Exception ex) { }
			
			// Builds the JSON by hand with single quotes, which org.json's parser accepts; e.g. 3
			// inspections and no others gives
			// {'Inspections':'3','Sors':'0','Surveys':'0','Documents':'0'}.
			return "{'Inspections':'"+ inspections +"','Sors':'"+ sors +"','Surveys':'"+ surveys +"','Documents':'"+ documents +"'}";
		}
		
		/**
		 * Also clears main_body and hides the bottom bar, so any list drawn earlier disappears
		 * when the dashboard resumes.
		 */
		protected void showCounts(String s) {			
			try{
				((LinearLayout) findViewById(R.id.bottom_msg_bar)).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.main_body)).removeAllViews();
				
				JSONObject data = new JSONObject(s);
				((TextView) findViewById(R.id.inspections_count)).setText(data.getString("Inspections"));
				((TextView) findViewById(R.id.sor_count)).setText(data.getString("Sors"));
				((TextView) findViewById(R.id.surveys_count)).setText(data.getString("Surveys"));
				((TextView) findViewById(R.id.documents_count)).setText(data.getString("Documents"));
				
				// A count above zero gets the filled background and darker text; zero gets the
				// empty style. The other three counters follow the same rule.
				if( Integer.valueOf(data.getString("Inspections")) > 0 ){
					((TextView) findViewById(R.id.inspections_count)).setTextColor(Color.parseColor("#666666"));
					((TextView) findViewById(R.id.inspections_count)).setBackgroundResource(R.drawable.green_btn2);
				} else {
					((TextView) findViewById(R.id.inspections_count)).setTextColor(Color.parseColor("#cccccc"));
					((TextView) findViewById(R.id.inspections_count)).setBackgroundResource(R.drawable.green_empty_btn2);
				}
				if( Integer.valueOf(data.getString("Sors")) > 0 ){
					((TextView) findViewById(R.id.sor_count)).setTextColor(Color.parseColor("#666666"));
					((TextView) findViewById(R.id.sor_count)).setBackgroundResource(R.drawable.green_btn2);
				} else {
					((TextView) findViewById(R.id.sor_count)).setTextColor(Color.parseColor("#cccccc"));
					((TextView) findViewById(R.id.sor_count)).setBackgroundResource(R.drawable.green_empty_btn2);
				}
				if( Integer.valueOf(data.getString("Surveys")) > 0 ){
					((TextView) findViewById(R.id.surveys_count)).setTextColor(Color.parseColor("#666666"));
					((TextView) findViewById(R.id.surveys_count)).setBackgroundResource(R.drawable.green_btn2);
				} else {
					((TextView) findViewById(R.id.surveys_count)).setTextColor(Color.parseColor("#cccccc"));
					((TextView) findViewById(R.id.surveys_count)).setBackgroundResource(R.drawable.green_empty_btn2);
				}
				if( Integer.valueOf(data.getString("Documents")) > 0 ){
					((TextView) findViewById(R.id.documents_count)).setTextColor(Color.parseColor("#666666"));
					((TextView) findViewById(R.id.documents_count)).setBackgroundResource(R.drawable.green_btn2);
				} else {
					((TextView) findViewById(R.id.documents_count)).setTextColor(Color.parseColor("#cccccc"));
					((TextView) findViewById(R.id.documents_count)).setBackgroundResource(R.drawable.green_empty_btn2);
				}
				
			} catch(Exception e){
				((TextView) findViewById(R.id.inspections_count)).setText("0");
				((TextView) findViewById(R.id.sor_count)).setText("0");
				((TextView) findViewById(R.id.surveys_count)).setText("0");
				((TextView) findViewById(R.id.documents_count)).setText("0");
				
				((TextView) findViewById(R.id.inspections_count)).setTextColor(Color.parseColor("#cccccc"));
				((TextView) findViewById(R.id.sor_count)).setTextColor(Color.parseColor("#cccccc"));
				((TextView) findViewById(R.id.surveys_count)).setTextColor(Color.parseColor("#cccccc"));
				((TextView) findViewById(R.id.documents_count)).setTextColor(Color.parseColor("#cccccc"));
				
				((TextView) findViewById(R.id.inspections_count)).setBackgroundResource(R.drawable.green_empty_btn2);
				((TextView) findViewById(R.id.sor_count)).setBackgroundResource(R.drawable.green_empty_btn2);
				((TextView) findViewById(R.id.surveys_count)).setBackgroundResource(R.drawable.green_empty_btn2);
				((TextView) findViewById(R.id.documents_count)).setBackgroundResource(R.drawable.green_empty_btn2);
			}
		}
			
		@Override
		protected String doInBackground(Void... params) {
			return countEntries(params);
		}
		
		@Override
		protected void onPostExecute(String data) {
			showCounts(data);
		}
	}
	
	class SchoolCodeCheck extends AsyncTask<String, Void, String> {
		
		/**
		 * Runs on the UI thread with the JSON text from findSchool. Status "OK" opens ActionsList;
		 * any other status shows the Message text and returns focus to the code field. The check
		 * button, disabled in checkEmisCode, is re-enabled on every path.
		 */
		protected void showResult(String data) {
			try{
				JSONObject dataObj = new JSONObject(data);
				if( dataObj.getString("Status").equalsIgnoreCase("OK") ) {
					
					Intent actionsIntent = new Intent(getApplicationContext(), ActionsList.class);
                    // CLEAR_TOP closes any activities above an existing ActionsList in the task
                    // instead of stacking another copy on top.
                    actionsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    actionsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    
                    // Id, Province, District and Blocks must be integer strings; a parse failure
                    // lands in the catch and shows the generic error toast.
                    actionsIntent.putExtra("SchoolId", Integer.valueOf(dataObj.getString("Id")));
                    actionsIntent.putExtra("School", dataObj.getString("Name"));
                    actionsIntent.putExtra("Code", dataObj.getString("Code"));
                    actionsIntent.putExtra("Dropped", dataObj.getString("Dropped"));
                    actionsIntent.putExtra("Survey", dataObj.getString("Survey"));
                    actionsIntent.putExtra("Sor", dataObj.getString("Sor"));
                    actionsIntent.putExtra("Disqualified", dataObj.getString("Disqualified"));
                    actionsIntent.putExtra("Dangerous", dataObj.getString("Dangerous"));
                    actionsIntent.putExtra("Hss", dataObj.getString("Hss"));
                    actionsIntent.putExtra("Province", Integer.valueOf(dataObj.getString("Province")));
                    actionsIntent.putExtra("District", Integer.valueOf(dataObj.getString("District")));
                    actionsIntent.putExtra("Blocks", Integer.valueOf(dataObj.getString("Blocks")));
                    actionsIntent.putExtra("BlocksInfo", dataObj.getString("BlocksInfo"));
                    actionsIntent.putExtra("WorkStartDate", dataObj.getString("WorkStartDate"));
                    actionsIntent.putExtra("WorkEndDate", dataObj.getString("WorkEndDate"));
                    actionsIntent.putExtra("WorkProgress", dataObj.getString("WorkProgress"));
                    actionsIntent.putExtra("Members", dataObj.getString("Members"));
                    actionsIntent.putExtra("CdcMembers", dataObj.getString("CdcMembers"));
                    actionsIntent.putExtra("AllUsers", dataObj.getString("AllUsers"));
                    
                    startActivity(actionsIntent);
				}else{
					// A duration of 1 equals Toast.LENGTH_LONG.
					Toast.makeText(getBaseContext(), dataObj.getString("Message"), 1).show();
					EditText emis_code = (EditText) findViewById(R.id.emis_code);
					emis_code.requestFocus();
				}
				
				((Button) findViewById(R.id.check_emis_code)).setEnabled(true);
			} catch (Exception e) {
				((Button) findViewById(R.id.check_emis_code)).setEnabled(true);
				// Reached on unparseable data or any missing key, including a non-OK reply that
				// has no Message.
				Toast.makeText(getBaseContext(), "An ERROR occured, please re-try", 1).show();
			}
			
			try{
				progressDialog.hide();
				progressDialog.dismiss();
			} catch (Exception e) {
			} 
		}
		
		/**
		 * Returns JSON text for showResult, starting from an error reply that is kept whenever
		 * nothing better is found. What PhotoHelper.isNetworkAvailable returns chooses between the
		 * offline search of saved login data and the server request.
		 */
		protected String findSchool(String... params) {
			// The doubled backslash leaves \' in the text, which the JSON parser reads as a plain
			// apostrophe inside the single-quoted value.
			String data = "{'Status':'ERROR','Message':'Invalid EMIS Code or You don\\'t have permissions!'}";
			
			// offline: look the school up in the saved login data
			if( !PhotoHelper.isNetworkAvailable(getBaseContext()) ) {
				try {
					String sRoot = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator;
					File dir = new File(sRoot);
					dir.mkdirs();
					
					// If login.txt is missing or unreadable, the exception is swallowed and the
					// default error reply is returned.
					File loginFile = new File(sRoot, "login.txt");
					StringBuilder loginData = new StringBuilder("");
					BufferedReader br = new BufferedReader(new FileReader(loginFile));
					String line;
					while ((line = br.readLine()) != null) {
						loginData.append(line);
					}
					br.close();
					
					if( !loginData.toString().equalsIgnoreCase("") ){
						JSONObject loginObj = new JSONObject(loginData.toString());
						// Schools are searched only when the saved login reply has Status "OK".
						if( loginObj.getString("Status").equalsIgnoreCase("OK") ){
							String allUsers = loginObj.getString("AllUsers");
							JSONArray schools = loginObj.getJSONArray("Schools");
							String blocksInfo, dropped, hss, survey, province, members, disqualified, sor, name,
								   blocks, code, cdcMembers, dangerous, id, workStartDate, district, workEndDate,
								   workProgress;
							                                     
							// All of a school's fields are read before its code is compared, so a
							// school missing any of these keys throws and ends the whole search
							// with the default error.
							for(int s = 0; s < schools.length(); s++){
								id = schools.getJSONObject(s).getString("Id");
			                    code = schools.getJSONObject(s).getString("Code");
			                    name = schools.getJSONObject(s).getString("Name");
			                    province = schools.getJSONObject(s).getString("Province");
			                    district = schools.getJSONObject(s).getString("District");
			                    dropped = schools.getJSONObject(s).getString("Dropped");
			                    blocks = schools.getJSONObject(s).getString("Blocks");
			                    blocksInfo = schools.getJSONObject(s).getString("BlocksInfo");
			                    survey = schools.getJSONObject(s).getString("Survey");
			                    sor = schools.getJSONObject(s).getString("Sor");
			                    disqualified = schools.getJSONObject(s).getString("Disqualified");
			                    dangerous = schools.getJSONObject(s).getString("Dangerous");
			                    hss = schools.getJSONObject(s).getString("Hss");
			                    workStartDate = schools.getJSONObject(s).getString("WorkStartDate");
			                    workEndDate = schools.getJSONObject(s).getString("WorkEndDate");
			                    workProgress = schools.getJSONObject(s).getString("WorkProgress");
			                    members = schools.getJSONObject(s).getString("Members");
			                    cdcMembers = schools.getJSONObject(s).getString("CdcMembers");
			                    
			                    // The first school whose Code equals the entered code, ignoring
			                    // case, wins. Its reply has the same keys that showResult reads,
			                    // with AllUsers taken from the login object rather than from the
			                    // school.
			                    if( params[0].equalsIgnoreCase(code) ){
			                    	return new JSONObject().put("Status", "OK").put("Id", id).put("Name", name)
			                    			.put("Code", code).put("Province", province).put("District", district)
			                    			.put("Dropped", dropped).put("Survey", survey).put("Sor", sor)
			                    			.put("Disqualified", disqualified).put("Dangerous", dangerous).put("Hss", hss)
			                    			.put("Blocks", blocks).put("BlocksInfo", blocksInfo)
			                    			.put("WorkStartDate", workStartDate).put("WorkEndDate", workEndDate)
			                    			.put("WorkProgress", workProgress).put("Members", members)
			                    			.put("CdcMembers", cdcMembers).put("AllUsers", allUsers).toString();
			                    }
							}
						}
					}
				}catch (Exception ex) { }
				
				// Offline lookups never fall through to the server request below.
				return data;
			}
			
			ContentValues params2 = new ContentValues();
			params2.put("School", params[0]);
			// The server's reply is passed to showResult unchanged, so it must use the same JSON
			// keys as the offline reply.
			data = ServerRequest.send("check-school.php", params2);
			
			return data;
		}
		
		@Override
		protected String doInBackground(String... params) {
			return findSchool(params);
		}
		
		@Override
		protected void onPostExecute(String data) {
			showResult(data);
		}
	}
	
	/**
	 * The entered code is trimmed, so a field holding only spaces counts as empty and gets the
	 * prompt toast without starting a task.
	 */
	public void checkEmisCode(View view) {		
		EditText emis_code = (EditText) findViewById(R.id.emis_code);
		String schoolCode = emis_code.getText().toString().trim();
		
		if ( schoolCode.equalsIgnoreCase("") && schoolCode.length() == 0){
			Toast.makeText(getBaseContext(), "Please enter the School EMIS Code", 1).show();
			EditText emisC = (EditText) findViewById(R.id.emis_code);
			emisC.requestFocus();
			
		}else{
			
			((Button) findViewById(R.id.check_emis_code)).setEnabled(false);
			// Created before execute, since showResult dismisses it once the lookup ends.
			progressDialog = ProgressDialog.create(Dashboard.this);	
			new SchoolCodeCheck().execute(schoolCode);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard2);

		if( App.currentUser.equalsIgnoreCase("") ){
			finish();
		}

		EditText emisC = (EditText) findViewById(R.id.emis_code);
	    emisC.setOnKeyListener(new View.OnKeyListener() {
	        @Override
	        public boolean onKey(View v, int keyCode, KeyEvent event) {
	            // Only the key-down event of Enter triggers the check, so one press starts one
	            // lookup; the null view is never read by checkEmisCode.
	            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
	            	checkEmisCode(null);
	                return true;
	            }
	            return false;
	        }
	    });
	    
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if( App.currentUser.equalsIgnoreCase("") ){
			finish();
		}
		
		PhotoHelper.checkLocationSettings(this, Dashboard.this);
		
		// The sync service is started only when PhotoHelper.isNetworkAvailable returns true.
		if( PhotoHelper.isNetworkAvailable(getBaseContext()) ){
    		PhotoHelper.startSyncService(getBaseContext(), Dashboard.this);
    	}
		
		// A new CountLoader is created each time because an AsyncTask instance can run only once.
		new CountLoader().execute();
	}
	
}
