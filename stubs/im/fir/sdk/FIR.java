/*
 * Stand-in for im.fir.sdk.FIR (fir.im crash and update SDK). The outside service is not rebuilt:
 * init does nothing.
 */
package im.fir.sdk;

import android.content.Context;

public class FIR {

	public static void init(Context context) {
	}
}
