package com.daldato.firebasechat.listener;

import java.io.File;

/**
 * Receives the image the user took or picked, saved as a File.
 */
public interface ImagePickerListener {
    void getBitmapImageFromPhone(File file);
}
