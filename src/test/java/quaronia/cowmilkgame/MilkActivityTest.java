/*
 * Each test launches MilkActivity to the resumed state in the default paused looper mode. In this
 * mode, time passes only through ShadowSystemClock and explicit looper calls. Every sound is
 * reported as one second long so that its completion fires, and every player created is recorded
 * so that tests can check which sound played. Tests that touch the screen first stop the timer
 * with the pause control, because otherwise idling the looper would keep running timer ticks.
 */
package quaronia.cowmilkgame;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Launch, timer, pause, squeezing, Back and destroy with the paused looper: the clock moves only
 * when the test moves it.
 */
@RunWith(RobolectricTestRunner.class)
public class MilkActivityTest {

    /**
     * Shadows in creation order; index 0 is the player created during launch.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private ActivityController<MilkActivity> controller;
    private MilkActivity activity;

    @Before
    public void launch() {
        // Duration 1000 ms and no preparation delay for every source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Resumed but not yet visible; pauseAndShow adds visible() for the tests that dispatch
        // touches or keys.
        controller = Robolectric.buildActivity(MilkActivity.class).create().start().resume();
        activity = controller.get();
    }

    private String timer() {
        return ((TextView) activity.findViewById(R.id.textViewTimer)).getText().toString();
    }

    /**
     * Runs only the next queued task, the timer tick, after the clock jump; for example, 35 s then
     * one tick shows "00:35".
     */
    private void runTimerAfter(long seconds) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        shadowOf(getMainLooper()).runOneTask();
    }

    /** Stops the timer with the pause control, so that the looper can idle, and shows the window. */
    private void pauseAndShow() {
        activity.findViewById(R.id.imageViewPause).performClick();
        controller.visible();
    }

    private void press(int teatId) {
        // A single ACTION_DOWN at time 0 and position 0,0, with no matching UP.
        activity.findViewById(teatId).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /**
     * The milk level is the milk view's bottom margin, which is 15 at launch.
     */
    private int milkLevel() {
        return ((ViewGroup.MarginLayoutParams) activity.findViewById(R.id.milk).getLayoutParams()).bottomMargin;
    }

    private ShadowMediaPlayer lastPlayer() {
        return players.get(players.size() - 1);
    }

    @Test
    public void launchShowsTheScreenPlaysTheStartSoundAndCountsTime() {
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imageViewMilk1).getVisibility());
        assertEquals(15, milkLevel());
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
        assertEquals(R.raw.cow_final_sound, players.get(0).getSourceResId());
        assertTrue(players.get(0).isReallyPlaying());

        runTimerAfter(35);
        assertEquals("00:35", timer());
    }

    @Test
    public void pauseStopsTheTimerAndResumeCountsOnlyPlayTime() {
        // Ten seconds of play, then pause; the 20 s idle while paused must leave the label at
        // 00:10.
        runTimerAfter(10);
        activity.findViewById(R.id.imageViewPause).performClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
        shadowOf(getMainLooper()).idle();
        assertEquals("00:10", timer());

        // The second click resumes, and 10 + 5 gives 00:15.
        activity.findViewById(R.id.imageViewPause).performClick();
        runTimerAfter(5);
        assertEquals("00:15", timer());
    }

    @Test
    public void squeezeRaisesTheMilkShowsTheStreamAndPlaysTheTeatSound() {
        pauseAndShow();
        press(R.id.imageViewBoob2);
        assertEquals(16, milkLevel());

        // At 600 ms, only teat 2's stream is showing and its sound is playing; by 800 ms the
        // stream is hidden again.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageViewMilk2).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imageViewMilk1).getVisibility());
        assertEquals(R.raw.milk_boob2_sound, lastPlayer().getSourceResId());
        assertTrue(lastPlayer().isReallyPlaying());

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imageViewMilk2).getVisibility());
    }

    @Test
    public void stepIsOneUntilTheFirstSoundEndsThenTheScreenStep() {
        // Two presses before any one-second sound ends each add 1 (15 to 17); after 2 s a press
        // adds 2 (17 to 19).
        pauseAndShow();
        press(R.id.imageViewBoob1);
        press(R.id.imageViewBoob3);
        assertEquals(17, milkLevel());

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        press(R.id.imageViewBoob4);
        assertEquals(19, milkLevel());
    }

    @Test
    public void backFinishesWithTheSlideTransition() {
        pauseAndShow();
        // A full Back press, down then up, must finish the activity with the right/left slide
        // pair.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.right, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.left, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void destroyReleasesThePlayer() {
        pauseAndShow();
        // After destroy, the launch player must be released, which leaves it in the END state and
        // not playing.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertFalse(players.get(0).isReallyPlaying());
    }

    @Test
    public void leavingWhileTheTimerRunsStopsIt() {
        // Destroyed without pausing; an idle looper shows that no timer tick is still queued.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(getMainLooper()).isIdle());
    }
}
