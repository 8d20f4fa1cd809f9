/*
 * Hosts the page's tabs in the action bar and swaps one support fragment into R.id.container for
 * the selected tab. The mode decides both the fragment classes and the tab titles. A tab's
 * position indexes straight into tabs, so each class array must keep the same length and order as
 * its string array.
 */
package drarebex.htmlcsssourcedev.pro;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import drarebex.htmlcsssourcedev.pro.fragment.EditSource;
import drarebex.htmlcsssourcedev.pro.fragment.Media;
import drarebex.htmlcsssourcedev.pro.fragment.Status;
import drarebex.htmlcsssourcedev.pro.fragment.ValidationHtml;
import drarebex.htmlcsssourcedev.pro.fragment.WebCSS;
import drarebex.htmlcsssourcedev.pro.fragment.WebChange;
import drarebex.htmlcsssourcedev.pro.fragment.WebsiteInfo;

// The tabs of one page: URL mode (row_id4 set) or a file of one's own
public class SourceActivity extends FragmentActivity implements ActionBar.TabListener {
	public static final String ROW_ID4 = "row_id4";
	Class<?>[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_source);
		// getExtras is never null here because MainActivity always puts row_id19.
		boolean urlMode = getIntent().getExtras().get(ROW_ID4) != null;
		if (urlMode) {
			tabs = new Class<?>[] { EditSource.class, WebChange.class, Media.class,
					Status.class, ValidationHtml.class, WebsiteInfo.class };
		} else {
			tabs = new Class<?>[] { EditSource.class, WebChange.class, WebCSS.class };
		}
		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		for (String name : getResources().getStringArray(urlMode ? R.array.url_tabs : R.array.file_tabs)) {
			// Adding the first tab selects it, which loads EditSource at once.
			actionBar.addTab(actionBar.newTab().setText(name).setTabListener(this));
		}
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		// A new fragment is built on every selection, from its no-argument constructor, so nothing
		// it held survives leaving the tab. The passed ft is ignored because these are support
		// fragments.
		Fragment fragment = Fragment.instantiate(this, tabs[tab.getPosition()].getName());
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {
	}
}
