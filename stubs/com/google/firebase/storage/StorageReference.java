// Stand-in for Firebase Storage's StorageReference: an object "bucket/path" kept as the file
// files/storage/bucket/path of the app's own storage.
package com.google.firebase.storage;

import android.app.AppGlobals;
import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {

    private final String mPath;

    StorageReference(String path) {
        mPath = path;
    }

    public StorageReference child(String name) {
        return new StorageReference(mPath + "/" + name);
    }

    /**
     * Copies the file into this object's place; the task succeeds with a file:// URL of the copy,
     * or fails with the exception of a file that cannot be read.
     */
    public UploadTask putFile(Uri uri) {
        TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        Context context = AppGlobals.getInitialApplication();
        File copy = new File(context.getFilesDir(), "storage/" + mPath);
        // The copy is done before putFile returns, unlike Firebase Storage, which uploads in the
        // background.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            copy.getParentFile().mkdirs();
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            source.setResult(new UploadTask.TaskSnapshot(Uri.fromFile(copy)));
        } catch (IOException e) {
            source.setException(e);
        }
        return new UploadTask(source.getTask());
    }
}
