// Stand-in for the Unity engine's player view: the game itself is not rebuilt here. It fills its
// place with one solid colour and logs every call and event that the activity hands it.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(27, 58, 92));
    }

    /**
     * This is an instance method here, whereas Unity's own UnityPlayer declares UnitySendMessage
     * static.
     */
    public void UnitySendMessage(String obj, String method, String arg) {
        Log.i(TAG, obj + "." + method + "(" + arg + ")");
    }

    public void quit() {
        Log.i(TAG, "quit");
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void configurationChanged(Configuration config) {
        Log.i(TAG, "configurationChanged " + config.orientation);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "windowFocusChanged " + hasFocus);
    }

    /** The game takes every event it is given. */
    public boolean injectEvent(InputEvent event) {
        Log.i(TAG, "injectEvent " + event);
        return true;
    }
}
