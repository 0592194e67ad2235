/*
 * Downloads and decodes images, first trying locally cached files before any network access.
 * onPreExecute looks up a usable file under mCacheXmlUrl and then under the file name. If it
 * decodes, onPreExecute returns a bitmap response directly, saving a copy when the file came from
 * the fallback lookup. Otherwise it defers to the download superclass, or fails with -1 when there
 * is no file name. After a download, the executeContent overloads decode from bytes or from a
 * temporary file, bounded by the max size or 960x960. excuteBitmap then wraps the result.
 * saveImageFile writes copies to the save path and registers them under mCacheXmlUrl for later
 * lookups.
 */
package com.pingan.core.im.http.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.download.HttpDownloadRequest;
import com.pingan.core.im.http.listener.TokenCallback;
import com.pingan.core.im.http.util.BitmapUtils;
import com.pingan.core.im.http.util.DownloadFileSaveUtil;
import com.pingan.core.im.http.util.FileUtil;
import com.pingan.core.im.http.util.Tools;
import com.pingan.core.im.log.PALog;

/**
 * 图片的下载url
 * 
 */
public class HttpBitmapRequest extends HttpDownloadRequest {
    
    private final String TAG = "HttpBitmapRequest";
    
    public static final String STYLE_NAME_IMAGE_SMALL = "small";
    public static final String STYLE_NAME_IMAGE_SMALL_480 = "small480";
    public static final String STYLE_NAME_IMAGE_SMALL_160 = "small160";
    public static final String STYLE_NAME_IMAGE_SMALL_600 ="small600";
    public static final String STYLE_NAME_IMAGE_SMALL_360 = "small360";
    public static final String STYLE_NAME_IMAGE_SMALL_810= "small810";
    public static final String STYLE_NAME_CLIP_IMAGE_SMALL_200 = "smallj200";
    public static final String STYLE_NAME_CLIP_IMAGE_SMALL_160 = "smallj160";
    public static final String STYLE_NAME_CLIP_IMAGE_SMALL_120 = "smallj120";
    public static final String STYLE_NAME_CLIP_IMAGE_SMALL_80 = "smallj80";
    public static final String STYLE_NAME_CLIP_IMAGE_SMALL_270 = "smallj270";
    public static final String STYLE_NAME_VIDEO_IMAGE_SMALL = "vset_small";

    /**
     * These defaults bound decoding whenever setMaxMeasureSize has not supplied two positive
     * values.
     */
    public static final int DEFAULT_MEASURE_WIDTH = 960;
    public static final int DEFAULT_MEASURE_HEIGHT = 960;
    private boolean isNeedCache = true;//默认是加入内存缓存的
    /**
     * A value of -1 means unset; both fields must be above zero to replace the defaults, so
     * setMaxMeasureSize(200, 0) still decodes at 960x960.
     */
    private int mMaxMeasureHeight = -1;
    private int mMaxMeasureWidth = -1;
    /** 解码图片时使用的BitmapFactory参数 */
    private BitmapFactory.Options mOptions = null ;
    public HttpBitmapRequest(Context context,String url,String method) {
        // The file path and token callback are null for this constructor, and the HTTP method is
        // applied afterwards.
        super(context, url, null,null);
        setRequestMethod(method);
    }
    
    /**
     *
     * @param url       下载地址，必填
     * @param filePath  保存文件路径，选填
     */
    public HttpBitmapRequest(Context context, String url, String filePath,TokenCallback mTokenCallback) {
        super(context, url, filePath, mTokenCallback);
    }

    public HttpBitmapRequest(Context context, String ajaxUrl, String style,String filePath,TokenCallback tokenCallback) {
        super(context, ajaxUrl, filePath,style,tokenCallback);
    }

    public void setOptions(BitmapFactory.Options options) {
        mOptions = options;
    }

    @Override
    public HttpResponse onPreExecute() throws Exception {
        HttpResponse httpResponse = null;
        boolean isNeedSave = false;
        // When nothing is cached under the cache key, the file name lookup is tried, and
        // isNeedSave notes that a found image should be copied and registered under mCacheXmlUrl.
        String filePath = DownloadFileSaveUtil.getUsableCachePath(mContext, mCacheXmlUrl);
        if(TextUtils.isEmpty(filePath)){
            filePath = DownloadFileSaveUtil.getUsableCachePath(mContext, getFileName());
            isNeedSave = true;
            PALog.i(TAG, "httpFrame  "+this.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName()+" 拿不到缩略图  尝试获取大图  filePath:"+filePath, PALog.FILE_NAME_DEFAULT,Tools.getHttpFileLogName(this));
        }
        try{
            if(!TextUtils.isEmpty(filePath)){
                Bitmap bitmap = null;
                int mMeasureWidth = DEFAULT_MEASURE_WIDTH;
                int mMeasureHeight = DEFAULT_MEASURE_HEIGHT;
                // Both branches make the same call and differ only in the bounds chosen just
                // above.
                if(mMaxMeasureHeight > 0 && mMaxMeasureWidth > 0) {
                    mMeasureWidth = mMaxMeasureWidth;
                    mMeasureHeight = mMaxMeasureHeight;
                    bitmap = BitmapUtils.getBitmap(filePath, mMeasureWidth, mMeasureHeight, false ,mOptions);
                }else{
                    bitmap = BitmapUtils.getBitmap(filePath, mMeasureWidth, mMeasureHeight, false ,mOptions);
                }
                if(bitmap != null && !bitmap.isRecycled()){
                    if(isNeedCache){
                    }
                    if(isNeedSave && !Tools.isEmpty(getSavePath())){
                        String saveFilePath = saveImageFile(FileUtil.getExtensionName(filePath), bitmap, 10086, 10086);//保存图片
                        if(!Tools.isEmpty(saveFilePath)){
                            // When the copy succeeds the response points at the saved copy rather
                            // than the file that was found.
                            filePath = saveFilePath;
                        }
                    }
                    PALog.i(TAG, "httpFrame  "+this.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName()+" 已经从内存卡中获取到相应的图片  mFilePath:"+filePath, PALog.FILE_NAME_DEFAULT,Tools.getHttpFileLogName(this));
                    return new HttpBitmapResponse(200,this,bitmap,filePath);
                }
            }
            
        }catch (Exception ex) {
            ex.printStackTrace();
            // A decoding exception is only logged, and control falls through to the download path
            // below.
            PALog.w(TAG, "httpFrame  "+this.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName()+" 图片转换失败   路径不是可用的一张图片  mFilePath:"+filePath, PALog.FILE_NAME_DEFAULT,Tools.getHttpFileLogName(this));
        }
        // An empty file name cannot be downloaded, so a -1 response with no bitmap is returned
        // instead of calling the superclass.
        if(TextUtils.isEmpty(getFileName())){
            PALog.e(TAG, "httpFrame  "+this.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName()+" 没有在sdcard中找到相应的图片  mFilePath:"+filePath, PALog.FILE_NAME_DEFAULT,Tools.getHttpFileLogName(this));
            httpResponse = new HttpBitmapResponse(-1,this);
        }else{
            httpResponse = super.onPreExecute();
        }
        return httpResponse;
    }
    
    @Override
    public HttpResponse executeContent(byte[] data, String extension,
            long contentLength) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
                data.length);
        int mMeasureWidth = DEFAULT_MEASURE_WIDTH;
        int mMeasureHeight = DEFAULT_MEASURE_HEIGHT;
        // The bytes path never saves a copy: excuteBitmap receives a null path, so the response
        // has no local image path.
        if(mMaxMeasureHeight > 0 && mMaxMeasureWidth > 0) {
            mMeasureWidth = mMaxMeasureWidth;
            mMeasureHeight = mMaxMeasureHeight;
            bitmap = BitmapUtils.getBitmap(data,
                    mMeasureWidth, mMeasureHeight,false,mOptions);
            
        }else{
            bitmap = BitmapUtils.getBitmap(data,
                    mMeasureWidth, mMeasureHeight,false,mOptions);
        }
        return excuteBitmap(bitmap, null, extension);
    }
    

    @Override
    protected HttpResponse executeContent(String filePath, String extension,
            long contentLength) {
        Bitmap bitmap = null;
        Bitmap bitmapNew = null;
        String filePath_ = null;
        int mMeasureWidth = DEFAULT_MEASURE_WIDTH;
        int mMeasureHeight = DEFAULT_MEASURE_HEIGHT;
        // With a custom max size, the returned bitmap uses that size, but the saved copy is
        // decoded again at 960x960; without one, a single bitmap serves both.
        if(mMaxMeasureHeight > 0 && mMaxMeasureWidth > 0) {
            mMeasureWidth = mMaxMeasureWidth;
            mMeasureHeight = mMaxMeasureHeight;
            bitmap = BitmapUtils.getBitmap(filePath,
                    mMeasureWidth, mMeasureHeight,false,mOptions);
            if(!Tools.isEmpty(getSavePath())){
                bitmapNew = BitmapUtils.getBitmap(filePath, 
                        DEFAULT_MEASURE_WIDTH, DEFAULT_MEASURE_HEIGHT, false ,mOptions);
            }
        }else{
            bitmap = BitmapUtils.getBitmap(filePath,
                    mMeasureWidth, mMeasureHeight,false,mOptions);
            if(!Tools.isEmpty(getSavePath())){
                bitmapNew = bitmap;
            }
        }
        // bitmapNew is non-null only when a save path is set and decoding succeeded, so filePath_
        // otherwise stays null.
        if(bitmapNew != null){
            filePath_ = saveImageFile(extension, bitmapNew, contentLength, mContentLength);
        }
        // The downloaded temporary file is deleted once decoded, whether or not a copy was saved.
        if(filePath != null) {
            FileUtil.deleteFile(filePath);//删除临时文件
        }
        return excuteBitmap(bitmap, filePath_, extension);
    }

    private HttpResponse excuteBitmap(Bitmap bitmap, String filePath_,
            String extension) {
        HttpResponse httpResponse = null;
        // A null or recycled bitmap means decoding failed and yields status 2 with no bitmap or
        // path.
        if (bitmap != null && !bitmap.isRecycled()) {
            if(isNeedCache) {
            }
            httpResponse = new HttpBitmapResponse(
                    200, this, bitmap,filePath_);
        } else {//解码失败
            httpResponse = new HttpBitmapResponse(
                    2, this, null, null);
        }
        return httpResponse;
    }

    private String saveImageFile(String extension, Bitmap bitmap,
            long copyPosition,long contentLength) {
        String filePath_ = null;
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
        // Only the extension "jpg" (case ignored) selects JPEG; "jpeg", "png" or null all give
        // PNG.
        if("jpg".equalsIgnoreCase(extension)){
            compressFormat = Bitmap.CompressFormat.JPEG;
        }else{
            compressFormat = Bitmap.CompressFormat.PNG;
        }
        if(!Tools.isEmpty(getSavePath())){
            filePath_ = FileUtil.saveBitmap(getSavePath(), bitmap,compressFormat,extension);
            if(!Tools.isEmpty(filePath_)){//保存成功
                // Registering the saved path under mCacheXmlUrl lets a later onPreExecute find it
                // through getUsableCachePath without downloading.
                DownloadFileSaveUtil.saveFile(mContext, mCacheXmlUrl, new DownloadFileSaveUtil.DownloadFileSave(filePath_));
            }
        }
        return filePath_;
    }
    
    /** 设置最大可缩放位图尺寸 */
    public void setMaxMeasureSize(int width, int height) {
        // Call this before execution, since onPreExecute and executeContent read these fields when
        // decoding.
        mMaxMeasureWidth = width;
        mMaxMeasureHeight = height;
    }

    @Override
    public HttpResponse createErrorResponse(int httpStatus,HttpRequest httpTask) {
        return new HttpBitmapResponse(httpStatus, httpTask);
    }

    /**是否开启将解码成功的图片加入内存缓存
     * @param isCache
     * true=加入缓存（默认）
     * false=不加入缓存
     */
    public void changeIsCache(boolean isCache){
        isNeedCache = isCache;
    }
    
    @Override
    public boolean isComplete() {
        // Unlike the action request, completeness depends on the file name, not on the URL.
        if(Tools.isEmpty(getFileName())) {
            PALog.e(TAG, "httpFrame 图片下载时  下载地址  不能为null");
            return false ;
        }
        return true ;
    }
    
    @Override
    public boolean equals(Object o) {
        // Two bitmap requests whose file name plus style name differ are never equal; otherwise,
        // and for any other type, super.equals decides.
        if(o instanceof HttpBitmapRequest) {
            HttpBitmapRequest mDownLoadUrlRequest = (HttpBitmapRequest)o ;
            String curdownloadUrl = getFileName()+getStyleName();
            String equalsDownloadUrl = mDownLoadUrlRequest.getFileName()+mDownLoadUrlRequest.getStyleName();
            if(!Tools.equals(curdownloadUrl, equalsDownloadUrl)) {
                return false ;
            }
        }
        return super.equals(o);
    }
    
    /**
     * 缓存地址加上最大尺寸，区分不同尺寸的图片
     * @return
     */
    public String getBitmapCacheUrl(){
        // The sizes are appended without separators: key "k" with 120 by 80 gives "k12080", and
        // with no max set gives "k-1-1".
        return mCacheXmlUrl + mMaxMeasureWidth + mMaxMeasureHeight;
    }
}
