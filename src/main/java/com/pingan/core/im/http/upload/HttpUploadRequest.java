/*
 * Builds and sends a multipart POST that uploads a file, byte array or bitmap, then turns the
 * server's JSON reply into an HttpUploadResponse. onPreExecute() prepares the payload first:
 * images are scaled within mMaxMeasureWidth by mMaxMeasureHeight and written to a temporary file
 * or compressed to bytes, while other types are sent unchanged. Each payload path ends in
 * initMultipartEntity(String), which fetches a token map, builds the remote file name, picks the
 * target URL (Qiniu form, direct upload or paged upload) and creates mMultipartEntity with its
 * headers. The connection overload of onPreExecute and writeParam then bind and stream that
 * entity, so they depend on it already existing. onDoingExecute parses the reply and onPostExecute
 * frees the bytes and any temporary file.
 */
package com.pingan.core.im.http.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.listener.HttpWriteParamCallback;
import com.pingan.core.im.http.listener.TokenCallback;
import com.pingan.core.im.http.util.BitmapUtils;
import com.pingan.core.im.http.util.DownloadFileSaveUtil;
import com.pingan.core.im.http.util.FileUtil;
import com.pingan.core.im.http.util.InputStreamAt;
import com.pingan.core.im.http.util.MultipartEntity;
import com.pingan.core.im.http.util.Tools;
import com.pingan.core.im.log.PALog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 上传文件请求
 */
public class HttpUploadRequest extends HttpRequest implements
        HttpWriteParamCallback {
    private final String TAG = "HttpUploadRequest";

    /**
     * Any bizType other than BIZ_TYPE_PRIVATE makes initMultipartEntity take mHostUrl from the
     * token map's "Etc" entry; with "0" this class leaves mHostUrl unset.
     */
    public static final String BIZ_TYPE_PRIVATE = "0"; //上传私有云的标记
    public static final String BIZ_TYPE_COMM = "1";    //上传公有云的标记

    /** 上传gif图片* */
    public static final String FILE_TYPE_GIF = "0";
    /** 上传图片 */
    public static final String FILE_TYPE_IMAGE = "1";
    /** 上传声音* */
    public static final String FILE_TYPE_SOUND = "2";

    /**
     * FILE_TYPE_IMAGE is recompressed before upload and named with its size, FILE_TYPE_GIF is sent
     * unchanged with its size read from the file's bounds, and every other value, including this
     * one, is sent unchanged and named without a size.
     */
    public static final String FILE_TYPE_VIDEO = "3";

    // 一级类型
    protected final String mFileType;
    /**
     * Host address handed to every successful HttpUploadResponse; filled from the token's "Etc"
     * entry unless mBizType is BIZ_TYPE_PRIVATE.
     */
    protected String mHostUrl;

    protected Context mContext;
    protected TokenCallback mTokenCallback;

    protected final String mBizType;
    /**
     * The constructor used decides which source is set; onPreExecuteBitmap lets a later source
     * replace an earlier one in the order bytes, bitmap, file path, and isComplete checks them in
     * the order path, bytes, bitmap.
     */
    protected String mUploadFilePath;
    protected byte[] mUploadBytes;
    protected Bitmap mUploadBitmap;
    // 是否是七牛云上传
    protected boolean isQiNiu;

    // 上传图片需要的变量
    protected String mTempFilePath;

    /**
     * Bounds passed to BitmapUtils when shrinking images; 960 by 960 unless setImgMeasureSize
     * changes them before onPreExecute runs.
     */
    protected int mMaxMeasureHeight = 960;
    protected int mMaxMeasureWidth = 960;
    // 小图片的保存路径
    protected String mSmallBitmapSaveFolderPath;

    /**
     * Recreated on every call of initMultipartEntity(String); null until onPreExecute() has run,
     * yet onPreExecute(HttpURLConnection) and writeParam both use it.
     */
    protected MultipartEntity mMultipartEntity = null;

    // 分页上传
    protected String filePath;
    /**
     * 是否是分页上传
     */
    protected boolean isPageUpload;
    /**
     * Paging state: setPageUrl rewrites key and pageIndex (prefix and increment), and filePath
     * names the local file whose extension, and on the last page whose length, go into the
     * request.
     */
    protected String key;
    protected int pageIndex;
    protected boolean isLastPage = false;

    // 发送端预览图片的尺寸
    private int mShowPictureWidth = -1;
    /**
     * Default -1 until setShowPictureSize is called.
     */
    private int mShowPictureHeight = -1;
    private boolean mShowIsNeedCut = false;

    //上传图片的高和宽  用于生成文件名 通过原图的宽高 onPreExecute中
    protected int mUploadPictureWidth = -1;
    /**
     * Width and height written into image file names by makeFileName; isOutSize fills them from
     * the original's bounds, onPreExecuteBitmap overwrites them with the scaled bitmap's size, and
     * they also go into the image response.
     */
    protected int mUploadPictureHeight = -1;

    /**
     * 设置显示图片的宽、高 这个宽高是在载体上显示的宽高
     *
     * @param w
     * @param h
     */
    public void setShowPictureSize(int w, int h, boolean isNeedCut) {
        mShowPictureHeight = h;
        mShowPictureWidth = w;
        mShowIsNeedCut = isNeedCut;
    }

    /**
     * 文件的上传的 小文件保存目录 需要传绝对路径
     *
     * @param smallBitmapSaveFolderPath
     * @param uploadBitmap
     * @param fileType
     * @param bizType
     */
    public HttpUploadRequest(Context context, String smallBitmapSaveFolderPath, Bitmap uploadBitmap,
                             String fileType, String bizType, TokenCallback callback) {
        // Bitmap source: mUploadFilePath stays null, so onPreExecuteBitmap scales mUploadBitmap
        // and getExtensionName picks jpg or png from its config. A null fileType or bizType
        // becomes an empty string.
        super(null, "POST");
        mSmallBitmapSaveFolderPath = smallBitmapSaveFolderPath; // 小文件的本地缓存路径
        mUploadBitmap = uploadBitmap;
        this.mFileType = fileType == null ? "" : fileType;
        this.mBizType = bizType == null ? "" : bizType;
        mTokenCallback = callback;
        mContext = context;
    }

    /**
     * 文件的上传的 小文件保存目录 需要传绝对路径
     *
     * @param filePath
     * @param smallBitmapSaveFolderPath
     * @param fileType
     * @param bizType
     */
    public HttpUploadRequest(Context context, String smallBitmapSaveFolderPath, String filePath,
                             String fileType, String bizType, TokenCallback callback) {
        // File source with a cache folder: a null path becomes "", and the compressed image is
        // kept in smallBitmapSaveFolderPath when it has room, so the response reports it and
        // onPostExecute leaves it in place.
        super(null, "POST");
        mUploadFilePath = filePath == null ? "" : filePath;
        mSmallBitmapSaveFolderPath = smallBitmapSaveFolderPath; // 小文件的本地缓存路径
        this.mFileType = fileType == null ? "" : fileType;
        this.mBizType = bizType == null ? "" : bizType;
        mTokenCallback = callback;
        mContext = context;
    }

    public HttpUploadRequest(Context context, String filePath, String fileType, String bizType,
                             TokenCallback callback) {
        // File source with no cache folder: mSmallBitmapSaveFolderPath stays null, so a compressed
        // temporary image goes to FileUtil.ROOT_PATH if it fits and is deleted in onPostExecute.
        super(null, "POST");
        mUploadFilePath = filePath == null ? "" : filePath; // 原生的图片本地路径
        this.mFileType = fileType == null ? "" : fileType;
        this.mBizType = bizType == null ? "" : bizType;
        mTokenCallback = callback;
        mContext = context;
    }

    /**
     * 上传字节数组
     */
    public HttpUploadRequest(Context context, String smallBitmapSaveFolderPath,
                             byte[] uploadBytes, String fileType, String bizType, TokenCallback callback) {
        // Byte-array source; for FILE_TYPE_IMAGE the bytes are decoded and rescaled, otherwise
        // they are sent unchanged.
        super(null, "POST");
        mSmallBitmapSaveFolderPath = smallBitmapSaveFolderPath;
        mUploadBytes = uploadBytes;
        this.mFileType = fileType == null ? "" : fileType;
        this.mBizType = bizType == null ? "" : bizType;
        mTokenCallback = callback;
        mContext = context;
    }

    /**
     * 分页上传时使用
     *
     * @param context
     * @param smallBitmapSaveFolderPath
     * @param uploadBytes
     * @param fileType
     * @param bizType
     * @param key
     * @param pageIndex
     * @param callback
     */
    public HttpUploadRequest(Context context, String smallBitmapSaveFolderPath,
                             byte[] uploadBytes, String fileType, String bizType, String key, int pageIndex,
                             boolean isLast, boolean isPageUpload, TokenCallback callback) {
        // The second argument is stored in filePath, not mSmallBitmapSaveFolderPath, so it serves
        // as the local file for the extension and the final length rather than as a cache folder.
        // Example: key "abc", pageIndex 2 and isLast false make setPageUrl request index 3 with
        // key "pa_abc".
        super(null, "POST");
        filePath = smallBitmapSaveFolderPath;
        mUploadBytes = uploadBytes;
        this.mFileType = fileType == null ? "" : fileType;
        this.mBizType = bizType == null ? "" : bizType;
        mTokenCallback = callback;
        mContext = context;
        this.isLastPage = isLast;
        this.isPageUpload = isPageUpload;
        this.key = key;
        this.pageIndex = pageIndex;
    }

    @Override
    public int getFirstLevel() {
        return mFirstLevel;
    }

    @Override
    public long getReadTimeout() {
        // Both timeouts are 60,000 ms; the connect timeout also bounds the wait loop in
        // initMultipartEntity(String, String).
        return 60 * 1000;
    }

    @Override
    public long getConnectTimeout() {
        return 60 * 1000;
    }

    @Override
    public Object getParamData() throws Exception {
        // Returns the request itself, which implements HttpWriteParamCallback, as its parameter
        // data.
        return this;
    }

    @Override
    public void onPreExecute(HttpURLConnection connection) throws Exception {
        // Hands the connection to the entity built by onPreExecute(); before that mMultipartEntity
        // is null, so this overload has to run after it.
        mMultipartEntity.setHttpUrlConnection(connection);
    }

    @Override
    public HttpResponse onPreExecute() throws Exception {
        // Images go through scaling and recompression; every other type, GIF included, uploads the
        // file or the bytes unchanged, the path winning when both are set. Returns null, and
        // nothing is prepared when neither a path nor bytes is present.
        if (HttpUploadRequest.FILE_TYPE_IMAGE.equals(mFileType)) {
            // 得到需要上传的字节数组
            onPreExecuteBitmap();
        } else {
            if (!TextUtils.isEmpty(mUploadFilePath)) {
                /** 获取uploadFile对应的扩展文件名: 不包括.*** */
                String extensionName = FileUtil
                        .getExtensionName(mUploadFilePath);
                initMultipartEntity(mUploadFilePath, extensionName);
            } else if (mUploadBytes != null) {
                /** 获取uploadFile对应的扩展文件名: 不包括.*** */
                String extensionName = FileUtil.getExtensionName(filePath);
                initMultipartEntity(mUploadBytes, extensionName);
            }
        }
        return null;
    }

    private void onPreExecuteBitmap() throws Exception {

        // Images whose original bounds exceed BitmapUtils.isOutSize's limit skip scaling and are
        // sent straight from the file; a null or missing path counts as not oversized.
        boolean isOutSize = isOutSize(mUploadFilePath);
        if (!isOutSize) {// 未超出尺寸时先压缩再上传
            Bitmap bitmap = null;
            // Each present source replaces the bitmap from the one before, so the file path takes
            // precedence over the bitmap, which takes precedence over the bytes.
            if (mUploadBytes != null) {
                bitmap = BitmapUtils.getBitmap(mUploadBytes, mMaxMeasureWidth, mMaxMeasureHeight, false);
            }
            if (mUploadBitmap != null) {
                bitmap = BitmapUtils.changeBitmapSize(mMaxMeasureWidth, mMaxMeasureHeight, mUploadBitmap);
            }

            if (mUploadFilePath != null) {
                bitmap = BitmapUtils.getBitmap(mUploadFilePath, mMaxMeasureWidth, mMaxMeasureHeight, false);
                // Rotates by the degree BitmapUtils.readPictureDegree reports for the file; only
                // positive values trigger a rotation.
                int degree = BitmapUtils.readPictureDegree(mUploadFilePath);
                if (degree > 0) {
                    bitmap = BitmapUtils.rotaingImageView(degree, bitmap);
                }
            }

            // 获取扩展文件名 不带"."
            String extensionName = getExtensionName(bitmap);
            // The scaled size replaces the original bounds stored by isOutSize, so the file name
            // carries the uploaded dimensions.
            mUploadPictureWidth = bitmap.getWidth();
            mUploadPictureHeight = bitmap.getHeight();
            // 计算uploadFile的缩略图的保存路径 如果存储空间不够 则返回Null
            mTempFilePath = getCompressImagePath(bitmap, extensionName);
            // Null means no location had room or writing failed; the bitmap is then compressed in
            // memory and sent as bytes, and mTempFilePath stays null for onDoingExecute and
            // onPostExecute.
            if (mTempFilePath == null) {
                // 无法写入临时文件 直接压缩成字节数组上传
                mUploadBytes = FileUtil.compressImageByte(bitmap, extensionName);
                initMultipartEntity(mUploadBytes, extensionName);
            } else {
                // 上传已压缩写入mTempFilePath的临时文件
                initMultipartEntity(mTempFilePath, extensionName);
            }
        } else {
            String extensionName = FileUtil.getExtensionName(mUploadFilePath);
            initMultipartEntity(mUploadFilePath, extensionName);
        }

    }

    /**
     * Decodes only the bounds through inJustDecodeBounds, so no pixel memory is allocated; stores
     * them in mUploadPictureWidth and mUploadPictureHeight as a side effect and returns false for
     * a null or missing path.
     */
    private boolean isOutSize(String filePath) {
        boolean isOutSize = false;
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists()) {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, opt);
                mUploadPictureWidth = opt.outWidth;
                mUploadPictureHeight = opt.outHeight;
                isOutSize = BitmapUtils.isOutSize(mUploadPictureWidth, mUploadPictureHeight);
            }
        }
        return isOutSize;
    }

    /**
     * File sources keep their own extension; in-memory sources get jpg when the bitmap is RGB_565,
     * which has no alpha channel, and png for every other config, including a null config.
     */
    private String getExtensionName(Bitmap bitmap) {
        String extensionName = null;
        if (mUploadFilePath != null) {
            extensionName = FileUtil.getExtensionName(mUploadFilePath);

        } else {// 如果是字节或直接上传图片获取的bitmap文件
            if (bitmap.getConfig() == Bitmap.Config.RGB_565) {
                extensionName = "jpg";
            } else {
                extensionName = "png";
            }
        }
        return extensionName;
    }

    /**
     * 尽可能得查找路径 最优先mSmallBitmapSaveFolderPath 如果mSmallBitmapSaveFolderPath长度不够就保存到根目录
     * 如果根目录长度也不够就不进行本地缓存
     *
     * @param uploadFile
     * @param extensionName
     * @return
     */
    private String getCompressImagePath(Bitmap uploadFile, String extensionName) {
        // Free space is compared with FileUtil.getBitmapLength of the bitmap: the cache folder is
        // tried first, FileUtil.ROOT_PATH second, and null is returned when neither has strictly
        // more room or an IOException occurs. Example: a 2,000,000-byte bitmap with 1,500,000 free
        // in the folder and 5,000,000 at the root is written under the root.
        try {
            String path = null;
            long fileLength = FileUtil.getBitmapLength(uploadFile);
            if ((mSmallBitmapSaveFolderPath != null) && (FileUtil.getSDFreeSize(mSmallBitmapSaveFolderPath) > fileLength)) {
                // 判断保存目录以及对应的剩余空间是否足够缓存 如果满 足就将该值赋给path
                path = mSmallBitmapSaveFolderPath;
            } else if (FileUtil.getSDFreeSize(FileUtil.ROOT_PATH) > fileLength) {
                // path 为空并且根目录空间足够,则会直接保存到根目录
                path = FileUtil.ROOT_PATH;
            }
            if (path != null) {
                return FileUtil.compressImagePath(uploadFile, path,
                        extensionName);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 初始化MultipartEntity参数
     *
     * @param uploadFile
     * @param extensionName
     * @throws Exception
     */
    protected void initMultipartEntity(String uploadFile, String extensionName)
            throws Exception {
        // Building the entity first also fetches the token and sets the URL; the file part is then
        // added to that fresh entity.
        String fileName = initMultipartEntity(extensionName);
        File f = new File(uploadFile);
        long i = f.length();
        PALog.i("audio : ", "httpuploadrequest文件的大小，，，，" + i);
        // 文件长度为171字节时等待其变化
        long waitStart = System.currentTimeMillis();
        // Polls every 10 ms while the file is exactly 171 bytes long, giving up after
        // getConnectTimeout (60,000 ms); any other length, including 0, proceeds at once.
        while (i == 171 && System.currentTimeMillis() - waitStart < getConnectTimeout()) {
            try {
                Thread.sleep(10);
            } catch (Exception e) {
                e.printStackTrace();
            }

            i = f.length();
        }

        // The file is attached as a stream under the generated remote name, not its local name.
        mMultipartEntity.addFile("file", "application/octet-stream", fileName,
                InputStreamAt.fromFile(f, false));
    }

    private void initMultipartEntity(byte[] uploadFile, String extensionName)
            throws Exception {
        // Same as the file overload but wraps the array directly; no length wait applies.
        String fileName = initMultipartEntity(extensionName);
        mMultipartEntity.addFile("file", "application/octet-stream", fileName,
                InputStreamAt.fromString(uploadFile));
    }

    /**
     * 公用的初始化MultipartEntity 参数 已经 获取令牌fileName.
     *
     * @throws Exception
     */
    protected String initMultipartEntity(String extensionName) throws Exception {
        // 获取令牌 注意这儿也是需要取到jid与上传文件名一致的，保证我方账号与令牌一致
        HashMap<String, String> tokenMap = getToken();
        // The name is made before the host is chosen, so it gets no pa_ prefix when Qiniu is used.
        String fileName = makeFileName(extensionName, tokenMap);
        
        // Private-cloud requests leave mHostUrl as it was; others take the "Etc" value even when
        // it is null.
        if (!BIZ_TYPE_PRIVATE.equals(mBizType)) {
        	mHostUrl = tokenMap.get("Etc");// 主机地址;
		}
        
        // 设置系统完整目录 主机地址加上uri
        if(!TextUtils.isEmpty(tokenMap.get("Etc"))){
        	// isQiNiu is recomputed only when "Etc" is non-empty; otherwise the earlier value,
        	// false at first, stays.
        	isQiNiu=isQiNiu(tokenMap.get("Etc"));
        }
        // Qiniu uploads post to the fixed HttpUploadUtil.UP_HOST_URL with auth and action fields;
        // otherwise the name gains the pa_ prefix and the URL comes from the token map.
        if (isQiNiu) {
            // 七牛
            makeQINIUFormPacket(tokenMap, fileName);
            setUrl(HttpUploadUtil.UP_HOST_URL);
        } else {
        	// 上传的文件名加上pa_前缀
			fileName = "pa_"+ fileName;
			// Paged uploads set the chunk or finish URL and build an entity with the paging flag;
			// regular uploads append the prefixed name to uploadUrl, so uploadUrl U and name
			// "u1_T__mo_.amr" give U + "/pa_u1_T__mo_.amr".
			if(isPageUpload){
				setPageUrl(tokenMap);
			    mMultipartEntity = new MultipartEntity(this,mContext,isPageUpload);
			    initHeader(mMultipartEntity.getContentType());
			    mMultipartEntity.addField("token", tokenMap.get("Token"));
			}else{
				makePinganForPacket(tokenMap, fileName);
	            setUrl(tokenMap.get("uploadUrl")+"/"+fileName);
			}
		}
        
        PALog.i("audio : ", "上 传  url。" + getUrl());
        // Returns the name used remotely, so in the non-Qiniu case the file part is attached under
        // the pa_-prefixed name.
        return fileName;
    }
    /**
     * Mutates key and pageIndex on every call, so it has to run once per request: a second call
     * adds another pa_ prefix and moves the index on again. Non-last pages go to durativeUploadUrl
     * with key, index and token; the last page goes to finishUploadUrl with the local file's
     * length; with isQiNiu true no URL is set.
     */
    public void setPageUrl(HashMap<String, String> tokenMap) {
    	String token = tokenMap.get("Token");
    	pageIndex+=1;
    	key="pa_"+key;
    	if(!isQiNiu&&!isLastPage){
    		setUrl(tokenMap.get("durativeUploadUrl")+"?key="+ key +"&index="+pageIndex+"&token="+token);
    	}else if(!isQiNiu&&isLastPage){
    		File uploadFile = new File(filePath);
    		// File.length() returns 0 for a missing file, so the finish URL then reports length=0.
    		long length = uploadFile.length();
    		setUrl(tokenMap.get("finishUploadUrl")+"?key="+ key +"&index="+pageIndex+"&length="+length+"&token="+token);
    	}
    }

    /**
     * pingan平台的上传封包
     *
     * @param tokenMap
     * @param fileName
     */
    protected void makePinganForPacket(HashMap<String, String> tokenMap, String fileName) {
        // Replaces any earlier entity and resets the headers to just its Content-Type before
        // adding the token field; fileName is not used here.
        mMultipartEntity = new MultipartEntity(this, mContext);
        initHeader(mMultipartEntity.getContentType());
        mMultipartEntity.addField("token", tokenMap.get("Token"));
    }

    /**
     * 七牛的上传封包
     *
     * @param tokenMap
     * @param fileName
     */
    private void makeQINIUFormPacket(HashMap<String, String> tokenMap, String fileName) {
        // 带有token 为令牌
        // 用于生成uri的action地址.
        mMultipartEntity = new MultipartEntity(this, mContext);
        // The token goes into "auth", and "action" holds "/rs-put/<entry>/mimeType/<type>", where
        // entry is "bucket:fileName" and type is the MIME string, both passed through
        // HttpUploadUtil.urlsafeEncodeString; AuthPolicy derives the bucket from the "Etc" host.
        initHeader(mMultipartEntity.getContentType());
        mMultipartEntity.addField("auth", tokenMap.get("Token"));
        String bucketName = AuthPolicy.getBucketName(tokenMap.get("Etc"));
        String entryURI = HttpUploadUtil.urlsafeEncodeString((bucketName + ":" + fileName).getBytes());
        String mimeType = HttpUploadUtil.urlsafeEncodeString("application/octet-stream".getBytes());
        mMultipartEntity.addField("action", "/rs-put/" + entryURI + "/mimeType/" + mimeType);
    }

    /**
     * 生成文件名 jid_time_[宽x高][_mo_].extensionName
     *
     * @param extensionName
     * @param tokenMap
     * @return
     */
    protected String makeFileName(String extensionName,
                                  HashMap<String, String> tokenMap) throws Exception {
        // Names follow jid_time_[WxH][_mo_].ext, with jid from the token map and time from
        // FileUtil.getTimeMillisFileName. Example: jid "u1", time T and a 640 by 480 jpg image
        // give "u1_T_640x480_mo_.jpg".
        String fileName = null;
        // 文件命名规则 jid_time_[宽x高].后缀 []中为非必须字段
        String jid = tokenMap.get("jid");

        if (FILE_TYPE_IMAGE.equals(mFileType)) {
            // 图片 宽x高 取压缩后获取的宽 高值
            fileName = jid + "_" + FileUtil.getTimeMillisFileName() + "_"
                    + mUploadPictureWidth + "x" + mUploadPictureHeight + "_mo_"
                    + "." + extensionName;
        } else if (FILE_TYPE_GIF.equals(mFileType)) {
            // gif 文件不进行处理，这儿直接重新获取宽高 需要 inJustDecodeBounds=true

            // 宽高
            int uploadPictureWidth = -1;
            int uploadPictureHeight = -1;
            // GIFs are not rescaled, so their size is read here from the file's bounds; when
            // decoding gives no positive width and height, the name falls back to the sizeless
            // "__mo_" form.
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mUploadFilePath, opt);
            uploadPictureWidth = opt.outWidth;
            uploadPictureHeight = opt.outHeight;

            if (uploadPictureWidth > 0 && uploadPictureHeight > 0) {
                fileName = jid + "_" + FileUtil.getTimeMillisFileName() + "_"
                        + uploadPictureWidth + "x" + uploadPictureHeight + "."
                        + extensionName;
            } else {
                fileName = jid + "_" + FileUtil.getTimeMillisFileName()
                        + "__mo_" + "." + extensionName;
            }
        } else {
            // 音频与视频 无需宽高标志
            fileName = jid + "_" + FileUtil.getTimeMillisFileName() + "__mo_"
                    + "." + extensionName;
        }
        return fileName;
    }

    /**
     * 私有云判断是否为七牛云
     *
     * @param putUrl
     * @return
     */
    public boolean isQiNiu(String putUrl) {
        // A plain substring test: any non-empty URL containing "qiniudn" counts as Qiniu.
        boolean is = false;
        if(!TextUtils.isEmpty(putUrl)&&putUrl.contains("qiniudn")){
        	is = true;
        }
        return is;
    }
    
    public boolean getIsQiniu(){
    	return isQiNiu;
    }

    private void initHeader(String contentType) {
        // A fresh map is built each time, so setHeaderMap replaces earlier headers; a null content
        // type leaves the map empty.
        HashMap<String, Object> headerMap = new HashMap<String, Object>();
        if (contentType != null) {
            headerMap.put("Content-Type", contentType);
        }
        setHeaderMap(headerMap);
    }

    @Override
    public HttpResponse onDoingExecute(HttpURLConnection connection)
            throws Exception {
        HttpUploadResponse response;
        // Reads the whole body into a string and closes the stream even if reading fails; a body
        // that is not a JSON object makes the JSONObject constructor throw.
        InputStream inputstream = connection.getInputStream();
        String jsonStr;
        try {
            jsonStr = Tools.inputStream2String(inputstream);
        } finally {
            inputstream.close();
        }
        JSONObject jsonObject = new JSONObject(jsonStr);
        // Success means a non-empty "hash" field; optString yields "" when it is absent, so such
        // replies produce a response with code -1.
        String hash = jsonObject.optString("hash");
        if (hash != null && hash.length() > 0) {
            String path = null;
            // Images report their local compressed copy and uploaded size; other types instead
            // register mUploadFilePath under the response's download URL through
            // DownloadFileSaveUtil.
            if (FILE_TYPE_IMAGE.equals(mFileType)) {
                // The local compressed path is reported only when a cache folder was given,
                // because without one onPostExecute deletes the temporary file.
                path = mSmallBitmapSaveFolderPath == null ? null : mTempFilePath;
                response = new HttpUploadResponse(200, this, path, jsonObject, mHostUrl, mUploadPictureWidth, mUploadPictureHeight);
            } else {
                // 返回成功
                response = new HttpUploadResponse(200, this, jsonObject, mHostUrl);
                // 将下载地址对应的文件存入缓存
                DownloadFileSaveUtil.saveFile(mContext, response.getDownloadUrl(), new DownloadFileSaveUtil.DownloadFileSave(mUploadFilePath));
            }
        } else {
            response = new HttpUploadResponse(-1, this);
        }
        return response;
    }

    @Override
    public void onPostExecute(boolean isSuccess) {
        // 释放上传数据
        mUploadBytes = null;
        // Regardless of isSuccess the bytes are dropped, and the temporary image is removed only
        // when no cache folder was supplied, which matches the null path given to the response.
        if (mSmallBitmapSaveFolderPath == null) {
            FileUtil.deleteFile(mTempFilePath, true);
        }
    }

    @Override
    public HttpResponse createErrorResponse(int errorCode, HttpRequest httpTask) {
        return new HttpUploadResponse(errorCode, httpTask);
    }

    @Override
    public int getRequestType() {
        return 3;
    }

    @Override
    public boolean isComplete() {
        // The first source present decides: a non-empty path has to name an existing regular file,
        // otherwise the bytes have to be non-empty, otherwise the bitmap must not be recycled;
        // having none fails. A bad path is not rescued by valid bytes.
        boolean isComplete = true;
        if (!Tools.isEmpty(mUploadFilePath)) {
            File file = new File(mUploadFilePath);
            if (!file.isFile()) {
                isComplete = false;
                PALog.e(TAG, "httpFrame isComplete 上传的文件不存在");
            }
        } else if (mUploadBytes != null) {
            if (mUploadBytes.length <= 0) {
                isComplete = false;
                PALog.e(TAG, "httpFrame isComplete 上传的字节数组不能为空");
            }
        } else if (mUploadBitmap != null) {
            if (mUploadBitmap.isRecycled()) {
                isComplete = false;
                PALog.e(TAG, "httpFrame isComplete 上传的图片已经被释放 无法上传");
            }
        } else {
            isComplete = false;
            PALog.e(TAG, "httpFrame isComplete 没有可上传的东西");
        }
        return isComplete;
    }

    protected HashMap<String, String> getToken() throws Exception {
        HashMap<String, String> tokenMap;
        // Without a callback the default token from AuthPolicy is used; a callback returning null
        // is logged and raises an Exception, which stops initMultipartEntity before the entity is
        // built.
        if (mTokenCallback == null) {
            tokenMap = AuthPolicy.getDefaultToken();
        } else {
            tokenMap = mTokenCallback.getToken(this);
            if (tokenMap == null) {
                PALog.e(TAG, "httpFrame  " + this.getClass().getSimpleName()
                        + "  threadName:" + Thread.currentThread().getName()
                        + " getToken  token 获取失败", PALog.FILE_NAME_DEFAULT,
                        Tools.getHttpFileLogName(this));
                throw new Exception("httpFrame getToken  token 获取失败");
            }
        }
        return tokenMap;
    }

    private String getTokenStr() throws Exception {
        // Returns only the "Token" entry; a null map is logged and yields null.
        HashMap<String, String> tokenMap = getToken();
        String token = null;
        if (tokenMap != null) {
            token = tokenMap.get("Token");
        } else {
            PALog.e(TAG, "httpFrame  " + this.getClass().getSimpleName()
                    + "  threadName:" + Thread.currentThread().getName()
                    + " getTokenStr  token 获取失败", PALog.FILE_NAME_DEFAULT,
                    Tools.getHttpFileLogName(this));
        }
        return token;
    }

    /**
     * 设置在上传的时候，当长宽超出了指定值之时，会按比例缩小 ，为了让用户设置此范围
     *
     * @param maxWidth
     * @param maxHeight
     */
    public void setImgMeasureSize(int maxWidth, int maxHeight) {
        // Takes effect only when called before onPreExecute, since the bounds are read while
        // preparing the image.
        mMaxMeasureWidth = maxWidth;
        mMaxMeasureHeight = maxHeight;
    }

    @Override
    public void writeParam(HttpURLConnection connection) throws Exception{
        // Fixed-length streaming needs the exact entity size up front, and the length is narrowed
        // to int, so it has to be at most Integer.MAX_VALUE bytes.
        connection.setFixedLengthStreamingMode((int) mMultipartEntity.getContentLength());
        // 不使用缓存
        connection.setUseCaches(false);

        // 不进行用户交互
        connection.setAllowUserInteraction(false);

        // 不保持连接
        connection.setRequestProperty("Connection", "close");
        // System.setProperty changes http.keepAlive for the whole process, not just this
        // connection.
        System.setProperty("http.keepAlive", "false");

        // Writes the complete multipart body through the entity bound to this connection in
        // onPreExecute(HttpURLConnection).
        mMultipartEntity.writeTo(connection.getOutputStream());
    }

    // 返回一级类型
    public String getFileType() {
        return this.mFileType;
    }

    public String getBizType() {
        return this.mBizType;
    }

    public String getFilePath() {
        return this.mUploadFilePath;
    }

    /**
     * 上传请求的比较 相识条件为 -- 一级类型一致; -- 二级类型一致; -- 上传的文件的路径 或者uploadBytes或者uploadBitmap
     */
    @Override
    public boolean equals(Object o) {

        // Two requests match when they share a source (the same path, bytes or bitmap, as judged
        // by Tools.equals) and both file type and biz type; a request whose three sources are all
        // null matches nothing.
        boolean flag = false;
        if (o instanceof HttpUploadRequest) {
            HttpUploadRequest temp = (HttpUploadRequest) o;
            if ((mUploadFilePath != null && Tools
                    .equals(mUploadFilePath, temp.getFilePath()))
                    || (mUploadBytes != null && Tools.equals(mUploadBytes,
                    temp.mUploadBytes))
                    || (mUploadBitmap != null && Tools.equals(mUploadBitmap,
                    temp.mUploadBitmap))) {
                if (Tools.equals(mFileType, temp.getFileType())
                        && Tools.equals(mBizType, temp.getBizType())) {
                    flag = true;
                }
            }
        }
        return flag;
    }
}
