// Stand-in for Firebase Storage's FirebaseStorage: buckets are folders of the app's own storage
// (see StorageReference).
package com.google.firebase.storage;

public class FirebaseStorage {

    private static final FirebaseStorage sInstance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return sInstance;
    }

    /**
     * The reference of a "gs://bucket/path" URL.
     */
    public StorageReference getReferenceFromUrl(String url) {
        // Unchecked here; Firebase Storage throws on a malformed URL.
        return new StorageReference(url.substring("gs://".length()));
    }
}
