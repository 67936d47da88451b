package utils.gamebox.req;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for an outside plug-in's request to its server, which can't be had here: it only logs
 * that it was called.
 */
public class ProtocolBase {
    public static void postRequest(Context context) {
        Log.i("ProtocolBase", "postRequest: " + context.getClass().getName());
    }
}
