package com.calvimex.takeout.model.resp;

import com.calvimex.takeout.model.entity.MyPhotoEntity;

import java.util.List;

/**
 * One page of a user's album.
 */
public class MyPhotosResp {

    private List<MyPhotoEntity> pictureList;

    public List<MyPhotoEntity> getPictureList() {
        return pictureList;
    }
}
