/*
 * Callbacks through which Game reports button moves, score, misses and resume countdowns.
 */
package com.taldabex.tapper.game;

import android.graphics.Point;

public interface GameListener {
    void onNextPosition(Point buttonPosition, int delay);

    void onGameGoing(int score);

    void onGameOver(boolean isAttempt);

    void onCountdown(int secondsToStart);
}
