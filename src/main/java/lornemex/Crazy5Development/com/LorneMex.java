/*
 * Main screen: lists the saved searches from the application's shared DatabaseHelper, each with
 * its last-run text, and opens the new-search, listing, settings and about screens. GetData
 * attaches an empty adapter, starts a background thread running getSearches and shows a progress
 * dialog. getSearches reads every name and its lastRan value, then posts returnRes to the UI
 * thread. returnRes fills the adapter, dismisses the dialog and decides whether the New button
 * stays enabled. Credentials come from LorneMexApp and the shared preferences, and a list row
 * opens only when both are non-empty.
 */
package lornemex.Crazy5Development.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

public class LorneMex extends Activity {

	public static final String PREF_FILE_NAME = "BoltFace";
	protected static final int SUB_ACTIVITY_REQUEST_CODE = 100; 
	protected static final int SUB_ACTIVITY_REQUEST_CODE2 = 101;
	AlertDialog.Builder builder = null;
	
	private ProgressDialog m_ProgressDialog = null; 
	private ArrayList<SearchClass> m_searches = null;
	private SearchAdapter m_adapter;
	private Runnable viewSearches;
	private Button newButton = null;
	private Button deleteButton = null;
	
  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
	    Eula.show(this);
	    
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        final LorneMexApp app = (LorneMexApp)getApplication();
        final ListView lv1 = (ListView) findViewById(R.id.ListViewSearches); 
        
        // The helper lives on the application object, so it outlives this activity; a later
        // onCreate reuses it and reopens its connection instead of building a new one.
        if(app.dh == null)
        app.dh = new DatabaseHelper(this);
        else
        	app.dh.Open();
        
        newButton = (Button) findViewById(R.id.buttonnew);
        newButton.setEnabled(true);
        newButton.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
                 	Intent i = new Intent(LorneMex.this, NewSearch.class);
         	        startActivityForResult(i, SUB_ACTIVITY_REQUEST_CODE);	        
             }
        });
        
        deleteButton = (Button) findViewById(R.id.buttondelete);
        deleteButton.setEnabled(true);
        deleteButton.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
                 	// Each name in SearchAdapter's static checkList is deleted by exact match,
                 	// then GetData rebuilds the list from the database.
                 	for(String i: SearchAdapter.checkList)
                 	{
                 		app.dh.delete(i);
                 	}
                 	GetData();
             }
        });      
        GetData();
        
        
        
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	  @Override
        	  public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        		  LorneMexApp app = (LorneMexApp)getApplication();
        		   // Empty credentials are reloaded from the preferences before the check, so
        		   // values saved on the settings screen are picked up.
        		   if("".equals(app.getUserName()) || "".equals(app.getPassword()))
        		   {
           		    	SharedPreferences prefs = getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    		        	app.setUsername(prefs.getString("username", ""));
    		    	    app.setPassword(prefs.getString("password", ""));
        		   }
        		   
        		    // A listing opens only when both values are non-empty; the chosen search name
        		    // reaches Listing through app.searchTerm, not through an Intent extra.
        		    if(!"".equals(app.getUserName()) && !"".equals(app.getPassword()))
      	        	{
	       		    	SearchClass c = (SearchClass) lv1.getItemAtPosition(position);
	       		    	String s = c.getSearchName();
	       		    	app.searchTerm = s;
	       		    	 Intent i = new Intent(LorneMex.this, Listing.class);
	        	         startActivityForResult(i, SUB_ACTIVITY_REQUEST_CODE);
      	        	}
      	          else
      	          {
      	        		ShowAlert("Set Username/Password in the Options menu.");
      	          }
        		  
        	  }
        	});

        }
  
  /**
   * Every sub-activity is started with SUB_ACTIVITY_REQUEST_CODE, so returning from any of them
   * reloads the list. RESULT_CANCELED is what a sub-activity returns unless it sets another
   * result.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
	        super.onActivityResult(requestCode, resultCode, data);
	        if (requestCode == SUB_ACTIVITY_REQUEST_CODE)
	        {
	        	 GetData();
	        }
	        
	        if ((requestCode ==  SUB_ACTIVITY_REQUEST_CODE) && (resultCode == RESULT_CANCELED))
	        {
	        	ShowAlert("Invalid Login.");
	        }
	        
	        // RESULT_OK is -1 and RESULT_CANCELED is 0, so a result code of 1 is a separate value
	        // a sub-activity can set to report no network.
	        if ((requestCode ==  SUB_ACTIVITY_REQUEST_CODE) && (resultCode == 1))
	        {
	        	ShowAlert("No network connection.");
	        }
	  }
  
  private void GetData()
  {
		// A new empty list and adapter are built on each call, so old rows disappear at once and
		// rows come back only when returnRes adds them.
		m_searches = new ArrayList<SearchClass>(); 	
		this.m_adapter = new SearchAdapter(this, R.layout.row, m_searches); 
		ListView lv1 = (ListView) findViewById(R.id.ListViewSearches);
        lv1.setAdapter(this.m_adapter);
        viewSearches = new Runnable() 
		{
	      public void run() 
	      {
	        getSearches();
	      }
	    };

	    // Starting the thread before the dialog appears is harmless. The background thread's
	    // runOnUiThread call queues returnRes behind this method, so the dismissal cannot run
	    // before the show call below has returned.
	    Thread thread =  new Thread(null, viewSearches, "MagentoBackground");
	    thread.start();
	    m_ProgressDialog = ProgressDialog.show(LorneMex.this, null,"Retrieving data ...", true, true);  
  
  }
  
  /**
   * Runs on the UI thread after getSearches. By now m_searches is the list getSearches built, not
   * the one handed to the adapter in GetData, so each item is added to the adapter explicitly.
   */
  private Runnable returnRes = new Runnable() 
  {
    @Override
    public void run() 
    {
      if(m_searches != null && m_searches.size() > 0)
      {
        m_adapter.notifyDataSetChanged();
        for(int i=0;i<m_searches.size();i++)
        m_adapter.add(m_searches.get(i));
      }
      m_ProgressDialog.dismiss();
      m_adapter.notifyDataSetChanged();
      LorneMexApp app = (LorneMexApp)getApplication();
      // With more than four saved searches, New is disabled unless a row named "z56mm" exists. For
      // example, five searches without that row disable the button, while four leave it enabled.
      if(m_searches.size() > 4 && !app.dh.doesExist("z56mm"))
      newButton.setEnabled(false);
      else
      newButton.setEnabled(true);
      
    }
  };
  /**
   * Runs on the background thread. Any exception is logged and swallowed, and returnRes is posted
   * afterwards either way, so the progress dialog is dismissed even when the read fails.
   */
  private void getSearches()
  {
    try
    {
      // A fresh list is assigned here, and returnRes reads it later; the adapter still holds the
      // list from GetData.
      m_searches = new ArrayList<SearchClass>();
      LorneMexApp app = (LorneMexApp)getApplication();
      java.util.List<String> names = app.dh.selectAll();
      for(String name : names)
      {
    	  SearchClass o1 = new SearchClass();
          o1.setSearchName(name);
          // getLastRan runs one more query per name and returns "Never" for a search that has no
          // lastRan value.
          o1.setSearchStatus(app.dh.getLastRan(name));
          m_searches.add(o1);
      }
      Log.i("ARRAY", ""+ m_searches.size());
      
    } 
    catch (Exception e) 
    {
      // String.valueOf turns a null exception message into the text "null".
      Log.e("BACKGROUND_PROC", String.valueOf(e.getMessage()));
    }
    runOnUiThread(returnRes);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.menu, menu);
    return true;
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
      // All three screens are started with the same request code, so returning from settings or
      // about also goes through the reload in onActivityResult.
      switch (item.getItemId()) {
      case R.id.settings:
    	    Intent i = new Intent(LorneMex.this, Authentication.class);
	        startActivityForResult(i, SUB_ACTIVITY_REQUEST_CODE);
      break;
      case R.id.exit:
    	  finish();
      break;
      case R.id.about:
  	    Intent ii = new Intent(LorneMex.this, About.class);
        startActivityForResult(ii, SUB_ACTIVITY_REQUEST_CODE);
  	  break;
      }
      return true;
  }
  
  private void ShowAlert(String message)
  {
	  // A new builder is made on each call; the OK listener is empty, so tapping it only closes
	  // the dialog.
	  builder = new AlertDialog.Builder(this);
      builder.setTitle(R.string.alert_error);
      builder.setCancelable(true);
      builder.setNeutralButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int which) {
	      	
	         }
      });
	  builder.setMessage(message);
	  AlertDialog alert = builder.create();
      alert.show();
  }
  
  @Override
  public void onPause() {
      Log.v("Test", "onPause");
      super.onPause();
  }
  
  @Override
  public void onDestroy()
  {
	    Log.v("Test", "onDestroy");
	    super.onDestroy();
  }
    
}
