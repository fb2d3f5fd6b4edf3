/*
 * Runs a tap game on a background thread that the constructor starts. Each round moves the button
 * to a random spot, tells the listener, then sleeps for the current delay. The public control
 * methods only set shared flags and interrupt that thread, and after each interrupted sleep the
 * loop reads the flags to score a tap, pause with a countdown on resume, or handle a miss. A first
 * miss offers one more attempt that keeps the score; a second miss, or any wake-up other than
 * newAttempt, saves the score and resets. Every GameListener callback runs on the game thread.
 */
package com.taldabex.tapper.game;

import android.graphics.Point;
import android.util.Log;

import java.util.Calendar;
import java.util.Random;

public class Game {
    private Random random;
    private Size screenSize;
    private Size buttonSize;
    private Point buttonPosition;
    private Thread gameThread;
    /**
     * Milliseconds per round; starts at 1000, shrinks during play and is set back to 1000 when a
     * game ends.
     */
    private long delay = 1000;
    private boolean isTapped = false;
    private boolean isPaused = false;
    private boolean isStarted = false;
    /**
     * True while the extra attempt is still available; newAttempt spends it, and it is set back to
     * true when a game ends.
     */
    private boolean isAttempt = true;
    private boolean isFinished = false;
    private int score = 0;
    private GameListener gameListener;
    private ScoreDataManager scoreDataManager;


    private Runnable gameRunnable = new Runnable() {
        @Override
        public void run() {
            while (!isFinished) {
                nextButtonPosition();
                gameListener.onNextPosition(buttonPosition, (int)delay);

                // Every control method interrupts this sleep, so a tap ends the round early; a
                // sleep that runs its full length means the round timed out.
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // finish takes priority over every other state, so each catch checks it first
                    // and ends the thread.
                    if (isFinished)
                        return;
                    Log.w("PauseResume", "Pause on " + isPaused);

                    // Parks until resume wakes it, then counts down 3, 2, 1, 0 and waits one more
                    // delay; the loop repeats if isPaused is true again by then.
                    while (isPaused) {
                        try {
                            Thread.sleep(9999999);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                            if (isFinished)
                                return;
                            Log.w("PauseResume", "Pause off " + isPaused);

                            try {
                                gameListener.onCountdown(3);
                                Thread.sleep(1000);
                                gameListener.onCountdown(2);
                                Thread.sleep(1000);
                                gameListener.onCountdown(1);
                                Thread.sleep(1000);
                                gameListener.onCountdown(0);
                                Log.w("PauseResume", "Game continue");
                                Thread.sleep(delay);//время на продолжение игры
                            } catch (InterruptedException e2) {
                                e2.printStackTrace();
                                if (isFinished)
                                    return;
                            }
                        }
                    }
                }

                // Before the first tap the button keeps moving, with no scoring and no game over.
                if (isStarted) {
                    // The long truncates after each 2% cut, e.g. 1000 to 980 to 960. Cuts stop
                    // once the value is 550 or less, so it settles between 539 and 550.
                    if (delay > 550)
                        delay *= 0.98;

                    // tap sets isTapped just before it interrupts, so the first tap both starts
                    // the game and scores 1.
                    if (isTapped) {
                        score++;
                        gameListener.onGameGoing(score);
                    } else {
                        Log.w("Time", "Time when user down " + delay);
                        // First miss: reports true so the UI can offer another attempt, then parks
                        // until the player decides.
                        if (isAttempt) {
                            gameListener.onGameOver(isAttempt);
                            // Remembered so that an interrupt from pause or resume, which only
                            // flips isPaused, is not taken as the decision.
                            boolean wasPaused = isPaused;
                            try {
                                Thread.sleep(9999999);//wait for a new attempt or the end of the game
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                // A pause or resume is no decision: wait on for one
                                while (isPaused != wasPaused && !isFinished) {
                                    wasPaused = isPaused;
                                    try {
                                        Thread.sleep(9999999);
                                    } catch (InterruptedException e3) {
                                        e3.printStackTrace();
                                    }
                                }
                                if (isFinished)
                                    return;

                                // Still true means the wake came from a call other than
                                // newAttempt, so the score is saved and onGameOver receives false.
                                if (isAttempt) {
                                    scoreDataManager.updatePlayerScore(score);
                                    score = 0;
                                    isStarted = false;
                                    gameListener.onGameOver(!isAttempt);
                                    isAttempt = true;
                                    delay = 1000;
                                } else {
                                    try {
                                        gameListener.onCountdown(3);
                                        Thread.sleep(1000);
                                        gameListener.onCountdown(2);
                                        Thread.sleep(1000);
                                        gameListener.onCountdown(1);
                                        Thread.sleep(1000);
                                        gameListener.onCountdown(0);
                                        Log.w("PauseResume", "Game continue");
                                    } catch (InterruptedException e1) {
                                        e1.printStackTrace();
                                        if (isFinished)
                                            return;
                                    }
                                }
                            }
                        } else {
                            // Miss after the attempt was spent: the game ends at once and
                            // onGameOver receives false.
                            scoreDataManager.updatePlayerScore(score);
                            score = 0;
                            isStarted = false;
                            gameListener.onGameOver(isAttempt);
                            isAttempt = true;
                            delay = 1000;
                        }
                    }

                    // Cleared each round, so a round with no new tap counts as a miss.
                    isTapped = false;
                }
            }
        }
    };

    public Game(Size screenSize, Size buttonSize, ScoreDataManager scoreDataManager, GameListener gameListener) {
        this.screenSize = screenSize;
        this.buttonSize = buttonSize;
        this.gameListener = gameListener;
        this.scoreDataManager = scoreDataManager;
        buttonPosition = new Point();
        long seed = Calendar.getInstance().getTimeInMillis();
        random = new Random(seed);
        // The thread starts here, so the listener may get onNextPosition before the constructor
        // returns.
        gameThread = new Thread(gameRunnable);
        gameThread.start();
    }

    public void tap() {
        if (!isStarted)
            isStarted = true;

        isTapped = true;
        gameThread.interrupt();
    }

    public void pause() {
        isPaused = true;
        gameThread.interrupt();
    }

    public void resume() {
        isPaused = false;
        gameThread.interrupt();
    }

    public void newAttempt() {
        isAttempt = false;
        gameThread.interrupt();
    }

    public void endGame() {
        gameThread.interrupt();
    }

    public void finish() {
        isFinished = true;
        gameThread.interrupt();
    }

    private void nextButtonPosition() {
        int xRange = screenSize.getWidth() - buttonSize.getWidth() * 2;
        int yRange = screenSize.getHeight() - buttonSize.getHeight() * 2;
        // Keeps a margin of one button size from each edge. With a screen 1080 wide and a button
        // 200 wide, xRange is 680 and x falls in 200..879. nextInt needs a positive range, so on
        // each axis the screen must be more than twice the button size.
        buttonPosition.x = random.nextInt(xRange) + buttonSize.getWidth();
        buttonPosition.y = random.nextInt(yRange) + buttonSize.getHeight();
    }

    /**
     * Applies the same placement rule with a new time-seeded Random, for callers that have no
     * Game.
     */
    public static Point getButtonPosition(Size screenSize, Size buttonSize) {
        Point buttonPosition = new Point();
        long seed = Calendar.getInstance().getTimeInMillis();
        Random random = new Random(seed);
        int xRange = screenSize.getWidth() - buttonSize.getWidth() * 2;
        int yRange = screenSize.getHeight() - buttonSize.getHeight() * 2;
        buttonPosition.x = random.nextInt(xRange) + buttonSize.getWidth();
        buttonPosition.y = random.nextInt(yRange) + buttonSize.getHeight();

        return buttonPosition;
    }

    public boolean isPaused() {
        return isPaused;
    }

    public boolean isStarted() {
        return isStarted;
    }
}
