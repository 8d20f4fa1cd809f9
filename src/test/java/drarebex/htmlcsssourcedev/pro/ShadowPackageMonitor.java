// Stands in for the host: Robolectric on SDK 35 can't register a PackageMonitor, which a ShareActionProvider
// menu (Media, WebChange) does; here registering and unregistering do nothing.
package drarebex.htmlcsssourcedev.pro;

import android.content.Context;
import android.os.Looper;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The class is named by string because it is hidden from the SDK; Robolectric applies it only
 * where a test config lists it among its shadows.
 */
@Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
public class ShadowPackageMonitor {
	/**
	 * The parameters must match the real register method for the call to land here.
	 */
	@Implementation
	protected void register(Context context, Looper thread, UserHandle user, boolean externalStorage) {
	}

	@Implementation
	protected void unregister() {
	}
}
