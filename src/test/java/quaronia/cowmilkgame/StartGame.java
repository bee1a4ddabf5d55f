/*
 * Runs the game once as a manual check instead of asserting anything. INSTRUMENTATION_TEST mode
 * runs the main looper on its own thread, so all activity work goes through postSync, which waits
 * until the task has run. NATIVE graphics mode makes drawing produce real pixels for the saved
 * image.
 */
package quaronia.cowmilkgame;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Starts the game with Robolectric as the phone: mvn -B test -Dtest=StartGame. It lets a few
 * seconds pass, prints the timer label and saves the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {

    @Test
    public void start() throws IOException {
        // The host's part: the phone knows each sound's length (one second here).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The cast gives access to postSync, which runs a task on the looper thread and blocks
        // until it finishes.
        ShadowPausedLooper mainLooper = (ShadowPausedLooper) shadowOf(getMainLooper());
        // One-element holder so that the lambda can hand the activity back to the test thread.
        Activity[] activity = new Activity[1];
        mainLooper.postSync(() -> activity[0] = Robolectric.buildActivity(MilkActivity.class).setup().get());
        // 150 steps of 20 ms add up to 3 s; each empty sync post lets the tasks due so far run
        // before the clock moves again.
        for (int i = 0; i < 150; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            mainLooper.postSync(() -> { });
        }
        Bitmap[] screen = new Bitmap[1];
        mainLooper.postSync(() -> {
            System.out.println("Timer: " + ((TextView) activity[0].findViewById(R.id.textViewTimer)).getText());
            View decor = activity[0].getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size and is filled by drawing that view.
            screen[0] = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(screen[0]));
        });
        // The path is relative to the working directory, and the target folder must already exist
        // or opening the file fails.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen[0].compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/screen.png");
    }
}
