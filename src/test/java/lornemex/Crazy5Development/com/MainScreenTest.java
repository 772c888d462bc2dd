/*
 * Checks the main screen: the EULA gate on launch, the order and form of saved search names,
 * adding through NewSearch, deleting ticked rows, the credentials a tap needs, About and Exit.
 * Each test seeds the database with save before launching and then drives views as a user would.
 * It reads state back through the list rows, the shared preferences and the application's database
 * helper.
 */
package lornemex.Crazy5Development.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTest {
	private String text(int row, int id)
	{
		// Reads a laid-out row by child index, which equals the list position only while every row
		// is on screen.
		return ((TextView) list().getChildAt(row).findViewById(id)).getText().toString();
	}

	private void tick(int row)
	{
		list().getChildAt(row).findViewById(R.id.list_checkbox).performClick();
	}

	private LorneMexApp app()
	{
		return (LorneMexApp) main.getApplication();
	}

	@Test
	public void firstStartShowsEulaThenSavedSearches() throws Exception
	{
		// The list is expected to show "Alpha " as alpha and ahead of mid and zeta, that is,
		// trimmed, lower-cased and sorted.
		save("zeta", "Alpha ", "mid");
		AlertDialog eula = launch();
		assertEquals(main.getString(R.string.eula_title), shadowOf(eula).getTitle().toString());
		assertTrue(shadowOf(eula).getMessage().toString().startsWith("End User License Agreement"));
		eula.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();

		assertTrue(main.findViewById(R.id.buttonnew).isEnabled());
		assertTrue(main.findViewById(R.id.buttondelete).isEnabled());
		assertEquals(3, list().getCount());
		assertEquals("alpha", text(0, R.id.toptext));
		assertEquals("Never", text(0, R.id.bottomtext));
		assertEquals("mid", text(1, R.id.toptext));
		assertEquals("zeta", text(2, R.id.toptext));

		// A second launch finds the stored flag and shows no dialog, so launch returns null.
		assertNull(launch());
	}

	@Test
	public void refusingOrCancellingTheEulaClosesTheApp() throws Exception
	{
		launch().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		assertTrue(main.isFinishing());

		launch().cancel();
		settle();
		assertTrue(main.isFinishing());
		// Cancelling stored nothing, so the next launch shows the dialog again.
		assertNotNull(launch());
	}

	@Test
	public void newStoresTheSearchAndReloadsTheList() throws Exception
	{
		start();
		main.findViewById(R.id.buttonnew).performClick();
		NewSearch add = open(NewSearch.class);
		((EditText) add.findViewById(R.id.searchCriteria)).setText("  Colt 6920 ");
		// "  Colt 6920 " is expected back as colt 6920 with a last-run text of Never.
		add.findViewById(R.id.buttonsave).performClick();
		back(add);

		assertEquals(1, list().getCount());
		assertEquals("colt 6920", text(0, R.id.toptext));
		assertEquals("Never", text(0, R.id.bottomtext));
	}

	@Test
	public void newRefusesShortOrExistingCriteriaAndCancelStoresNothing() throws Exception
	{
		save("colt");
		start();
		main.findViewById(R.id.buttonnew).performClick();
		NewSearch add = open(NewSearch.class);
		EditText criteria = (EditText) add.findViewById(R.id.searchCriteria);

		// " ab " trims to two characters, below the minimum of three.
		criteria.setText(" ab ");
		add.findViewById(R.id.buttonsave).performClick();
		assertEquals("Search Criteria must be 3 characters or more.", ShadowToast.getTextOfLatestToast());
		// "COLT " equals the stored colt once trimmed and lower-cased, so duplicates are compared
		// after that normalising.
		criteria.setText("COLT ");
		add.findViewById(R.id.buttonsave).performClick();
		assertEquals("Search Criteria already exists.", ShadowToast.getTextOfLatestToast());
		// Neither refusal closes the screen, which leaves the user free to correct the text.
		assertFalse(add.isFinishing());

		criteria.setText("ruger");
		// Cancel discards the typed ruger, so the database still holds only colt.
		add.findViewById(R.id.buttoncancel).performClick();
		back(add);
		assertEquals(Arrays.asList("colt"), app().dh.selectAll());
		assertEquals(1, list().getCount());
	}

	@Test
	public void deleteRemovesTickedSearchesAndFiveDisableNew() throws Exception
	{
		save("a1x", "b2x", "c3x", "d4x", "e5x");
		start();
		// With five saved searches, New is disabled.
		assertFalse(main.findViewById(R.id.buttonnew).isEnabled());

		tick(0);
		tick(1);
		tick(3);
		// Ticking row 3 twice leaves it unticked, so only the first two names stay in checkList.
		tick(3);
		assertEquals(Arrays.asList("a1x", "b2x"), SearchAdapter.checkList);
		main.findViewById(R.id.buttondelete).performClick();
		settle();
		assertEquals(Arrays.asList("c3x", "d4x", "e5x"), app().dh.selectAll());
		assertEquals(3, list().getCount());
		assertEquals("c3x", text(0, R.id.toptext));
		// Three searches are under the cap, so New is enabled again.
		assertTrue(main.findViewById(R.id.buttonnew).isEnabled());

		// a1x is inserted without the list knowing. A delete with nothing ticked removes nothing,
		// but its reload shows four rows, all unticked because the new adapter cleared checkList.
		app().dh.insert("a1x");
		main.findViewById(R.id.buttondelete).performClick();
		settle();
		assertEquals(4, list().getCount());
		assertFalse(((CheckBox) list().getChildAt(0).findViewById(R.id.list_checkbox)).isChecked());
	}

	@Test
	public void settingsStoresTrimmedCredentialsThatATapNeeds() throws Exception
	{
		save("colt");
		start();
		// Empty credentials are stored, and a tap then shows the error alert instead of opening
		// Listing.
		login("", "");
		tap(0);
		assertEquals("Set Username/Password in the Options menu.", alert());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.alert_error), shadowOf(dialog).getTitle().toString());
		assertEquals(main.getString(R.string.alert_ok), dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		// No Listing start was queued by that tap.
		assertNull(shadowOf(main).getNextStartedActivityForResult());

		// Surrounding spaces are trimmed before the credentials are stored.
		login(" lorne ", " bolt45face ");
		// The test reads the stored credentials straight from the BoltFace preferences file.
		SharedPreferences prefs = main.getSharedPreferences("BoltFace", Context.MODE_PRIVATE);
		assertEquals("lorne", prefs.getString("username", null));
		assertEquals("bolt45face", prefs.getString("password", null));

		shadowOf(main).clickMenuItem(R.id.settings);
		Authentication auth = open(Authentication.class);
		EditText username = (EditText) auth.findViewById(R.id.username);
		// Reopening Settings shows the stored values already filled in.
		assertEquals("lorne", username.getText().toString());
		assertEquals("bolt45face", ((EditText) auth.findViewById(R.id.password)).getText().toString());
		username.setText("other");
		// Cancel leaves the stored username unchanged despite the edit.
		auth.findViewById(R.id.buttoncancel).performClick();
		back(auth);
		assertEquals("lorne", prefs.getString("username", null));

		tap(0);
		// Once credentials are set, a tap starts Listing.
		assertEquals(Listing.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void aboutShowsTheAboutText() throws Exception
	{
		start();
		shadowOf(main).clickMenuItem(R.id.about);
		About about = open(About.class);
		WebView webview = (WebView) about.findViewById(R.id.webview);
		assertEquals(main.getString(R.string.about_mysubs), shadowOf(webview).getLastLoadData().data);
		about.onBackPressed();
		back(about);
		// Returning from About must not raise the main screen's login error.
		assertNotEquals("Invalid Login.", alert());
	}

	@Test
	public void exitFinishesTheMainScreen() throws Exception
	{
		start();
		shadowOf(main).clickMenuItem(R.id.exit);
		// isFinishing is true right after the click, so Exit asks for no confirmation.
		assertTrue(main.isFinishing());
	}
}
