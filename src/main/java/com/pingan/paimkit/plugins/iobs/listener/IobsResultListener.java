/*
 * Transfer callbacks: percent progress, success with a download path or an upload key, and failure
 * with a code.
 */
package com.pingan.paimkit.plugins.iobs.listener;

import com.pingan.paimkit.plugins.iobs.IobsResponse;

public interface IobsResultListener {

    void onProgress(double percent);

    void onSucess(String filePath);

    void onError(String fileKey, IobsResponse iobsResponse);
}
