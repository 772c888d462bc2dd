package lornemex.Crazy5Development.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app from its launcher, behind the EULA, the way a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.ResultAtFinish.class)
public abstract class AppTest {
	/** Android takes an activity's result when it finishes, as here; later setResult calls are lost. */
	@Implements(Activity.class)
	public static class ResultAtFinish extends ShadowActivity {
		int result = Integer.MIN_VALUE;

		@Implementation
		protected void finish()
		{
			result = getResultCode();
			super.finish();
		}
	}

	protected LorneMex main;
	private Intent started;

	/** Stores saved searches before the app starts. */
	protected static void save(String... names)
	{
		DatabaseHelper dh = new DatabaseHelper(RuntimeEnvironment.getApplication());
		for (String name : names)
		{
			dh.insert(name);
		}
		dh.Close();
	}

	/** Launches LorneMex as the manifest joins it; returns the EULA dialog, or null when none shows. */
	protected AlertDialog launch()
	{
		int shown = ShadowDialog.getShownDialogs().size();
		main = Robolectric.buildActivity(LorneMex.class).setup().get();
		Dialog first = ShadowDialog.getShownDialogs().get(shown);
		return first instanceof ProgressDialog ? null : (AlertDialog) first;
	}

	/** Launches LorneMex, accepts the EULA in its dialog and waits for the list. */
	protected void start() throws InterruptedException
	{
		launch().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** Waits for the app's background work, then runs what it posted to the main looper. */
	protected static void settle() throws InterruptedException
	{
		for (Thread thread : Thread.getAllStackTraces().keySet())
		{
			if (thread.getName().equals("MagentoBackground"))
			{
				thread.join(20000);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the sub-activity that the main screen asked for. */
	protected <T extends Activity> T open(Class<T> type)
	{
		started = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	/** Hands a finished sub-activity's result back to the main screen and waits for the reload. */
	protected void back(Activity sub) throws InterruptedException
	{
		settle();
		assertTrue(sub.isFinishing());
		ResultAtFinish shadow = Shadow.extract(sub);
		shadowOf(main).receiveResult(started, shadow.result, shadow.getResultIntent());
		settle();
	}

	/** Saves the credentials through the Settings menu and Authentication. */
	protected void login(String username, String password) throws InterruptedException
	{
		shadowOf(main).clickMenuItem(R.id.settings);
		Authentication auth = open(Authentication.class);
		((EditText) auth.findViewById(R.id.username)).setText(username);
		((EditText) auth.findViewById(R.id.password)).setText(password);
		auth.findViewById(R.id.buttonsave).performClick();
		back(auth);
	}

	protected ListView list()
	{
		return (ListView) main.findViewById(R.id.ListViewSearches);
	}

	/** Taps the main list's row, as the user would. */
	protected void tap(int position)
	{
		list().performItemClick(list().getChildAt(position), position, position);
	}

	protected static String alert()
	{
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
