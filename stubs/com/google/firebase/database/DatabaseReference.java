// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the in-memory database
// (FirebaseDatabase), read and written there.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class DatabaseReference extends Query {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long sLastPushTime;
    private static long sPushCount;

    DatabaseReference(String path) {
        super(path, null, null, null, 0);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(mPath.isEmpty() ? path : mPath + "/" + path);
    }

    /**
     * A new child whose key sorts after every key pushed before it.
     */
    public DatabaseReference push() {
        String key;
        synchronized (DatabaseReference.class) {
            sLastPushTime = Math.max(System.currentTimeMillis(), sLastPushTime);
            // Real push ids end in 12 random characters; here they end in a process-wide counter,
            // which still sorts in push order.
            key = encode(sLastPushTime, 8) + encode(++sPushCount, 12);
        }
        return child(key);
    }

    /**
     * The last path segment, or null at the root.
     */
    public String getKey() {
        return mPath.isEmpty() ? null : mPath.substring(mPath.lastIndexOf('/') + 1);
    }

    public DatabaseReference getParent() {
        return mPath.isEmpty() ? null : new DatabaseReference(mPath.substring(0, Math.max(mPath.lastIndexOf('/'), 0)));
    }

    /**
     * Stores the value (null removes it); the task is complete once it is stored.
     */
    public Task<Void> setValue(Object value) {
        // The task completes at once, while the real one waits for the server to confirm the
        // write.
        FirebaseDatabase.getInstance().write(mPath, value);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    private static String encode(long value, int length) {
        char[] chars = new char[length];
        for (int index = length - 1; index >= 0; index--) {
            chars[index] = PUSH_CHARS.charAt((int) (value % 64));
            value /= 64;
        }
        return new String(chars);
    }
}
