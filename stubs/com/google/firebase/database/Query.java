// Stand-in for Firebase Realtime Database's Query: a location of the in-memory database
// (FirebaseDatabase) with an optional child ordering, String range and first-n limit.
package com.google.firebase.database;

public class Query {

    final String mPath;
    final String mOrderBy;
    final String mStartAt;
    final String mEndAt;
    final int mLimit;

    Query(String path, String orderBy, String startAt, String endAt, int limit) {
        mPath = path;
        mOrderBy = orderBy;
        mStartAt = startAt;
        mEndAt = endAt;
        mLimit = limit;
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(mPath);
    }

    /**
     * Orders children by the value at path under each child ("name", "members/<uid>/uId").
     */
    public Query orderByChild(String path) {
        // A second ordering replaces the first here, where Firebase throws on a second orderBy
        // call.
        return new Query(mPath, path, mStartAt, mEndAt, mLimit);
    }

    public Query startAt(String value) {
        return new Query(mPath, mOrderBy, value, mEndAt, mLimit);
    }

    public Query endAt(String value) {
        return new Query(mPath, mOrderBy, mStartAt, value, mLimit);
    }

    public Query limitToFirst(int limit) {
        // A zero, negative or second limit is taken here as given, where Firebase throws for each.
        return new Query(mPath, mOrderBy, mStartAt, mEndAt, limit);
    }

    /**
     * Calls the listener once, on the main thread, with the data as it is now.
     */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.getInstance().addSingleListener(this, listener);
    }

    /**
     * Calls the listener on the main thread now and after each change of the data.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.getInstance().addListener(this, listener);
        return listener;
    }

    /**
     * Calls onChildAdded for each child now, then the child events of each change, on the main
     * thread.
     */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        FirebaseDatabase.getInstance().addListener(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.getInstance().removeListener(mPath, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        FirebaseDatabase.getInstance().removeListener(mPath, listener);
    }
}
