/*
 * Loads HTML text into an editor view and saves it to external storage. It shares state with the
 * other fragments only through the host activity's Intent extras. onCreateView decides where the
 * text comes from and where it will be written: an existing file path, a folder derived from the
 * URL, or a new timestamped folder that is created at once. onActivityCreated then puts the text
 * into Editor, whose TextWatcher recolors the whole buffer with regex-driven ForegroundColorSpans
 * after every edit. The save action writes the editor text to ROW_ID3 first and then to disk, so
 * fragments that read ROW_ID3, ROW_ID20 or ROW_ID22 see the saved state.
 */
package drarebex.htmlcsssourcedev.pro.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import drarebex.htmlcsssourcedev.pro.R;
import drarebex.htmlcsssourcedev.pro.util.Patterns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditSource extends Fragment {
	public String newHtml = "";
	static boolean sColorSyntax = true;
	File file;
	/**
	 * rowID holds the editor's text, not an id: it is filled from ROW_ID3, or from ROW_ID18 when a
	 * new file is created.
	 */
	String inputurl, path, rowID, pathFolder, nameFolder;
	public static final String ROW_ID = "row_id";
	public static final String ROW_ID2 = "row_id2";
	public static final String ROW_ID3 = "row_id3";
	public static final String ROW_ID4 = "row_id4";
	public static final String ROW_ID18 = "row_id18";
	public static final String ROW_ID19 = "row_id19";
	public static final String ROW_ID20 = "row_id20";
	public static final String ROW_ID22 = "row_id22";
	public static final String ROW_ID24 = "row_id24";
	public static final String ROW_ID26 = "row_id26";
	private Editor mEditor;
	/**
	 * Set only when onCreateView created a new folder; the save action then calls createNewFile
	 * for path.
	 */
	boolean checknewfile = false;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		View rootView = inflater.inflate(R.layout.fragment_editor, container,
				false);
		mEditor = (Editor) rootView.findViewById(R.id.editor);


		// The extras Bundle must exist. A missing ROW_ID4 gives null, which selects the path-based
		// mode.
		inputurl = (String) getActivity().getIntent().getExtras().get(ROW_ID4);
		if(inputurl==null){

			path=(String) getActivity().getIntent().getExtras().get(ROW_ID2);
		}else{
			// nameFolder is inputurl without its first 11 characters; a shorter string throws
			// StringIndexOutOfBoundsException.
			nameFolder=inputurl.substring(11, inputurl.length());
		}
		// ROW_ID19 must be present as a Boolean, because unboxing a missing extra throws
		// NullPointerException.
		boolean checknew =(Boolean) getActivity().getIntent().getExtras().get(ROW_ID19);
		if(checknew==false){
			rowID = (String) getActivity().getIntent().getExtras().get(ROW_ID3);
		}
		else{
			Calendar c = Calendar.getInstance();
			int year=c.get(Calendar.YEAR);
			int month=c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			// Seconds since midnight, e.g. 10:30:15 gives 36000 + 1800 + 15 = 37815.
			int seconds = c.get(Calendar.HOUR_OF_DAY)*3600 + c.get(Calendar.MINUTE)*60 + c.get(Calendar.SECOND); //of the day
			checknewfile=true;
			// The left operand is already a String, so each int is appended as digits with no
			// separator, e.g. day 5 and seconds 37815 end the name with 537815; Calendar.MONTH is
			// zero-based.
			File folderPersonalHtml = new File(Environment
					.getExternalStorageDirectory()
					+ "/WebSourceDev/HTML/Personal//" +year+month+day+seconds);
			// mkdir creates only the last directory, so WebSourceDev/HTML/Personal must already
			// exist for it to succeed.
			folderPersonalHtml.mkdir();
			path=folderPersonalHtml+"/Index.html";
			// Path, text and folder are published on the activity Intent because that is the only
			// state the fragments share, and the save action reads ROW_ID3 back from it.
			getActivity().getIntent().putExtra(ROW_ID26, path);
			rowID = (String) getActivity().getIntent().getExtras().get(ROW_ID18);
			getActivity().getIntent().putExtra(ROW_ID3, rowID);
			pathFolder= folderPersonalHtml.toString();
			getActivity().getIntent().putExtra(ROW_ID20, pathFolder);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// setText fires the Editor's TextWatcher, so the loaded text is colored right away.
		mEditor.setText(rowID);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

	}




	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.action_fragment, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.saveDataButton:{
			// The text is stored in ROW_ID3 before writing. The write below reads it back from
			// that extra, and WebChange renders the same extra.
			getActivity().getIntent().putExtra(ROW_ID3, mEditor.getText().toString());

			Calendar c = Calendar.getInstance();
			int year=c.get(Calendar.YEAR);
			int month=c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			int seconds = c.get(Calendar.HOUR_OF_DAY)*3600 + c.get(Calendar.MINUTE)*60 + c.get(Calendar.SECOND); //of the day
			
			// URL mode: each save goes to a fresh timestamped subfolder under HTML/<nameFolder>,
			// so earlier saves are kept.
			if(inputurl!=null){
				File folderhtml = new File(Environment
						.getExternalStorageDirectory()
						+ "/WebSourceDev/HTML/" + nameFolder);
				// The parent folder is made before the child because mkdir makes only one level.
				if(!folderhtml.exists()){
					folderhtml.mkdir();
				}

				
				File folder = new File(Environment
						.getExternalStorageDirectory()
						+ "/WebSourceDev/HTML/" + nameFolder +"/"+year+month+day+seconds);
				if(!folder.exists()){
					folder.mkdir();
				}

				// ROW_ID20 gets the per-URL folder, not the timestamped subfolder.
				pathFolder=folderhtml.toString();
				getActivity().getIntent().putExtra(ROW_ID20, pathFolder);

				// Name pattern is nameFolder_year_month_day_seconds.html, e.g. seconds 37815 ends
				// the name with _37815.html.
				file = new File(folder+"/"+ nameFolder +"_"+year+"_"+month+"_"+day+"_"+seconds+".html");

			}
			else{
				// Otherwise the file named by path is overwritten in place. ROW_ID22 carries the
				// File object itself, and WebCSS reads it back as a File.
				file = new File(path);
				getActivity().getIntent().putExtra(ROW_ID22, file);
			}
			try {
			
				// createNewFile matters only for new files; FileOutputStream creates or truncates
				// the file either way.
				if(inputurl!=null|| checknewfile==true){
					file.createNewFile();
				}
				FileOutputStream fOut = new FileOutputStream(file);
				// Closing the writer also closes fOut. This OutputStreamWriter uses the platform
				// default charset.
				try (OutputStreamWriter osw = new OutputStreamWriter(fOut)) {
					osw.write((String) getActivity().getIntent().getExtras().get(ROW_ID3));
					osw.flush();
				}
			} catch (Exception e) {
				// Any failure, including a missing directory, only shows a toast, while ROW_ID3
				// already holds the new text.
				Toast.makeText(getActivity(),"Failed",Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}

		}

		return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}	
	/**
	 * EditText that reapplies syntax colors after every change through its own TextWatcher; layout
	 * inflation of R.id.editor uses the (Context, AttributeSet) constructor.
	 */
	public static class Editor extends EditText {
		private EditTextChangeListener mChangeListener;

		public Editor(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}

		private void init() {
			mChangeListener = new EditTextChangeListener();
			addTextChangedListener(mChangeListener);
		}

		private final class EditTextChangeListener implements TextWatcher {

			private CharSequence mBeforeChange;
			private CharSequence mAfterChange;

			@Override
			public void beforeTextChanged(CharSequence src, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence src, int start, int before,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable text) {

				// Recolors the entire buffer, not just the changed range, so the cost grows with
				// the length of the text.
				setTextColor(text);

			}

			private CharSequence setTextColor(Editable e) {
				// Old spans are removed first so colors from stale matches don't pile up. Only
				// spans change here, not characters, so this does not re-enter the watcher.
				for (ForegroundColorSpan span : e.getSpans(0, e.length(), ForegroundColorSpan.class)) {
					e.removeSpan(span);
				}
				if (e.length() == 0) {
					return e;
				}
				
				
				// Order matters where matches overlap: strings and comments are colored after tags
				// and attributes, so their spans are added last over the same characters.
				color(Patterns.HTML_OPEN_TAGS, e);
				color(Patterns.HTML_CLOSE_TAGS, e);
				color(Patterns.HTML_ATTRS, e);
				color(Patterns.GENERAL_STRINGS, e);
				color(Patterns.XML_COMMENTS, e);

				return e;
			}

			private void color(Pattern p, Editable e) {
				// A pattern missing from the chain below keeps color 0, which is fully transparent
				// as an ARGB value.
				int color = 0;

				if (p.equals(Patterns.HTML_OPEN_TAGS)
						|| p.equals(Patterns.HTML_CLOSE_TAGS)) {
					color = 0XFFEC661D;
				}
				
				else if (p.equals(Patterns.GENERAL_KEYWORDS)) {
					color = 0XFFEC661D;
				}

				else if (p.equals(Patterns.HTML_ATTRS)
					|| p.equals(Patterns.CSS_ATTRS)) {
					color = 0XFF8FCE22;
				} 
				else if (p.equals(Patterns.CSS_ATTR_VALUE)) {
					color = 0XFF276D8B;

					} else if (p.equals(Patterns.XML_COMMENTS)
					|| p.equals(Patterns.GENERAL_COMMENTS)) {
					color = 0XFF5639BD;

				} else if (p.equals(Patterns.GENERAL_STRINGS)) {
					color = 0XFF276D8B;


			} else if (p.equals(Patterns.NUMBERS)) {
					color = 0XFFFF6600;

				}

				// Each regex match gets its own span. SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at
				// either edge outside the span until the next recoloring.
				Matcher m = p.matcher(e);
				while (m.find()) {
					e.setSpan(new ForegroundColorSpan(color), m.start(),
							m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

			}

		
		}
	}

}
