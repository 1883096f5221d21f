/*
 * Starts Crashlytics through Fabric when the process starts, keeps the instance for getAppContext,
 * and builds an ExoPlayer user-agent string.
 */
package mx.talroro;

import com.crashlytics.android.Crashlytics;

import android.app.Application;
import android.content.Context;

import com.google.android.exoplayer2.util.Util;

import io.fabric.sdk.android.Fabric;

public class MyApplication extends Application {
    private static MyApplication instance;

    protected String appName;

    public static Context getAppContext() {
        if (instance == null)
            instance = new MyApplication();
        return instance;

    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        instance = this;
        // Util.getUserAgent joins the given name with the app version and the ExoPlayer library
        // version.
        appName = Util.getUserAgent(this, "HD MX Player");
    }
}
