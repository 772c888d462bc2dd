package lornemex.Crazy5Development.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class About extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		// Returns RESULT_OK like the other sub-activities, so LorneMex shows no "Invalid Login."
		setResult(RESULT_OK, new Intent());

		WebView webview = (WebView) findViewById(R.id.webview);
		webview.loadData(getString(R.string.about_mysubs), "text/html", "utf-8");
	}
}
