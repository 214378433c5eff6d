// Stand-in for Splunk MINT crash reporting (com.splunk.mint:mint), which can't be had here. Only
// the members the app calls; nothing is sent, a logged exception goes to the local log only.
package com.splunk.mint;

import android.content.Context;
import android.util.Log;

public class Mint {

    public static void setApplicationEnvironment(String environment) {
    }

    public static void initAndStartSession(Context context, String apiKey) {
    }

    public static void logException(Exception exception) {
        Log.w("Mint", "logException", exception);
    }
}
