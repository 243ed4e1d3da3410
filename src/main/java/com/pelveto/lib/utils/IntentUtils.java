/*
 * Wraps one system intent for phone numbers.
 */
package com.pelveto.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {
    /**
     * Opens the dialler with the number.
     */
    public static void toCallActivity(Context context, String phone) {
        // ACTION_DIAL only fills in the dialler, and the user still places the call.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }
}
