/*
 * Turns the start screen's input into a SourceActivity launch. The open button sends input
 * starting with http through an asynchronous GET and anything else through a file read. Both fill
 * one intent under the row_id keys that SourceActivity and its tabs read. The new button passes a
 * skeleton page instead. A failure only shows the exception in a toast and starts nothing.
 */
package drarebex.htmlcsssourcedev.pro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.nio.file.Files;

public class MainActivity extends Activity {
	/**
	 * These are intent extra keys. SourceActivity declares its own row_id4, so the two strings
	 * must stay equal.
	 */
	public static final String ROW_ID = "row_id";
	public static final String ROW_ID2 = "row_id2";
	public static final String ROW_ID3 = "row_id3";
	public static final String ROW_ID4 = "row_id4";
	public static final String ROW_ID5 = "row_id5";
	public static final String ROW_ID9 = "row_id9";
	public static final String ROW_ID18 = "row_id18";
	public static final String ROW_ID19 = "row_id19";
	public static final String ROW_ID20 = "row_id20";
	public static final String ROW_ID22 = "row_id22";
	EditText inputUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		new File(Environment.getExternalStorageDirectory()
				+ "/WebSourceDev/HTML/Personal").mkdirs();
		new File(Environment.getExternalStorageDirectory()
				+ "/WebSourceDev/Screenshot/Personal").mkdirs();
		inputUrl = (EditText) findViewById(R.id.inputUrl);

		findViewById(R.id.openButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(inputUrl.getText().toString());
			}
		});
		findViewById(R.id.newButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, SourceActivity.class);
				// Without row_id4, SourceActivity shows the file tabs; row_id18 holds the skeleton
				// text the editor starts with.
				intent.putExtra(ROW_ID19, true);
				intent.putExtra(ROW_ID18, getString(R.string.new_html));
				startActivity(intent);
			}
		});
	}

	private void open(final String input) {
		final Intent intent = new Intent(this, SourceActivity.class);
		intent.putExtra(ROW_ID19, false);
		// Https input takes this branch too; anything not starting with http is read as a path.
		if (input.startsWith("http")) {
			new AsyncHttpClient().get(input, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String Response) {
					// Setting row_id4 to the typed URL is what puts SourceActivity into URL mode.
					intent.putExtra(ROW_ID, Response);
					intent.putExtra(ROW_ID2, statusCode);
					intent.putExtra(ROW_ID3, Response);
					intent.putExtra(ROW_ID4, input);
					intent.putExtra(ROW_ID5, false);
					intent.putExtra(ROW_ID9, false);
					startActivity(intent);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					Toast.makeText(MainActivity.this, error.toString(), Toast.LENGTH_LONG).show();
				}
			});
			return;
		}
		File file = new File(input);
		try {
			// The bytes are decoded with the platform default charset; a missing file toasts an
			// exception that names the path.
			intent.putExtra(ROW_ID3, new String(Files.readAllBytes(file.toPath())));
		} catch (Exception e) {
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
			return;
		}
		intent.putExtra(ROW_ID2, input);
		intent.putExtra(ROW_ID20, file.getParent());
		intent.putExtra(ROW_ID22, file);
		startActivity(intent);
	}
}
