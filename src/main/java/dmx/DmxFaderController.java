/*
 * Runs a chase pattern on the selected device's DMX universes through a singleton built on static
 * state. start rebuilds one 512-channel buffer per universe, sets each universe that has a
 * non-null IO mode to output where the interface is supported, and starts a tick loop that reposts
 * itself on the main looper. On each tick, while running, renderFrame lights one channel in every
 * 32 of each buffer and shifts that channel periodically; tick then sends buffer i to universe i.
 * setRunning resets the pattern and zeroes all buffers when turned off.
 */
package dmx;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gartaro.xhl.DmxBuffer;
import com.gartaro.xhl.DmxIo;
import com.gartaro.xhl.DmxUniverse;
import com.gartaro.xhl.XHL_Device;
import com.gartaro.xhl.XHL_Interface;

import app.devices.DeviceViewState;

import java.util.ArrayList;


public final class DmxFaderController {
    /**
     * This flag gates renderFrame only; tick keeps sending buffers while it is false.
     */
    private static boolean running;
    private static int tick;
    private static int cycleLength;
    private static int frame;
    /**
     * Guards against a second repeating loop when start is called again.
     */
    private static boolean started;
    private static long tickMillis;
    private static int channelCount;
    private static final ArrayList<DmxBuffer> renderers;
    private static Handler handler;
    private static final Runnable tickRunnable;
    public static final DmxFaderController INSTANCE = new DmxFaderController();


    private DmxFaderController() {
    }

    private final void clearOutputs() {
        this.populateRenderers();
        DeviceViewState state = DeviceViewState.INSTANCE;
        XHL_Device device = state.getSelectedDevice().getDevice();
        // No device or no DmxIo leaves the just-rebuilt buffer list empty and changes no modes.
        if ((device != null ? device.getDmxIo() : null) != null) {
            XHL_Device current = state.getSelectedDevice().getDevice();
            int count;
            DmxIo dmxIo;
            if (current != null && (dmxIo = current.getDmxIo()) != null) {
                count = dmxIo.getUniversesCount();
            } else {
                count = 0;
            }

            // The count check keeps the do-while from touching universe 0 when there are none.
            if (device.isInterfaceSupported(XHL_Interface.InterfaceType.XHL_IT_DmxIo) && count > 0) {
                int i = 0;
                do {
                    if (device.getDmxIo().getUniverse(i).getIoMode() != null) {
                        device.getDmxIo().getUniverse(i).setIoMode(DmxUniverse.IoMode.XHL_Output);
                    }

                    ++i;
                } while (i < count);
            }
        }

    }

    public final boolean isRunning() {
        return running;
    }

    public final long getTickMillis() {
        return tickMillis;
    }

    public final ArrayList<DmxBuffer> getRenderers() {
        return renderers;
    }

    public final Handler getHandler() {
        return handler;
    }

    public final int getChannelCount() {
        return channelCount;
    }

    public final void tick() {
        XHL_Device device;
        try {
            DeviceViewState state = DeviceViewState.INSTANCE;
            device = state.getSelectedDevice().getDevice();
        } catch (Throwable e) {
            device = null;
        }

        // While running, the frame advances even if no device is found.
        this.renderFrame();
        if (device != null) {
            synchronized (renderers) {
                int i = 0;
                int last = INSTANCE.getRenderers().size() - 1;
                if (last >= 0) {
                    int index;
                    do {
                        index = i++;
                        // Buffers past the device's current universe count are not sent.
                        if (device.getDmxIo() != null && index < device.getDmxIo().getUniversesCount()) {
                            device.getDmxIo().getUniverse(index).sendDmx(INSTANCE.getRenderers().get(index));
                        }
                    } while (index != last);
                }
            }
        }

    }

    public final void setRunning(boolean enabled) {
        running = enabled;
        // The pattern restarts at channel 0 and first shifts on the tenth rendered tick at the
        // default 100 ms.
        tick = 1;
        frame = 0;
        if (!enabled) {
            // Later ticks keep sending these zeroed buffers, so stopping leaves every output
            // channel at 0.
            this.turnOffAll();
        }

    }

    public final void start() {
        this.clearOutputs();
        if (!started) {
            // This first run is synchronous on the caller's thread; it posts itself before
            // ticking, so later runs come every tickMillis on the main looper.
            tickRunnable.run();
            started = true;
        }

    }

    public final void setChannelLevel(int channel, int universe, int level) {
        // universe is a 0-based index into the buffers built by start; while running, the next
        // frame overwrites this value.
        renderers.get(universe).setValue(channel, level);
    }

    private final void populateRenderers() {
        ArrayList<DmxBuffer> list = renderers;
        list.clear();

        int count;
        synchronized (list) {
            DeviceViewState state = DeviceViewState.INSTANCE;
            XHL_Device device = state.getSelectedDevice().getDevice();
            if ((device != null ? device.getDmxIo() : null) != null) {
                device = state.getSelectedDevice().getDevice();
                DmxIo dmxIo = device != null ? device.getDmxIo() : null;
                count = 0;
                if (dmxIo != null) {
                    count = dmxIo.getUniversesCount();
                }
            } else {
                count = 0;
            }

            if (count > 0) {
                int added = 0;

                do {
                    added++;
                    DmxFaderController controller = INSTANCE;
                    ArrayList<DmxBuffer> buffers = controller.getRenderers();
                    buffers.add(new DmxBuffer(controller.getChannelCount()));
                } while (added < count);
            }
        }

    }

    private final void renderFrame() {
        if (running) {
            // The lit channel advances once per second's worth of ticks.
            if ((int) (tick % (1000 / tickMillis)) == 0) {
                ++frame;
                if (frame == cycleLength) {
                    frame = 0;
                }
            }

            int offset = frame;
            int last = renderers.size() - 1;
            if (last >= 0) {
                int i = 0;
                int index;
                do {
                    index = i++;
                    int channel = 0;
                    do {
                        // With offset 3 this lights channels 3, 35, ..., 483, sixteen channels at
                        // 255; channels below the offset give a negative nonzero remainder and
                        // stay at 0.
                        if (((channel - offset) % cycleLength) == 0) {
                            Log.d("here at set: ", String.valueOf(channel));
                            renderers.get(index).setValue(channel, 255);
                        } else {
                            renderers.get(index).setValue(channel, 0);
                        }
                        channel++;
                    } while (channel < channelCount);
                } while (index != last);
            }
            tick++;
        }
    }

    private final void turnOffAll() {
        int last = renderers.size() - 1;
        if (last >= 0) {
            int i = 0;
            int index;
            do {
                index = i++;
                int channel = 0;
                do {
                    renderers.get(index).setValue(channel, 0);
                    channel++;

                } while (channel < channelCount);
            } while (index != last);
        }
    }

    static {
        // Repeated ticks run on the main thread because the handler is bound to the main looper.
        handler = new Handler(Looper.getMainLooper());
        tick = 1;
        cycleLength = 32;
        tickMillis = 100L;
        channelCount = 512;
        renderers = new ArrayList<>();
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                DmxFaderController controller = DmxFaderController.INSTANCE;
                controller.getHandler().postDelayed(this, controller.getTickMillis());
                DmxFaderController.INSTANCE.tick();
            }
        };
    }
}
