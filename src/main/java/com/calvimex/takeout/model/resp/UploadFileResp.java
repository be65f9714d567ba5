package com.calvimex.takeout.model.resp;

import com.calvimex.takeout.model.entity.PhotoFileEntity;

/**
 * Reply of /user/uploadFile: the stored file, its thumbnail and its size (the same fields as one
 * file of /user/uploadFiles).
 */
public class UploadFileResp extends PhotoFileEntity {
}
