/*
 * Keeps saved search names in one SQLite table, where each row has an integer id, a name and a
 * lastRan text value. The constructor opens a writable connection through the nested OpenHelper,
 * which creates the table on first use, then compiles one reusable insert statement against it.
 * Names are lowercased and trimmed on insert and in getLastRan, getID and doesExist, but delete
 * and updateDate match the name exactly as passed.
 */
package lornemex.Crazy5Development.com;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper 
{
	private static final String DATABASE_NAME = "arfcom";
	private static final int DATABASE_VERSION = 1;
	private static final String SEARCH_TABLE_NAME = "searches";
	/**
	 * Binds only the name; id is an INTEGER PRIMARY KEY, so SQLite assigns it, and lastRan stays
	 * null until updateDate sets it.
	 */
	private static final String INSERT = "insert into " + SEARCH_TABLE_NAME + "(name) values (?)";
	
	private Context context;
	private SQLiteDatabase db;
	private SQLiteStatement insertStmt;
	
	public DatabaseHelper(Context context)
	{
		this.context = context;
		Open();
		// The statement is compiled once, after Open has set db, so each insert only rebinds and
		// executes it.
		this.insertStmt = this.db.compileStatement(INSERT);
	}
	
	public void Close()
	{
		this.db.close();
	}
	
	/**
	 * Replaces db with a new writable connection; LorneMex calls this when the application already
	 * holds a helper from an earlier activity instance.
	 */
	public void Open()
	{
		OpenHelper openHelper = new OpenHelper(this.context);
		this.db = openHelper.getWritableDatabase();
	}

	public long insert(String name) 
	{
		// executeInsert returns the new row id. The table has no unique constraint on name, so
		// inserting the same name twice stores two rows.
		this.insertStmt.bindString(1, name.toLowerCase().trim());
		return this.insertStmt.executeInsert();
	}

	public void deleteAll() 
	{
		this.db.delete(SEARCH_TABLE_NAME, null, null);
	}
	
	public void delete(String name) 
	{
		// The name is matched exactly, without the lowercasing insert applies, so it matches only
		// when passed in its stored lowercase, trimmed form.
		this.db.delete(SEARCH_TABLE_NAME, "name=?", new String[]{name} );
	}
	
	public boolean updateDate(String name)
	{
		   // The current time is stored as text: abbreviated month, day, year and 24-hour time,
		   // formatted in the default locale.
		   SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd yyyy HH:mm:ss");
		   java.util.Date date = new java.util.Date();
		   ContentValues args = new ContentValues();
		   args.put("lastRan", dateFormat.format(date));
		   // Returns true when at least one row with exactly this name was updated.
		   return this.db.update(SEARCH_TABLE_NAME, args, "name=?", new String[]{name}) > 0;
	}
	
	public String getLastRan(String name)
	{
		// If several rows share the name, the loop keeps the last row's value. No row, or a row
		// whose lastRan is still null, yields "Never".
		String does = "Never";
		Cursor cursor = this.db.query(SEARCH_TABLE_NAME, new String[] {"lastRan"}, "name=?", new String[]{name.toLowerCase().trim()}, null, null, null);
        if (cursor.moveToFirst()) {
            do {
            	does = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        
        if(does == null)
        does = "Never";
        
        return does;
	}
	
	public int getID(String name)
	{
		// -1 means no row matched; when names are duplicated, the last row's id wins.
		int does = -1;
		Cursor cursor = this.db.query(SEARCH_TABLE_NAME, new String[] {"id"}, "name=?", new String[]{name.toLowerCase().trim()}, null, null, null);
        if (cursor.moveToFirst()) {
            do {
            	does = cursor.getInt(0);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        
        return does;
	}
	
	public boolean doesExist(String name)
	{
		boolean does = false;
		// Only whether the cursor has a first row matters; the loop just sets the flag again for
		// each row.
		Cursor cursor = this.db.query(SEARCH_TABLE_NAME, new String[] {"id"}, "name=?", new String[]{name.toLowerCase().trim()}, null, null, null);
        if (cursor.moveToFirst()) {
            do {
            	does = true;
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        
        return does;
	}
	
	public List<String> selectAll() 
	{
		List<String> list = new ArrayList<String>();
		// Names come back in ascending order in their stored lowercase form; an empty table gives
		// an empty list, not null.
		Cursor cursor = this.db.query(SEARCH_TABLE_NAME, new String[] {"name"}, null, null, null, null, "name asc");
        if (cursor.moveToFirst()) {
            do {
                list.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return list;
	}
	
	/**
	 * Creates the table on first open. When DATABASE_VERSION rises, it drops the table and
	 * recreates it, discarding every saved search.
	 */
	private static class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + SEARCH_TABLE_NAME + "(id INTEGER PRIMARY KEY, name TEXT, lastRan DATETEIM)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + SEARCH_TABLE_NAME);
			onCreate(db);
		}
	}
}
