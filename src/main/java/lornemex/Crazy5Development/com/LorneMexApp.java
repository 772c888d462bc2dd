/*
 * Holds application-wide state shared by the activities: the one DatabaseHelper, the selected
 * search term, and credentials kept in the "BoltFace" preferences. Each getter returns its cached
 * field, but reloads both fields from the preferences when the requested one is blank. The setters
 * write only to the preferences, trimmed and committed synchronously, and leave the cached fields
 * as they were.
 */
package lornemex.Crazy5Development.com;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class LorneMexApp extends Application {
    private String username = "";
    private String password = "";
    public DatabaseHelper dh;
    /**
     * Must match PREF_FILE_NAME in LorneMex and Authentication so all three read and write the
     * same preferences.
     */
    public static final String PREF_FILE_NAME = "BoltFace";
    public String searchTerm = "";
    public int buttonCount = 0;
    
    public String getUserName()
    {
    	// A blank username, including one of only spaces, reloads both values, so a later
    	// getPassword call returns the freshly loaded password.
    	if("".equals(this.username.trim()) || this.username == null)
    	{
    	    SharedPreferences prefs = getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
            username = prefs.getString("username", "");
            password = prefs.getString("password", "");
    	}
        return username;
    }
    
    public String getPassword()
    {
    	if("".equals(this.password.trim()) || this.password == null)
    	{
    	    SharedPreferences prefs = getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
            username = prefs.getString("username", "");
            password = prefs.getString("password", "");
    	}
        return password;
    }
    
    public void setUsername(String username)
    {
    	SharedPreferences prefs = getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();
    	// A null argument throws NullPointerException at trim, before anything is written.
    	editor.putString("username", username.trim());
    	editor.commit();
    }
    
    public void setPassword(String password)
    {
    	SharedPreferences prefs = getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putString("password", password.trim());
    	editor.commit();
    }
}
