/*
 * Runs the game screen. It binds the views, starts the mobile ads SDK, builds a Game sized to the
 * display, and turns the Game's callbacks into view updates and animations. Game and score
 * callbacks are posted to the UI thread before they touch any view. The tap button's shared layout
 * params carry each new position. The click handlers at the end drive the game, while the
 * animation methods move the same views between a menu layout and a play layout. When a run ends,
 * a first loss may offer a rewarded video for another attempt; a later loss shows an interstitial
 * (when loaded and no-ads is not purchased) or goes straight to the game-over animation.
 */
package com.taldabex.tapper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.taldabex.tapper.ads.PurchaseService;
import com.taldabex.tapper.game.Game;
import com.taldabex.tapper.game.GameListener;
import com.taldabex.tapper.game.ScoreDataManager;
import com.taldabex.tapper.game.Size;

public class GameActivity extends AppCompatActivity {

    @BindView(R.id.logo)
    ImageView logoImageView;
    @BindView(R.id.settings)
    ImageButton settingsImageButton;
    @BindView(R.id.score)
    TextView scoreTextView;
    @BindView(R.id.gameOver)
    TextView gameOverTextView;
    @BindView(R.id.gameButton)
    ImageButton tapImageButton;
    @BindView(R.id.ads)
    ImageButton adsImageButton;
    @BindView(R.id.volume)
    ImageButton volumeImageButton;
    @BindView(R.id.countDown)
    TextView countdown;
    @BindView(R.id.pause)
    ImageButton pauseImageButton;
    @BindView(R.id.layout)
    FrameLayout frameLayout;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.countWorldScore)
    TextView worldScoreTextView;
    @BindView(R.id.countOwnScore)
    TextView ownScoreTextView;
    @BindView(R.id.layoutWorldScore)
    LinearLayout worldScoreLinearLayout;
    @BindView(R.id.layoutOwnScore)
    LinearLayout ownScoreLinearLayout;
    @BindView(R.id.refuse_ad_button)
    TextView refuseAdButton;
    @BindView(R.id.ad_button)
    Button adButton;
    @BindView(R.id.push_me)
    Button superDuperButton;

    /**
     * Full display size in pixels, set in initializeGame; the start and resume animations use half
     * its height to push the big button and the logo out of view.
     */
    Size screenSize;
    Game game;
    DisplayMetrics displayMetrics;
    /**
     * The latest progress-bar countdown; progressBarAnimation replaces it on every new position,
     * and countdownAnimation restarts it when the count reaches zero.
     */
    ObjectAnimator objectAnimator;
    ScoreDataManager scoreDataManager;
    PurchaseService purchaseService;
    /**
     * Built anew on each ad offer in attemptAnimation; the accept and refuse handlers call end()
     * on it to close the offer early.
     */
    AnimatorSet attemptAnimatorSet;
    /**
     * True while the ads and volume buttons are slid in (translationX 0), false while they sit at
     * 250 px.
     */
    boolean isSettingMenuOpen = false;
    boolean isVolumeOn = true;
    /**
     * Set by the accept handler and read once by the offer animation's end listener, which then
     * clears it, so each offer starts out as not accepted.
     */
    boolean isWatchAdOfferAccepted = false;
    /**
     * Set only when the rewarded video plays to its end; the close callback reads it to choose
     * between a new attempt and ending the game.
     */
    boolean isRewardedVideoComplete = false;

    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedVideoAd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated layout
        // picks it up.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        ButterKnife.bind(this);

        purchaseService = new PurchaseService(getApplicationContext());

        // This must run after bind: updateSoundEffects and the ad callbacks reach into the bound
        // views.
        initializeAds();
        updateSoundEffects();

        rotateLogo();

        // The layout background must be an AnimationDrawable in the layout resource, or this cast
        // throws; its frames cross-fade in over 2.5 s and out over 5 s.
        AnimationDrawable frameLayoutAnimationDrawable = (AnimationDrawable) frameLayout.getBackground();
        frameLayoutAnimationDrawable.setEnterFadeDuration(2500);
        frameLayoutAnimationDrawable.setExitFadeDuration(5000);
        frameLayoutAnimationDrawable.start();

        // The metrics are filled before initializeGame, which reads widthPixels and heightPixels
        // from them.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Created before initializeGame because the Game is handed this manager. Both callbacks
        // post to the UI thread, so the score labels are only written on the main thread whatever
        // thread reports the change.
        scoreDataManager = new ScoreDataManager(getApplicationContext(), new ScoreDataManager.ScoreChangeListener() {
            @Override
            public void onWorldScoreChanged(final int worldScore) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        worldScoreTextView.setText(String.valueOf(worldScore));
                    }
                });
            }

            @Override
            public void onPlayerScoreChanged(final int playerScore) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ownScoreTextView.setText(String.valueOf(playerScore));
                    }
                });

            }
        });
        // Order matters: the game needs scoreDataManager and displayMetrics, and configureViews
        // installs a background click listener that reads game.
        initializeGame();
        activityStartAnimation();
        configureViews();
    }

    @Override
    protected void onDestroy() {
        // The game thread and the rewarded video hold this screen until they are let go.
        game.finish();
        rewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    private void initializeAds() {


        // The SDK is initialised before any rewarded or interstitial ad is requested below.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem rewardItem) {
                Log.w("Ad", "RewardedVideoItem");
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            // Runs whether the video was watched or skipped; with a complete video the flag is
            // reset after newAttempt so the next video starts out as not completed.
            @Override
            public void onRewardedVideoAdClosed() {
                // Only a fully watched video grants another attempt
                if (isRewardedVideoComplete) {
                    game.newAttempt();
                    isRewardedVideoComplete = false;
                }else {
                    game.endGame();
                }
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Log.w("Rewarded", "videoIsLoaded " + errorCode);
            }

            @Override
            public void onRewardedVideoAdLoaded() {

            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoCompleted() {
                // This is the only place the completion flag is set, so closing a video before
                // this fires ends the game.
                isRewardedVideoComplete = true;
            }
        });

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        // Closing the interstitial is what brings up the game-over screen, so that screen waits
        // until the ad is dismissed.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                gameOverAnimation();
            }
        });
        // Both ads are requested up front so isLoaded can be true at the first game over;
        // onGameOver requests fresh ones after each final loss.
        loadInterstitialAd();
        loadRewardedVideoAd();
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void loadRewardedVideoAd() {

        rewardedVideoAd.loadAd("ca-app-pub-0000000000000000/2222222222",
                new AdRequest.Builder().build());
    }


    private void initializeGame() {
        screenSize = new Size(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // The button is square with a side of one sixth of the screen width; on a 1080 px wide
        // screen that gives 180 x 180 px.
        Size buttonSize = new Size(displayMetrics.widthPixels / 6, displayMetrics.widthPixels / 6);

        tapImageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_select_circle_with_circular_button));
        tapImageButton.setBackgroundResource(android.R.color.transparent);

        Point position = Game.getButtonPosition(screenSize, buttonSize);

        // This params object is kept and mutated by onNextPosition for every move. Its size is set
        // from buttonSize on the next two lines, and its margins are written by onNextPosition.
        final FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(new ViewGroup.MarginLayoutParams(position.x, position.y));
        layoutParams.width = buttonSize.getWidth();
        layoutParams.height = buttonSize.getHeight();
        tapImageButton.setLayoutParams(layoutParams);


        // The Game reports through this listener, and each callback hands its view work to
        // runOnUiThread.
        game = new Game(screenSize, buttonSize, scoreDataManager, new GameListener() {
            @Override
            public void onNextPosition(Point position, final int duration) {
                // The margins are written on the shared params before posting. setLayoutParams is
                // then called again with the same object so the frame lays the button out at the
                // new place, and the progress bar restarts for the new time limit.
                layoutParams.leftMargin = position.x;
                layoutParams.topMargin = position.y;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tapImageButton.setLayoutParams(layoutParams);
                        progressBarAnimation(duration);
                    }
                });

            }

            @Override
            public void onGameGoing(final int score) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scoreTextView.setText(String.valueOf(score));
                    }
                });

            }

            // With isFirstAttempt, a loaded rewarded video and no purchase of no-ads, the player
            // gets the watch-ad offer; in every other first-attempt case the game ends at once. A
            // later game over shows the interstitial (whose close runs gameOverAnimation) or the
            // animation directly, and then reloads both ads for the next run.
            @Override
            public void onGameOver(final boolean isFirstAttempt) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (isFirstAttempt) {

                            if (rewardedVideoAd.isLoaded() && !purchaseService.isNoAdsPurchased()) {
                                attemptAnimation();
                            } else {
                                game.endGame();
                            }
                        } else {


                            if (interstitialAd.isLoaded() && !purchaseService.isNoAdsPurchased()) {
                                interstitialAd.show();
                            } else {
                                gameOverAnimation();
                            }
                            loadRewardedVideoAd();
                            loadInterstitialAd();
                        }
                    }
                });


            }

            // A count of zero unlocks the tap button and starts the timer; higher counts flash the
            // number (see countdownAnimation).
            @Override
            public void onCountdown(final int count) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countdownAnimation(count);
                    }
                });

            }

        });
    }

    /**
     * The lint suppression covers the touch listeners below, which handle only the press scaling
     * and leave the click to the view.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void configureViews() {

        // The tap button starts dimmed, and the offer buttons stay disabled until attemptAnimation
        // enables them, so they cannot be clicked outside an offer.
        tapImageButton.setAlpha(0.3f);
        adButton.setEnabled(false);
        refuseAdButton.setEnabled(false);

        // Pressing shrinks the icon to 80 percent, and lifting or moving restores it. Returning
        // false lets the view go on with its own handling, so the click still fires.
        settingsImageButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        settingsImageButton.setScaleX(0.8F);
                        settingsImageButton.setScaleY(0.8F);
                        break;
                    case MotionEvent.ACTION_UP:
                        settingsImageButton.setScaleX(1.0F);
                        settingsImageButton.setScaleY(1.0F);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        settingsImageButton.setScaleX(1.0F);
                        settingsImageButton.setScaleY(1.0F);
                        break;
                }
                return false;
            }
        });
        // Same press feedback as the other buttons, but it also swaps in the pressed drawable
        // while the finger is down.
        tapImageButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        tapImageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_select_circle_with_circular_button_pressed));
                        tapImageButton.setScaleX(0.8F);
                        tapImageButton.setScaleY(0.8F);
                        break;
                    case MotionEvent.ACTION_UP:
                        tapImageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_select_circle_with_circular_button));
                        tapImageButton.setScaleX(1.0F);
                        tapImageButton.setScaleY(1.0F);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        tapImageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_select_circle_with_circular_button));
                        tapImageButton.setScaleX(1.0F);
                        tapImageButton.setScaleY(1.0F);
                        break;
                }
                return false;
            }
        });
        adsImageButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        adsImageButton.setScaleX(0.8F);
                        adsImageButton.setScaleY(0.8F);
                        break;
                    case MotionEvent.ACTION_UP:
                        adsImageButton.setScaleX(1.0F);
                        adsImageButton.setScaleY(1.0F);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        adsImageButton.setScaleX(1.0F);
                        adsImageButton.setScaleY(1.0F);
                        break;
                }
                return false;
            }
        });
        pauseImageButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pauseImageButton.setScaleX(0.8F);
                        pauseImageButton.setScaleY(0.8F);
                        break;
                    case MotionEvent.ACTION_UP:
                        pauseImageButton.setScaleX(1.0F);
                        pauseImageButton.setScaleY(1.0F);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        pauseImageButton.setScaleX(1.0F);
                        pauseImageButton.setScaleY(1.0F);
                        break;
                }
                return false;
            }
        });
        volumeImageButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        volumeImageButton.setScaleX(0.8F);
                        volumeImageButton.setScaleY(0.8F);
                        break;
                    case MotionEvent.ACTION_UP:
                        volumeImageButton.setScaleX(1.0F);
                        volumeImageButton.setScaleY(1.0F);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        volumeImageButton.setScaleX(1.0F);
                        volumeImageButton.setScaleY(1.0F);
                        break;
                }
                return false;
            }
        });

        // Tapping the background instead of the button ends a running game
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that reach the frame, rather than the tap button on top of it, end the
                // run; before start or while paused they are ignored.
                if (game.isStarted() && !game.isPaused())
                    game.endGame();
            }
        });

    }


    /**
     * Turns the system click sound on or off for the six clickable controls according to
     * isVolumeOn; it must run after the flag has changed.
     */
    private void updateSoundEffects() {
        if (isVolumeOn) {

            tapImageButton.setSoundEffectsEnabled(true);
            settingsImageButton.setSoundEffectsEnabled(true);
            adsImageButton.setSoundEffectsEnabled(true);
            volumeImageButton.setSoundEffectsEnabled(true);
            superDuperButton.setSoundEffectsEnabled(true);
            pauseImageButton.setSoundEffectsEnabled(true);
        } else {
            tapImageButton.setSoundEffectsEnabled(false);
            settingsImageButton.setSoundEffectsEnabled(false);
            adsImageButton.setSoundEffectsEnabled(false);
            volumeImageButton.setSoundEffectsEnabled(false);
            superDuperButton.setSoundEffectsEnabled(false);
            pauseImageButton.setSoundEffectsEnabled(false);
        }
    }


    /**
     * Entry animation: the settings button slides to its resting place, the big button grows to
     * full size, the logo rises 250 px and grows to 1.7x, and both score panels fade in. The tap
     * button is kept disabled until a game starts.
     */
    private void activityStartAnimation() {

        tapImageButton.setEnabled(false);

        settingsImageButton.animate()
                .translationX(0F)
                .setStartDelay(300)
                .setDuration(1000)
                .setInterpolator(new OvershootInterpolator(1.5f))
                .start();

        superDuperButton.animate()
                .scaleX(1.0F)
                .scaleY(1.0F)
                .setStartDelay(500)
                .setDuration(500)
                .setInterpolator(new DecelerateInterpolator())
                .start();

        logoImageView.animate()
                .translationY(-250)
                .scaleX(1.7F)
                .scaleY(1.7F)
                .setStartDelay(300)
                .setDuration(1000)
                .setInterpolator(new DecelerateInterpolator(1.2f))
                .start();

        worldScoreLinearLayout.animate()
                .alpha(1.0F)
                .setStartDelay(300)
                .translationY(0)
                .setDuration(800)
                .start();

        ownScoreLinearLayout.animate()
                .alpha(1.0F)
                .setStartDelay(300)
                .translationY(0F)
                .setDuration(800)
                .start();

        tapImageButton.setEnabled(false);

    }

    /**
     * Switches to the play layout. The big button drops by half the screen height; on a 1920 px
     * tall screen that is 960 px. The logo moves to -(1920 / 2) - 400 = -1360 px. Pause slides in,
     * settings slides 250 px out, the score panels fade up and away, and the running score drops
     * into view.
     */
    private void gameStartAnimation() {
        tapImageButton.setEnabled(true);
        tapImageButton.setAlpha(1.0F);

        superDuperButton.animate()
                .translationY(screenSize.getHeight()/ 2 )
                .setDuration(1500)
                .setInterpolator(new AnticipateOvershootInterpolator())
                .start();

        pauseImageButton.animate()
                .translationX(0)
                .setStartDelay(300)
                .setDuration(1000)
                .setInterpolator(new OvershootInterpolator(1.5f))
                .start();

        settingsImageButton.animate()
                .translationX(250)
                .setStartDelay(300)
                .setDuration(1000)
                .setInterpolator(new AnticipateOvershootInterpolator())
                .start();

        worldScoreLinearLayout.animate()
                .alpha(0F)
                .setStartDelay(300)
                .translationY(-100)
                .setDuration(800)
                .start();

        ownScoreLinearLayout.animate()
                .alpha(0F)
                .setStartDelay(300)
                .translationY(-100F)
                .setDuration(800)
                .start();

        scoreTextView.animate()
                .translationY(0)
                .setStartDelay(500)
                .setDuration(1000)
                .setInterpolator(new OvershootInterpolator(1.5f))
                .start();

        logoImageView.animate()
                .translationY(-screenSize.getHeight() / 2 - 400)
                .setDuration(1500)
                .setInterpolator(new AnticipateOvershootInterpolator())
                .start();

        gameOverTextView.animate()
                .alpha(0F)
                .translationY(-100F)
                .setDuration(800)
                .start();

        // An open settings drawer is slid shut and the flag flipped, so the next settings click
        // opens it again.
        if (isSettingMenuOpen) {
            adsImageButton.animate()
                    .translationX(250F)
                    .setDuration(1000)
                    .setInterpolator(new AnticipateOvershootInterpolator())
                    .start();

            volumeImageButton.animate()
                    .translationX(250F)
                    .setDuration(1000)
                    .setInterpolator(new OvershootInterpolator(1.5f))
                    .start();
            // Flipping instead of assigning false is correct only because this branch runs only
            // when the flag is true.
            isSettingMenuOpen = !isSettingMenuOpen;
        }

    }

    /**
     * Returns to the menu layout while keeping the game paused. The tap button is dimmed and
     * disabled, the big button reads resume and slides back to 0, the score moves 250 px up, and
     * pause and settings swap places.
     */
    private void gamePauseAnimation() {
        tapImageButton.setEnabled(false);
        tapImageButton.setAlpha(0.3F);
        superDuperButton.setText(R.string.resume);

        ViewCompat.animate(scoreTextView).
                translationY(-250)
                .setStartDelay(300)
                .setDuration(1000)
                .setInterpolator(new AnticipateOvershootInterpolator())
                .start();


        worldScoreLinearLayout.animate()
                .alpha(1F)
                .translationY(0F)
                .setDuration(800)
                .start();

        ownScoreLinearLayout.animate()
                .alpha(1F)
                .translationY(0F)
                .setDuration(800)
                .start();

        pauseImageButton.animate()
                .translationX(-250)
                .setStartDelay(300)
                .setDuration(1000)
                .setInterpolator(new AnticipateOvershootInterpolator())
                .start();

        settingsImageButton.animate()
                .translationX(0F)
                .setStartDelay(300)
                .setDuration(1000)
                .setInterpolator(new AnticipateOvershootInterpolator())
                .start();

        superDuperButton.animate()
                .translationY(0F)
                .setDuration(1500)
                .setInterpolator(new AnticipateOvershootInterpolator())
                .start();
    }

    /**
     * Mirrors gameStartAnimation without re-enabling the tap button.
     */
    private void gameResumeAnimation() {
        superDuperButton.animate()
                .translationY(screenSize.getHeight()/2)
                .setDuration(1500)
                .setInterpolator(new AnticipateOvershootInterpolator())
                .start();

        pauseImageButton.animate()
                .translationX(0)
                .setStartDelay(300)
                .setDuration(1000)
                .setInterpolator(new OvershootInterpolator(1.5f))
                .start();

        settingsImageButton.animate()
                .translationX(250)
                .setStartDelay(300)
                .setDuration(1000)
                .setInterpolator(new AnticipateOvershootInterpolator())
                .start();

        worldScoreLinearLayout.animate()
                .alpha(0F)
                .setStartDelay(300)
                .translationY(-100)
                .setDuration(800)
                .start();

        ownScoreLinearLayout.animate()
                .alpha(0F)
                .setStartDelay(300)
                .translationY(-100F)
                .setDuration(800)
                .start();

        scoreTextView.animate()
                .translationY(0)
                .setStartDelay(500)
                .setDuration(1000)
                .setInterpolator(new OvershootInterpolator(1.5f))
                .start();

        logoImageView
                .animate()
                .translationY(-screenSize.getHeight() / 2 - 400)
                .setDuration(1500)
                .setInterpolator(new AnticipateOvershootInterpolator())
                .start();

        gameOverTextView.animate()
                .alpha(0F)
                .translationY(-100F)
                .setDuration(800)
                .start();

        if (isSettingMenuOpen) {
            adsImageButton.animate()
                    .translationX(250F)
                    .setDuration(1000)
                    .setInterpolator(new AnticipateOvershootInterpolator())
                    .start();

            volumeImageButton.animate()
                    .translationX(250F)
                    .setDuration(1000)
                    .setInterpolator(new OvershootInterpolator(1.5f))
                    .start();
            isSettingMenuOpen = !isSettingMenuOpen;
        }

    }


    /**
     * Runs the watch-ad offer for 9 s. The ad button grows from 0 while the refuse text fades in
     * over 1.5 s. The refuse text then fades out from 1.5 s to 9 s (1500 + 7500) while it pulses.
     * The ad button fades out while swinging.
     */
    private void attemptAnimation() {
        adButton.setEnabled(true);
        refuseAdButton.setEnabled(true);

        tapImageButton.setAlpha(0.3F);
        tapImageButton.setEnabled(false);


        // Under CycleInterpolator(5) the value runs start + 20 * sin(2π·5·t), so the button rocks
        // between -20 and 20 degrees five times in 9 s.
        ObjectAnimator rotationAdButton = ObjectAnimator.ofFloat(adButton, "rotation", 0F, 20F);

        ObjectAnimator scaleXUpAdButton = ObjectAnimator.ofFloat(adButton, "scaleX", 0F, 1F);
        ObjectAnimator scaleYUpAdButton = ObjectAnimator.ofFloat(adButton, "scaleY", 0F, 1F);

        ObjectAnimator alphaAdButton = ObjectAnimator.ofFloat(adButton, "alpha", 1F, 0F);

        // With the set's CycleInterpolator(5), the scale swings 1 ± 0.1 (0.9 to 1.1) five times
        // over 9 s.
        ObjectAnimator scaleXUpRefuseAdButton = ObjectAnimator.ofFloat(refuseAdButton, "scaleX", 1F, 1.1F);
        ObjectAnimator scaleYUpRefuseAdButton = ObjectAnimator.ofFloat(refuseAdButton, "scaleY", 1F, 1.1F);

        ObjectAnimator fadeInRefuseAdButton = ObjectAnimator.ofFloat(refuseAdButton, "alpha", 0F, 1F);
        ObjectAnimator fadeOutRefuseAdButton = ObjectAnimator.ofFloat(refuseAdButton, "alpha", 1F, 0F);

        AnimatorSet interpolationSetRefuseAdButton = new AnimatorSet();
        interpolationSetRefuseAdButton.playTogether(scaleXUpRefuseAdButton, scaleYUpRefuseAdButton);
        interpolationSetRefuseAdButton.setDuration(9000);
        interpolationSetRefuseAdButton.setInterpolator(new CycleInterpolator(5));

        AnimatorSet interpolationSetWatchAdButton = new AnimatorSet();
        interpolationSetWatchAdButton.playTogether(rotationAdButton, alphaAdButton);
        interpolationSetWatchAdButton.setDuration(9000);
        rotationAdButton.setInterpolator(new CycleInterpolator(5));

        AnimatorSet interpolationSetUpAdButtons = new AnimatorSet();
        interpolationSetUpAdButtons.playTogether(scaleXUpAdButton, scaleYUpAdButton, fadeInRefuseAdButton);
        interpolationSetUpAdButtons.setDuration(1500);

        fadeOutRefuseAdButton.setStartDelay(1500);
        fadeOutRefuseAdButton.setDuration(7500);

        // All four parts run together, and the longest ends at 9 s, so the offer expires after 9 s
        // unless end() is called sooner.
        attemptAnimatorSet = new AnimatorSet();
        attemptAnimatorSet.playTogether(fadeOutRefuseAdButton, interpolationSetUpAdButtons,
                interpolationSetWatchAdButton, interpolationSetRefuseAdButton);
        attemptAnimatorSet.start();

        // The listener is added before any end() can happen, because the offer buttons can only
        // end the set from a later click.
        attemptAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Offer expired or was refused: the game is over
                if (!isWatchAdOfferAccepted) {
                    game.endGame();
                }
                // The end listener also runs when end() is called from the accept or refuse
                // handler; clearing the flag and disabling both buttons closes the offer in every
                // case.
                isWatchAdOfferAccepted = false;
                adButton.setEnabled(false);
                refuseAdButton.setEnabled(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * Final menu layout after a run: the tap button is dimmed and locked, the score text resets to
     * "0" and moves up, the game-over label and score panels fade in, and the big button gets its
     * push-me label back.
     */
    private void gameOverAnimation() {
        tapImageButton.setEnabled(false);
        tapImageButton.setAlpha(0.3F);

        scoreTextView.setText("0");



        gameOverTextView.animate()
                .alpha(1F)
                .translationY(0F)
                .setDuration(800)
                .start();

        scoreTextView.animate()
                .translationY(-250)
                .setStartDelay(300)
                .setDuration(1000)
                .setInterpolator(new AnticipateOvershootInterpolator())
                .start();

        worldScoreLinearLayout.animate()
                .alpha(1F)
                .translationY(0F)
                .setDuration(800)
                .start();

        ownScoreLinearLayout.animate()
                .alpha(1F)
                .translationY(0F)
                .setDuration(800)
                .start();

        pauseImageButton.animate()
                .translationX(-250)
                .setStartDelay(300)
                .setDuration(1000)
                .setInterpolator(new AnticipateOvershootInterpolator())
                .start();

        settingsImageButton.animate()
                .translationX(0F)
                .setStartDelay(300)
                .setDuration(1000)
                .setInterpolator(new AnticipateOvershootInterpolator())
                .start();

        superDuperButton.setText(getResources().getString(R.string.push_me));
        superDuperButton.animate()
                .translationY(0F)
                .setDuration(1500)
                .setInterpolator(new AnticipateOvershootInterpolator())
                .start();
    }

    /**
     * After 1 s the logo bounces from 0 to 130 degrees over 1.5 s, waits 300 ms, then eases back
     * to 100 degrees over 1 s. It comes to rest at 100 degrees about 3.8 s after the call.
     */
    private void rotateLogo() {

        ObjectAnimator rotationLogoButtonUp = ObjectAnimator.ofFloat(logoImageView, "rotation", 0F, 130F);
        rotationLogoButtonUp.setInterpolator(new BounceInterpolator());
        ObjectAnimator rotationLogoButtonBack = ObjectAnimator.ofFloat(logoImageView, "rotation", 130F, 100F);
        rotationLogoButtonUp.setDuration(1500);
        rotationLogoButtonBack.setStartDelay(300);
        rotationLogoButtonBack.setDuration(1000);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(rotationLogoButtonUp, rotationLogoButtonBack);
        animatorSet.setStartDelay(1000);
        animatorSet.start();
    }

    /**
     * A closed drawer moves both buttons in to 0 and an open one moves them out to 250, then the
     * flag flips to match the new state.
     */
    private void settingAnimation() {

        if (isSettingMenuOpen) {
            adsImageButton.animate()
                    .translationX(250F)
                    .setDuration(1000)
                    .setInterpolator(new AnticipateOvershootInterpolator())
                    .start();

            volumeImageButton.animate()
                    .translationX(250F)
                    .setDuration(1000)
                    .setInterpolator(new OvershootInterpolator(1.5f))
                    .start();
        } else {

            adsImageButton.animate()
                    .translationX(0F)
                    .setDuration(1000)
                    .setInterpolator(new OvershootInterpolator(1.5f))
                    .start();

            volumeImageButton.animate()
                    .translationX(0F)
                    .setDuration(1000)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }
        isSettingMenuOpen = !isSettingMenuOpen;
    }


    /**
     * The icon is chosen from the old value, so it shows the new state once the flag flips. The
     * flag must flip before updateSoundEffects reads it.
     */
    private void volumeAnimation() {
        if (isVolumeOn) {
            volumeImageButton.setImageResource(R.drawable.ic_volume_off_black_24dp);
        } else {
            volumeImageButton.setImageResource(R.drawable.ic_volume_up_black_24dp);
        }

        isVolumeOn = !isVolumeOn;
    }


    /**
     * Fades the count label in over 1 s, then drops it straight to invisible at the end, so each
     * number flashes once.
     */
    private void countdown() {

        ViewCompat.animate(countdown)
                .alpha(1f)
                .setDuration(1000)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        view.setAlpha(0F);
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                });
    }

    /**
     * At zero the tap button becomes usable and the latest progress animator starts again from
     * full. This needs objectAnimator to have been set by an earlier onNextPosition.
     */
    private void countdownAnimation(int count) {
        if (count == 0) {
            tapImageButton.setEnabled(true);
            tapImageButton.setAlpha(1F);
            objectAnimator.start();
        } else {
            // Setting the text right after starting the fade still shows the new number, since the
            // fade starts from the current alpha on a later frame.
            countdown();
            countdown.setText(String.valueOf(count));
        }

    }

    /**
     * The bar counts down from 100 to 0 over duration milliseconds; with 2000 it empties in 2 s.
     * Each call replaces objectAnimator with a fresh animator.
     */
    private void progressBarAnimation(int duration) {
        progressBar.setMax(100);
        progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.button_unpressed), PorterDuff.Mode.SRC_IN);
        objectAnimator = ObjectAnimator.ofInt(progressBar, "progress", 100, 0);
        objectAnimator.setDuration(duration);
        objectAnimator.start();

        // The bar fades in only once the game has started, so position updates made before a start
        // leave it hidden.
        if (game.isStarted()) {
            ViewCompat.animate(progressBar)
                    .alpha(1F)
                    .setDuration(500)
                    .start();
        } else {
            ViewCompat.animate(progressBar)
                    .alpha(0F)
                    .setDuration(500)
                    .start();
        }
    }


    /**
     * The one big button both resumes a paused game and starts the play layout; when the game is
     * not paused, only the animation runs here.
     */
    public void onSuperDuperButtonClick(View view) {

        if (game.isPaused()) {
            game.resume();
            gameResumeAnimation();
        } else {
            gameStartAnimation();
        }
    }

    public void onTapImageButtonClick(View view) {
        game.tap();
    }

    /**
     * The game is paused first so its state is settled before the menu layout comes back.
     */
    public void onPauseImageButtonClick(View view) {
        game.pause();
        gamePauseAnimation();

    }

    public void onSettingsImageButtonClick(View view) {
        settingAnimation();

    }

    /**
     * With the volume on, a click shows the muted icon, sets isVolumeOn to false, and then turns
     * off click sounds on all six controls.
     */
    public void onVolumeImageButtonClick(View view) {
        volumeAnimation();

        updateSoundEffects();
    }

    /**
     * onGameOver reads isNoAdsPurchased from this service before it shows either ad.
     */
    public void onAdsImageButtonClick(View view) {
        purchaseService.noAds(this);
    }

    /**
     * The flag is set before end() because end() runs the end listener at once, and the listener
     * must see the acceptance so it does not end the game. The video is shown only if it is still
     * loaded.
     */
    public void onAcceptWatchAdButtonClick(View view) {
        isWatchAdOfferAccepted = true;
        attemptAnimatorSet.end();

        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        }
    }

    /**
     * Ending the set early runs its end listener with the flag false, which ends the game without
     * waiting out the 9 s.
     */
    public void onRefuseWatchAdButtonClick(View view) {
        attemptAnimatorSet.end();
    }
}
