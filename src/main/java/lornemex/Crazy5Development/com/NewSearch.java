/*
 * Lets the user enter a new search term and saves it if it has at least three characters after
 * trimming and is not already stored. RESULT_OK is set up front, so the caller receives it whether
 * the user saves, cancels or backs out.
 */
package lornemex.Crazy5Development.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class NewSearch extends Activity {
	private Button saveButton=null;
	private Button cancelButton=null;
	public static final int SUCCESS_RETURN_CODE = 1;
	
	private EditText editView=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsearch);
		
		//Return Data If Success
		Intent myIntent = new Intent();
		Bundle b = new Bundle();

		myIntent.putExtras(b);
		// Set before any button is pressed, so leaving with the back key also returns RESULT_OK.
		setResult(RESULT_OK, myIntent);
		
		//bind edittext
		editView = (EditText) findViewById(R.id.searchCriteria);
		
		//bind save button
		saveButton = (Button) findViewById(R.id.buttonsave);
		saveButton.setEnabled(true);
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//see if search exists
				Editable edit = editView.getText();
				String s = edit.toString();
				s = s.trim();
				// The trimmed text must have at least three characters; "ab " fails and shows the
				// length message.
				if (s.length() > 2)
				{
					LorneMexApp app = (LorneMexApp) getApplication();
					boolean does = app.dh.doesExist(s);
					if (does == false)
					{
						// A new DatabaseHelper built on the base context replaces the
						// application's helper before the insert.
						app.dh = new DatabaseHelper(getBaseContext());
						
						app.dh.insert(editView.getText().toString());
						
						
						Intent myIntent = new Intent();
						Bundle b = new Bundle();
						myIntent.putExtras(b);
						setResult(RESULT_OK, myIntent);

						finish();
					}
					else
					{
						// A duplicate keeps the screen open so the user can edit the term.
						Toast.makeText(getBaseContext(), "Search Criteria already exists.", Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					Toast.makeText(getBaseContext(), "Search Criteria must be 3 characters or more.", Toast.LENGTH_LONG).show();
				}
				
			}
		});
		
		//bind cancel button
		cancelButton = (Button) findViewById(R.id.buttoncancel);
		cancelButton.setEnabled(true);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent();
				Bundle b = new Bundle();
				myIntent.putExtras(b);
				// Cancel returns the same RESULT_OK as save, so the caller cannot tell the two
				// apart by the code.
				setResult(RESULT_OK, myIntent);
				finish();
				
			}
		});
	}
}
