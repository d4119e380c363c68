package com.daldato.firebasechat.model;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * An uploaded file, stored under a message's "file". type is "img" for pictures and size is the
 * length in bytes, as text.
 */
@IgnoreExtraProperties
public class FileModel {

    private String type;
    private String urlFile;
    private String nameFile;
    private String size;

    public FileModel() {
        // Default constructor required for calls to DataSnapshot.getValue(FileModel.class)
    }

    public FileModel(String type, String urlFile, String nameFile, String size) {
        this.type = type;
        this.urlFile = urlFile;
        this.nameFile = nameFile;
        this.size = size;
    }

    public String getNameFile() {
        return nameFile;
    }

    public String getType() {
        return type;
    }

    public String getUrlFile() {
        return urlFile;
    }
}
