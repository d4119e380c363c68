/*
 * Keeps a Firebase DatabaseReference together with a child listener and a value listener, so code
 * that attaches listeners can hold on to that pairing. It only stores and returns the three
 * objects. Each stays null until its setter is called, and nothing here attaches or removes a
 * listener.
 */
package com.daldato.firebasechat.model;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public class DatabaseListenerModel {

    private ChildEventListener childEventListener;
    private ValueEventListener valueEventListener;
    private DatabaseReference databaseReference;

    public ChildEventListener getChildEventListener() {
        return childEventListener;
    }

    public DatabaseReference getDatabaseReference() {
        return databaseReference;
    }

    public ValueEventListener getValueEventListener() {
        return valueEventListener;
    }

    public void setChildEventListener(ChildEventListener childEventListener) {
        this.childEventListener = childEventListener;
    }

    public void setDatabaseReference(DatabaseReference databaseReference) {
        this.databaseReference = databaseReference;
    }

    public void setValueEventListener(ValueEventListener valueEventListener) {
        this.valueEventListener = valueEventListener;
    }

}
