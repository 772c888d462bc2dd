/*
 * Logs in to a web forum, runs a saved search and shows the matching topics in a list whose rows
 * open each topic in the browser. onCreate checks the network and starts a background thread that
 * calls getListings, which runs LogUsIn, postData and then postData2 once for each further result
 * page. GetPages and GetDivs parse the returned HTML into the shared pages, listingTextArray and
 * listingLinkArray fields, with count and pagesCount as write positions. When the thread ends, the
 * handler dismisses the progress dialog and calls AfterRun on the main thread to bind the list.
 * Network or login failures call setResult and finish, and the later steps check isFinishing
 * before they run.
 */
package lornemex.Crazy5Development.com;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class Listing extends Activity {	
	/**
	 * Parallel arrays in which index i holds the display text and the relative link of the same
	 * result, and GetDivs fills both at index count.
	 */
	public String[] listingTextArray=null;
	public String[] listingLinkArray=null;
	
	LorneMexApp app = null;
	public  ListView lv1 = null;
	/**
	 * Next free slot in the result arrays; it is shared by postData and postData2, so each results
	 * page appends after the last one.
	 */
	public int count = 0;
	/**
	 * Page values read from the pager's option list; at most five are kept and pagesCount says how
	 * many are filled.
	 */
	public String[] pages=null;
	public int pagesCount = 0;
	public static final int FAIL_RETURN_CODE = 5;
	
	/**
	 * One client serves the login, search and page requests, so cookies set at login go with the
	 * later requests; getListings shuts it down at the end.
	 */
	public DefaultHttpClient httpclient = new DefaultHttpClient();
	/**
	 * Holds the last response; LogUsIn reads its set-cookie headers before deciding whether to log
	 * in.
	 */
	public HttpResponse       response   = null;
	public HttpEntity         entity     = null;
	public List<Cookie>       cookies    = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listing);
		
		start = Calendar.getInstance().getTimeInMillis();
		
		// With no network no request is made and the activity returns result code 1.
		if (isOnline() == false)
		{
			//no network
			Intent myIntent = new Intent();
			Bundle b = new Bundle();
    		myIntent.putExtras(b);
			setResult(1, myIntent);
			finish();												
		}
		else
		{
			// Fixed capacity of 251 results across all pages.
			listingTextArray = new String[251];
			listingLinkArray = new String[251];
			count = 0;
			pagesCount = 0;
			pages = new String[5];

			app = (LorneMexApp) getApplication();
			Log.v("Test","Searching for : " + app.searchTerm);
			
			 // The network work runs off the main thread, and the empty message hands control back
			 // once getListings returns, whether it succeeded or not.
			 viewSearches = new Runnable(){
			        public void run() {
			            getListings();
			            handler.sendEmptyMessage(0);
			        }
			    };
			  Thread thread =  new Thread(null, viewSearches, "MagentoBackground");
			    thread.start();
			    // The last argument makes the dialog cancelable; it stays up until the handler
			    // dismisses it.
			    m_ProgressDialog = ProgressDialog.show(Listing.this,    
			          null, "Retrieving data ...", true, true);			
		}
	}

	private Runnable viewSearches;

    private ProgressDialog m_ProgressDialog = null; 
	
	/**
	 * Runs on the main thread after getListings has compacted listingTextArray, so the adapter
	 * sees only filled entries.
	 */
	public void AfterRun()
	{
       lv1 = (ListView) findViewById(R.id.ListView01);
       lv1.setAdapter(new ArrayAdapter<String>(this, R.layout.listingrow, listingTextArray) {
            public View getView(int position, View convertView, ViewGroup parent) {
                    LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // A new row is inflated on every call; convertView is not reused.
                    View row = inflater.inflate(R.layout.listingrow, null);
                    
                    String o = listingTextArray[position];
                    if (o != null) {
                            TextView tt = (TextView) row.findViewById(R.id.toptext);
                                if (tt != null) {
                                		boolean dealerFlag = false;
                                		tt.setTextColor(Color.LTGRAY);
                                		// A "<b>" tag marks a bold entry: the tags are stripped
                                		// before display and the bold typeface is applied
                                		// afterwards.
                                		if (o.contains("<b>"))
                                		{
                                			dealerFlag = true;
                                			o = o.replace("<b>", "");
                                			o = o.replace("</b>","");
                                		}
                                		tt.setText(o);
                                		// The case-insensitive match runs on the stripped text, so
                                		// an entry containing "SOLD" is greyed too.
                                		if (o.toLowerCase().contains("sold") || o.toLowerCase().contains("spf"))
                                		{
                                			tt.setTextColor(Color.GRAY);
                                		}
                                		if (dealerFlag)
                                		{
                                			tt.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                                		}
                            }
                    }
                    return row;
            }
    });
       lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    	     public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    	    	 Uri uri = Uri.parse("http://www.ar15.com/mobile/"+listingLinkArray[position]);
    	 	      Intent intent = new Intent(Intent.ACTION_VIEW,uri);
    	 	      startActivity(intent);

    	       }
    	 });
       Log.v("Test","Activity Ended At : " + Calendar.getInstance().getTime());
       long finish = Calendar.getInstance().getTimeInMillis();
       long duration = finish - start;
       // A "No Results" entry has no link, so the title shows 0; otherwise it shows the compacted
       // length, e.g. 12 items after 2500 ms gives "12 items found in 2.5 seconds.".
       setTitle(String.valueOf(listingLinkArray[0] == null ? 0 : listingTextArray.length) + " items found in " + duration/1000F + " seconds.");
       app.dh.updateDate(app.searchTerm);
	} 
		
	public void getListings()
	{
		// The order is login, search, then the extra pages, and a failure in one step finishes the
		// activity so the isFinishing checks skip the rest.
		LogUsIn();
		if (!isFinishing())
		postData();
		//Get all pages if > 1
		Log.v("Test","pageCount ->"+pagesCount);
		int i=0;
		String strpage = "";
		if (pagesCount > 0)
		{
			// Starts at 1, so pages[0] is not requested; the results already parsed from
			// postData's response stand for it.
			for (i=1;i<pagesCount && !isFinishing();i++)
			{
				strpage = "https://www.ar15.com/forums/"+pages[i];
				postData2(strpage);
			}
		}
		// When HttpClient instance is no longer needed,
        // shut down the connection manager to ensure
        // immediate deallocation of all system resources
        httpclient.getConnectionManager().shutdown();
        i=0;
        // Counts the filled entries before copying them into an array of exact size.
        for (String n:listingTextArray)
        {
        	if (n != null)
        	{
        		i++;
        	}
        }
        String[] newArray = new String[i];
        int j=0;
        for (String n:listingTextArray)
        {
        	if (n != null)
        	{
        		// j is also the source index because GetDivs fills slots from 0 without gaps, so
        		// the first i entries are the non-null ones; e.g. three results copy indexes 0 to
        		// 2.
        		newArray[j] = listingTextArray[j];
        		j++;
        	}
        }
        // listingLinkArray keeps its full size, so position i in the list still maps to the same
        // link.
        listingTextArray = newArray;
	}
	
	public void postData()
	{
		  HttpPost httpost2 = new HttpPost("https://www.ar15.com/forums/searchnew.html?b=7");
	        List<NameValuePair> nvps2 = new ArrayList <NameValuePair>();
	        nvps2.add(new BasicNameValuePair("searchKeywords",  app.searchTerm));
	        nvps2.add(new BasicNameValuePair("searchKeywordType", "phrase"));
	        nvps2.add(new BasicNameValuePair("searchKeywordIn", "subject"));
	        nvps2.add(new BasicNameValuePair("searchDate", "3"));
	        nvps2.add(new BasicNameValuePair("searchDateType", "newer"));
	        nvps2.add(new BasicNameValuePair("searchSort", "lastpost"));
	        nvps2.add(new BasicNameValuePair("searchSortOrder", "desc"));
	        nvps2.add(new BasicNameValuePair("searchResultStyle", "threads"));
	        nvps2.add(new BasicNameValuePair("searchLocation", "7"));
	        
	       try {
			httpost2.setEntity(new UrlEncodedFormEntity(nvps2, HTTP.UTF_8));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	        response = null;
	        try {
			response = httpclient.execute(httpost2);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	        // On a failed request the result is code 1 and the activity finishes; the caller's
	        // isFinishing check then skips the page loop.
	        if (response == null)
	        {
	        	//network error: send no network intent
	        	setResult(1);
	        	finish();
	        	return;
	        }
	        
	        String back = HttpHelper.request(response,false);
			//see if  pages
			int start = back.indexOf("forumTableLight");
			if (start != -1)
			{
				//more than one pages
				GetPages(back.substring(start));
			}
			
	        GetDivs(back);

	        entity = response.getEntity();
	        
	        if (entity != null) {
            	try {
					// Consuming the entity frees the connection so the shared client can send the
					// next request.
					entity.consumeContent();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
	        
	}
	
	public void postData2(String url)
	{
		// Option values come from HTML, where "&" is written as "&amp;".
		String s = url.replace("&amp;", "&");
		  HttpPost httpost2 = new HttpPost(s);
			List <NameValuePair> nvps2 = new ArrayList <NameValuePair>();
			nvps2.add(new BasicNameValuePair("login", app.getUserName()));
	        nvps2.add(new BasicNameValuePair("password", app.getPassword()));
	       try {
			httpost2.setEntity(new UrlEncodedFormEntity(nvps2, HTTP.UTF_8));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	        response = null;
	        try {
			response = httpclient.execute(httpost2);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	        if (response == null)
	        {
	        	//network error: send no network intent
	        	setResult(1);
	        	finish();
	        	return;
	        }
	        
	        String back = HttpHelper.request(response,false);
	        GetDivs(back);
	        entity = response.getEntity();
	        
	        if (entity != null) {
            	try {
					entity.consumeContent();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
	}
	
	/**
	 * Recursively collects each option value after the pager marker, stopping when no option is
	 * left or five pages are stored.
	 */
	public void GetPages(String back)
	{
		int first = back.indexOf("<option value=\"");
		if (first != -1 && pagesCount < pages.length)
		{
			// Skips the 15 characters of the opening option tag text, up to and including the
			// opening quote.
			back = back.substring(first+15);
			int last = back.indexOf("\" ");
			if (last != -1)
			{
				String s = back.substring(0,last);
				pages[pagesCount] = s;
				pagesCount++;
				// The next call scans from the closing quote, so each option is read once.
				GetPages(back.substring(last));
			}
		}
	}

	/**
	 * Recursively extracts every topic div: each pass stores one text and link pair at count, then
	 * searches the text after that topic.
	 */
	public void GetDivs(String str)
	{
		int first = str.indexOf("<div class=\"floatLeftTopic\"");
		if (first != -1)
		{
			String st = str.substring(first);
			int last = st.indexOf("<br />");
			// The topic's markup runs from the div start to the first line break after it.
			String one = st.substring(0,last);
			
			//Get The Topic information
			int hrefIndex = one.indexOf("href=");
			int targetIndex = one.indexOf("\" target=");
			// The +6 skips the href attribute name, the equals sign and the opening quote.
			String href = one.substring(hrefIndex+6,targetIndex);
			href = href.replace("&amp;","&");
			
			
			int firstOne = one.indexOf("_blank");
			int lastOne = one.indexOf("</a>");
			// Offsets found in one also hold in st because one is a prefix of st; the +8 skips the
			// target value and its closing quote and bracket.
			String text = st.substring(firstOne+8, lastOne);
			text = text.replace("&amp;","&");
			listingTextArray[count] = text;
			listingLinkArray[count] = href;
			//End Text Here
			count++;
			// Continues from the line break, so the topic just read is not matched again.
			GetDivs(st.substring(last));
		}
		else
		{
			// Added only when no topic has been stored in any page so far; its link stays null.
			if (count == 0)
			{
				listingTextArray[count] = "No Results";
				count++;
			}
		}
	}

	private void LogUsIn()
	{
		//See If we Need to Log In
        Header[] headers;
  	  	// On a fresh activity response is still null, so the login post always runs on the first
  	  	// call.
  	  	if (response != null)
  	  	{
  	  		headers = response.getHeaders("set-cookie");
  	  		for ( Header cooky : headers) 
  	  		{
  	  			if(cooky.getValue().startsWith("loginKey")) 
  	  			{
  	  				String start = cooky.getValue();
  	  				int startI = start.indexOf(";");
  	  				// Skips the 9 characters of the cookie name and equals sign and keeps the
  	  				// value up to ";", e.g. "loginKey=abc; path=/" gives "abc".
  	  				start = start.substring(9,startI).trim();
  	  				//Login Cookie Present
  	  				if (start.length() != 0)
  	  				{
  	  					return;
  	  				}
  	  			}
  	  		}
  	  	}
  		Intent myIntent = new Intent();
		Bundle b = new Bundle();

		myIntent.putExtras(b);
		
		
		HttpPost httpost = new HttpPost("https://www.ar15.com/lib/security/functionLogin.html");
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		nvps.add(new BasicNameValuePair("login", app.getUserName()));
        nvps.add(new BasicNameValuePair("password", app.getPassword()));
        
       try {
		httpost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
	} catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
	}
        try {
        	
			response = httpclient.execute(httpost);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null)
		{
			//network error: send no network intent
			setResult(1, myIntent);
			finish();
			return;
		}
		
		   headers = response.getHeaders("set-cookie");
		
		   for ( Header cooky : headers) 
		   {
		    if(cooky.getValue().startsWith("loginKey")) 
		    {
	  			
	  			String start = cooky.getValue();
	  			int startI = start.indexOf(";");
	  			start = start.substring(9,startI).trim();
	  			//Login Cookie Present
	  			if (start.length() == 0)
	  			{
	  				//no login key
	  				//send fail intent
	  				setResult(RESULT_CANCELED, myIntent);
	  				finish();
	  				handler.sendEmptyMessage(0);
	  				return;
	  			}
	  		}
		}
		
		// Consume response content from login post
		   entity = response.getEntity();
        
       if (entity != null) {
       	try {
				entity.consumeContent();
			} catch (IOException e) {
				e.printStackTrace();
			}
       }
        
	    // Reached when the login post succeeds and no empty login key was returned.
	    setResult(RESULT_OK, myIntent);

	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler handler = new Handler()
	{

		public void handleMessage(Message msg)
		{
			m_ProgressDialog.dismiss();
			// A finished activity skips binding the list, e.g. after a failed login.
			if (!isFinishing())
			AfterRun();
		}
	};
	
	/**
	 * Start time in milliseconds, set in onCreate and used for the title's duration.
	 */
	private long start = 0;
	
	/**
	 * Returns true if network is available
	 * 
	 * @see android.net.ConnectivityManager
	 */
	public boolean isOnline() {
		try
		{
			ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when no network is active; the resulting exception
			// is caught and reported as offline.
			return cm.getActiveNetworkInfo().isConnected();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		
	}
	
}
