package app.devices;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.hardwaretools.R;
import com.gartaro.xhl.BtDeviceType;
import com.gartaro.xhl.FirmwareChannel;
import com.gartaro.xhl.XHL;
import com.gartaro.xhl.XHL_BootloaderInterface;
import com.gartaro.xhl.XHL_Device;
import com.gartaro.xhl.XHL_Interface;

import kotlin.jvm.internal.Ref.ObjectRef;

import model.DeviceItem;

public final class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.ItemViewHolder> {
    private final String[] deviceNames;
    public DeviceListAdapter(String[] deviceNames) {
        this.deviceNames = deviceNames;
    }

    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        private final View view;
        public View getItemView() {
            return view;
        }
        public ItemViewHolder(View view) {
            super(view);
            this.view = view;
        }
    }

    private static void onItemClicked(ItemViewHolder holder, DeviceItem deviceToOpen, View view) {
        var deviceOpenError = new ObjectRef<XHL.ErrorCode>();
        deviceOpenError.element = XHL.ErrorCode.XHL_Error_NoError;

        var deviceViewModel = DeviceViewState.INSTANCE;

        // Taps are ignored while an open is already under way.
        if (!deviceViewModel.isOpening()) {
            // first let any listeners know we are closing the current device
            if (deviceViewModel.getCloseCallback() != null) {
                deviceViewModel.getCloseCallback().invoke();
            }
            // Nothing here re-enables the row. Opening is set back to false by the info screen once
            // a device is selected, or below where an open ends without a selection.
            deviceViewModel.setOpening(true);
            holder.itemView.setEnabled(false);

            // open the device off the main thread
            Handler handler = new Handler(Looper.getMainLooper());
            // The open runs on a background thread, and only the dialog is posted to the main
            // looper. selectDevice runs on this worker thread.
            new Thread(() -> {
                XHL_Device device = deviceToOpen.getDevice();
                if (device != null && device.open()) {
                    XHL_Device openedDevice = deviceToOpen.getDevice();
                    // A device that exposes the bootloader interface is not selected yet; the
                    // dialog decides.
                    if (openedDevice != null && openedDevice.isInterfaceSupported(XHL_Interface.InterfaceType.XHL_IT_Bootloader)) {
                        handler.post(()-> {
                            showBootloaderDialog(view, deviceToOpen);
                        });
                    }
                    else {
                        deviceViewModel.selectDevice(deviceToOpen);
                    }
                } else {
                    // a too old firmware still selects the device and requests the bootloader
                    XHL.ErrorCode lastError = XHL.getInstance().getLastError();
                    // The error is recorded; other failure codes leave the device unselected and
                    // end the open.
                    deviceOpenError.element = lastError;
                    // A too-old firmware selects the device with bootloaderRequested set, so its
                    // handlers can begin the update.
                    if (lastError == XHL.ErrorCode.XHL_Error_XHL_FirmwareTooOld) {
                        deviceViewModel.setBootloaderRequested(true);
                        deviceViewModel.selectDevice(deviceToOpen);

                    } else {
                        deviceViewModel.setOpening(false);
                    }
                }
            }).start();
        }
    }

    private static void showBootloaderDialog(View view, DeviceItem deviceToOpen) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle(R.string.bootloader_title);
        builder.setMessage(R.string.bootloader_message);
        // On Yes the device is not selected and the open ends; the firmware is updated from the
        // stable channel, and the bootloader is exited only if the update reports success.
        builder.setPositiveButton(R.string.Yes, (dialogInterface, i) -> {
            DeviceViewState.INSTANCE.setOpening(false);
            XHL_Device device = deviceToOpen.getDevice();
            if (device != null) {
                XHL_BootloaderInterface bootloader = device.getBootloader();
                if (bootloader != null && bootloader.updateFirmware(FirmwareChannel.XHL_FC_Stable)) {
                    bootloader.exitBootloader();
                }
            }
        });

        builder.setNegativeButton(R.string.No, (dialogInterface, i) -> {
            DeviceViewState.INSTANCE.selectDevice(deviceToOpen);
        });

        // Not cancelable, so the user must choose Yes or No.
        builder.setCancelable(false);
        builder.show();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view, which defines the UI of the list item
        ItemViewHolder itemViewHolder;
        switch (viewType) {
            case 0:
                View headerView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.device_header, parent, false);
                itemViewHolder = new ItemViewHolder(headerView);
                break;
            default:
                View textView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.device_text, parent, false);
                itemViewHolder = new ItemViewHolder(textView);
                break;
        }

        return itemViewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Get element from your dataset at this position and replace the
        // contents of the view with that element
        if (position != 0) {
            // The row views are reused, so the USB icon below is cleared for any other device.
            TextView textView = holder.getItemView().findViewById(R.id.device_text);
            textView.setText(deviceNames[position]);
            // the first row is the header, so device indices are offset by one
            var deviceItem = DeviceViewState.INSTANCE.getDevices().get(position - 1);
            if (deviceItem.getDevice() != null && deviceItem.getDevice().getBusType() == BtDeviceType.BT_DasUsb) {
                ImageView imageView = holder.getItemView().findViewById(R.id.device_icon);
                imageView.setImageResource(R.drawable.usb_icon_wrapped);
            } else {
                ((ImageView) holder.getItemView().findViewById(R.id.device_icon)).setImageDrawable(null);
            }
            textView.setOnClickListener((View view) -> {
                onItemClicked(holder, deviceItem, view);
            });

        } else {
            TextView headerView = holder.getItemView().findViewById(R.id.header_text_view);
            headerView.setText(deviceNames[position]);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return deviceNames.length;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Type 0 is the header at position 0 and type 1 is a device row, matching
        // onCreateViewHolder.
        return position != 0 ? 1 : 0;
    }
}
