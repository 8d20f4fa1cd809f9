/*
 * Keeps the Context it is built with; only classes in this package can construct it.
 */
package drarebex.htmlcsssourcedev.pro.fragment;

import android.content.Context;

// The object the preview's JavaScript sees as "Android".
public class WebAppInterface {
	Context mContext;

	WebAppInterface(Context c) {
		mContext = c;
	}
}
