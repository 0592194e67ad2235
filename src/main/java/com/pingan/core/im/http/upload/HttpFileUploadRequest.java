/*
 * Uploads a file as a multipart request whose URL, stored name and host come from the
 * TokenCallback's token map. initMultipartEntity(String) picks the key (the preset fileKey, or a
 * generated "qyy_" name), takes the host from the token's Etc entry when bizType is "1", and
 * builds the upload URL. The two-argument overload adds a video cover part for file type "3" on
 * top of the parent's entity. onDoingExecute parses the JSON reply and turns a "200" resultcode
 * into an image or a generic upload response that carries mHostUrl.
 */
package com.pingan.core.im.http.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.listener.TokenCallback;
import com.pingan.core.im.http.util.DownloadFileSaveUtil;
import com.pingan.core.im.http.util.FileUtil;
import com.pingan.core.im.http.util.InputStreamAt;
import com.pingan.core.im.http.util.Tools;
import com.pingan.core.im.log.PALog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

public class HttpFileUploadRequest extends HttpUploadRequest {
    private String fileKey;
    private static final String TAG = HttpFileUploadRequest.class.getSimpleName();

    public HttpFileUploadRequest(Context context, String filePath, String fileType, TokenCallback tokenCallback) {
        this(context, filePath, fileType, "0", tokenCallback);
    }

    public HttpFileUploadRequest(Context context, String filePath, String fileType, String bizType,TokenCallback tokenCallback) {
        super(context,filePath, fileType, bizType, tokenCallback);
    }

    @Override
    protected String initMultipartEntity(String extension) throws Exception {
        String fileName;
        // The token map is fetched once, so the key, the Etc host and the upload URL all come from
        // the same token.
        HashMap<String, String> token = getToken();
        // A null or empty fileKey means none was set through setFileKey, so a name is generated
        // from the extension and token and given the "qyy_" prefix.
        if(TextUtils.isEmpty(fileKey)){
            fileName = "qyy_" + makeFileName(extension, token);
        }else{
            fileName = fileKey;
        }
        isQiNiu = false;
        // Only bizType "1" overrides mHostUrl. For any other value, including the "0" passed by
        // the short constructor, mHostUrl keeps what the parent set.
        if ("1".equals(mBizType)) {
            mHostUrl = token.get(TokenCallback.KEY_ETC);
        }
        makePinganForPacket(token, fileName);
        StringBuilder builder = new StringBuilder();
        // Example: with uploadUrl U, jid J and key qyy_X, the URL becomes
        // U?jid=J&key=qyy_X&sourcesys=S, where S is the SOURCESYS config value.
        builder.append(token.get(TokenCallback.KEY_URL)).append("?")
                .append(TokenCallback.KEY_JID).append("=").append(getJid())
                .append("&").append("key").append("=").append(fileName)
                .append("&").append("sourcesys").append("=")
                .append(PAConfig.getConfig("SOURCESYS"));
        setUrl(builder.toString());
        return fileName;
    }

    @Override
    protected void initMultipartEntity(String uploadFilePath,String extension) throws Exception{
        // The parent builds the main entity first, outside the try, so its exceptions still
        // propagate. Only the cover step below is guarded.
        super.initMultipartEntity(uploadFilePath,extension);
        try{
            // File type "3" is the only type that gets an extra part, named vimage1R1, holding a
            // cover image for the video.
            if ("3".equals(mFileType)) {
                String tempPic = getVideoCompressImagePath();
                // A ready-made png next to a compressed mp4 is sent as it is. Otherwise a frame is
                // grabbed from the video and compressed as jpg in memory.
                if (FileUtil.isExists(tempPic)) {//表示存在压缩过的视频文件，且这个视频文件对应的封面图存在
                    PALog.i(TAG, "压缩过的视频文件，添加需要上传的缩略图,fileName = vimage1R1,imagePath = " + tempPic);
                    mMultipartEntity.addFile("file", "application/octet-stream", "vimage1R1", InputStreamAt.fromFile(new File(tempPic), false));
                } else {//获取视频的帧，创建视频截图
                    Bitmap bitmap = createVideoThumbnail();
                    if (bitmap != null) {//将视频的截图添加进入上传集合
                        byte[] Smallimg = FileUtil.compressImageByte(bitmap, "jpg");
                        mMultipartEntity.addFile("file", "application/octet-stream", "vimage1R1", InputStreamAt.fromString(Smallimg));
                        PALog.i(TAG, "生成视频的缩略图，添加到上传集合中,fileName = vimage1R1");
                    } else {//不上传视频的截图
                        PALog.i(TAG, "生成视频的缩略图失败，不上传缩略图");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * 用于获取压缩过的视频缩略图
     * @return 缩略图路径，不存在时返回空串
     */
    private String getVideoCompressImagePath(){
        // Only paths containing "mp4" are checked, and every occurrence is swapped for "png". For
        // example, /v/clip.mp4 becomes /v/clip.png.
        if(!TextUtils.isEmpty(mUploadFilePath) && mUploadFilePath.contains("mp4")){
            String imagePath = mUploadFilePath.replace("mp4","png");
            if(FileUtil.isExists(imagePath)){
                PALog.i(TAG,"mUploadFilePath = " + mUploadFilePath + "，存在缩略图：" + imagePath);
                return imagePath;
            }else{
                PALog.i(TAG,"mUploadFilePath = " + mUploadFilePath + "，不存在缩略图,需要生成缩略图");
            }
        }
        return "";
    }

    @Override
    public HttpResponse onDoingExecute(HttpURLConnection connection) throws Exception {
        // The whole body is read into a string and the stream is closed before parsing. A body
        // that is not JSON makes the JSONObject constructor throw out of this method.
        InputStream responseStream = connection.getInputStream();
        String httpContent = Tools.inputStream2String(responseStream);
        responseStream.close();
        JSONObject upResultJson = new JSONObject(httpContent);
        String resultCode = upResultJson.optString("resultcode");
        HttpUploadResponse httpResponse;
        // Success depends on the JSON "resultcode" field, compared as a string, not on the HTTP
        // status. The response is then built with HTTP_OK.
        if ("200".equals(resultCode) ) {//上传成功
            // For file type "1" the response also carries the upload width and height. It carries
            // mTempFilePath as the small local image only when a small-bitmap folder was set.
            if("1".equals(mFileType)){
                String smallImagePath = null;
                if (mSmallBitmapSaveFolderPath != null) {
                    smallImagePath = mTempFilePath;
                }
                httpResponse = new HttpImageUploadResponse(HttpURLConnection.HTTP_OK, this, smallImagePath, upResultJson, mHostUrl, mUploadPictureWidth, mUploadPictureHeight);
            }else{
                httpResponse = new HttpUploadResponse(HttpURLConnection.HTTP_OK, this, upResultJson, mHostUrl);
                // For other types, the local path of the uploaded file is saved against the
                // download URL taken from the response.
                DownloadFileSaveUtil.saveFile(mContext,httpResponse.getDownloadUrl(),new DownloadFileSaveUtil.DownloadFileSave(mUploadFilePath));
            }
        } else {
            // Any other resultcode yields a response with code -1, built without the JSON reply.
            httpResponse = new HttpUploadResponse(-1, this);
        }
        return httpResponse;
    }

    public String getFileKey() {
        return fileKey;
    }

    /**
     * Takes effect only if called before initMultipartEntity(String) chooses the file name.
     */
    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    /**
     * 获取待上传视频文件的截图
     */
    public Bitmap createVideoThumbnail() {
        // MINI_KIND asks the platform for a reduced-size frame. A null result is treated by the
        // caller as having no cover.
        return ThumbnailUtils.createVideoThumbnail(this.mUploadFilePath, MediaStore.Video.Thumbnails.MINI_KIND);
    }
}
