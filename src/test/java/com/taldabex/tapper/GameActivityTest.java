/*
 * Drives GameActivity under Robolectric through whole games: launching, starting, tapping, missing
 * a round, taking or refusing a second chance, pausing, settings, volume, the no-ads purchase and
 * score keeping. The main looper's clock moves only through advance, while the game thread sleeps
 * in real time, so the tests mix advance, sleep and waitFor, which polls a Condition frame by
 * frame until it holds or 8 s of wall time pass. Shared state outlives a single test: the
 * FirebaseDatabase tree is one process-wide instance, so setUp removes its two keys before each
 * test. Preferences and the "Ads" log are read back to check what the game stored and how many
 * interstitials it showed.
 */
package com.taldabex.tapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.taldabex.tapper.ads.PurchaseService;
import com.taldabex.tapper.game.ScoreDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * A check that waitFor polls after each frame; the anonymous instances read the final locals
     * of the calling method.
     */
    private interface Condition {
        boolean holds();
    }

    /**
     * Kept so a test can destroy the activity; it is set only by launch.
     */
    private ActivityController<GameActivity> controller;
    /**
     * Stays null in tests that never call launch, which is why tearDown checks it first.
     */
    private GameActivity activity;

    @Before
    public void setUp() {
        // Animations then move only with the clock that a test advances, so the 9 s offer stays.
        ShadowChoreographer.setPaused(true);
        // The database instance is static and keeps values between tests; setValue(null) removes
        // the key, so each test starts with no world score and no game number.
        database("worldScore").setValue(null);
        database("gameNumber").setValue(null);
    }

    @After
    public void tearDown() {
        // The game thread outlives its test: paused, it sleeps and touches nothing shared.
        if (activity != null && activity.game.isStarted() && !activity.game.isPaused())
            activity.game.pause();
    }

    @Test
    public void opensTheGameScreen() {
        // Seeded before launch so the activity finds 17 and 250 when it is created.
        preferences().edit().putInt("playerScore", 17).commit();
        database("worldScore").setValue(250);

        launch();

        assertTrue(((AnimationDrawable) activity.frameLayout.getBackground()).isRunning());
        assertEquals("17", activity.ownScoreTextView.getText().toString());
        assertEquals("250", activity.worldScoreTextView.getText().toString());
        // Before "push me" the tap button is dimmed to 0.3 and cannot be clicked.
        assertEquals(0.3f, activity.tapImageButton.getAlpha(), 0.001f);
        assertFalse(activity.tapImageButton.isEnabled());

        // A destroyed screen stops its game: the button is moved no more.
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) activity.tapImageButton.getLayoutParams();
        controller.destroy();
        // This real-time wait happens before the margins are read, so they are compared only after
        // the game thread has had time to notice the destroy.
        sleep(100);
        int left = place.leftMargin;
        int top = place.topMargin;
        sleep(2200);
        assertTrue(place.leftMargin == left && place.topMargin == top);
    }

    @Test
    public void pushMeStartsTheGame() {
        launch();

        click(activity.superDuperButton);
        // 2000 ms of frames let the start animations finish, sliding the pause button to
        // translation 0.
        advance(2000);

        assertTrue(activity.tapImageButton.isEnabled());
        assertEquals(1f, activity.tapImageButton.getAlpha(), 0.001f);
        assertEquals(0f, activity.pauseImageButton.getTranslationX(), 0.001f);
    }

    @Test
    public void tapsCountUpWhileTheButtonMovesAndRoundsShorten() {
        launch();
        click(activity.superDuperButton);
        // The start margins are read right after the start; they are final so the anonymous
        // Condition can compare against them.
        final FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) activity.tapImageButton.getLayoutParams();
        final int left = place.leftMargin;
        final int top = place.topMargin;

        click(activity.tapImageButton);
        waitForText(activity.scoreTextView, "1");
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // Both must hold at once: the round duration has dropped to 980 after the first
                // tap and the button has left its start position.
                return activity.objectAnimator.getDuration() == 980
                        && (place.leftMargin != left || place.topMargin != top);
            }
        });
        // Wherever the button lands, it must lie fully inside screenSize.
        assertTrue(place.leftMargin >= 0 && place.leftMargin + place.width <= activity.screenSize.getWidth());
        assertTrue(place.topMargin >= 0 && place.topMargin + place.height <= activity.screenSize.getHeight());
        // After 300 ms of frames the round's progress bar must have begun to drain.
        advance(300);
        assertTrue(activity.progressBar.getProgress() < 100);

        click(activity.tapImageButton);
        waitForText(activity.scoreTextView, "2");
    }

    @Test
    public void aMissedRoundOrABackgroundTapOffersASecondChance() {
        launch();
        startAndTapOnce();

        // No second tap is made, so the round runs out and the offer enables the ad button while
        // the tap button stays disabled.
        waitForEnabled(activity.adButton);
        assertFalse(activity.tapImageButton.isEnabled());
        // The offer expires after 9 s: the game is over.
        advance(9100);
        // The interstitial count is cumulative within a test; 1 here means the expired offer ended
        // the game with one ad.
        waitForInterstitials(1);
        assertFalse(activity.adButton.isEnabled());

        startAndTapOnce();
        // A tap on the background rather than the button also ends the round and brings the offer.
        click(activity.frameLayout);
        waitForEnabled(activity.adButton);
        click(activity.refuseAdButton);
        // Refusing ends the second game, raising the count to 2.
        waitForInterstitials(2);
    }

    @Test
    public void aWatchedVideoGivesTheSameGameACountdownAndGoesOn() {
        launch();
        startAndTapOnce();
        waitForEnabled(activity.adButton);

        click(activity.adButton);
        waitForText(activity.countdown, "3");
        waitForText(activity.countdown, "2");
        waitForText(activity.countdown, "1");
        waitForEnabled(activity.tapImageButton);
        click(activity.tapImageButton);
        // A score of 2 shows the same game went on from 1 rather than starting over.
        waitForText(activity.scoreTextView, "2");

        waitForInterstitials(1);
        // The extra wait and frame let any late post run; the count must still be 1 and no new
        // offer may appear.
        sleep(500);
        advance(16);
        assertEquals(1, interstitials());
        assertEquals(2, preferences().getInt("playerScore", 0));
        assertFalse(activity.adButton.isEnabled());
    }

    @Test
    public void refusingEndsTheGameAndKeepsTheBestScore() {
        // A world score of 0 is set so the player's 1 beats it and both best texts must read 1.
        database("worldScore").setValue(0);
        launch();
        startAndTapOnce();
        waitForEnabled(activity.adButton);

        click(activity.refuseAdButton);
        waitForInterstitials(1);

        assertEquals(1, preferences().getInt("playerScore", 0));
        assertEquals("1", activity.ownScoreTextView.getText().toString());
        assertEquals("1", activity.worldScoreTextView.getText().toString());
        // The game resets: the running score goes back to 0 and the main button reads "push me"
        // again.
        assertEquals("0", activity.scoreTextView.getText().toString());
        assertEquals(activity.getString(R.string.push_me), activity.superDuperButton.getText().toString());
    }

    @Test
    public void pauseHoldsTheGameAndResumeCountsDown() {
        launch();
        startAndTapOnce();

        click(activity.pauseImageButton);
        assertEquals(activity.getString(R.string.resume), activity.superDuperButton.getText().toString());
        // The game thread waits in real time, so a real 1.5 s pause with one frame after it shows
        // no offer came while paused.
        sleep(1500);
        advance(16);
        assertTrue(activity.game.isStarted());
        assertFalse(activity.adButton.isEnabled());

        click(activity.superDuperButton);
        waitForText(activity.countdown, "3");
        // A pause during the countdown holds the game again.
        click(activity.pauseImageButton);
        sleep(500);
        // One frame runs whatever the game thread posted during the real-time wait.
        advance(16);
        assertFalse(activity.adButton.isEnabled());
        click(activity.superDuperButton);
        // Resuming must carry on to "1", reaching the tap button without the round running out.
        waitForText(activity.countdown, "1");
        waitForEnabled(activity.tapImageButton);
        click(activity.tapImageButton);
        waitForText(activity.scoreTextView, "2");

        // A pause and resume while the second chance is offered keep the offer.
        // The game thread takes each click before the next one comes, as with a player's.
        waitForEnabled(activity.adButton);
        click(activity.pauseImageButton);
        sleep(300);
        click(activity.superDuperButton);
        sleep(300);
        click(activity.adButton);
        waitForText(activity.countdown, "3");
        waitForEnabled(activity.tapImageButton);
        click(activity.tapImageButton);
        waitForText(activity.scoreTextView, "3");
    }

    @Test
    public void settingsSlideTheAdsAndVolumeButtonsInAndOut() {
        launch();

        click(activity.settingsImageButton);
        // 1500 ms of frames let the slide finish; 0 means the two buttons are fully in.
        advance(1500);
        assertEquals(0f, activity.adsImageButton.getTranslationX(), 0.001f);
        assertEquals(0f, activity.volumeImageButton.getTranslationX(), 0.001f);

        click(activity.settingsImageButton);
        advance(1500);
        // A second click slides them back to a translation of 250.
        assertEquals(250f, activity.adsImageButton.getTranslationX(), 0.001f);
        assertEquals(250f, activity.volumeImageButton.getTranslationX(), 0.001f);
    }

    @Test
    public void volumeSwitchesTheIconAndTheClickSounds() {
        launch();
        // All six views must follow the volume switch, checked one by one below.
        View[] buttons = {activity.tapImageButton, activity.settingsImageButton, activity.adsImageButton,
                activity.volumeImageButton, activity.superDuperButton, activity.pauseImageButton};

        click(activity.volumeImageButton);
        // The shadow reports which resource the drawable was made from, so the icon is checked by
        // id.
        assertEquals(R.drawable.ic_volume_off_black_24dp,
                shadowOf(activity.volumeImageButton.getDrawable()).getCreatedFromResId());
        for (View button : buttons)
            assertFalse(button.isSoundEffectsEnabled());

        click(activity.volumeImageButton);
        assertEquals(R.drawable.ic_volume_up_black_24dp,
                shadowOf(activity.volumeImageButton.getDrawable()).getCreatedFromResId());
        for (View button : buttons)
            assertTrue(button.isSoundEffectsEnabled());
    }

    @Test
    public void boughtNoAdsIsKeptAndNoAdIsOfferedOrShown() {
        launch();
        // With nothing recorded, the billing flow answers that the player cancelled, so nothing is
        // bought.
        click(activity.adsImageButton);
        assertFalse(activity.purchaseService.isNoAdsPurchased());

        // Once the sku is recorded, the next billing flow reports it bought and the activity must
        // store the flag.
        BillingClient.recordPurchase(activity, "no_ads");
        click(activity.adsImageButton);
        assertTrue(preferences().getBoolean("isNoAdsPurchased", false));

        startAndTapOnce();
        // Without ads the missed round ends at once: the score resets to 0 with no offer and no
        // interstitial.
        waitForText(activity.scoreTextView, "0");
        sleep(300);
        advance(16);
        assertFalse(activity.adButton.isEnabled());
        assertEquals(0, interstitials());
        assertFalse(activity.game.isStarted());
    }

    @Test
    public void aNewSeasonResetsTheOwnBest() {
        preferences().edit().putInt("playerScore", 40).putInt("gameNumber", 3).commit();
        launch();

        // Listeners are called inside setValue, so the activity has already reacted when the
        // asserts below run.
        database("gameNumber").setValue(4);

        // The season number changed from 3 to 4, so the own best of 40 is cleared and the new
        // number stored.
        assertEquals("0", activity.ownScoreTextView.getText().toString());
        assertEquals(0, preferences().getInt("playerScore", -1));
        assertEquals(4, preferences().getInt("gameNumber", -1));
    }

    @Test
    public void scoresReplaceTheBestAndTheWorldRecordOnlyWhenHigher() {
        preferences().edit().putInt("playerScore", 10).putInt("gameNumber", 3).commit();
        database("worldScore").setValue(50);
        database("gameNumber").setValue(3);
        // A one-element array, because the anonymous listener cannot assign a local.
        final int[] worldScore = new int[1];
        // Built directly without an activity; both seeds match season 3, so no season reset
        // interferes.
        ScoreDataManager scoreDataManager = new ScoreDataManager(RuntimeEnvironment.getApplication(),
                new ScoreDataManager.ScoreChangeListener() {
                    @Override
                    public void onPlayerScoreChanged(int score) {
                    }

                    @Override
                    public void onWorldScoreChanged(int score) {
                        worldScore[0] = score;
                    }
                });

        // 7 is below the best of 10, so the stored best stays 10.
        scoreDataManager.updatePlayerScore(7);
        assertEquals(10, preferences().getInt("playerScore", 0));
        scoreDataManager.updatePlayerScore(20);
        assertEquals(20, preferences().getInt("playerScore", 0));
        // 20 beats the own best but not the world's 50, which is still the last world score
        // reported.
        assertEquals(50, worldScore[0]);
        scoreDataManager.updatePlayerScore(60);
        // 60 beats 50, so the world score reported becomes 60.
        assertEquals(60, worldScore[0]);
    }

    @Test
    public void onlyANoAdsPurchaseInTheHistoryCounts() {
        Context context = RuntimeEnvironment.getApplication();
        // A bought sku other than "no_ads" must not set the flag.
        BillingClient.recordPurchase(context, "coins");
        assertFalse(new PurchaseService(context).isNoAdsPurchased());
        assertFalse(preferences().getBoolean("isNoAdsPurchased", false));

        // A new install asks the history again.
        preferences().edit().clear().commit();
        // Billing purchases live in their own preferences file, which the clear above leaves, so
        // the history now holds both skus.
        BillingClient.recordPurchase(context, "no_ads");
        assertTrue(new PurchaseService(context).isNoAdsPurchased());
        assertTrue(preferences().getBoolean("isNoAdsPurchased", false));
    }

    @Test
    public void noWorldScoreInTheDatabaseLeavesTheText() {
        launch();

        // setUp removed the world score, so the text keeps its initial "0".
        assertEquals("0", activity.worldScoreTextView.getText().toString());
    }

    private void launch() {
        // setup() takes the activity through create, start, resume and visible in one call.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
    }

    private void startAndTapOnce() {
        click(activity.superDuperButton);
        click(activity.tapImageButton);
        // The tap is counted on the game thread and shown through a post, so the test waits for
        // the text.
        waitForText(activity.scoreTextView, "1");
    }

    private static void click(View view) {
        // performClick does not itself check enabled, so this assertion limits tests to clicks a
        // player could make.
        assertTrue(view.isEnabled());
        view.performClick();
    }

    // One frame at a time: a view that changed holds the UI thread's posts until the next frame.
    private static void advance(long millis) {
        // The loop rounds up to whole frames: advance(1500) runs 94 frames, 1504 ms, and
        // advance(16) runs one.
        for (long passed = 0; passed < millis; passed += 16)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    private static void waitForText(final TextView view, final String text) {
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return text.equals(view.getText().toString());
            }
        });
    }

    private static void waitForEnabled(final View view) {
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return view.isEnabled();
            }
        });
    }

    private static void waitForInterstitials(final int count) {
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return interstitials() == count;
            }
        });
    }

    private static int interstitials() {
        int shown = 0;
        // Only messages starting with "Interstitial" count, so the "Rewarded video shown" lines
        // under the same tag are left out.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads"))
            if (item.msg.startsWith("Interstitial"))
                shown++;
        return shown;
    }

    // The game thread sleeps in real time and posts to the UI thread: run it until the condition holds.
    private static void waitFor(Condition condition) {
        // Each pass moves the clock 16 ms but sleeps only 10 ms, so the looper's clock can run
        // ahead of wall time before the deadline.
        long deadline = System.currentTimeMillis() + 8000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            advance(16);
            sleep(10);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt fails the test rather than letting it go on with too short a wait.
            throw new AssertionError(e);
        }
    }

    private static SharedPreferences preferences() {
        // Every seed and check in these tests goes through this one file name.
        return RuntimeEnvironment.getApplication().getSharedPreferences("tapper", Context.MODE_PRIVATE);
    }

    private static DatabaseReference database(String name) {
        // The root path is empty, so "worldScore" becomes the path "/worldScore"; each call builds
        // a new reference to the same key.
        return FirebaseDatabase.getInstance().getReference().child(name);
    }
}
