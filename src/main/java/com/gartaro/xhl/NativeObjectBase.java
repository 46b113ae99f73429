/*
 * Base class that holds a native object handle, which is zero for the no-argument constructor. Its
 * static helpers report an error code to native code, and every overload ends up in XHL_SetErrorD.
 * When history is kept, that method also sends the source file and line of the code that called
 * the helper, taken from a stack trace.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeObject;

public class NativeObjectBase {
  long jObject;

  public NativeObjectBase(long jObject) {
    this.jObject = jObject;
  }

  public NativeObjectBase() {
    jObject = 0;

  }

  /**
   * Uses an empty details string and the caller's history flag.
   */
  protected static void XHL_SetError(XHL.ErrorCode eErrorCode, boolean bKeepHistory) {
    XHL_SetErrorD(eErrorCode, "", bKeepHistory);

  }

  protected static void XHL_SetErrorD(XHL.ErrorCode eErrorCode, String sTechnicalDetails, boolean bKeepHistory) {
    // When bKeepHistory is false, the file and line keep these defaults and are sent as they are.
    String file = new String();
    int line = 0;
    if (bKeepHistory) {
      // frame 2 is the caller of the public XHL_SetError* helper
      StackTraceElement[] elements = new Exception().getStackTrace();
      if (elements[2] != null) {
        file = elements[2].getFileName();
        line = elements[2].getLineNumber();
      }
    }
    // The error code is sent as its integer from getCode.
    NativeObject.jXHL_SetErrorD(eErrorCode.getCode(), sTechnicalDetails, bKeepHistory, file, line);

  }

  /**
   * Always keeps history and sends sMessage as the technical details.
   */
  protected static void XHL_SetErrorMessage(XHL.ErrorCode eErrorCode, String sMessage) {
    XHL_SetErrorD(eErrorCode, sMessage, true);
  };

  /**
   * Always keeps history and sends no details.
   */
  protected static void XHL_SetError(XHL.ErrorCode eErrorCode) {
    XHL_SetErrorD(eErrorCode, "", true);
  }

  protected static void XHL_SetErrorMessage(XHL.ErrorCode eErrorCode, String sMessage, boolean bKeepHistory) {
    XHL_SetErrorD(eErrorCode, sMessage, bKeepHistory);
  }
}
