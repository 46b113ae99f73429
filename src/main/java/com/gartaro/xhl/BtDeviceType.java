/*
 * Pairs each device kind with a fixed integer code, read back through getValue; the unknown kind
 * uses -1.
 */
package com.gartaro.xhl;

public enum BtDeviceType {

  BT_Unknown(-1),
  BT_DasUsb(0),
  BT_DasUsbSecondary(1),
  BT_DasNet(2),
  BT_Artnet(3);

  private final int value;

  private BtDeviceType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

}
