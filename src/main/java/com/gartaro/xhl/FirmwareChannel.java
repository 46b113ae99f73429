package com.gartaro.xhl;

public enum FirmwareChannel {
  /**
   * Stable firmware
   */
  XHL_FC_Stable(0),
  /**
   * Alternative stable firmware
   */
  XHL_FC_Alternative(1),
  /**
   * Testing firmware
   */
  XHL_FC_Testing(2);
  /**
   * Native code for the channel: 0 stable, 1 alternative, 2 testing.
   */
  private final int value;

  private FirmwareChannel(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

}
