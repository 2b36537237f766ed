// Stand-in for Facebook's app-event analytics, which needs a Facebook app id and Facebook's servers:
// it logs the activation.
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class AppEventsLogger {
    public static void activateApp(Application application) {
        Log.i("Facebook", "activateApp " + application.getPackageName());
    }
}
