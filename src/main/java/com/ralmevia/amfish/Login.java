/*
 * Collects a login name and password, checks that both are filled in and that the device is
 * online, then sends them through HttpPPost on a background AsyncTask while a spinner dialog is
 * shown. The server's reply code decides the outcome: success stores a logged-in flag and the
 * email in default SharedPreferences and opens the Trade screen, while the failure codes raise an
 * error dialog. showAlert can be called from any thread because it posts its dialog to the UI
 * thread.
 */
package com.ralmevia.amfish;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class Login extends Activity {
	
	EditText login,pass;
	Button loginbtn;
	ConnectionDetector cdetector;
	SharedPreferences prfs;
	SharedPreferences.Editor edit;
	HttpPPost post;
	 ProgressDialog progressBar;
	    private int progressBarStatus = 0;
	    String result;
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	      
	        // The fullscreen flag and the no-title feature must be applied before setContentView,
	        // since requesting a window feature after content is set throws.
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);
        post = new HttpPPost();
       prfs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
       edit=prfs.edit();
         TextView back=(TextView)findViewById(R.id.textView2);
       login=(EditText)findViewById(R.id.editText1);
       pass=(EditText)findViewById(R.id.editText2);
       loginbtn=(Button)findViewById(R.id.button1);
       
       
       
       loginbtn.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		    	            	    // Connectivity is sampled on each click, so a network that
		    	            	    // drops after the screen opens is still caught before a
		    	            	    // request is sent.
		    	            	    cdetector=new ConnectionDetector(getApplicationContext());
		    	            	Boolean net=	cdetector.isConnectingToInternet();
		    	            	
		    	            	// Both fields must be non-empty before connectivity matters, so
		    	            	// empty input gives the field message even when offline.
		    	            	if(login.getText().length()>0&&pass.getText().length()>0)
		    	            	{
		    	            		
		    	            		
		    	            		if(net)
		    	            		{
		    	            			 progressBar = new ProgressDialog(v.getContext());
		    		        	            progressBar.setCancelable(true);
		    		        	            progressBar.setMessage("Please Wait....");
		    		        	            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		    		        	            progressBar.setProgress(0);
		    		        	            progressBar.setMax(100);
		    		        	            progressBar.show();
		    		        	            progressBarStatus = 0;
		    		        	            Task task=new Task();
		   		        	            task.execute();
		    	            	}
		    	            	
		    	            	else
		    	            	{
		    	            		
		    	            		showAlert("Internet UnAvailable ! Please Connect to Internet");
		    	            		
		    	            	}
		    	            } 
		    	            	else
		    	            	{
		    	            		showAlert("Please enter value in above Field");
		    	            	}
		               
		}
	});
       
   back.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		
			 onBackPressed(); 
		}
	});
	}

	
	
	/**
	 * runOnUiThread runs the Runnable at once when already on the UI thread and otherwise queues
	 * it, so this can be called from any thread.
	 */
	private void showAlert(String Message)
	{
		
		this.runOnUiThread(new Runnable() {
			public void run() {
    			
				 AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
	                builder.setTitle(" Error.");
	                // Not cancelable, so the back key cannot dismiss it: Ok only closes the
	                // dialog, while Exit also finishes this activity.
	                builder.setMessage(Message)
	                        .setCancelable(false)
	                        .setPositiveButton("Ok",
	                                new DialogInterface.OnClickListener() {
	                                    public void onClick(
	                                            final DialogInterface dialog,
	                                            final int id) {
	                                       
	                                    }
	                                })
	                        .setNegativeButton("Exit",
	                                new DialogInterface.OnClickListener() {
	                                    public void onClick(
	                                            final DialogInterface dialog,
	                                            final int id) {
	                                        Login.this.finish();
	                                    }
	                                });
	                final AlertDialog alert = builder.create();
	                alert.show();
	        }
	});
}

	/**
	 * doInBackground runs the login request off the UI thread, and onPostExecute then runs on the
	 * UI thread, where dialogs, preferences and activity changes are made.
	 */
	private class Task extends AsyncTask<String, Void,String> {
		

	    
		@Override
	    protected String doInBackground(String... params) {
				
	    	        result=post.login(login.getText().toString(), pass.getText().toString());
	    	        
	    	        return result;

	    }
			
			@Override
		    protected void onPostExecute(String result) {
			

				 progressBarStatus = 100;
	            progressBar.cancel();		
	            // Reply codes are "1" for success, "2" for a bad password and "0" for an unknown
	            // user, compared ignoring case; any other reply only closes the spinner.
	            if(result.equalsIgnoreCase("1"))
				{
					// This Login flag is what MainActivity's Trade button checks, so later visits
					// go straight to Trade.
					edit.putBoolean("Login", true);
					edit.putString("Email", login.getText().toString());
					edit.commit();
					Intent in=new Intent(Login.this,Trade.class);
					startActivity(in);
					
					// finish removes Login from the back stack, so pressing back in Trade does not
					// return here.
					finish();
					
				}
				
				
				else if(result.equalsIgnoreCase("2"))
				{
					
					showAlert("Invalid Password");
				}
				
				else if(result.equalsIgnoreCase("0"))
				{
					
					showAlert("Invalid UserId");
				}
				
				
			}

	    }
	
	boolean isEmailValid(CharSequence email) {
	    Log.v("email test",""+email);
	    return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
	/**
	 * Returning null keeps the inserted text and returning "" drops it, so a paste of "ab1" is
	 * rejected whole while "ab" passes; deletions have start equal to end, skip the loop and
	 * always pass.
	 */
	InputFilter letterFilter = new InputFilter()
	{
	    @Override
	    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	    {
	        for (int k = start; k < end; k++)
	        {
	            if (!Character.isLetter(source.charAt(k)))
	            {
	                return "";
	            }
	        }
	        return null;
	    }
	};

}
