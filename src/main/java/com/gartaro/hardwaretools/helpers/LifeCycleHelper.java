/*
 * Observes an Android lifecycle once registered, logging pause and resume events and starting a
 * device connection on each resume.
 */
package com.gartaro.hardwaretools.helpers;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.wifi.FirmwareHelper;

public final class LifeCycleHelper extends Object implements LifecycleObserver {

    public final void register(Lifecycle lifecycle) {
        // The pause and resume callbacks below run only after this call adds the observer.
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void pause() {
        Log.d("onPause", "ON_PAUSE");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void resume() {
        Log.d("OnResume", "ON_RESUME");

        // A fresh FirmwareHelper is built on every resume, so this observer keeps no connection
        // state between events.
        new FirmwareHelper().connectToDevice();
    }
}
