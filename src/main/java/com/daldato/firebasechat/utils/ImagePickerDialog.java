/*
 * Starts the camera or the gallery with one of two private request codes and, when the forwarded
 * result matches, turns what comes back into a new file in the cache before calling the listener.
 * The camera path writes the returned bitmap as JPEG; the gallery path copies the picked content
 * stream byte for byte. Any failure is logged and the listener is not called.
 */
package com.daldato.firebasechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.daldato.firebasechat.listener.ImagePickerListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a picture from the camera or the gallery for its Activity and hands it to the listener as
 * a file in the app's cache. The Activity forwards every result here; only this picker's own
 * request codes with an OK result are used.
 */
public class ImagePickerDialog {

    private static final String TAG = ImagePickerDialog.class.getSimpleName();
    /**
     * Results are told apart by these codes alone, so they must differ from each other and from
     * any other request code the host Activity uses.
     */
    private static final int REQ_CODE_CAMERA = 2001;
    private static final int REQ_CODE_GALLERY = 2002;
    private Activity mActivity;
    private ImagePickerListener mListener;

    public ImagePickerDialog(Activity activity, ImagePickerListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    /**
     * @return a new file in the cache, named after the current time
     */
    private File newImageFile() {
        // The millisecond time keeps names apart between picks; a gallery file keeps the ".jpg"
        // name even when it holds another format, since its bytes are copied unchanged.
        return new File(mActivity.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Opens the camera; the picture comes back as the bitmap in the result's "data" extra.
     */
    public void pickCamera() {
        // With no output location in the intent, the camera app returns only a small bitmap in the
        // result, not the full-size photo.
        mActivity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_CODE_CAMERA);
    }

    /**
     * Opens the gallery for one image.
     */
    public void pickPhotos() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(AppConstants.MIME_TYPE_IMAGE);
        mActivity.startActivityForResult(intent, REQ_CODE_GALLERY);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        try {
            if (requestCode == REQ_CODE_CAMERA && data.getExtras() != null) {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                if (bitmap != null) {
                    File file = newImageFile();
                    OutputStream out = new FileOutputStream(file);
                    // Quality 100 keeps the most detail of the small picture at the cost of file
                    // size.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                    mListener.getBitmapImageFromPhone(file);
                }
            } else if (requestCode == REQ_CODE_GALLERY && data.getData() != null) {
                File file = newImageFile();
                // Copying through the content resolver gives the listener a plain file even when
                // the picked item is only reachable by its content Uri.
                InputStream in = mActivity.getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(file);
                // Reads up to 8192 bytes at a time and writes only the count actually read, so the
                // last, shorter chunk is not padded.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.close();
                mListener.getBitmapImageFromPhone(file);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }
}
