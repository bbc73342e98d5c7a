/*
 * Stand-in for the CMB (China Merchants Bank) secure-keyboard SDK's CMBKeyboardFunc (cmb.pb.util), which
 * takes over a bank page's keyboard calls during a web payment. No bank keyboard exists here, so it
 * handles no URL: HandleUrlCall answers false and the page's own URL handling runs.
 */
package cmb.pb.util;

import android.app.Activity;
import android.webkit.WebView;

public class CMBKeyboardFunc {
	public CMBKeyboardFunc(Activity activity) {
	}

	public boolean HandleUrlCall(WebView view, String url) {
		return false;
	}
}
