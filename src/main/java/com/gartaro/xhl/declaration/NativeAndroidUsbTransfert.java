/*
 * Declares one static native method that reports a finished asynchronous transfer to native code:
 * the transfer handle, a request id, an error code, a data count with the data bytes, and a user
 * value carried as a long.
 */
package com.gartaro.xhl.declaration;

public class NativeAndroidUsbTransfert {
    public static final native 	void 	jemitOnAsynchronousTransferFinished (long	                      usb_transfert,
                                                                            int	                        request_id,
                                                                            int                        libusb_error,
                                                                            int                        data_count,
                                                                            byte[]                     data,
                                                                            long                       request_user_pt);
}
