/*
 * Gates an activity behind a one-time licence dialog. show checks a flag in the app's shared
 * preferences file and returns at once when it is set. Otherwise it builds the dialog with text
 * from readEula and attaches three handlers. The accept handler is the only code here that writes
 * the flag, so a user who never accepts sees the dialog on every start.
 */
package lornemex.Crazy5Development.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the licence agreement from the EULA asset until it is accepted. Accepting is stored in the
 * preferences, so later starts skip the dialog; refusing or cancelling finishes the activity.
 */
public class Eula {
	private static final String EULA_ACCEPTED = "eula_accepted";

	public static void show(final Activity activity)
	{
		final SharedPreferences prefs = activity.getSharedPreferences(LorneMex.PREF_FILE_NAME, Context.MODE_PRIVATE);
		// The default of false means a fresh install, or one with cleared data, reaches the
		// dialog.
		if (prefs.getBoolean(EULA_ACCEPTED, false))
		{
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.eula_title);
		// Being cancelable lets Back dismiss the dialog, which runs the cancel listener below and
		// finishes the activity just as refusing does.
		builder.setCancelable(true);
		builder.setMessage(readEula(activity));
		builder.setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// commit writes the flag synchronously, so a start right after accepting already
				// skips the dialog.
				prefs.edit().putBoolean(EULA_ACCEPTED, true).commit();
			}
		});
		builder.setNegativeButton(R.string.eula_refuse, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				activity.finish();
			}
		});
		builder.create().show();
	}

	private static String readEula(Activity activity)
	{
		try
		{
			InputStream in = activity.getAssets().open("EULA");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// Reads in 1 KB chunks until read returns -1, writing only the n bytes each read
			// filled.
			for (int n; (n = in.read(buffer)) != -1;)
			{
				out.write(buffer, 0, n);
			}
			in.close();
			// Decoding happens once, after all bytes are collected, so a multi-byte character
			// split across two chunks still decodes correctly.
			return out.toString("UTF-8");
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// If the asset can't be read, the dialog still shows, with an empty message.
			return "";
		}
	}
}
