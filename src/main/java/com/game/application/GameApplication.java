/*
 * Application subclass that installs MultiDex while the base context is attached, then initializes
 * the plugin configuration with the application context in onCreate, logging numbered progress
 * markers along the way.
 */
package com.game.application;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.plugin.config.PluginConfig;

public class GameApplication extends Application {
    private String TAG ="GameApplication";


    @Override
    public void onCreate() {
        super.onCreate();

        Log.d("TAG","```````````1````````````");
        PluginConfig.init(getApplicationContext());
        Log.d("TAG","```````````2````````````");
        Log.d("TAG","`````````3``````````````");
        Log.d("TAG","```````````4````````````");
        Log.d("TAG","`````````5``````````````");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.d("TAG","````````6```````````````");
        // Android calls attachBaseContext before onCreate, so secondary dex classes are already
        // loadable when PluginConfig.init runs.
        MultiDex.install(this);
        Log.d("TAG","`````````7``````````````");
    }
}
