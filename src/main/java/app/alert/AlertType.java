/*
 * Kinds of alert; AlertDialogFragment saves a constant's name and restores it with valueOf.
 */
package app.alert;

public enum AlertType {
    Erase_Show,
    Write_Empty_Show,
    Write_Demo_Show,
    Connect_To_Internet,
    Firmware_Updated,
    Device_Permission,
    Wrong_Password,
    Lost_Device_Connection,
    Error
}
