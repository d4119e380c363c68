// Stand-in for Firebase Storage's UploadTask: wraps the Task of a putFile, whose listeners run on
// the main thread.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

public class UploadTask {

    private final Task<TaskSnapshot> mTask;

    UploadTask(Task<TaskSnapshot> task) {
        mTask = task;
    }

    /**
     * Returns the upload's Task, on which the success listener is added next.
     */
    public Task<TaskSnapshot> addOnFailureListener(OnFailureListener listener) {
        return mTask.addOnFailureListener(listener);
    }

    public static class TaskSnapshot {

        private final Uri mDownloadUrl;

        TaskSnapshot(Uri downloadUrl) {
            mDownloadUrl = downloadUrl;
        }

        public Uri getDownloadUrl() {
            return mDownloadUrl;
        }
    }
}
