/*
 * Robolectric checks of ScrollTextActivity. Each test puts settings into the intent's extras,
 * starts the activity with start and runs frames with advance. It then reads the text view, its
 * animators and its translation. Together the tests fix the extras' defaults, the sign of
 * translation that type 1 and type 2 give, that the animators stop after destroy, and the delayed
 * finish after a result with request code 2.
 */
package net.raltanor.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.view.WindowManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import smartledscroller.light.flashdarkness.R;
import tech.ads.RainbowSpan;
import tech.ads.SizeUtils;

@RunWith(RobolectricTestRunner.class)
public class ScrollTextActivityTest {

    @Before
    public void setUp() {
        // The banner's animations never end: frames run only as the clock is advanced.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * setup runs create through resume, and the next second of frames lets the animations move
     * before a test looks.
     */
    ActivityController<ScrollTextActivity> start(Intent intent) {
        ActivityController<ScrollTextActivity> controller = Robolectric.buildActivity(ScrollTextActivity.class, intent).setup();
        advance(1000);
        return controller;
    }

    /** Frame by frame, as each frame moves the animations on from the one before. */
    void advance(long millis) {
        // The loop overshoots to the next multiple of 16: advance(1000) runs 63 steps, or 1008 ms,
        // and advance(200) runs 13 steps, or 208 ms.
        for (long time = 0; time < millis; time += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    Intent banner() {
        return new Intent(RuntimeEnvironment.getApplication(), ScrollTextActivity.class);
    }

    @Test
    public void showsTheTextFromTheExtras() {
        ScrollTextActivity activity = start(banner().putExtra("text", "hello").putExtra("size", 40f)
                .putExtra("isRainbow", false).putExtra("isFlicker", true).putExtra("type", 1)
                .putExtra("color", Color.RED).putExtra("time_trans", 3000L).putExtra("time_flicker", 700L)).get();

        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertFalse(activity.getActionBar().isShowing());
        assertEquals("hello", activity.textView.getText().toString());
        // A size extra of 40 is expected to show at 80 sp.
        assertEquals(80, SizeUtils.pxToSp(activity, activity.textView.getTextSize()), 0.01);
        assertEquals(Color.RED, activity.textView.getCurrentTextColor());
        assertEquals(700, activity.alphaAnimator.getDuration());
        assertTrue(activity.alphaAnimator.isRunning());
        assertEquals(3000, activity.forwardAnimator.getDuration());
        // After a second, type 1 leaves the translation negative.
        assertTrue(activity.textView.getTranslationX() < 0);
    }

    @Test
    public void rainbowExtraPaintsARainbowAndRightScrollsRight() {
        ScrollTextActivity activity = start(banner().putExtra("text", "hello").putExtra("isRainbow", true).putExtra("type", 2)).get();

        // The cast throws if the text is plain, and the range 0 to 5 covers all of hello.
        assertEquals(1, ((Spanned) activity.textView.getText()).getSpans(0, 5, RainbowSpan.class).length);
        assertTrue(activity.textView.getTranslationX() > 0);
    }

    @Test
    public void missingExtrasFallBackToTheirDefaultsAndNothingRuns() {
        ScrollTextActivity activity = start(banner()).get();

        // With no extras, the text is empty, 60 sp and white, and the times are 5000 and 500 ms.
        // No animator exists, so the translation stays exactly 0.
        assertEquals("", activity.textView.getText().toString());
        assertEquals(60, SizeUtils.pxToSp(activity, activity.textView.getTextSize()), 0.01);
        assertEquals(Color.WHITE, activity.textView.getCurrentTextColor());
        assertEquals(5000, activity.transTime);
        assertEquals(500, activity.flickerTime);
        assertNull(activity.alphaAnimator);
        assertNull(activity.forwardAnimator);
        assertEquals(0, activity.textView.getTranslationX(), 0);
    }

    @Test
    public void closeEndsTheScreenAndItsAnimations() {
        ActivityController<ScrollTextActivity> controller = start(banner().putExtra("text", "hello").putExtra("isFlicker", true).putExtra("type", 1));
        ScrollTextActivity activity = controller.get();
        // These are kept in locals so that the check after destroy looks at these same animators,
        // whatever the fields hold by then.
        Animator flicker = activity.alphaAnimator, forward = activity.forwardAnimator, backward = activity.backwardAnimator;

        activity.findViewById(R.id.ez).performClick();
        // isFinishing turns true once finish is called, so the lifecycle steps after it are driven
        // by hand on the next line.
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        // Six seconds is longer than the 5000 ms default scroll time.
        advance(6000);
        assertFalse(flicker.isStarted() || forward.isStarted() || backward.isStarted());
    }

    @Test
    public void resultForRequestCode2EndsTheScreen500msLater() {
        ScrollTextActivity activity = start(banner()).get();

        activity.onActivityResult(1, Activity.RESULT_OK, null);
        // Request code 1 leaves the screen open even after 608 ms.
        advance(600);
        assertFalse(activity.isFinishing());
        activity.onActivityResult(2, Activity.RESULT_OK, null);
        advance(400);
        assertFalse(activity.isFinishing());
        // After code 2, 400 ms is not enough, and the extra 208 ms makes 608 ms, past the 500 ms
        // delay.
        advance(200);
        assertTrue(activity.isFinishing());
    }
}
