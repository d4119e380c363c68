package com.daldato.firebasechat.listener;

/**
 * Interface methods are public anyway; the modifier changes nothing.
 */
public interface DialogPickerOptionsListener {

    public void pickCamera();

    public void pickGallery();
}
