/*
 * Binds saved searches to list rows and records the rows the user ticks in a static list keyed by
 * search name, which other code reads. The constructor empties that list, and getView restores
 * each row's tick from it. As a result, a new adapter always starts with every row unticked.
 */
package lornemex.Crazy5Development.com;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each saved search in R.layout.row: its name, its last-run text and a check box.
 */
public class SearchAdapter extends ArrayAdapter<SearchClass> {
	/**
	 * The stored names of the ticked rows. Each new adapter starts with nothing ticked.
	 */
	public static ArrayList<String> checkList = new ArrayList<String>();

	public SearchAdapter(Context context, int textViewResourceId, ArrayList<SearchClass> items)
	{
		super(context, textViewResourceId, items);
		// Rebuilding the adapter after a reload or a delete drops every earlier tick.
		checkList.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is ignored, so each row gets its own
		// listener bound to its own item.
		View row = inflater.inflate(R.layout.row, null);
		final SearchClass o = getItem(position);
		((TextView) row.findViewById(R.id.toptext)).setText(o.getSearchName());
		((TextView) row.findViewById(R.id.bottomtext)).setText(o.getSearchStatus());
		CheckBox cb = (CheckBox) row.findViewById(R.id.list_checkbox);
		// The tick is restored before the listener is attached, so restoring it does not add the
		// name a second time.
		cb.setChecked(checkList.contains(o.getSearchName()));
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
				{
					checkList.add(o.getSearchName());
				}
				else
				{
					// remove(Object) drops the first equal name, so ticking and then unticking a
					// row leaves the list as it was.
					checkList.remove(o.getSearchName());
				}
			}
		});
		return row;
	}
}
