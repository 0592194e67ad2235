/*
 * Carries a decoded image and the local path of its saved copy with the status code. toString and
 * createSameResponse build on these two fields.
 */
package com.pingan.core.im.http.bitmap;

import android.graphics.Bitmap;

import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.HttpResponse;

/**
 * 服务器返回的图片数据
**/
public class HttpBitmapResponse extends HttpResponse {
    /** 视频尺寸 */
    public static final String STYLE_NAME_VIDEO_NORMAL = "android";
    public static final String STYLE_NAME_VIDEO_LOW = "android_low";
    public static final String STYLE_NAME_VIDEO_HIGHT = "android_high";
    
    /**
     * Null on error responses and when decoding failed with status 2.
     */
    private Bitmap mBitmap ;
    private String mImagePath ;
    
    protected HttpBitmapResponse(int httpStatus,HttpRequest httpRequest) {
        super(httpStatus,httpRequest);
    }
    
    protected HttpBitmapResponse(int httpStatus,HttpRequest httpRequest,Bitmap bitmap,String imagePath) {
        super(httpStatus,httpRequest);
        this.mBitmap = bitmap ;
        this.mImagePath = imagePath ;
    }
    
    public Bitmap getBitmap() {
        return mBitmap;
    }
    
    public String getImageLocalPath() {
        return mImagePath ;
    }
    
    @Override
    public String toString() {
        // Only 200 is reported as success, so the status 2 decode failure prints the failure text.
        if(getStateCode() == 200) {
            return "图片下载成功     保存到地址:"+mImagePath ;
        }else {
            return "图片下载失败" ;
        }
    }
    
    @Override
    public HttpResponse createSameResponse(HttpRequest httpRequest) {
        // The new response shares this one's Bitmap reference and path, with only the request
        // replaced.
        return new HttpBitmapResponse(super.getStateCode(), httpRequest, this.mBitmap, this.mImagePath);
    }
}
