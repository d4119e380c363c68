/*
 * Callbacks for taps on chat message images and map images, plus a request to hide a progress bar;
 * clickImageChat is overloaded, so implementers handle both forms.
 */
package com.daldato.firebasechat.listener;

import android.net.Uri;
import android.view.View;

public interface ChatMessageClickListener {

    void clickImageChat(View view, int position, String nameUser, String urlPhotoUser, String mediaId, String imageUrl);
    void clickImageMapChat(View view, int position, String latitude, String longitude);
    void hideProgressBar();
    void clickImageChat(View view, int imageUri, String id, String nameUser, Uri imageFile);
}
