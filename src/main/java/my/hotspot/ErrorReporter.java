package my.hotspot;

import android.content.Context;
import android.util.Log;

public class ErrorReporter {

    /**
     * Logs the message and the exception; important errors as errors, the others as warnings.
     */
    public void report(Context context, String message, boolean important, Exception e) {
        if (important) {
            Log.e("HotSpot", message, e);
        } else {
            Log.w("HotSpot", message, e);
        }
    }
}
