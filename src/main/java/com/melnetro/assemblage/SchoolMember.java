/*
 * Adds a member to a school in an Android screen. onCreate fills the header from the launching
 * intent and seeds the designation spinner with a placeholder. onStart fills the spinner from a
 * login file on external storage in a background task. save checks the form, disables the button
 * and runs SaveMemberTask. That task rejects duplicates found in the intent's member list, then
 * either writes a record file on the device when there is no network or posts the member to the
 * server. An OK reply writes the returned member list to a file named by the EMIS code and
 * finishes with RESULT_OK.
 */
package com.melnetro.assemblage;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.KeyValuePair;
import unnamed.LogoutActivity;
import unnamed.PhotoHelper;
import unnamed.ProgressDialog;
import unnamed.ServerRequest;

public class SchoolMember extends LogoutActivity
{

	/**
	 * Both onStart and save create a fresh dialog here, and each task's onPostExecute hides and
	 * dismisses whichever one is current.
	 */
	protected ProgressDialog progressDialog;
	/**
	 * Position 0 always holds a placeholder with an empty key, and save treats an empty key as
	 * "nothing selected".
	 */
	private ArrayAdapter<KeyValuePair> designationAdapter;	
	private int schoolId = 0;
	/**
	 * members is the JSON array text of existing members taken from the intent; SaveMemberTask
	 * uses it for the duplicate check and as the base of the offline member list.
	 */
	private String schoolName = "-", emisCode="-", typeId = "", members = "";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assemblage_school_member);
        
        //Close if not logged in
        if(App.currentUser.equalsIgnoreCase(""))
        {
        	// finish() does not return from onCreate, so the rest of setup still runs before the
        	// activity closes.
        	finish();
        }        
 
        Intent originatingIntent = getIntent();
		// getIntExtra falls back to 0 when the extra is absent, while the string extras become
		// null, which the members check in SaveMemberTask allows for.
		schoolId = originatingIntent.getIntExtra("SchoolId", 0);		
		schoolName = originatingIntent.getStringExtra("School");
		emisCode = originatingIntent.getStringExtra("Code");
		typeId = originatingIntent.getStringExtra("TypeId");
		members = originatingIntent.getStringExtra("Members");
		
		TextView textSchool = (TextView)findViewById(R.id.textSchool);		
		textSchool.setText(schoolName);
		
		TextView textCode = (TextView)findViewById(R.id.textCode);		
		textCode.setText("EMIS CODE: "+emisCode);
		
		TextView textType = (TextView)findViewById(R.id.textType);		
		textType.setText(originatingIntent.getStringExtra("Type")); 
		
		designationAdapter = new ArrayAdapter<KeyValuePair>(this,R.layout.spinner_item);
		designationAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		designationAdapter.add(new KeyValuePair("","Select Designation"));
		Spinner designationSpinner = (Spinner) findViewById(R.id.spinnerDesignation);		
		designationSpinner.setAdapter(designationAdapter);
    }
    
    @Override
    protected void onResume() 
    {
        super.onResume();
 
        // Checked again on every resume, so the screen closes when it comes back after the user
        // has logged out.
        if(App.currentUser.equalsIgnoreCase(""))
        {
        	finish();
        }        
    }
    
    @Override
	protected void onStart() 
	{
	    // onStart runs on each return to the foreground, so the designations are reloaded from the
	    // file each time.
	    super.onStart();
	    
	    //Create Progress Dialog instance
		progressDialog = ProgressDialog.create(this);
		
		//Load designations
		new LoadDesignationsTask().execute();
	}
    
    public void save(View v)
	{	
    	String member = ((EditText)findViewById(R.id.editMember)).getText().toString();
    	String phone = ((EditText)findViewById(R.id.editPhone)).getText().toString();
    	    	
    	Spinner designationSpinner = (Spinner) findViewById(R.id.spinnerDesignation);		
    	// The key of the selected item; the placeholder yields "", which the check below rejects.
    	String designation = designationAdapter.getItem(designationSpinner.getSelectedItemPosition()).getKey().toString();	
    	    	
    	if(member.equalsIgnoreCase(""))
		{			
			Toast.makeText(getBaseContext(),"Please enter the Member Name.",Toast.LENGTH_SHORT).show();
			((EditText)findViewById(R.id.editMember)).requestFocus();
			return;
		}
		
		// Only the name and designation are required and the phone may be empty; once both checks
		// pass, the save button stays disabled until a failed save enables it again.
		if(designation.equalsIgnoreCase(""))
		{			
			Toast.makeText(getBaseContext(),"Please select the Designation.",Toast.LENGTH_SHORT).show();
			designationSpinner.requestFocus();
			return;
		}
		
		((Button)findViewById(R.id.b_save)).setEnabled(false);

		//Create Progress Dialog instance
		progressDialog = ProgressDialog.create(this);
				
		//Call method for Inserting School Member
        new SaveMemberTask().execute(member,phone,designation);
	}
  	    
    /**
     * Reads the saved login response from external storage and loads its designations into the
     * spinner on the UI thread.
     */
    class LoadDesignationsTask extends AsyncTask<Void, Void, String> 
	{
        @Override
        protected String doInBackground(Void... arg0) 
        {        	
        	try
    		{	    		
    			//Get application folder
    			String path = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator;
    						
    			File folder = new File(path);
    			//have the object build the directory structure, if needed.
    			folder.mkdirs();
    			
    			File file = new File(path, "login.txt");
    			StringBuilder text = new StringBuilder("");
    			
    			BufferedReader br = new BufferedReader(new FileReader(file));    		    
    			String line;
    	
    		    // Lines are joined without separators, which is fine for JSON text.
    		    while ((line = br.readLine()) != null) 
    		    {
    		        text.append(line);
    		    }
    		    
    		    br.close();			
    			
    			return text.toString();
    		}
    		catch(Exception ex)
    		{ 
    			// Any read failure, such as a missing file, returns "", which makes the JSON parse
    			// in onPostExecute fail and leaves only the placeholder.
    			return "";
    		} 
        }

        @Override
        protected void onPostExecute(String responseString) 
        {	        		
        	try
			{
        		// Clearing first and adding the placeholder back keeps repeated onStart loads from
        		// piling up duplicate entries.
        		designationAdapter.clear();			
    			designationAdapter.add(new KeyValuePair("","Select Designation"));
    	    	
    			//Parse the stored login data into JSON Object
    			JSONObject json = new JSONObject(responseString);
    			String status = json.getString("Status");
    			if(status.equalsIgnoreCase("OK"))
    			{
    				// Designations are read only when the stored Status is OK; the object's text
    				// is handed to KeyValuePair.parseJson.
    				JSONObject desObj = json.getJSONObject("Designations");
    				String data = desObj.toString();
    				List<KeyValuePair> designations = KeyValuePair.parseJson(data);			
    				designationAdapter.addAll(designations);			
    			}
			}
			catch(Exception ex)
			{}
        	
        	try
        	{
        		// Kept in its own try so the dialog is still closed when the parse above fails.
        		progressDialog.hide();
    			progressDialog.dismiss();
        	}
        	catch(Exception ex)
        	{}
	    }
    }
	
	/**
	 * params[0] is the name, params[1] the phone and params[2] the designation key; both branches
	 * return a JSON string with Status and Message.
	 */
	class SaveMemberTask extends AsyncTask<String, Void, String> 
	{
        @Override
        protected String doInBackground(String... params) 
        {
        	//Verify whether School Member already exists, if exists display error message
        	JSONArray sMembers = new JSONArray();
        	try
        	{
        		if(!(members==null || members.equalsIgnoreCase("")))
	        	{
		        	sMembers = new JSONArray(members);			
					for (int i = 0; i < sMembers.length(); i++) 
					{
						String sMember = sMembers.getJSONObject(i).getString("Name");
						String scType = sMembers.getJSONObject(i).getString("Type");
						String sDesignation = sMembers.getJSONObject(i).getString("Designation");
						
						// A duplicate needs the type, name and designation all to match, ignoring
						// case; for example an existing
						// {"Name":"Asha","Type":"2","Designation":"5"} blocks input "asha" with
						// type "2" and designation "5".
						if(scType.equalsIgnoreCase(typeId) && sMember.equalsIgnoreCase(params[0]) && sDesignation.equalsIgnoreCase(params[2]))
						{
							return "{'Status':'ERROR','Message':'A Member with same Name/Designation/Phone already exists!'}";
						}
					}
	        	}
        	}
        	catch(Exception ex)
        	{  
        		// A malformed members string, or an entry missing Name, Type or Designation, stops
        		// the save with a generic error.
        		return "{'Status':'ERROR','Message':'An ERROR occured, please re-try!'}";
        	}
        	
        	//If data connection is there save the member online, else save it in device
			if(!PhotoHelper.isNetworkAvailable(getBaseContext()))
			{
	        	try
	        	{
	        		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	        		String dateString = dateFormat.format(new Date());
	        		
	        		// The millisecond timestamp serves as both the record Id and the file name.
	        		String viewId = String.valueOf(System.currentTimeMillis());						
	        		
        			//Build the member record to be stored on the device
					JSONObject json = new JSONObject();
					json.put("Id", viewId);					
					json.put("School", schoolId);
					json.put("Type", typeId);
	        		json.put("Name", params[0]);
		        	json.put("Phone", params[1]);
		        	json.put("Designation", params[2]);			
		        	json.put("DateTime", dateString);	        		
		        	
		        	// Each member saved offline goes in its own file under the school-members
		        	// folder.
		        	String path = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator + "school-members" + File.separator;
					
					File folder = new File(path);
					//have the object build the directory structure, if needed.
					folder.mkdirs();
					
					File file = new File(folder, viewId + ".txt");
					BufferedWriter bw = new BufferedWriter(new FileWriter(file));
					try
					{
						bw.write(json.toString());
					}
					finally
					{
						bw.close();
					}
					
	        		// This entry leaves out School and DateTime; it is appended so the reply
	        		// carries a Members list shaped like the server's, and onPostExecute handles
	        		// both branches alike.
	        		JSONObject member = new JSONObject();
	        		member.put("Id", viewId);					
	        		member.put("Type", typeId);					
					member.put("Name", params[0]);
					member.put("Phone", params[1]);
					member.put("Designation", params[2]);			
					
					// When no members were passed in, sMembers is still the empty array created
					// above, so the list holds just the new member.
					sMembers.put(member);
					
					// The single-quoted keys and strings are accepted by the org.json parser used
					// in onPostExecute.
					return "{'Status':'OK','Message':'Member Added successfully!','Members':"+sMembers.toString()+"}";
				}	        	
	        	catch(Exception ex)
	        	{  
	        		return "{'Status':'ERROR','Message':'An ERROR occured, please re-try!'}";
	        	}			
			}
			else
			{
				//Prepare parameters to be sent
				ContentValues data = new ContentValues();			
				data.put("School",String.valueOf(schoolId));
				data.put("Type",typeId);
				data.put("Name",params[0]);
				data.put("Phone",params[1]);
				data.put("Designation",params[2]);
			       
				//Call method for sending data and return JSON returned by Server
				return ServerRequest.send("save-school-member.php",data); 
			}
        } 
                 
        @Override
        protected void onPostExecute(String responseString) 
        {
        	try
        	{
        		// The dialog is closed before the reply is parsed, so it goes away whatever the
        		// outcome.
        		progressDialog.hide();
    			progressDialog.dismiss();
        	}
        	catch(Exception ex)
        	{}
        	
			try
			{
				//Create JSON Object from response string
				JSONObject json = new JSONObject(responseString);    	    	    			
				
	        	//Check Status
	        	String status = json.getString("Status");			
				if(status.equalsIgnoreCase("OK"))
				{
					Toast.makeText(getBaseContext(),json.getString("Message"),Toast.LENGTH_LONG).show();
					
					//Save the members of the School locally
					try
					{
	    	        	String path = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator + "members" + File.separator;												
															
						File folder = new File(path);
						//have the object build the directory structure, if needed.
						folder.mkdirs();
												
						// The file is named by the EMIS code and rewritten with the full returned
						// list on each successful save; write failures are ignored so the activity
						// still finishes.
						File file = new File(folder, emisCode + ".txt");
						String membersData = json.getString("Members");
						BufferedWriter bw = new BufferedWriter(new FileWriter(file));
						try
						{
							bw.write(membersData);
						}
						finally
						{
							bw.close();
						}
			        
					}
					catch(Exception ex)
					{}														
					
					//Returning to parent activity
					Intent i = new Intent();					
					// An empty result intent with RESULT_OK tells the caller the member was added.
					setResult(RESULT_OK, i);
					finish();
				}
				else
				{
					// The screen stays open with the server's or local message, and save is
					// enabled again for a retry.
					Toast.makeText(getBaseContext(),json.getString("Message"),Toast.LENGTH_LONG).show();
					((Button)findViewById(R.id.b_save)).setEnabled(true);
				}	
			}
			catch(JSONException e)
			{
				// A reply that is not valid JSON, or that has no Status or Message, lands here.
				Toast.makeText(getBaseContext(),"An ERROR occured, please re-try",Toast.LENGTH_LONG).show();
				((Button)findViewById(R.id.b_save)).setEnabled(true);
			} 					        
	    }
    }
}
