/*
 * Callback that MainActivity registers as DeviceViewState's error hook; it restarts device
 * loading, but only when the activity was first created without saved state. It turns on and
 * enables pull-to-refresh, then reinitializes the activity's loader with the activity as all three
 * listeners and an InitCallbackAction that enumerates.
 */
package com.gartaro.hardwaretools.activities;

import android.os.Bundle;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.hardware.XHLManager;

final class InitialEnumerateAction extends Lambda implements Function0 {
    final Bundle savedInstanceState;
    final MainActivity activity;

    public final void execute() {
        // The bundle was captured in onCreate, so a non-null value means the activity was
        // recreated and the hook does nothing at all.
        if (this.savedInstanceState == null) {
            SwipeRefreshLayout layout = MainActivity.getSwipeRefreshLayout(this.activity);
            if (layout == null) {
                // Throws Kotlin's uninitialized-property exception rather than going on with a
                // null layout; onCreate assigns the field before registering this hook.
                Intrinsics.throwUninitializedPropertyAccessException("swipeRefreshLayout");
            }

            layout.setRefreshing(true);
            layout = MainActivity.getSwipeRefreshLayout(this.activity);
            if (layout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("swipeRefreshLayout");
            }

            layout.setEnabled(true);
            XHLManager loader = MainActivity.getDataLoader(this.activity);
            MainActivity listener = this.activity;
            loader.initialize(listener, listener, listener, new InitCallbackAction(this.activity));
        }

    }

    @Override
    public Object invoke() {
        this.execute();
        return Unit.INSTANCE;
    }

    InitialEnumerateAction(Bundle savedInstanceState, MainActivity activity) {
        super(0);
        this.savedInstanceState = savedInstanceState;
        this.activity = activity;
    }
}
