// Stand-in for Firebase Realtime Database's DataSnapshot: a node of the in-memory database
// (FirebaseDatabase) as it was when the event was raised.
package com.google.firebase.database;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference mRef;
    private final Object mNode;

    DataSnapshot(DatabaseReference ref, Object node) {
        mRef = ref;
        mNode = node;
    }

    public String getKey() {
        return mRef.getKey();
    }

    public DatabaseReference getRef() {
        return mRef;
    }

    /**
     * The plain value: String, Long, Double, Boolean, Map or List, or null.
     */
    public Object getValue() {
        return FirebaseDatabase.toJava(mNode);
    }

    /**
     * The value built into valueType through its fields (Gson), or null.
     */
    public <T> T getValue(Class<T> valueType) {
        Gson gson = FirebaseDatabase.getInstance().mGson;
        // Gson maps all fields, private ones included, and ignores getters, setters and
        // @PropertyName, while the real mapper uses public fields and bean properties.
        return mNode == null ? null : gson.fromJson(gson.toJsonTree(getValue()), valueType);
    }

    /**
     * The children in key order, or in query order for a query's snapshot.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (mNode instanceof Map) {
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) mNode).entrySet()) {
                children.add(new DataSnapshot(mRef.child(entry.getKey()), entry.getValue()));
            }
        }
        return children;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(mRef.child(path), FirebaseDatabase.child(mNode, path));
    }

    public boolean hasChild(String path) {
        return FirebaseDatabase.child(mNode, path) != null;
    }
}
