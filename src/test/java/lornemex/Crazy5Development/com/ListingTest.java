/*
 * Exercises the search-results screen end to end against a local HTTPS forum server. Each search
 * saves one search, accepts the EULA, stores credentials and taps the first row. The tests then
 * check the Listing rows, its title, the address a tapped thread opens and the alerts the main
 * screen shows on failure. The server is rebuilt before each test and stopped after it, and its
 * page size decides how many result pages a search spans.
 */
package lornemex.Crazy5Development.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import forum.ForumServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ListingTest extends AppTest {
	private ForumServer forum;

	@Before
	public void startForum() throws Exception
	{
		// With three threads per page, the seven matches give (7 + 3 - 1) / 3 = 3 pages, so
		// Listing has to follow the page links to list them all.
		forum = new ForumServer(3);
	}

	@After
	public void stopForum()
	{
		forum.stop();
	}

	/** Saves the search and the credentials, then taps the search on the main screen. */
	private Listing search(String name, String password) throws Exception
	{
		save(name);
		start();
		login("lorne", password);
		tap(0);
		Listing listing = open(Listing.class);
		// Listing fetches in the background, and settle waits for that work and runs the posted UI
		// update before any row is read.
		settle();
		return listing;
	}

	private TextView row(Listing listing, int position)
	{
		ListView lv = (ListView) listing.findViewById(R.id.ListView01);
		// Asks the adapter for the row view directly, so any position can be checked whether or
		// not the list has laid it out.
		return (TextView) lv.getAdapter().getView(position, null, lv);
	}

	@Test
	public void searchListsEveryThreadOfEveryPage() throws Exception
	{
		Listing listing = search("colt", "bolt45face");
		ListView lv = (ListView) listing.findViewById(R.id.ListView01);
		assertEquals(7, lv.getAdapter().getCount());
		assertTrue(listing.getTitle().toString().matches("7 items found in [0-9.]+ seconds\\."));
		assertEquals("Trade my Colt 901", row(listing, 0).getText().toString());
		assertEquals("Colt LE6920 new in box", row(listing, 2).getText().toString());
		// A thread whose flag field is 1 comes back wrapped in b tags, and the test expects it
		// rendered in bold.
		assertEquals(Typeface.BOLD, row(listing, 2).getTypeface().getStyle());
		assertEquals(Color.GRAY, row(listing, 3).getCurrentTextColor());
		assertEquals("WTB Colt magazines & pouches", row(listing, 4).getText().toString());
		assertEquals(Color.GRAY, row(listing, 5).getCurrentTextColor());
		assertEquals(Color.LTGRAY, row(listing, 6).getCurrentTextColor());
		assertEquals("Colt M4 carbine", row(listing, 6).getText().toString());

		listing.onBackPressed();
		// Handing the result back lets the main screen record the run, so the row's last-run text
		// no longer reads Never.
		back(listing);
		TextView lastRan = (TextView) list().getChildAt(0).findViewById(R.id.bottomtext);
		assertNotEquals("Never", lastRan.getText().toString());

		// seven pages of one thread each: the first five are listed
		forum.stop();
		// Here there are (7 + 1 - 1) / 1 = 7 pages, and the test expects five rows, so the count
		// reflects how many pages Listing reads rather than how many matches exist.
		forum = new ForumServer(1);
		tap(0);
		listing = open(Listing.class);
		settle();
		assertEquals(5, ((ListView) listing.findViewById(R.id.ListView01)).getAdapter().getCount());
		assertTrue(listing.getTitle().toString().startsWith("5 items found"));
	}

	@Test
	public void tappingAThreadOpensItOnTheMobileSite() throws Exception
	{
		Listing listing = search("colt", "bolt45face");
		ListView lv = (ListView) listing.findViewById(R.id.ListView01);
		// A click given only a position, with no view, is enough to fire the item listener.
		lv.performItemClick(null, 1, 1);
		Intent view = shadowOf(listing).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.ar15.com/mobile/topic.html?b=7&f=1&t=1001", view.getData().toString());
	}

	@Test
	public void searchWithNoMatchListsNoResults() throws Exception
	{
		Listing listing = search("ruger", "bolt45face");
		// A search with no match still yields one placeholder row rather than an empty list.
		assertEquals(1, ((ListView) listing.findViewById(R.id.ListView01)).getAdapter().getCount());
		assertEquals("No Results", row(listing, 0).getText().toString());
	}

	@Test
	public void wrongPasswordOrNoNetworkReportOnTheMainScreen() throws Exception
	{
		// A rejected login gets an empty login key, and the main screen reports it after the
		// listing returns. Last-run stays Never because no search ran.
		back(search("colt", "wrong"));
		assertEquals("Invalid Login.", alert());
		assertEquals("Never", ((TextView) list().getChildAt(0).findViewById(R.id.bottomtext)).getText().toString());

		// With the server stopped, the request fails and is reported as a lost network.
		forum.stop();
		tap(0);
		back(open(Listing.class));
		assertEquals("No network connection.", alert());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network gives the same message as an unreachable server.
		shadowOf(cm).setActiveNetworkInfo(null);
		tap(0);
		back(open(Listing.class));
		assertEquals("No network connection.", alert());
	}
}
