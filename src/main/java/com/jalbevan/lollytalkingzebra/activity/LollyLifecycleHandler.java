/*
 * Counts activity starts, stops, resumes and pauses for the whole app in static counters, so
 * isApplicationVisible can tell whether any activity is between onStart and onStop.
 */
package com.jalbevan.lollytalkingzebra.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

public class LollyLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    private static int resumed = 0;
    private static int paused = 0;
    private static int started = 0;
    private static int stopped = 0;

    private static final String TAG = LollyLifecycleHandler.class.getSimpleName();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ++resumed;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ++paused;
        // The foreground and visibility values are only logged here; nothing else reads them.
        Log.d(TAG, "application is in foreground: " + (resumed > paused));
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ++stopped;
        Log.d(TAG, "application is visible: " + (started > stopped));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++started;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * For example, after one start and no stop, 1 > 0 gives true; after that activity stops, 1 > 1
     * gives false.
     */
    static boolean isApplicationVisible() {
        return started > stopped;
    }
}
