/*
 * The activity is built and touched only on the main looper thread through onMain. pass moves the
 * clock in 20 ms steps, each followed by an empty sync post, so due timer and animation tasks run
 * as time goes by. win plays 30 s and then taps until the tub is full, after which the tests check
 * the dialog's texts and buttons, the frozen timer, the restart, and a taller screen's limit.
 */
package quaronia.cowmilkgame;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;

import quaronia.cowmilkgame.sweetDialog.SweetAlertDialog;

/** Winning, with the main looper on its own thread so that the timer runs as on a phone. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class WinDialogTest {

    /**
     * Assigned on the main thread in launch, and read from both threads afterwards.
     */
    private MilkActivity activity;

    @Before
    public void launch() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        onMain(() -> activity = Robolectric.buildActivity(MilkActivity.class).setup().get());
    }

    private void onMain(Runnable runnable) {
        ((ShadowPausedLooper) shadowOf(getMainLooper())).postSync(runnable);
    }

    /**
     * The loop runs in 20 ms steps, so 2000 becomes 100 steps, and a value that is not a multiple
     * of 20 rounds up (30 gives 40 ms).
     */
    private void pass(long millis) {
        for (long passed = 0; passed < millis; passed += 20) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            onMain(() -> { });
        }
    }

    /** Taps a teat the given number of times, then lets its animation and sound end. */
    private void squeeze(int taps) {
        View teat = activity.findViewById(R.id.imageViewBoob1);
        // All taps arrive in one main-thread task, so none of the one-second sounds ends between
        // them.
        onMain(() -> {
            for (int i = 0; i < taps; i++) {
                // Each tap is a DOWN followed by an UP.
                teat.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
                teat.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            }
        });
        // Two seconds let the one-second sounds and the stream animations finish.
        pass(2000);
    }

    private String timer() {
        return ((TextView) activity.findViewById(R.id.textViewTimer)).getText().toString();
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Plays 30 s, then fills the tub past the default screen's limit of 170 (15 + 156 = 171). */
    private SweetAlertDialog win() {
        pass(30_000);
        squeeze(156);
        // Null when no dialog has been shown yet.
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void winOpensTheDialogWithTheFrozenTime() {
        SweetAlertDialog dialog = win();
        assertTrue(dialog.isShowing());
        assertEquals("Congratulations!", text(dialog, R.id.title_text));
        String frozen = timer();
        assertEquals("You filled the tub in " + frozen, text(dialog, R.id.content_text));
        // The win puts the milk back at the launch level of 15.
        assertEquals(15, activity.marginBottom);

        // Three more seconds must not move the timer label.
        pass(3000);
        assertEquals(frozen, timer());
    }

    @Test
    public void exitClosesTheScreen() {
        SweetAlertDialog dialog = win();
        assertEquals("Exit", text(dialog, R.id.cancel_button));
        // Clicked on the main thread; cancel is the Exit button.
        onMain(() -> dialog.findViewById(R.id.cancel_button).performClick());
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startRestartsTheGameAndShowsTheInterstitial() {
        SweetAlertDialog dialog = win();
        String frozen = timer();
        assertEquals("Start", text(dialog, R.id.confirm_button));
        onMain(() -> dialog.findViewById(R.id.confirm_button).performClick());
        // Half a second lets the posted ad load and the restart tasks run.
        pass(500);

        assertFalse(dialog.isShowing());
        // Both strings are zero-padded mm:ss, so text order matches time order; at least 30 s were
        // played before the win.
        assertTrue(frozen.compareTo("00:30") >= 0);
        assertTrue(timer(), timer().startsWith("00:0"));
        // The milk must sit two above the launch level after the restart.
        assertEquals(15 + 2, ((ViewGroup.MarginLayoutParams) activity.findViewById(R.id.milk).getLayoutParams()).bottomMargin);
        // The interstitial is loaded and its "Ad" dialog is up.
        assertTrue(activity.mInterstitialAd.isLoaded());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("Ad", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp")
    public void aTallerScreenWinsAtItsOwnLimit() {
        // The 156 taps that win on the default screen open no dialog here, but 25 more do.
        squeeze(156);
        assertEquals(null, ShadowDialog.getLatestDialog());
        squeeze(25);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
