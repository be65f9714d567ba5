/*
 * Holds the list of PhotoFileEntity objects returned in a response after photo files are uploaded.
 */
package com.calvimex.takeout.model.resp;

import com.calvimex.takeout.model.entity.PhotoFileEntity;

import java.util.ArrayList;

public class UploadPhotoFilesResp {
    private ArrayList<PhotoFileEntity> files;

    public ArrayList<PhotoFileEntity> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<PhotoFileEntity> files) {
        this.files = files;
    }

}
