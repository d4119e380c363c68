package com.daldato.firebasechat.listener;

import java.io.File;

/**
 * Despite the "get" prefix, this returns nothing; the picked image is passed in as a File.
 */
public interface ImagePickerListener {
    void getBitmapImageFromPhone(File file);
}
