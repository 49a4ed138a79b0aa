/*
 * Application subclass that owns the app's single Billing object and exposes itself through a
 * static accessor. onCreate registers the activity lifecycle handler and then connects billing.
 */
package com.jalbevan.lollytalkingzebra;

import android.app.Application;

import com.jalbevan.lollytalkingzebra.activity.LollyLifecycleHandler;

import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.Cache;

public class LollyApplication extends Application {

    public static final String  PUBLIC_KEY = "YOUR_BILLING_PUBLIC_KEY" ;
    /**
     * Built during field setup, so this is passed to Billing before the constructor body runs.
     */
    private final Billing billing = new Billing(this, new Billing.DefaultConfiguration() {

        @Override
        public String getPublicKey() {
            return PUBLIC_KEY;
        }

        @Override
        public Cache getCache() {
            return Billing.newCache();
        }
    });
    public Application.ActivityLifecycleCallbacks  myLifecycleHandler ;
    private static LollyApplication instance;


    @Override
    public void onCreate() {
        super.onCreate();

        // Register the LifecycleHandler
        myLifecycleHandler = new LollyLifecycleHandler();
        registerActivityLifecycleCallbacks(myLifecycleHandler );
        billing.connect();
    }

    /**
     * The static instance is set here, so get() returns null until the platform creates the
     * Application.
     */
    public LollyApplication() {
        instance = this;
    }

    public static LollyApplication get() {
        return instance;
    }

    public Billing getBilling() {
        return billing;
    }
}
