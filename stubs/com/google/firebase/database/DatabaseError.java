// Stand-in for the Firebase Realtime Database's DatabaseError (the game's server, which no
// registry here serves). The in-memory tree never cancels a listener, so it is never made.
package com.google.firebase.database;

public class DatabaseError {
}
