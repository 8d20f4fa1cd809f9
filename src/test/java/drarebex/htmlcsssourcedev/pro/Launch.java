// The app's start on its host, Robolectric; not a test (surefire's default includes leave it out), run by
// README's start command: starts the stand-in web (stubs/WebStub), launches MainActivity and prints its screen.
package drarebex.htmlcsssourcedev.pro;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.WebStub;

/**
 * Runs under Robolectric like the tests, so the activity and its views exist without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() throws Exception {
		WebStub.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println(main.getTitle());
		print(main.findViewById(android.R.id.content), "");
	}

	/**
	 * Prints the view tree depth first, two spaces deeper per level, with the text of every
	 * TextView, which includes buttons and EditTexts.
	 */
	static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getSimpleName()
				+ (view instanceof TextView ? ": " + ((TextView) view).getText() : ""));
		// The instanceof check sits in the loop condition, so a plain View ends the loop before
		// any cast.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}
