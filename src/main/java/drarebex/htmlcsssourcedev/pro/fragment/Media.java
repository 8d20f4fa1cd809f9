/*
 * Lists every element that has a src attribute in the HTML from ROW_ID, resolving each src against
 * the base URI in ROW_ID4, and shows the report in an EditText. The finished report is copied into
 * output, which onCreateOptionsMenu places in a plain-text share intent.
 */
package drarebex.htmlcsssourcedev.pro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ShareActionProvider;

import drarebex.htmlcsssourcedev.pro.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Media extends Fragment {
	public static final String ROW_ID = "row_id";
	public static final String ROW_ID4 = "row_id4";
	private EditText responseView;
	private String rowID, output;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_media, container,
				false);
		rowID = (String) getActivity().getIntent().getExtras().get(ROW_ID);

		responseView = (EditText) rootView.findViewById(R.id.responseHtml1);

		// jsoup's abs: prefix resolves the attribute against the base URI and yields an empty
		// string when no absolute URL can be made.
		Elements media = Jsoup.parse(rowID, (String) getActivity().getIntent().getExtras().get(ROW_ID4)).select("[src]");

		responseView.append("\n");
		responseView.append("Number of Media: " + media.size());
		responseView.append("\n");responseView.append("\n");
		for (Element src : media) {
			// Images also report their width and height attributes, which are empty strings when
			// absent. Their entry gets two separator lines because the shared separator below
			// follows this one.
			if (src.tagName().equals("img")){
				responseView.append(src.tagName() + " " + src.attr("abs:src") + " ");
				responseView.append("\n");
				responseView.append("Width : " + src.attr("width") + " Height : " + src.attr("height"));
				responseView.append("\n");
				responseView.append("------------------------");
				responseView.append("\n");
			}else{

			responseView.append(src.tagName() + " " + src.attr("abs:src"));
			}
			responseView.append("\n");
			responseView.append("------------------------");
			responseView.append("\n");
		}
		// output is captured once here, so later edits to the EditText do not change what is
		// shared.
		output = responseView.getText().toString();

		return rootView;

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.action_provider, menu);

		MenuItem shareItem = menu.findItem(R.id.abShare);
		ShareActionProvider mShare = (ShareActionProvider) shareItem.getActionProvider();

		Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The shared text is whatever output holds when the menu is built, as set by onCreateView.
        shareIntent.putExtra(Intent.EXTRA_TEXT, output);
        shareIntent.setType("text/plain");

        mShare.setShareIntent(shareIntent);




	}






	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		}
		return super.onOptionsItemSelected(item);
	}
}
