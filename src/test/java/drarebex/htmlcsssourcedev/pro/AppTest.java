/*
 * Robolectric tests that drive the app from the start screen through each tab, against the local
 * WebStub server. press builds a fresh MainActivity, types and clicks, then returns the
 * SourceActivity built from the started intent, or null after a toast. tab selects a tab and runs
 * the main looper so its fragment transaction commits, and await polls the looper until a value
 * appears. Saved files are checked on the emulated external storage, and aMinuteLater shifts the
 * clock so time-stamped names differ.
 */
package drarebex.htmlcsssourcedev.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import drarebex.htmlcsssourcedev.pro.fragment.WebAppInterface;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.WebStub;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	static final String EXAMPLE = "http://www.example.com";
	static final String BROKEN = "http://www.brokenpage.org";

	/**
	 * start returns at once if the server already runs, so each test class can call it.
	 */
	@BeforeClass
	public static void web() throws Exception {
		WebStub.start();
	}

	// Idles the main looper between short sleeps until the answer is there, 10 s at most
	static <T> T await(Supplier<T> answer) throws InterruptedException {
		// 200 rounds of 50 ms give the 10 s. Null and the empty string both count as no answer, so
		// await can never wait for an empty value.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T t = answer.get();
			if (t != null && !"".equals(t)) {
				return t;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no answer in 10 s");
	}

	/**
	 * Read once when the class loads and restored by clock after every test.
	 */
	static final TimeZone ZONE = TimeZone.getDefault();

	// The clock a minute on, at the same second
	static void aMinuteLater() {
		// Adds 60000 ms to the current zone offset instead of waiting, e.g. +1 h becomes +1 h 1
		// min. Calls add up until clock resets the zone.
		TimeZone.setDefault(new SimpleTimeZone(TimeZone.getDefault().getOffset(System.currentTimeMillis()) + 60000, "later"));
	}

	@After
	public void clock() {
		TimeZone.setDefault(ZONE);
	}

	/**
	 * Kept so newOpensTheSkeleton can read the string resource the new button sent.
	 */
	static MainActivity main;

	// Types the input on the start screen and presses the button; the screen it opens, or null
	static SourceActivity press(String input, int button) throws InterruptedException {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) main.findViewById(R.id.inputUrl)).setText(input);
		// Clears toasts from earlier tests, so only one raised by this click ends the wait.
		ShadowToast.reset();
		main.findViewById(button).performClick();
		// A toast yields an Intent with no component, which the next line turns into null;
		// otherwise the first started intent is used.
		Intent next = await(() -> ShadowToast.getLatestToast() != null ? new Intent()
				: shadowOf(main).getNextStartedActivity());
		return next.getComponent() == null ? null
				: Robolectric.buildActivity(SourceActivity.class, next).setup().get();
	}

	static Fragment tab(SourceActivity source, int position) {
		source.getActionBar().setSelectedNavigationItem(position);
		// commit only queues the transaction; idling runs it, after which the container holds the
		// new fragment.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return source.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	// Opens the tab, leaves it and comes back before its answer (quick taps: the looper runs only after
	// all three), then opens it again once the answer is kept under key
	static Fragment reopened(String url, int position, String key) throws InterruptedException {
		SourceActivity source = press(url, R.id.openButton);
		for (int tap : new int[] { position, 0, position }) {
			source.getActionBar().setSelectedNavigationItem(tap);
		}
		// Waits on the intent extra rather than a view, since onTabSelected builds a new fragment
		// each time. The two selections that follow give one that can only show the kept answer.
		await(() -> source.getIntent().getStringExtra(key));
		tab(source, 0);
		return tab(source, position);
	}

	static String text(Fragment fragment, int id) throws InterruptedException {
		// Blocks until the view's text is not empty.
		return await(() -> ((TextView) fragment.getView().findViewById(id)).getText().toString());
	}

	static List<File> saved(String folder) throws Exception {
		// Walks the folder and its subfolders and keeps files only; a missing folder makes walk
		// throw.
		return Files.walk(new File(Environment.getExternalStorageDirectory(), "WebSourceDev/" + folder).toPath())
				.map(p -> p.toFile()).filter(File::isFile).collect(Collectors.toList());
	}

	@Test
	public void loadsPageByUrlOrToastsTheFailure() throws Exception {
		SourceActivity source = press(EXAMPLE, R.id.openButton);
		assertTrue(source.getIntent().getStringExtra("row_id3").contains("<title>Example Domain</title>"));
		assertEquals(EXAMPLE, source.getIntent().getStringExtra("row_id4"));

		// The host does not resolve, so onFailure toasts and no SourceActivity is built.
		assertEquals(null, press("http://www.notserved.test", R.id.openButton));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("UnknownHostException"));
	}

	static int colour(Editable text, String part) {
		// Takes the spans over the first character of the first match, and the last one returned
		// is the colour checked. Where patterns overlap, as with the quote in site's logo inside a
		// comment, the test expects the comment colour to win. A part not in the text gives an
		// empty array and an index exception.
		ForegroundColorSpan[] spans = text.getSpans(text.toString().indexOf(part), text.toString().indexOf(part) + 1,
				ForegroundColorSpan.class);
		return spans[spans.length - 1].getForegroundColor();
	}

	@Test
	public void sourceTabColoursTagsAttributesStringsAndComments() throws Exception {
		Editable text = ((EditText) press(EXAMPLE, R.id.openButton).findViewById(R.id.editor)).getText();
		assertEquals(0XFFEC661D, colour(text, "<h1"));
		assertEquals(0XFFEC661D, colour(text, "</h1>"));
		assertEquals(0XFF8FCE22, colour(text, "class="));
		assertEquals(0XFF276D8B, colour(text, "\"title\""));
		assertEquals(0XFF5639BD, colour(text, "<!-- the site's logo -->"));
		assertEquals(0XFF5639BD, colour(text, "site's logo"));
		assertEquals(0XFFEC661D, colour(text, "<!DOCTYPE"));
		// Editing the text must recolour it, so a tag typed later gets the tag colour too.
		text.insert(0, "<b>");
		assertEquals(0XFFEC661D, colour(text, "<b>"));
	}

	static void save(SourceActivity source, String html) {
		((EditText) source.findViewById(R.id.editor)).setText(html);
		shadowOf(source).clickMenuItem(R.id.saveDataButton);
	}

	@Test
	public void savesSourceInUrlNewAndFileMode() throws Exception {
		SourceActivity source = press(EXAMPLE, R.id.openButton);
		save(source, "<p>edited</p>");
		// Moving the clock a minute makes the second save get its own time-stamped file instead of
		// overwriting the first.
		aMinuteLater();
		save(source, "<p>edited later</p>");
		List<File> pages = saved("HTML/example.com");
		assertEquals(2, pages.size());
		assertTrue(pages.get(0).getName().matches("example\\.com_\\d{4}_\\d+_\\d+_\\d+\\.html"));
		String both = Files.readString(pages.get(0).toPath()) + Files.readString(pages.get(1).toPath());
		assertTrue(both.contains("<p>edited</p>") && both.contains("<p>edited later</p>"));

		// A new page saves into HTML/Personal; the first is Index.html, and a later one gets a
		// file of its own.
		save(press("", R.id.newButton), "<p>mine</p>");
		aMinuteLater();
		save(press("", R.id.newButton), "<p>mine</p>");
		List<File> own = saved("HTML/Personal");
		assertEquals(2, own.size());
		assertEquals("Index.html", own.get(0).getName());
		assertEquals("<p>mine</p>", Files.readString(own.get(0).toPath()));

		// Saving a page opened from a file writes back to that file, so the count stays 2.
		save(press(own.get(0).getPath(), R.id.openButton), "<p>changed</p>");
		assertEquals(2, saved("HTML/Personal").size());
		assertEquals("<p>changed</p>", Files.readString(own.get(0).toPath()));
		assertEquals("<p>mine</p>", Files.readString(own.get(1).toPath()));
	}

	@Test
	public void previewLoadsTheSourceWithTheAndroidInterface() throws Exception {
		SourceActivity source = press(EXAMPLE, R.id.openButton);
		WebView web = (WebView) tab(source, 1).getView().findViewById(R.id.webView1);
		assertEquals(source.getIntent().getStringExtra("row_id3"), shadowOf(web).getLastLoadDataWithBaseURL().data);
		assertTrue(shadowOf(web).getJavascriptInterface("Android") instanceof WebAppInterface);
	}

	@Test
	public void savesScreenshotOfPreviewInFileAndUrlMode() throws Exception {
		SourceActivity source = press(EXAMPLE, R.id.openButton);
		save(source, "<p>saved</p>");
		// Opening the saved page by path puts this second activity in file mode.
		SourceActivity file = press(saved("HTML/example.com").get(0).getPath(), R.id.openButton);
		tab(file, 1);
		shadowOf(file).clickMenuItem(R.id.saveDataButton);
		assertEquals("Screenshot Saved in /sdcard/WebSourceDev/Screenshot/", ShadowToast.getTextOfLatestToast());
		File shot = saved("Screenshot/example.com").get(0);
		assertTrue(shot.getName().matches("\\d{4}-\\d+-\\d+-\\d+\\.jpeg") && shot.length() > 0);

		tab(source, 1);
		shadowOf(source).clickMenuItem(R.id.saveDataButton);
		aMinuteLater();
		shadowOf(source).clickMenuItem(R.id.saveDataButton);
		// URL mode records its last screenshot path under row_id23. One file-mode shot plus two
		// taken a minute apart make the three.
		shot = new File(source.getIntent().getStringExtra("row_id23"));
		assertTrue(shot.getName().matches("example\\.com\\.\\d{4}-\\d+-\\d+-\\d+\\.jpeg") && shot.length() > 0);
		assertEquals(3, saved("Screenshot/example.com").size());
	}

	@Test
	public void mediaListsEverySourceWithImageSizes() throws Exception {
		// In URL mode tab 2 is Media, 3 Status, 4 validation and 5 site information.
		String media = text(tab(press(EXAMPLE, R.id.openButton), 2), R.id.responseHtml1);
		assertTrue(media.contains("Number of Media: 2"));
		assertTrue(media.contains("script http://www.example.com/site.js"));
		assertTrue(media.contains("img http://www.example.com/logo.png \nWidth : 120 Height : 60"));
	}

	@Test
	public void statusTabShowsHttpStatus() throws Exception {
		assertEquals("Status Response: 200", text(tab(press(EXAMPLE, R.id.openButton), 3), R.id.textHeaderView));
	}

	@Test
	public void validationPassesOrCountsErrorsAndIsCached() throws Exception {
		SourceActivity source = press(EXAMPLE, R.id.openButton);
		Fragment validation = tab(source, 4);
		assertEquals("Congratulations test Passed", text(validation, R.id.htmlres));
		assertEquals(0XFF00FF00, ((TextView) validation.getView().findViewById(R.id.htmlres)).getCurrentTextColor());
		assertEquals("Encoding utf-8", text(validation, R.id.enc));
		assertEquals("Doctype HTML5", text(validation, R.id.doctype));

		// BROKEN yields errors and no doctype from the validator, and its result is read from
		// row_id17 when the tab is reopened.
		validation = reopened(BROKEN, 4, "row_id17");
		assertEquals("Check HTML 2 Errors", ((TextView) validation.getView().findViewById(R.id.htmlres)).getText());
		assertEquals(0XFFFF0000, ((TextView) validation.getView().findViewById(R.id.htmlres)).getCurrentTextColor());
		assertEquals("Doctype none", ((TextView) validation.getView().findViewById(R.id.doctype)).getText());
	}

	@Test
	public void infoShowsSiteStatisticsOrNoData() throws Exception {
		Fragment info = tab(press(EXAMPLE, R.id.openButton), 5);
		assertEquals("Owner:  Example Holdings", text(info, R.id.owner));
		assertEquals("Daily visitors:  52000", text(info, R.id.dailyv));
		assertEquals("Alexa rank:  2", text(info, R.id.alexa));
		assertEquals("Created:  1995-08-14", text(info, R.id.created));

		info = reopened(BROKEN, 5, "row_id10"); // a domain the site doesn't know
		// A domain without statistics shows No data for visitors and leaves the other fields
		// empty.
		assertEquals("Daily visitors:  No data", ((TextView) info.getView().findViewById(R.id.dailyv)).getText().toString());
		assertEquals("", ((TextView) info.getView().findViewById(R.id.registrar)).getText().toString());
	}

	@Test
	public void newOpensTheSkeleton() throws Exception {
		SourceActivity source = press("", R.id.newButton);
		assertEquals(main.getString(R.string.new_html), ((EditText) source.findViewById(R.id.editor)).getText().toString());
		// No row_id4 was sent, so this is file mode with its three tabs.
		assertEquals(3, source.getActionBar().getTabCount());
	}

	@Test
	public void opensSavedFileOrToastsWhenUnreadable() throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "page.html");
		Files.writeString(file.toPath(), "<b>saved</b>");
		SourceActivity source = press(file.getPath(), R.id.openButton);
		assertEquals("<b>saved</b>", ((EditText) source.findViewById(R.id.editor)).getText().toString());

		assertEquals(null, press(file.getPath() + ".missing", R.id.openButton));
		// The toast text holds the exception, which names the missing path.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("page.html.missing"));
	}

	@Test
	public void browserTabViewsTheSavedFile() throws Exception {
		SourceActivity source = press("", R.id.newButton);
		save(source, "<p>mine</p>");
		// In file mode tab 2 starts an ACTION_VIEW intent on the file just saved.
		tab(source, 2);
		Intent view = shadowOf(source).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(saved("HTML/Personal").get(0).getPath(), view.getData().getPath());
	}
}
