/*
 * Uploads local files to object storage through RequestManager and prepares photos before they are
 * uploaded. Each public uploadFile overload builds an IobsRequest, stores its biz type in
 * requestBizTypes and passes it to the inherited request(). executeAction is the overridden hook
 * that receives a token: it works out the object key, starts the upload with a Configuration built
 * from the token's upload URL, and turns the library's callbacks into IobsResultListener calls.
 * onPreExecuteBitmap can swap the path for a re-encoded copy and stores width and height in
 * imageConfig under the returned path. makeFileName reads that entry when the file type is "1", so
 * the dimensions reach the key only if the preparation ran on the same path first.
 */
package com.pingan.paimkit.plugins.iobs.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.http.util.BitmapUtils;
import com.pingan.core.im.http.util.FileUtil;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.PATokenManager;
import com.pingan.iobs.NetworkResponse;
import com.pingan.iobs.http.Configuration;
import com.pingan.iobs.http.FileRecorder;
import com.pingan.iobs.http.RequestListener;
import com.pingan.iobs.http.RequestManager;
import com.pingan.iobs.http.Zone;
import com.pingan.paimkit.common.util.CommScreenUtil;
import com.pingan.paimkit.module.chat.http.HttpUploadOrDownload;
import com.pingan.paimkit.plugins.iobs.IobsRequest;
import com.pingan.paimkit.plugins.iobs.IobsResponse;
import com.pingan.paimkit.plugins.iobs.listener.IobsResultListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class IobsUploadManager extends IobsBaseManager {

    /**
     * Volatile so that the double-checked creation in getInstace publishes a fully built instance
     * to other threads.
     */
    private volatile static IobsUploadManager uploadManager = null;


    /**
     * Maps a file path to {width, height}. onPreExecuteBitmap and isOutSize write it, and
     * makeFileName reads it.
     */
    private HashMap<String, int[]> imageConfig;

    /**
     * Weak keys let an entry go once its IobsRequest is no longer reachable. The synchronized
     * wrapper serializes the put in uploadFile and the get in executeAction.
     */
    private final Map<IobsRequest, String> requestBizTypes = Collections.synchronizedMap(new WeakHashMap<IobsRequest, String>());


    /**
     * Creates the instance lazily. The second null check inside the lock stops two threads that
     * both saw null from building two instances.
     */
    public static IobsUploadManager getInstace() {
        if (uploadManager == null) {
            synchronized (IobsUploadManager.class) {
                if (uploadManager == null) {
                    uploadManager = new IobsUploadManager();
                }
            }
        }
        return uploadManager;
    }

    private IobsUploadManager() {
        opType = "0";
        biztype = "0";
        imageConfig = new HashMap<String, int[]>();
    }


    /**
     * Delegates with recordType -1, which goes through the overload below and so resets biztype
     * and the per-request type to "0".
     */
    public void uploadFile(String filePath, String fileType, IobsResultListener resultListener, String msgPacketId) {
        uploadFile(-1, filePath, fileType, resultListener, msgPacketId);
    }

    public void uploadFile(String filePath, String fileType, String bizType, IobsResultListener resultListener, String msgPacketId) {
        // biztype is a field of the shared singleton; the value is also kept per request, and
        // onSuccess uses the one given when the upload starts.
        this.biztype = bizType;
        // A bizType of "1" makes onSuccess report the token's Etc value joined to the key instead
        // of the bare key.
        uploadFile(-1, filePath, fileType, bizType, resultListener, msgPacketId);
    }

    public void uploadFile(int recordType, String filePath, String fileType, IobsResultListener resultListener, String msgPacketId) {
        // Clears any biz type left on the shared field by an earlier bizType call before this
        // request is built.
        this.biztype = "0";
        uploadFile(recordType, filePath, fileType, "0", resultListener, msgPacketId);
    }

    private void uploadFile(int recordType, String filePath, String fileType, String bizType, IobsResultListener resultListener, String msgPacketId) {
        IobsRequest request = new IobsRequest();
        request.setRecordType(recordType);//上传iobs类型
        request.setFileType(fileType);
        request.setMsgId(msgPacketId);
        request.setFilePath(filePath);
        // The entry has to exist before request() is called so that executeAction can read it. If
        // there is no entry, the get returns null, and onSuccess treats that the same as "0".
        requestBizTypes.put(request, bizType);
        request(resultListener, request);
    }

    /**
     * 上传文件 使用调用方指定的key
     */
    public void uploadFile(String filePath, String fileKey, String fileType, IobsResultListener resultListener) {
        // The caller's fileKey is used as the object key exactly as given, so makeFileName is
        // skipped for this request. No message id is set here.
        IobsRequest request = new IobsRequest();
        request.setRecordType(-1);//上传iobs类型
        request.setFileType(fileType);
        request.setFilePath(filePath);
        request.setFileKey(fileKey);
        this.biztype = "0";
        requestBizTypes.put(request, "0");
        request(resultListener, request);
    }

    @Override
    protected void executeAction(final PATokenManager.Token token, final IobsResultListener resultListener, final IobsRequest request) {
        // The token map, read for the current username, supplies "bucket", "uploadUrl", "jid" and
        // "Etc". These are used below for the bucket, the host, the generated name and the success
        // path.
        final HashMap<String, String> tokenHashMap = token.getTokenMap(IMClientConfig.getInstance().getUsername());
        final String filePath = request.getFilePath();
        final String bizType = requestBizTypes.get(request);
        String extension = FileUtil.getExtensionName(filePath);
        String fileKey = request.getFileKey();
        // An empty or null key falls back to a generated name. fileName is then fixed so that
        // every callback reports the same key that was uploaded.
        if (TextUtils.isEmpty(fileKey)) {
            fileKey = makeFileName(extension, tokenHashMap, request.getFileType(), filePath);
        }
        final String fileName = fileKey;
        try {
            // The empty string is passed as an argument to RequestManager.uploadFile.
            // getConfiguration runs before the upload starts, so any exception it throws lands in
            // the catch below.
            String requestTag = RequestManager.getInstance().uploadFile(tokenHashMap.get("bucket"), fileName, filePath, token.getToken(), "", getConfiguration(tokenHashMap), new RequestListener() {
                private int temprogress;

                @Override
                public void onSuccess(int statusCode, String obj) {
                    //biztype 为 1 时 在返回路径前拼接 Etc
                    if ("1".equals(bizType)) {
                        // For example, Etc "root/dir" and key "pa_x.jpg" are reported as
                        // "root/dir/pa_x.jpg".
                        resultListener.onSucess(tokenHashMap.get("Etc") + "/" + fileName);
                    } else {
                        resultListener.onSucess(fileName);
                    }
                    PALog.i("IobsUploadManager", "   上传完成   " + fileName + "  上传路径   " + filePath);

                }


                @Override
                public void onProgress(double totalSize, double alreadySize) {

                    // A report is made only when progress has grown by more than 5 points since
                    // the last one. temprogress starts at 0, so the first report comes at 6% or
                    // above. From 10%, a value of 15 is held back and 16 is reported.
                    int progress = (int) ((alreadySize / totalSize) * 100);
                    if (progress - temprogress > 5) {
                        temprogress = progress;
                        resultListener.onProgress(progress);
                    }

                }

                @Override
                public void onError(String errorMsg, NetworkResponse networkResponse) {
                    IobsResponse response;
                    // When there is no network response, the error uses code -10005, the same code
                    // the catch block reports when the upload cannot start.
                    if (networkResponse == null) {
                        response = new IobsResponse(-10005);
                    } else {
                        response = new IobsResponse(networkResponse.statusCode);
                    }
                    resultListener.onError(errorMsg, response);
                    PALog.i("IobsUploadManager", "   上传失败   " + fileName + " response:" + response);
                }
            });
            // Stores the tag returned by RequestManager under the request's message id, which
            // links the running upload to its chat message.
            HttpUploadOrDownload.addRequestTag(request.getMsgId(), requestTag);
        } catch (Exception e) {
            resultListener.onError("", new IobsResponse(-10005));
        }


    }

    @Override
    protected Configuration getConfiguration(HashMap<String, String> tokenHashMap) throws Exception {
        String domain = tokenHashMap.get("uploadUrl");
        if (!domain.startsWith("http")) {
            domain = "http://" + domain;
        }
        URL url = new URL(domain);
        String host = url.getHost();
        // Writes into slot 0 of the inherited backupHosts array. That array is shared by every
        // call, so each upload overwrites the host left by the one before it.
        backupHosts[0] = host;


        Zone zone = new Zone(backupHosts);
        Configuration.Builder builder;
        // Hosts containing "stg" get a builder without useHttps(true); every other host turns it
        // on. Both record progress through a FileRecorder in the JVM temp directory.
        if (!TextUtils.isEmpty(host) && host.contains("stg")) {
            builder = new Configuration.Builder().zone(zone).recorder(new FileRecorder(System.getProperty("java.io.tmpdir")));
        } else {
            builder = new Configuration.Builder().zone(zone).useHttps(true).recorder(new FileRecorder(System.getProperty("java.io.tmpdir")));

        }
        return builder.build();
    }


    /***
     * 上传文件的名字
     **/
    private String makeFileName(String extension, HashMap<String, String> tokenHashMap, String type, String filePath) {

        String jid = tokenHashMap.get("jid");
        String name;
        // Names follow "pa_<jid>_<time>[_WxH]_mo_.<ext>". For example, type "1" with {640, 480}
        // stored and extension "jpg" gives "pa_<jid>_<time>_640x480_mo_.jpg". Any other type, or a
        // path with no stored entry, drops the size part.
        if ("1".equals(type)) {
            int[] imageParam = imageConfig.get(filePath);
            if (imageParam != null) {
                name = "pa_" + jid + "_" + FileUtil.getTimeMillisFileName() + "_" + imageParam[0] + "x" + imageParam[1] + "_mo_" + "." + extension;
            } else {
                name = "pa_" + jid + "_" + FileUtil.getTimeMillisFileName() + "_mo_" + "." + extension;
            }
        } else {
            name = "pa_" + jid + "_" + FileUtil.getTimeMillisFileName() + "_mo_" + "." + extension;
        }
        return name;
    }


    /**
     * <p>
     * 根据图片路径读取等比例压缩后的图片然后进行字节流转换，jpg-->jpg,png-->png
     * </p>
     */
    public String onPreExecuteBitmap(String mUploadFilePath, boolean isUploadSrc) {
        // Returns the path to upload: either the original file or a re-encoded copy. In every
        // branch, the dimensions are stored under the returned path.
        Bitmap bitmap;
        //根据图片读取
        if (isUploadSrc) {//如果是发送原图
            int angle = BitmapUtils.readPictureDegree(mUploadFilePath);   //判断图片是否旋转了
            // A rotated original is decoded by sample size within 2000x2000, rotated, and
            // re-encoded only once (isUploadSrc true). If there is not enough free space, the
            // original path is kept, but the rotated bitmap's size is stored under it.
            if (angle > 0) {
                bitmap = BitmapUtils.getBitmapBySampleSize(mUploadFilePath, 2000, 2000, null);
                bitmap = BitmapUtils.rotaingImageView(angle, bitmap);
                String extension = getExtensionName(bitmap, mUploadFilePath);
                String mTempFilePath = getCompressImagePath(bitmap, extension, true);
                if (mTempFilePath != null) {
                    mUploadFilePath = mTempFilePath;
                }

                imageConfig.put(mUploadFilePath, new int[]{bitmap.getWidth(), bitmap.getHeight()});
                bitmap.recycle();
            } else {
                // An original that is not rotated is never decoded. inJustDecodeBounds fills only
                // outWidth and outHeight.
                BitmapFactory.Options tempOptions = new BitmapFactory.Options();
                tempOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(mUploadFilePath, tempOptions);
                imageConfig.put(mUploadFilePath, new int[]{tempOptions.outWidth, tempOptions.outHeight});
            }
        } else {
            // Besides deciding the branch, isOutSize stores the original file's bounds under its
            // path.
            boolean isOutSize = isOutSize(mUploadFilePath);
            //如果原始图片的宽度和正常格式的压缩图片的宽度差别不大量，那么就不进行压缩了。
            if (!isOutSize) {
                // Scaled path: the image is decoded to fit the screen size, rotated if needed,
                // then compressed by the loop in compressImageByte and saved as a new file.
                bitmap = null;

                if (mUploadFilePath != null) {
                    bitmap = BitmapUtils.getBitmap(mUploadFilePath, CommScreenUtil.getScreenW(), CommScreenUtil.getScreenH(), false);
                    int angle = BitmapUtils.readPictureDegree(mUploadFilePath);   //判断图片是否旋转了
                    if (angle > 0) {
                        bitmap = BitmapUtils.rotaingImageView(angle, bitmap);
                    }
                }
                String extension = getExtensionName(bitmap, mUploadFilePath);
                String mTempFilePath = getCompressImagePath(bitmap, extension, false);
                if (mTempFilePath != null) {
                    mUploadFilePath = mTempFilePath;
                }
                imageConfig.put(mUploadFilePath, new int[]{bitmap.getWidth(), bitmap.getHeight()});
            } else {
                // When BitmapUtils.isOutSize reports true, the file is uploaded unchanged, and
                // only its bounds are read.
                BitmapFactory.Options tempOptions = new BitmapFactory.Options();
                tempOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(mUploadFilePath, tempOptions);
                imageConfig.put(mUploadFilePath, new int[]{tempOptions.outWidth, tempOptions.outHeight});
            }
        }
        return mUploadFilePath;
    }

    private boolean isOutSize(String filePath) {
        // Returns false for an empty path or a file that does not exist. Otherwise it returns
        // BitmapUtils.isOutSize for the decoded bounds.
        boolean ret = false;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, opt);
                imageConfig.put(filePath, new int[]{opt.outWidth, opt.outHeight});
                ret = BitmapUtils.isOutSize(opt.outWidth, opt.outHeight);
            }
        }
        return ret;
    }

    private String getExtensionName(Bitmap bitmap, String mUploadFilePath) {

        String extension;
        //保证图片的格式和原图的格式是一致的
        if (mUploadFilePath != null) {
            extension = FileUtil.getExtensionName(mUploadFilePath);
        } else {
            extension = (bitmap.getConfig() == Bitmap.Config.RGB_565 ? "jpg" : "png");
        }
        return extension;
    }

    private String getCompressImagePath(Bitmap bm, String extension, boolean isUploadSrc) {
        String img_dir = null;
        try {
            // A copy is written to ROOT_PATH only when the free space there is greater than the
            // bitmap's byte length. Otherwise, or on an IOException, the method returns null and
            // callers keep the path they had.
            long fileSize = FileUtil.getBitmapLength(bm);
            long sDFreeSize = FileUtil.getSDFreeSize(FileUtil.ROOT_PATH);
            if (sDFreeSize > fileSize) {
                img_dir = FileUtil.ROOT_PATH;
            }
            if (img_dir != null) {
                return compressImagePath(bm, img_dir, extension, isUploadSrc);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Encodes with compressImageByte, then lets FileUtil.saveFile choose a new file under savePath
     * with the given extension. The returned path is whatever saveFile yields.
     */
    public static String compressImagePath(Bitmap image, String savePath, String extension, boolean isUploadSrc) throws IOException {
        String filePath;
        byte[] byteArrary = compressImageByte(image, extension, isUploadSrc);
        //生成新的文件  路径文件名都是临时设置的
        filePath = FileUtil.saveFile(savePath, extension, byteArrary, true);
        return filePath;
    }

    /**
     * Only "jpg" or "jpeg", in any case, selects JPEG; anything else is encoded as PNG.
     */
    public static byte[] compressImageByte(Bitmap image, String extension, boolean isUploadSrc) throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap.CompressFormat format;
        if ("jpg".equalsIgnoreCase(extension) || "jpeg".equalsIgnoreCase(extension)) {
            format = Bitmap.CompressFormat.JPEG;
        } else {
            format = Bitmap.CompressFormat.PNG;
        }
        // The first encode always uses quality 100. For source uploads it is the only encode.
        image.compress(format, 100, baos);


        //只有是压缩的逻辑  才进行压缩
        if (!isUploadSrc) { //发送原图时只压缩一次
            int options = 100;
            // Size is measured in whole KB, so the loop ends once the output is under 151 × 1024
            // bytes. For example, 153,700 bytes is 150 KB and stops the loop. Qualities tried are
            // 100, 90, 80, 70, 60, 50 and 40, and the loop stops after 40 whatever the size. PNG
            // output ignores the quality value.
            while (baos.toByteArray().length / 1024 > 150) {
                baos.reset();
                image.compress(format, options, baos);
                if (options <= 40) {
                    break;
                }
                options -= 10;
            }
        }
        byte[] byteArrary = baos.toByteArray();
        baos.flush();
        baos.close();
        System.gc();
        return byteArrary;
    }


}
