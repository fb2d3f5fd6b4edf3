// Stand-in for the Firebase Realtime Database's ValueEventListener (the game's server, which no
// registry here serves).
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
