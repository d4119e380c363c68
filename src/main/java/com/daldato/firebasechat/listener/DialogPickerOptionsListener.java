/*
 * Receives the user's choice between taking a photo with the camera or picking from the gallery.
 */
package com.daldato.firebasechat.listener;

public interface DialogPickerOptionsListener {

    public void pickCamera();

    public void pickGallery();
}
