/*
 * Keeps the player's best score and the shared world record, and reports both through
 * ScoreChangeListener. The best score and the last seen round number are stored in the "tapper"
 * preferences, while the world score and the current round number are watched in Firebase Realtime
 * Database. A higher remote round number resets the local best to 0. updatePlayerScore raises the
 * local best and writes it as the world score when it beats the cached value.
 */
package com.taldabex.tapper.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class ScoreDataManager {
    public interface ScoreChangeListener {
        void onPlayerScoreChanged(int score);

        void onWorldScoreChanged(int score);
    }

    private int worldScore;
    private int playerScore;
    /**
     * Local copy of the remote round counter; a larger remote value starts a new round.
     */
    private int gameNumber;
    private DatabaseReference worldScoreReference;
    private DatabaseReference gameNumberReference;
    private ScoreChangeListener scoreChangeListener;
    private SharedPreferences.Editor editor;

    public ScoreDataManager(Context context, ScoreChangeListener scoreChangeListener) {
        this.scoreChangeListener = scoreChangeListener;
        SharedPreferences sharedPreferences = context.getSharedPreferences("tapper", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        playerScore = sharedPreferences.getInt("playerScore", 0);
        gameNumber = sharedPreferences.getInt("gameNumber", 0);

        worldScoreReference = FirebaseDatabase.getInstance().getReference().child("worldScore");
        gameNumberReference = FirebaseDatabase.getInstance().getReference().child("gameNumber");

        // Firebase calls this once with the current value and again on each change; while the node
        // is missing, worldScore stays 0.
        worldScoreReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    worldScore = dataSnapshot.getValue(int.class);
                    ScoreDataManager.this.scoreChangeListener.onWorldScoreChanged(worldScore);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        gameNumberReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    int currentGameNumber = dataSnapshot.getValue(int.class);

                    // Equal or smaller numbers are ignored, so each round resets only once: local
                    // 3 and remote 4 resets the best to 0 and stores 4.
                    if (currentGameNumber > gameNumber) {
                        gameNumber = currentGameNumber;
                        playerScore = 0;

                        editor.putInt("gameNumber", gameNumber);
                        editor.putInt("playerScore", playerScore);
                        editor.apply();

                        ScoreDataManager.this.scoreChangeListener.onPlayerScoreChanged(playerScore);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Reports the stored best right away; a remote reset can arrive later through the listener
        // above.
        scoreChangeListener.onPlayerScoreChanged(playerScore);
    }

    public void updatePlayerScore(int score) {
        // Only a higher score is kept: with a best of 35, a score of 30 changes nothing and 42
        // becomes the new best.
        if (playerScore < score) {
            playerScore = score;
            editor.putInt("playerScore", score);
            editor.apply();

            scoreChangeListener.onPlayerScoreChanged(score);
        }

        // Compares with the last received world score, which is 0 until the first snapshot; a best
        // of 42 against a world score of 40 writes 42.
        if (playerScore > worldScore)
            worldScoreReference.setValue(playerScore);
    }
}
