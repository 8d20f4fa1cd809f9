/*
 * Renders the HTML text from ROW_ID3 in a JavaScript-enabled WebView and saves a JPEG screenshot
 * of the fragment's view on the save action. The screenshot folder mirrors where EditSource put
 * the HTML: a folder named from the URL in URL mode, otherwise the ROW_ID20 folder with HTML
 * swapped for Screenshot. After each save the JPEG path goes into ROW_ID23. The share intent built
 * in onCreateOptionsMenu then gets that path as EXTRA_STREAM, so sharing an image needs a prior
 * save.
 */
package drarebex.htmlcsssourcedev.pro.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ShareActionProvider;
import android.widget.Toast;

import drarebex.htmlcsssourcedev.pro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

@SuppressLint("SetJavaScriptEnabled")
public class WebChange extends Fragment {

	public static final String ROW_ID = "row_id";
	public static final String ROW_ID3 = "row_id3";
	public static final String ROW_ID20 = "row_id20";
	public static final String ROW_ID23 = "row_id23";
	public static final String ROW_ID4= "row_id4";

	String html, path, inputurl, nameFolder;
	View  rootView;
	Uri screenshotUri;
	Toast toast;
	/**
	 * One share intent object is kept so the save action can add the image stream to the same
	 * intent handed to the share provider.
	 */
	Intent shareIntent = new Intent();

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.webview, container, false);
		// The save action turns this drawing cache into the screenshot bitmap.
		rootView.setDrawingCacheEnabled(true);

		WebView responseView = (WebView) rootView.findViewById(R.id.webView1);

		responseView.getSettings().setLoadWithOverviewMode(true);
		responseView.getSettings().setUseWideViewPort(true);
		responseView.getSettings().setSupportZoom(true);
		responseView.getSettings().setJavaScriptEnabled(true);
		responseView.getSettings().setBuiltInZoomControls(true);
		// Pages rendered here can call WebAppInterface through a global named Android.
		responseView.addJavascriptInterface(
				new WebAppInterface(getActivity()), "Android");
		// The initial scale is a percentage, so 50 starts the page at half size.
		responseView.setInitialScale(50);
		responseView.setDrawingCacheEnabled(true);
		html = (String) getActivity().getIntent().getExtras()
				.get(ROW_ID3);

		inputurl=(String) getActivity().getIntent().getExtras()
				.get(ROW_ID4);
		// Only one of path and nameFolder is set, matching the branch the save action takes.
		if(inputurl==null){
		path = (String) getActivity().getIntent().getExtras()
				.get(ROW_ID20);}
		else{
			nameFolder=inputurl.substring(11, inputurl.length());
		}

		// With a null base URL the content has no base, so relative resources are not tied to the
		// saved file's folder.
		responseView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

		return rootView;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.action_provider_web, menu);

		MenuItem shareItem = menu.findItem(R.id.abShare);
		ShareActionProvider mShare = (ShareActionProvider) shareItem
				.getActionProvider();



		shareIntent.setAction(Intent.ACTION_SEND);

		// Only the type is set here; the stream extra is added after a save.
		shareIntent.setType("image/jpeg");

		mShare.setShareIntent(shareIntent);

	}
	private String getURI() {
		return (String) getActivity().getIntent().getExtras()
				.get(ROW_ID23);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.saveDataButton: {

			rootView.setDrawingCacheEnabled(true);
			Bitmap bitmap = rootView.getDrawingCache();
			File file = new File("");
			File folder= new File("");
			String pathJpeg = "";

			Calendar c = Calendar.getInstance();
			int year=c.get(Calendar.YEAR);
			int month=c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			int seconds = c.get(Calendar.HOUR_OF_DAY)*3600 + c.get(Calendar.MINUTE)*60 + c.get(Calendar.SECOND); //of the day

			
			// URL mode: each save gets a new timestamped subfolder under Screenshot/<nameFolder>,
			// holding a file such as nameFolder.<year>-<month>-<day>-37815.jpeg.
			if(inputurl!=null){

				
				File folderscreenshot = new File(Environment
						.getExternalStorageDirectory()
						+ "/WebSourceDev/Screenshot/" + nameFolder);
				if(!folderscreenshot.exists()){
					folderscreenshot.mkdir();
				}

				
				File folder1 = new File(Environment
						.getExternalStorageDirectory()
						+ "/WebSourceDev/Screenshot/" + nameFolder +"/"+year+month+day+seconds);
				if(!folder1.exists()){
					folder1.mkdir();
				}

				
				 file = new File(folder1+"/"+ nameFolder +"." +year+"-"+month+"-"+day+"-"+seconds+ ".jpeg");
				 pathJpeg= folder1+"/"+ nameFolder +"." +year+"-"+month+"-"+day+"-"+seconds+ ".jpeg";

			}else{
				// String.replace swaps every occurrence of HTML. Reassigning the field is harmless
				// on repeated saves because no HTML remains after the first one.
				path=path.replace("HTML", "Screenshot");
				
				// Parent folder: drop the trailing timestamp directory
				String temp=new File(path).getParent();

				
				// mkdir makes a single level, so the parent is created before path itself.
				folder= new File(temp);
				if(!folder.exists()){
					folder.mkdir();
				}

				
				temp=path;
				folder= new File(temp);
				if(!folder.exists()){
					folder.mkdir();
				}



				// Here the file name holds only the timestamp parts, e.g.
				// <year>-<month>-<day>-37815.jpeg.
				file = new File(temp+"/"+year+"-"+month+"-"+day+"-"+seconds+ ".jpeg");
				pathJpeg= temp+"/"+year+"-"+month+"-"+day+"-"+seconds+ ".jpeg";
			}
			getActivity().getIntent().putExtra(ROW_ID23, pathJpeg);
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+getURI()));

			try {
				file.createNewFile();

				try (FileOutputStream ostream = new FileOutputStream(file)) {
					// Quality 100 is the highest JPEG setting, and try-with-resources closes the
					// stream even when compress throws.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
				}
				Toast.makeText(getActivity(),"Screenshot Saved in /sdcard/WebSourceDev/Screenshot/",Toast.LENGTH_LONG).show();

			} catch (Exception e) {
				// Any failure, such as a missing parent directory, only shows a toast, while
				// ROW_ID23 and the share intent already point at the path.
				Toast.makeText(getActivity(),"Failed",Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}

		}

		return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
