/*
 * Robolectric checks of EditorActivity at xhdpi. Each test may seed the "sp_app" history with
 * store, then starts the editor and drives its views by id through click and advance. It then
 * reads the preview text view, the animators, the icons, the stored keys and the started intents.
 * One test hands the history intent to a real HistoryActivity and resumes the editor afterwards.
 * The last two tests check the ad views, first online and then with no network.
 */
package net.raltanor.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.time.Duration;

import net.history.HistoryActivity;
import net.raltanor.banner.ScrollTextActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import smartledscroller.light.flashdarkness.R;
import tech.ads.RainbowSpan;
import tech.ads.SizeUtils;

@RunWith(RobolectricTestRunner.class)
// Two pixels a dp, so that sizes in pixels and in sp differ.
@Config(qualifiers = "xhdpi")
public class EditorActivityTest {

    SharedPreferences prefs;

    @Before
    public void setUp() {
        // The preview's animations never end: frames run only as the clock is advanced.
        ShadowChoreographer.setPaused(true);
        // This is the same file and the same keys that HistoryActivity uses, so store writes what
        // both screens read.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("sp_app", Context.MODE_PRIVATE);
    }

    ActivityController<EditorActivity> start() {
        ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class).setup();
        // Seven 16 ms steps make 112 ms, so the preview's first frames have run before a test
        // begins.
        advance(100);
        return controller;
    }

    /** Frame by frame, as each frame moves the animations on from the one before. */
    void advance(long millis) {
        for (long time = 0; time < millis; time += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /**
     * Index 0 holds the oldest text, as HistoryActivity keeps it: store("a", "b") writes count 2,
     * sp_list_0 a and sp_list_1 b. Call it before start, since the tests expect the texts to be
     * loaded when the editor is created.
     */
    void store(String... texts) {
        SharedPreferences.Editor edit = prefs.edit().putInt("sp_list_num", texts.length);
        for (int i = 0; i < texts.length; i++) {
            edit.putString("sp_list_" + i, texts[i]);
        }
        edit.commit();
    }

    int icon(EditorActivity activity, int id) {
        // Compares the resource id the drawable was loaded from, so icons are told apart by
        // resource, not by pixels.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    float sizeSp(EditorActivity activity) {
        // getTextSize is in pixels, so at xhdpi a size of 80 px reads as 40 sp.
        return SizeUtils.pxToSp(activity, activity.textView.getTextSize());
    }

    void click(EditorActivity activity, int id) {
        // performClick runs the listener at once, so its effects can be checked without advancing
        // the clock.
        activity.findViewById(id).performClick();
    }

    @Test
    public void startLoadsHistoryAndFillsTheNewestTextWithEveryEffectOn() {
        store("first", "newest");
        EditorActivity activity = start().get();

        assertEquals("newest", activity.inputEdit.getText().toString());
        assertEquals("newest", activity.textView.getText().toString());
        assertEquals(2, activity.history.size());
        assertEquals(R.mipmap.y, icon(activity, R.id.fc));
        assertEquals(R.mipmap.r, icon(activity, R.id.fe));
        assertTrue(activity.flickerAnimator.isRunning());
        advance(1000);
        // At the start, the preview moves to a positive translation, the same sign that type 2
        // gives on the banner.
        assertTrue(activity.textView.getTranslationX() > 0);
    }

    @Test
    public void finishingTheEditorEndsThePreviewsAnimations() {
        ActivityController<EditorActivity> controller = start();
        EditorActivity activity = controller.get();
        Animator flicker = activity.flickerAnimator, forward = activity.forwardAnimator, backward = activity.backwardAnimator;

        activity.finish();
        controller.pause().stop().destroy();
        advance(6000);
        // The 6000 ms of frames after destroy exceed the 5000 ms default scroll time, and none of
        // the three animators may have started again.
        assertFalse(flicker.isStarted() || forward.isStarted() || backward.isStarted());
    }

    @Test
    public void typingUpdatesThePreviewWithRainbowOnlyWhileRainbowIsOn() {
        EditorActivity activity = start().get();

        activity.inputEdit.setText("hello");
        // The preview follows setText at once, with no frame run, and gets one rainbow span over
        // the five characters.
        assertEquals("hello", activity.textView.getText().toString());
        assertEquals(1, ((Spanned) activity.textView.getText()).getSpans(0, 5, RainbowSpan.class).length);

        click(activity, R.id.fc);
        activity.inputEdit.setText("plain");
        assertEquals("plain", activity.textView.getText().toString());
        assertFalse(activity.textView.getText() instanceof Spanned);
    }

    @Test
    public void sizeStepsBy10AndIsClampedAt40And140() {
        EditorActivity activity = start().get();
        assertEquals(40, sizeSp(activity), 0.01);

        click(activity, R.id.f8);
        assertEquals(50, sizeSp(activity), 0.01);
        click(activity, R.id.f7);
        click(activity, R.id.f7);
        // 50 minus 10 twice gives 40, not 30, so the lower bound holds.
        assertEquals(40, sizeSp(activity), 0.01);

        activity.textView.setTextSize(135);
        click(activity, R.id.f8);
        // setTextSize(135) is in sp, so one step up would give 145. The bound clips it to 140
        // instead of refusing the step.
        assertEquals(140, sizeSp(activity), 0.01);
        advance(100);
        Object scroll = activity.forwardAnimator;
        // The size change is expected to mark the scroll for a restart, not to restart it at once.
        assertTrue(activity.needRestart);
        // The next frame's draw restarts the scroll.
        activity.textView.getViewTreeObserver().dispatchOnDraw();
        assertFalse(activity.needRestart);
        // assertNotEquals compares identity here, so a new animator object must have replaced the
        // old one.
        assertNotEquals(scroll, activity.forwardAnimator);
    }

    @Test
    public void leftRightAndStopMoveOrHaltThePreview() {
        EditorActivity activity = start().get();

        click(activity, R.id.f9);
        advance(1000);
        assertTrue(activity.textView.getTranslationX() < 0);

        click(activity, R.id.fa);
        advance(1000);
        assertTrue(activity.textView.getTranslationX() > 0);

        click(activity, R.id.f_);
        float halted = activity.textView.getTranslationX();
        advance(1000);
        // With a delta of 0, the translation must not move at all during the next second after f_.
        assertEquals(halted, activity.textView.getTranslationX(), 0);
        assertNull(activity.forwardAnimator);
    }

    @Test
    public void rainbowToggleSwitchesIconAndSpan() {
        store("text");
        EditorActivity activity = start().get();

        click(activity, R.id.fc);
        // The first click shows icon j and leaves the text unspanned. The second click restores
        // icon y and one RainbowSpan over the four characters of text.
        assertEquals(R.mipmap.j, icon(activity, R.id.fc));
        assertFalse(activity.textView.getText() instanceof Spanned);

        click(activity, R.id.fc);
        assertEquals(R.mipmap.y, icon(activity, R.id.fc));
        assertEquals(1, ((Spanned) activity.textView.getText()).getSpans(0, 4, RainbowSpan.class).length);
    }

    @Test
    public void flickerToggleSwitchesIconAndAnimation() {
        EditorActivity activity = start().get();

        click(activity, R.id.fe);
        assertEquals(R.mipmap.j, icon(activity, R.id.fe));
        assertNull(activity.flickerAnimator);
        // Alpha must be exactly 1, whatever value the animation had reached.
        assertEquals(1, activity.textView.getAlpha(), 0);

        click(activity, R.id.fe);
        assertEquals(R.mipmap.r, icon(activity, R.id.fe));
        assertTrue(activity.flickerAnimator.isRunning());
    }

    @Test
    public void colorDialogOkColoursTheTextAndTheSwatch() {
        EditorActivity activity = start().get();

        click(activity, R.id.fd);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView colors = dialog.getListView();
        // Taps item 4 of the dialog's list to pick its colour; without a tap, the positive button
        // would hand back the initial colour.
        colors.performItemClick(null, 4, 4);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advance(16);

        int color = activity.textView.getCurrentTextColor();
        // A colour other than white shows that the pick took effect, and the field, the text
        // colour and the swatch must all hold that value.
        assertNotEquals(Color.WHITE, color);
        assertEquals(color, activity.color);
        assertEquals(color, ((GradientDrawable) activity.colorButton.getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void seekBarsSetScrollAndFlickerTimes() {
        EditorActivity activity = start().get();

        ((SeekBar) activity.findViewById(R.id.fb)).setProgress(50);
        // Progress 50 gives 10250 ms here and 1100 ms below, and each animator carries its new
        // duration with no frame run.
        assertEquals(10250, activity.transTime);
        assertEquals(10250, activity.forwardAnimator.getDuration());

        ((SeekBar) activity.findViewById(R.id.ff)).setProgress(50);
        assertEquals(1100, activity.flickerTime);
        assertEquals(1100, activity.flickerAnimator.getDuration());
    }

    @Test
    public void launchStoresTheTextAndOpensTheBannerWithEverySetting() {
        EditorActivity activity = start().get();
        activity.inputEdit.setText("hello");

        click(activity, R.id.f4);

        assertEquals(1, prefs.getInt("sp_list_num", 0));
        assertEquals("hello", prefs.getString("sp_list_0", null));
        // getNextStartedActivity takes the intent off Robolectric's queue, so a second call gives
        // the next intent or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScrollTextActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("hello", intent.getStringExtra("text"));
        // The starting settings are size 40, rainbow and flicker on, type 2, white, 5000 ms and
        // 500 ms.
        assertEquals(40, intent.getFloatExtra("size", 0), 0.01);
        assertTrue(intent.getBooleanExtra("isRainbow", false));
        assertTrue(intent.getBooleanExtra("isFlicker", false));
        assertEquals(2, intent.getIntExtra("type", 0));
        assertEquals(Color.WHITE, intent.getIntExtra("color", 0));
        assertEquals(5000, intent.getLongExtra("time_trans", 0));
        assertEquals(500, intent.getLongExtra("time_flicker", 0));
    }

    @Test
    public void launchStoresNoEmptyTextAndNoDuplicate() {
        EditorActivity activity = start().get();

        click(activity, R.id.f4);
        // Empty text still opens the banner but adds no history entry, and the same text launched
        // twice is stored once.
        assertEquals(0, prefs.getInt("sp_list_num", 0));
        assertEquals(ScrollTextActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.inputEdit.setText("once");
        click(activity, R.id.f4);
        click(activity, R.id.f4);
        assertEquals(1, prefs.getInt("sp_list_num", 0));
    }

    @Test
    public void pickingAHistoryEntryBringsItBackIntoTheEditor() {
        store("old", "middle", "newest");
        ActivityController<EditorActivity> controller = start();

        click(controller.get(), R.id.f6);
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), intent.getComponent().getClassName());
        // pause stands for the editor going behind the history screen, so the resume call below
        // replays its return.
        controller.pause();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        ListView entries = (ListView) ((ViewGroup) history.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, entries.getCount());
        // Tapping old moves it last, so the order becomes middle, newest, old, and the resumed
        // editor shows old.
        entries.performItemClick(null, 0, 0);
        assertTrue(history.isFinishing());
        controller.resume();
        assertEquals("old", controller.get().inputEdit.getText().toString());
    }

    @Test
    public void adBannerAppearsAfterTwoSecondsAndOnlineResumeShowsAnAd() {
        EditorActivity activity = start().get();
        RelativeLayout container = activity.adContainer;

        assertEquals(0, container.getChildCount());
        advance(2000);
        // There is no ad view after the first 112 ms and one after 2000 ms more, and the
        // interstitial shows as a toast reading Ad.
        assertEquals(1, container.getChildCount());
        assertEquals("Ad", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoNetworkNoAdHelperIsMade() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, AppUtils.shouldShowAd would return false, and the test
        // expects no ad helper and no toast.
        shadowOf(manager).setActiveNetworkInfo(null);
        EditorActivity activity = start().get();

        assertNull(activity.adHelper);
        assertNull(ShadowToast.getLatestToast());
    }
}
