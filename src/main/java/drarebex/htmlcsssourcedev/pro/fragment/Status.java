/*
 * Shows the integer from the activity's ROW_ID2 extra as a status line in a header view.
 */
package drarebex.htmlcsssourcedev.pro.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import drarebex.htmlcsssourcedev.pro.R;

public class Status extends Fragment {
	public static final String ROW_ID2 = "row_id2";
	private int status;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.layout_header_tab, container,
				false);

		// ROW_ID2 must be present as an Integer; unboxing a missing extra throws
		// NullPointerException.
		status=(Integer)getActivity().getIntent().getExtras().get(ROW_ID2);
		TextView responseView = (TextView) rootView.findViewById(R.id.textHeaderView);

		 responseView.setText("Status Response: " +status);

		
		return rootView;

	}

}
