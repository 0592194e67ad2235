/*
 * Callback for the end of an avatar upload.
 */
package com.pingan.paimkit.module.userset.listener;

import com.pingan.paimkit.module.userset.bean.InfoUpdateResultBean;

/**
 * 头像上传的结果
 */
public interface SetHeadPhotoListener {

    /**
     * resultBean carries 200 on success.
     */
    void OnUpdatePhotoFinish(InfoUpdateResultBean resultBean);
}
