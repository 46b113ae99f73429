/*
 * No-argument callback bound to one activity that starts a device enumeration through that
 * activity's XHLManager; InitialEnumerateAction passes it to initialize as the fourth argument.
 */
package com.gartaro.hardwaretools.activities;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class InitCallbackAction extends Lambda implements Function0 {
    final MainActivity activity;

    public final void execute() {

        MainActivity.getDataLoader(this.activity).xhlEnumerate();
    }

    @Override
    public Object invoke() {
        this.execute();
        return Unit.INSTANCE;
    }

    InitCallbackAction(MainActivity activity) {
        super(0);
        this.activity = activity;
    }
}
