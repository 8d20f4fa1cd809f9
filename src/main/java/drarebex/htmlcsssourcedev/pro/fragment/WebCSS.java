/*
 * Opens the file that EditSource saved, passed in ROW_ID22 as a File, in an external browsable
 * viewer as soon as the fragment is created. It builds no view of its own.
 */
package drarebex.htmlcsssourcedev.pro.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.io.File;

public class WebCSS extends Fragment {
	
	
	File path;
	Intent browserIntent =null ;
	public static final String ROW_ID22 = "row_id22";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		path = (File)getActivity().getIntent().getExtras().get(ROW_ID22);
		browserIntent= new Intent(android.content.Intent.ACTION_VIEW);
	       browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
	       browserIntent.setDataAndType(Uri.fromFile(path), "application/x-webarchive-xml");
		 startActivity(browserIntent);
		
	}


}
