/*
 * Runs at process start. ApiClient.init must come first, because every later preference read goes
 * through the context it stores.
 */
package com.renremex.app;

import android.app.Application;

import app.analytics.CrashlyticsKit;

import common.app.net.api.ApiClient;

/**
 * The app's start: gives ApiClient its context and hands the analytics kits to the kit runtime.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ApiClient.init(this);
        f.a.a.a.f_2.with(this, new CrashlyticsKit());
    }
}
