// Stand-in for Firebase Realtime Database's ValueEventListener: told of a location's whole value.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
