/*
 * Stateless singleton callback that marks a firmware update as pending in DeviceActions and only
 * then starts the update through a new FirmwareHelper; invoke adapts it to Kotlin's no-argument
 * function type.
 */
package com.gartaro.hardwaretools.activities;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import actions.DeviceActions;

import app.wifi.FirmwareHelper;

final class FirmwareUpdateAction extends Lambda implements Function0 {
    public static final FirmwareUpdateAction INSTANCE = new FirmwareUpdateAction();

    public final void execute() {
        DeviceActions.INSTANCE.setFirmwarePending(true);
        new FirmwareHelper().startFirmwareUpdateProcess();
    }

    @Override
    public Object invoke() {
        this.execute();
        return Unit.INSTANCE;
    }

    FirmwareUpdateAction() {
        super(0);
    }
}
