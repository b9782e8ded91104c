/*
 * Tests the step challenge: the step counting service fed with generated accelerometer data, the
 * steps screens, and uploading and totals through the steps cache. setUp adds an accelerometer to
 * the shadow SensorManager before the event loads. feed sends samples to the registered listeners
 * and moves both the samples' timestamps and Robolectric's clock by 10 ms each. StepService's
 * pending count is read through its static methods. stepsOf uploads another user's steps from this
 * device and then wipes it, so the later login starts fresh. tearDown destroys the counter only
 * when a test started one.
 */
package mivinor.pvt.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.ServerTestBase;
import mivinor.pvt.activities.StepsActivity;
import mivinor.pvt.activities.StepsSettingsActivity;
import mivinor.pvt.api.cache.Erase;
import mivinor.pvt.api.data.steps.StepsNameFormat;

import java.time.Duration;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The step challenge of the spring event (users Anna, Ben and Cleo; step multiplier 0.75 on the
 * server). The detector pipeline runs on Robolectric's clock, which the fed accelerometer samples
 * move on, so its slow start sees the samples' own time.
 */
@Config(instrumentedPackages = "mivinor.pvt.steps.acceldetector")
public class StepsTest extends ServerTestBase {

    SensorManager sensors;
    ServiceController<StepService> counter;
    /**
     * Sample timestamp in nanoseconds. It keeps growing across feed calls in one test, so the
     * detector never sees time go back.
     */
    long clock;

    @Before
    public void setUp() throws Exception {
        sensors = (SensorManager) App.context.getSystemService(Context.SENSOR_SERVICE);
        // Must come before feed, whose getDefaultSensor lookup would otherwise find no
        // accelerometer.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        loadEvent("spring", "s1spring");
        await(() -> true); // the services the app starts with
    }

    @After
    public void tearDown() {
        // Null in tests that never start counting.
        if (counter != null) counter.destroy();
    }

    /** Starts the step service, as the system does for StepService.start. */
    private void startCounting() {
        // Only onCreate runs; no start command is delivered.
        counter = Robolectric.buildService(StepService.class).create();
    }

    /**
     * Feeds seconds of 100 Hz accelerometer samples, moving the clock with them: gravity, a little
     * jitter and, when walking, a bounce of 1.8 steps a second.
     */
    private void feed(double seconds, boolean walking) {
        Sensor accel = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Fixed seed, so every feed call gets the same jitter and counts repeat from run to run.
        Random jitter = new Random(1);
        // seconds * 100 samples: 20 s gives 2000. A fraction rounds up: 0.015 s gives 1.5, so
        // samples 0 and 1 are sent.
        for (int i = 0; i < seconds * 100; i++) {
            // A sine of amplitude 2.5 at 1.8 cycles a second, i / 100.0 being seconds. One cycle
            // is one step, so 60 s gives 108 steps.
            double bounce = walking ? 2.5 * Math.sin(2 * Math.PI * 1.8 * i / 100.0) : 0;
            // Earth gravity, about 9.81, plus the bounce and Gaussian noise scaled to 0.1; x and y
            // stay fixed.
            float z = (float) (SensorManager.GRAVITY_EARTH + bounce + 0.1 * jitter.nextGaussian());
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel)
                    .setValues(new float[] {0.3f, 0.2f, z}).setTimestamp(clock += 10_000_000L).build());
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        }
    }

    /** Another user of the event uploads steps from this device, then logs out. */
    private void stepsOf(String code, int count) throws Exception {
        loginWithCode(code);
        // Loads the steps settings for the newly logged-in user before a period is saved.
        App.getStepsCache().initSettings(App.context);
        long now = System.currentTimeMillis();
        // One period covering the last 600000 ms, ten minutes, holding the whole count.
        App.getStepsCache().saveStepCountPeriod(now - 600_000, now, count);
        // Waited on so the upload is done before the erase wipes the device.
        await(() -> App.getStepsCache().memory.downloaded);
        Erase.eraseAllData();
        loadEvent("spring", "s1spring");
    }

    private static String text(StepsActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsChosenAndTheStepsScreenStays() throws Exception {
        loginWithCode("pb2ben");
        ActivityController<StepsActivity> steps = Robolectric.buildActivity(StepsActivity.class, StepsActivity.getStartIntent(App.context)).setup();
        // Opening the steps screen first sends the user to its settings.
        Intent next = shadowOf(steps.get()).getNextStartedActivity();
        assertEquals(StepsSettingsActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<StepsSettingsActivity> settings = Robolectric.buildActivity(StepsSettingsActivity.class, next).setup();
        // Tapping tracking turns it off, and the second radio button picks FIRST_NAME, as asserted
        // below.
        settings.get().findViewById(R.id.tracking).performClick();
        ((RadioGroup) settings.get().findViewById(R.id.name_format)).getChildAt(1).performClick();
        settings.pause().stop().destroy();
        steps.pause().resume();

        // Back from settings, the steps screen neither opens settings again nor finishes.
        assertNull(shadowOf(steps.get()).getNextStartedActivity());
        assertFalse(steps.get().isFinishing());
        assertFalse(App.getStepsCache().getTrackerEnabled());
        assertEquals(StepsNameFormat.FIRST_NAME, App.getStepsCache().getNameFormat());
        assertEquals("Tracking is OFF. Enable tracker in settings!", text(steps.get(), R.id.disabled_text));
    }

    @Test
    public void walkingIsCountedAndStandingStillIsNot() {
        startCounting();

        feed(20, false);
        // 20 s of standing still must count nothing.
        assertEquals(0, StepService.getPendingCount());

        feed(60, true); // 108 steps, the first seconds of them taken by the slow start
        int counted = StepService.getPendingCount();
        // Of the 108 bounces, up to 16 may be lost to the slow start, so 92 to 108 passes.
        assertTrue("counted " + counted, counted >= 92 && counted <= 108);
    }

    @Test
    public void countedStepsAreUploadedAndTheTotalsShown() throws Exception {
        startCounting(); // running from the start, so the app does not start a second one
        stepsOf("pa1anna", 500);
        stepsOf("pc3cleo", 300);
        loginWithCode("pb2ben");
        App.getStepsCache().initSettings(App.context);
        feed(30, true);
        // 30 s of walking is at most 54 steps, which keeps "Me" below Cleo's 300 in the top rows.
        int mine = StepService.getPendingCount();
        ActivityController<StepsActivity> steps = Robolectric.buildActivity(StepsActivity.class, StepsActivity.getStartIntent(App.context)).setup();

        steps.get().doRefresh();

        StepsActivity screen = steps.get();
        // the totals count pending steps too, so the upload is awaited on its own
        await(() -> !App.getStepsCache().hasPendingUploads());
        // Everyone's total is 500 + 300 + mine; with 50 steps counted here it would show 850.
        await(() -> text(screen, R.id.everyone_total_count).equals(String.valueOf(800 + mine)));
        assertEquals(String.valueOf(mine), text(screen, R.id.myself_total_count));
        String[][] top = {{"Anna Virtanen", "500"}, {"Cleo Diaz", "300"}, {"Me", String.valueOf(mine)}};
        int[] rows = {R.id.top_row1, R.id.top_row2, R.id.top_row3};
        for (int i = 0; i < 3; i++) {
            LinearLayout row = (LinearLayout) screen.findViewById(rows[i]);
            assertEquals(top[i][0], ((TextView) row.getChildAt(0)).getText().toString());
            assertEquals(top[i][1], ((TextView) row.getChildAt(1)).getText().toString());
        }
    }

    @Test
    public void anIntervalWithoutStepsIsDropped() {
        startCounting();
        feed(10, false);

        // Ten seconds of standing still give a zero count, so saving queues no upload.
        StepService.savePendingSteps();

        assertFalse(App.getStepsCache().hasPendingUploads());
    }

    @Test
    public void aMultiplierOfZeroCountsAsOne() {
        startCounting();
        // Set directly on the cache memory, as if the server had sent 0.
        App.getStepsCache().memory.stepMultiplier = 0;

        feed(10, true);

        // 10 s of walking is 18 bounces; a zero multiplier must still leave a positive pending
        // count.
        assertTrue(StepService.getPendingCount() > 0);
    }
}
