/*
 * Lets the user enter a username and password, prefilled from the "BoltFace" preferences, and on
 * save writes the trimmed values to those preferences twice: once directly and once through
 * LorneMexApp's setters. Save, cancel and the back button all finish with RESULT_OK, so LorneMex
 * reloads its list and shows no login alert for any of these exits. Only save changes the stored
 * values.
 */
package lornemex.Crazy5Development.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class Authentication extends Activity {
	 	public static final String PREF_FILE_NAME = "BoltFace";
	    private Button saveButton = null;
	    private Button cancelButton = null;
	    private EditText usernameeditView = null;
	    private EditText passwordeditView = null;

	    @Override
	    public void onCreate(Bundle savedInstanceState) 
	    {
	    	super.onCreate(savedInstanceState);
	    	setContentView(R.layout.auth);
	    	
	    	// Sets RESULT_OK up front, so leaving with the back button reports RESULT_OK rather
	    	// than the default RESULT_CANCELED (0), which LorneMex reports as "Invalid Login."
	    	Intent intent = new Intent();
	        Bundle b = new Bundle();
	        intent.putExtras(b);
	        setResult(RESULT_OK, intent);
	        
	    	// The fields are looked up first because the preference reads below fill them; the
	    	// empty-string default leaves a field blank when nothing has been saved yet.
	    	usernameeditView = (EditText) findViewById(R.id.username);  
	    	passwordeditView = (EditText) findViewById(R.id.password);
	        
	    	SharedPreferences prefs = getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
	        usernameeditView.setText(prefs.getString("username", ""));
	    	passwordeditView.setText(prefs.getString("password", ""));
	        
	        saveButton = (Button) findViewById(R.id.buttonsave);
	        saveButton.setEnabled(true);
	        saveButton.setOnClickListener(new View.OnClickListener() {
	             public void onClick(View v) {
	            
	          		    LorneMexApp app = (LorneMexApp)getApplication();
	          	        SharedPreferences prefs = getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
	        		    SharedPreferences.Editor editor = prefs.edit();
	        		    // Trimmed text is stored, so spaces typed before or after a value are
	        		    // dropped; commit writes synchronously, before finish runs.
	        		    editor.putString("username", usernameeditView.getText().toString().trim());
	        		    editor.putString("password", passwordeditView.getText().toString().trim());
	        		    editor.commit();
	        		    
	        		    // These setters write the same two preference keys again and trim again,
	        		    // so the stored result is the same as the editor write above.
	        		    app.setUsername(usernameeditView.getText().toString().trim());
	        		    app.setPassword(passwordeditView.getText().toString().trim());
	        	        
	                	Intent intent = new Intent();
	                    Bundle b = new Bundle();
	                    intent.putExtras(b);
	                    setResult(RESULT_OK, intent);
	        	        finish();
	             }
	        });
	        
	        cancelButton = (Button) findViewById(R.id.buttoncancel);
	        cancelButton.setEnabled(true);
	        cancelButton.setOnClickListener(new View.OnClickListener() {
	             public void onClick(View v) {
	            
	                	// Cancel stores nothing but still reports RESULT_OK, as save does, so the
	                	// caller handles both exits alike.
	                	Intent intent = new Intent();
	                    Bundle b = new Bundle();
	                    intent.putExtras(b);
	                    setResult(RESULT_OK, intent);
	        	        finish();
	             }
	        });
	    }
}
