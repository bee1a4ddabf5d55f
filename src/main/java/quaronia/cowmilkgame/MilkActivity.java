/*
 * Runs a tapping game in which four udder images act as buttons that fill a milk image, timed by
 * an on-screen clock. Pressing an udder stretches it, raises the milk image's bottom margin by one
 * step, and, once the stretch animation ends, flashes that udder's stream image and plays its
 * sound. A Handler-driven runnable shows the elapsed play time as mm:ss; the pause image stops and
 * resumes it, and a win freezes it. The win check runs only when the main sound player finishes a
 * sound, comparing the milk level with a limit chosen from the screen height. Winning shows a
 * dialog whose confirm button resets the level and clock and requests an interstitial ad.
 */
package quaronia.cowmilkgame;

import android.app.Activity;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import quaronia.cowmilkgame.sweetDialog.SweetAlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

/**
 * Serves as the touch listener for all four udder images and the click listener for the pause
 * image, branching on the view id in each callback.
 */
public class MilkActivity extends Activity implements View.OnTouchListener, View.OnClickListener {

    private MediaPlayer mediaPlayer;
    private MediaPlayer cowPlayer;
    AdView adView;
    AdRequest request;
    ImageView imageViewBoob1, imageViewBoob2, imageViewBoob3, imageViewBoob4, imageViewMilk, imageViewTub, imageViewPause,
            imageViewMilk1, imageViewMilk2, imageViewMilk3, imageViewMilk4;
    /**
     * Bottom margin in pixels of the milk image, which is the milk level; it starts at 15 and goes
     * back to 15 on a win.
     */
    int marginBottom = 15;
    TextView timerValue;
    /**
     * Uptime in ms when the clock was last started or resumed; time since then is the current run.
     */
    private long startTime = 0L;
    private Handler customHandler = new Handler();
    long timeInMilliseconds = 0L;
    /**
     * Play time banked at the last pause or win, so the shown time is this plus the current run.
     */
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    /**
     * Counts finished udder animations; playTitleSound adds a moo when it equals 8, 15, 25, 33 or
     * 42.
     */
    int counter = 0;
    Typeface typeface;
    LinearLayout layoutMilk;
    /**
     * True while the clock runs; the pause click toggles it.
     */
    boolean isStart;
    InterstitialAd mInterstitialAd;
    int imageViewHeight;
    /**
     * Win limit for marginBottom, set from the display height in the sound completion listener
     * just before it is compared.
     */
    int maxHeight;
    int displayHeight;
    /**
     * Pixels added per press; it stays 1 until the first sound completes and picks 2 or 3.
     */
    int marginBottomAdding = 1;
    private StartAppAd startAppAd;


    /**
     * For example, with timeSwapBuff 60000 and 65400 ms since startTime, updatedTime is 125400,
     * giving 125 s, then 2 min 5 s, shown as 02:05.
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            int secs = (int) (updatedTime / 1000);
            int mins = secs / 60;
            secs = secs % 60;
            // Minutes and seconds take two digits each, so the label reads 00:35 for 35 s and 05:07
            // for 5 min 7 s.
            timerValue.setText(String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));
            // Reposts itself with no delay, so the label refreshes on every pass of the main
            // looper until removeCallbacks stops it.
            customHandler.postDelayed(this, 0);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StartAppSDK.init(this, "DEVELOPER_ID_PLACEHOLDER", "APP_ID_PLACEHOLDER", true);
        setContentView(R.layout.activity_milk);
        imageViewBoob1 = findViewById(R.id.imageViewBoob1);
        imageViewBoob2 = findViewById(R.id.imageViewBoob2);
        imageViewBoob3 = findViewById(R.id.imageViewBoob3);
        imageViewBoob4 = findViewById(R.id.imageViewBoob4);
        imageViewMilk1 = findViewById(R.id.imageViewMilk1);
        imageViewMilk2 = findViewById(R.id.imageViewMilk2);
        imageViewMilk3 = findViewById(R.id.imageViewMilk3);
        imageViewMilk4 = findViewById(R.id.imageViewMilk4);
        imageViewMilk = findViewById(R.id.milk);
        imageViewPause = findViewById(R.id.imageViewPause);
        imageViewPause.setOnClickListener(this);
        imageViewTub = findViewById(R.id.imageViewTub);
        timerValue = findViewById(R.id.textViewTimer);
        typeface = Typeface.createFromAsset(getAssets(), "RAVIE.TTF");
        timerValue.setTypeface(typeface);
        layoutMilk = findViewById(R.id.layoutMilk);
        // The clock starts when the screen opens, not at the first tap.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        isStart = true;
        imageViewBoob1.setOnTouchListener(this);
        imageViewBoob2.setOnTouchListener(this);
        imageViewBoob3.setOnTouchListener(this);
        imageViewBoob4.setOnTouchListener(this);
        // The opening moo's completion is the first point where the step size and win limit get
        // set.
        playTitleSound(R.raw.cow_final_sound);
        adView = findViewById(R.id.adView);
        request = new AdRequest.Builder().build();
        adView.loadAd(request);

        startAppAd = new StartAppAd(this);
        MainActivity.isShow = false;
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    }

    /**
     * Releases the previous main sound so only one plays on mediaPlayer at a time; moos go to
     * cowPlayer and can overlap it.
     */
    protected void playTitleSound(int raw) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The counter is checked before the new sound starts, so reaching a listed count plays a
        // moo together with that udder's sound.
        if (counter == 8) {
            playCowSound(R.raw.cow_final_sound);
        }
        if (counter == 15) {
            playCowSound(R.raw.cow_final_sound);
        }
        if (counter == 25) {
            playCowSound(R.raw.cow_final_sound);
        }
        if (counter == 33) {
            playCowSound(R.raw.cow_final_sound);
        }
        if (counter == 42) {
            playCowSound(R.raw.cow_final_sound);
        }
        mediaPlayer = MediaPlayer.create(this, raw);
        mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                //  this code use for milk progressbar show
                Display display = getWindowManager().getDefaultDisplay();
                displayHeight = display.getHeight();

                // Heights are matched exactly in pixels, so any other height falls to the default
                // limit of 170 with a step of 2.
                if (displayHeight == 1280) {
                    maxHeight = 220;
                    marginBottomAdding = 2;
                } else if (displayHeight == 1920) {
                    maxHeight = 300;

                    marginBottomAdding = 3;
                }

                else if (displayHeight == 976) {
                    maxHeight = 165;
                    marginBottomAdding = 2;
                }
                else {
                    maxHeight = 170;
                    marginBottomAdding = 2;
                }


                // With a 1280-pixel display the limit is 220 and the step 2, so once the step is 2
                // the level must pass 220, e.g. 221 after 103 presses from 15.
                if (marginBottom > maxHeight) {
                    SweetAlertDialog s = new SweetAlertDialog(MilkActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                    s.setTitleText(getResources().getString(R.string.Congratulations))
                            .setContentText(getResources().getString(R.string.Message)+timerValue.getText().toString())
                            .setCancelText(getResources().getString(R.string.Exit))
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.cancel();
                                    MilkActivity.this.finish();
                                }
                            })
                            .setConfirmText(getResources().getString(R.string.start))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog s) {
                                    s.cancel();
                                    // Restart puts every clock field back to zero, then starts a
                                    // fresh run from now.
                                    marginBottom = 15;
                                    startTime = 0L;
                                    customHandler = new Handler();
                                    timeInMilliseconds = 0L;
                                    timeSwapBuff = 0L;
                                    updatedTime = 0L;
                                    startTime = SystemClock.uptimeMillis();
                                    customHandler.postDelayed(updateTimerThread, 0);
                                    isStart = true;
                                    playTitleSound(R.raw.cow_final_sound);
                                    // Raises the level by one step at once, so the new round
                                    // begins at 15 plus the step.
                                    showMilk();

                                    // The listener shows the interstitial as soon as it has
                                    // loaded.
                                    mInterstitialAd.loadAd(request);
                                    mInterstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdLoaded() {
                                            if (mInterstitialAd.isLoaded()) {
                                                if (mInterstitialAd != null) {
                                                    mInterstitialAd.show();
                                                }
                                            }
                                            super.onAdLoaded();
                                        }
                                    });
                                }

                            })
                            .show();
                    // Not cancelable, so only the two buttons close the dialog.
                    s.setCancelable(false);
                    // The level is reset right after the dialog opens, so the background sound's
                    // own completion finds 15 below every limit and shows no second dialog.
                    marginBottom = 15;
                    // Banks the current run and stops the clock, so the time in the dialog stays
                    // fixed.
                    timeSwapBuff += timeInMilliseconds;
                    customHandler.removeCallbacks(updateTimerThread);
                    playTitleSound(R.raw.bg_sound_sound);
                }
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // This call the onResume() method of the StartAppAd class
        startAppAd.onResume();
    }

    /**
     * Keeps at most one moo playing by releasing any earlier player first.
     */
    private void playCowSound(int raw) {
        if (cowPlayer != null) {
            cowPlayer.release();
            cowPlayer = null;
        }
        cowPlayer = MediaPlayer.create(this, raw);
        cowPlayer.start();
        cowPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });


    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {

                // Stretches only vertically, from 1.0 to 1.3 over 500 ms, pivoting on the view's
                // top edge, and keeps the stretched size while the finger is down.
                ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, 0.1f);
                animation.setDuration(500);// duration - half a second
                animation.setFillAfter(true); // keep stretched size after animation
                startAnimation(v, animation);
                // The level rises only on the press, so holding a finger down adds one step, not
                // more.
                showMilk();

            }
            break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_OUTSIDE:
                break;
            case MotionEvent.ACTION_UP: {
                // Shrinks the view from 1.3 back to its normal height when the finger lifts.
                ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 1.3f, 1.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, 0.1f);
                animation.setDuration(500);// duration - half a second
                animation.setFillAfter(false); // return to original size after animation
                startAnimation(v, animation);
            }
            break;
            case MotionEvent.ACTION_HOVER_MOVE:
                break;
        }
        // Returning true consumes the press, which is what lets this view receive the matching
        // ACTION_UP.
        return true;
    }

    private void showMilk() {
        // The cast requires the milk image's parent to give it margin layout params.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageViewMilk.getLayoutParams();
        marginBottom = marginBottom + marginBottomAdding;
        params.bottomMargin = marginBottom;
        imageViewMilk.setLayoutParams(params);
        // Raising the milk and then the tub keeps the tub drawn over the milk, so the milk appears
        // to rise inside it.
        imageViewMilk.bringToFront();
        imageViewTub.bringToFront();
    }

    private void startAnimation(final View v, final ScaleAnimation animation) {
        v.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both the press and the release animations end here, and each one that ends adds
                // to the counter and replays the stream and sound.
                counter++;
                switch (v.getId()) {
                    case R.id.imageViewBoob1:
                        showMilk(imageViewMilk1);
                        playTitleSound(R.raw.milk_boob1_sound);
                        break;
                    case R.id.imageViewBoob2:
                        showMilk(imageViewMilk2);
                        playTitleSound(R.raw.milk_boob2_sound);
                        break;
                    case R.id.imageViewBoob3:
                        showMilk(imageViewMilk3);
                        playTitleSound(R.raw.milk_boob3_sound);
                        break;
                    case R.id.imageViewBoob4:
                        showMilk(imageViewMilk4);
                        playTitleSound(R.raw.milk_boob4_sound);
                        break;
                    default:
                        break;

                }

            }


            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    // Briefly shows the milk stream image, then hides it again after 200 ms
    protected void showMilk(final ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        // Each call posts its own hide after 200 ms, so quick repeated presses each hide the
        // stream on their own schedule.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                imageView.setVisibility(View.INVISIBLE);

            }
        }, 200);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewPause: {
                // Pausing banks the run: e.g. 10000 ms banked, resumed, then 3000 ms more shows
                // 00:13.
                if (isStart) {
                    timeSwapBuff += timeInMilliseconds;
                    customHandler.removeCallbacks(updateTimerThread);
                    isStart = false;
                } else {
                    // Resuming measures the new run from now, leaving the banked time unchanged.
                    startTime = SystemClock.uptimeMillis();
                    customHandler.postDelayed(updateTimerThread, 0);
                    isStart = true;
                }

            }
            break;

        }

    }

    @Override
    protected void onDestroy() {
        // Stops the clock runnable so it no longer updates the label after the activity is gone.
        customHandler.removeCallbacks(updateTimerThread);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes with a slide transition before the default back handling runs.
        finish();
        overridePendingTransition(R.anim.right, R.anim.left);
        super.onBackPressed();
    }

}
