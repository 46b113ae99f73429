/*
 * Robolectric tests of the DMX faders screen and of the chaser button on the device info screen,
 * using the devices the rule loads from dmx-devices.txt. A fader writes its level into the
 * renderer of the chosen universe in the DmxFaderController singleton. The controller's tick loop
 * on the main looper then sends frames that show up in the device log; tests advance time with
 * tick and read the sent lines with frames. The controller and DmxUniverseSelector are singletons
 * that outlive a test. For that reason the before-method re-arms the tick loop and the
 * after-method stops the chaser and selects universe 1 again.
 */
package com.gartaro.hardwaretools.dmxfaders;

import static android.os.Looper.getMainLooper;
import static com.gartaro.hardwaretools.AppHarness.launch;
import static com.gartaro.hardwaretools.AppHarness.nav;
import static com.gartaro.hardwaretools.AppHarness.openDevice;
import static com.gartaro.hardwaretools.AppHarness.rows;
import static com.gartaro.hardwaretools.AppHarness.settle;
import static com.gartaro.hardwaretools.AppHarness.takeDeviceLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.widget.Button;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.hardwaretools.AppHarness;
import com.gartaro.hardwaretools.R;
import com.gartaro.hardwaretools.activities.MainActivity;
import com.google.android.material.shape.MaterialShapeDrawable;

import dmx.DmxFaderController;
import dmx.DmxUniverseSelector;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The DMX faders screen and the device info screen's chaser, on devices of their own
 * (src/test/resources/dmx-devices.txt). What a device received is read from the stand-in's log.
 */
@RunWith(RobolectricTestRunner.class)
public class DMXFaderFragmentTest {
    /**
     * Prefixes of the frame lines for the two-universe and the one-universe device; the universe
     * number, counted from 0, follows each.
     */
    private static final String TWO = "xhl: net:DmxTwo:710002 universe ";
    private static final String ONE = "xhl: net:DmxOne:710001 universe ";
    private final DmxFaderController controller = DmxFaderController.INSTANCE;

    @Rule
    public ExternalResource devices = AppHarness.devices("/dmx-devices.txt");

    @Before
    public void restartTheTickLoop() throws Exception {
        // Robolectric empties the main looper after each test, ending the tick loop; the controller's
        // static flag would keep start() from starting it again, as it does once in the app's life.
        Field started = DmxFaderController.class.getDeclaredField("started");
        // The field is private and static, so access is forced and setBoolean gets a null target.
        started.setAccessible(true);
        started.setBoolean(null, false);
    }

    @After
    public void turnOff() {
        // Stops the chaser and selects universe 1 again, so a test that ends running or on
        // universe 2 leaves neither to the next.
        controller.setRunning(false);
        DmxUniverseSelector.INSTANCE.setValue(1);
    }

    @Test
    public void fadersSetTheLevelsThatTheTickLoopSendsToTheChosenUniverse() {
        MainActivity activity = openFaders("Two Universes");
        assertEquals(R.id.dmxFaderFragment, nav(activity).getCurrentDestination().getId());
        assertEquals("DMX Testing", activity.getTitle().toString());
        RecyclerView faders = activity.findViewById(R.id.dmx_faders_recyclerview);
        // One fader row for each of a universe's 512 DMX channels.
        assertEquals(512, faders.getAdapter().getItemCount());
        // Drops what opening printed, so frames() sees only what the faders cause.
        takeDeviceLog();

        // Fader position 2 is renderer index 2 and frame channel ch3, because frame lines number
        // channels from 1.
        fader(faders, 2).setProgress(200);
        assertEquals(200, controller.getRenderers().get(0).getValue(2));
        // Only the non-zero channel appears in the expected frame, and frames() must return
        // exactly this one line.
        tick(100);
        assertEquals(TWO + "0 frame ch3=200", frames());

        // Choosing universe 2 binds the faders to renderer 1, whose index 2 is still 0.
        activity.findViewById(R.id.dmx_universe2_button).performClick();
        assertEquals(0, fader(faders, 2).getProgress());
        fader(faders, 5).setProgress(77);
        assertEquals(77, controller.getRenderers().get(1).getValue(5));
        tick(100);
        // The frame goes to universe 1, the second one, and no line for universe 0 appears in this
        // window.
        assertEquals(TWO + "1 frame ch6=77", frames());

        activity.findViewById(R.id.dmx_universe1_button).performClick();
        // Going back shows renderer 0's stored 200, because levels are kept per universe.
        assertEquals(200, fader(faders, 2).getProgress());
    }

    @Test
    public void universeButtonsFollowTheDeviceUniverses() {
        MainActivity activity = openFaders("One Universe");
        assertTrue(activity.findViewById(R.id.dmx_universe1_button).isEnabled());
        // A one-universe device enables only the first universe button.
        assertFalse(activity.findViewById(R.id.dmx_universe2_button).isEnabled());
        assertEquals(512, ((RecyclerView) activity.findViewById(R.id.dmx_faders_recyclerview)).getAdapter().getItemCount());

        // Universe 2 chosen on another device falls back to 1 on a device without universes.
        openFaders("Two Universes").findViewById(R.id.dmx_universe2_button).performClick();
        // Universe 2 was just chosen on the two-universe device, so this open has to bring the
        // selector back to 1.
        activity = openFaders("No Universe");
        assertFalse(activity.findViewById(R.id.dmx_universe1_button).isEnabled());
        assertFalse(activity.findViewById(R.id.dmx_universe2_button).isEnabled());
        assertEquals(1, DmxUniverseSelector.INSTANCE.getValue());
        // A device without universes gets no fader rows.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.dmx_faders_recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void chaserButtonLightsEvery32ndChannelStepByStepThenSendsZeroes() {
        MainActivity activity = launch();
        openDevice(activity, "Two Universes");
        Button chaser = activity.findViewById(R.id.dmx_chaser_button);
        int selected = activity.getColor(R.color.buttonSelectedColor);
        int unselected = activity.getColor(R.color.buttonUnselectedColor);
        takeDeviceLog();

        // Starting the chaser sends a frame to both universes at once, before any tick, with
        // offset 0 lit.
        chaser.performClick();
        assertTrue(controller.isRunning());
        // While running, the button shows the selected colour as background and the unselected
        // colour as text; stopping swaps them back.
        assertEquals(selected, backgroundColor(chaser));
        assertEquals(unselected, chaser.getCurrentTextColor());
        assertEquals(TWO + "0 frame" + lit(0) + "\n" + TWO + "1 frame" + lit(0), frames());
        // After 900 ms the chase has moved one step, to offset 1, which lights ch2, ch34 and on up
        // to ch482.
        tick(900);
        assertEquals(TWO + "0 frame" + lit(1) + "\n" + TWO + "1 frame" + lit(1), frames());

        chaser.performClick();
        assertFalse(controller.isRunning());
        assertEquals(unselected, backgroundColor(chaser));
        assertEquals(selected, chaser.getCurrentTextColor());
        // After stopping, the next tick sends all-zero frames to both universes.
        tick(100);
        assertEquals(TWO + "0 frame all 0\n" + TWO + "1 frame all 0", frames());
    }

    @Test
    public void chaseReachesTheLastChannelAndStartsAgainFromTheFirst() {
        MainActivity activity = launch();
        openDevice(activity, "One Universe");
        Button chaser = activity.findViewById(R.id.dmx_chaser_button);
        chaser.performClick();
        // 30900 ms carries the chase to its last offset, 31, whose channels run ch32, ch64 up to
        // ch512, and the last line sent must light exactly those.
        tick(30900);
        String[] sent = frames().split("\n");
        assertEquals(ONE + "0 frame" + lit(31), sent[sent.length - 1]);

        // Stopping at offset 31 and starting again begins from offset 0, not from where the chase
        // stopped.
        chaser.performClick();
        tick(100);
        assertEquals(ONE + "0 frame all 0", frames());

        chaser.performClick();
        tick(100);
        assertEquals(ONE + "0 frame" + lit(0), frames());
        // Stops the chase so it is not running when the test ends.
        chaser.performClick();
    }

    /**
     * Launches, opens the device, then taps the faders entry on its info screen; settle lets the
     * navigation finish.
     */
    private static MainActivity openFaders(String device) {
        MainActivity activity = launch();
        openDevice(activity, device);
        activity.findViewById(R.id.dmx_faders_layout).performClick();
        settle();
        return activity;
    }

    private static SeekBar fader(RecyclerView faders, int position) {
        // Its result is unused; the call makes the rows bound before the holder at the position is
        // looked up.
        rows(faders);
        return faders.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.dmx_fader_seekbar);
    }

    private static void tick(long millis) {
        // Advances the main looper clock by the given time and runs every task due by then,
        // including the tick loop's posts.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The frames the stand-in printed since the last call (the other lines tell of universes' io modes). */
    private static String frames() {
        // Keeps only the lines with " frame" and joins them with newlines; two universes give two
        // lines and no frame gives an empty string.
        return Arrays.stream(takeDeviceLog().split("\n")).filter(line -> line.contains(" frame")).collect(Collectors.joining("\n"));
    }

    /** The channels the chase lights at this offset: every 32nd, numbered from 1. */
    private static String lit(int offset) {
        // Counts from offset+1 in steps of 32 up to 512, so offset 0 gives ch1, ch33 to ch481 (16
        // channels). Each entry starts with a space to follow the word frame.
        return IntStream.iterate(offset + 1, c -> c <= 512, c -> c + 32).mapToObj(c -> " ch" + c + "=255").collect(Collectors.joining());
    }

    /** The colour setBackgroundColor gave a material button: the tint of its background shape. */
    private static int backgroundColor(Button button) {
        Drawable drawable = button.getBackground();
        // Unwraps layer 0 of a RippleDrawable, layer 1 of a LayerDrawable, or the inner drawable
        // of a DrawableWrapper. It stops at the MaterialShapeDrawable, and any other drawable type
        // ends in a ClassCastException.
        while (!(drawable instanceof MaterialShapeDrawable)) {
            drawable = drawable instanceof RippleDrawable ? ((RippleDrawable) drawable).getDrawable(0)
                    : drawable instanceof LayerDrawable ? ((LayerDrawable) drawable).getDrawable(1)
                    : ((DrawableWrapper) drawable).getDrawable();
        }
        // The default colour of the shape's tint list is the value setBackgroundColor gave the
        // button.
        return ((MaterialShapeDrawable) drawable).getTintList().getDefaultColor();
    }
}
