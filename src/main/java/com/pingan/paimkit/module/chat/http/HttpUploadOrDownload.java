/*
 * Moves chat media files to and from remote storage and tracks per-message transfer state. The
 * ...ByType, updateHttpFile and updateHttpFileByKey entry points first ask PATokenManager for a
 * token off the main thread. A token type equal to "MY_SERVER" (any case) selects the
 * HttpConnector route; any other type selects the IobsUploadManager/IobsDownloadManager route, and
 * a null token does too, except in updateHttpFile and updateHttpFileByKey, which report failure
 * instead. The inner listener classes receive results, set flags and paths on the
 * ChatMessageNetData, persist it through PMChatBaseManager, tell mChatManager, and forward events
 * to any ProgressNotifyListener registered under the message packet id. The static maps keyed by
 * packet id are shared by every instance of this class.
 */
package com.pingan.paimkit.module.chat.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pingan.core.im.http.HttpConnector;
import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.download.HttpDownloadRequest;
import com.pingan.core.im.http.download.HttpDownloadResponse;
import com.pingan.core.im.http.download.HttpFileDownloadRequest;
import com.pingan.core.im.http.listener.HttpProgressListener;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.http.upload.HttpFileUploadRequest;
import com.pingan.core.im.http.upload.HttpUploadResponse;
import com.pingan.core.im.http.util.FileUtil;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.PATokenManager;
import com.pingan.core.im.utils.PATokenManager.Token;
import com.pingan.core.im.utils.ThreadPools;
import com.pingan.iobs.http.RequestManager;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.CommHandlerUtil;
import com.pingan.paimkit.common.util.FileKitUtil;
import com.pingan.paimkit.module.chat.ChatUtil;
import com.pingan.paimkit.module.chat.PublicAccountUrlAdapter;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageAudio;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageImage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNetData;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageVideo;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.paimkit.plugins.iobs.IobsResponse;
import com.pingan.paimkit.plugins.iobs.listener.IobsResultListener;
import com.pingan.paimkit.plugins.iobs.manager.IobsDownloadManager;
import com.pingan.paimkit.plugins.iobs.manager.IobsUploadManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public class HttpUploadOrDownload {

	/**
	 * Used by the listeners to send a message once its upload succeeds and to report transmission
	 * success or failure.
	 */
	private final PMChatBaseManager mChatManager;
	
	/**
	 * Overwritten by each IOBS download started through httpDownFile, so it references only the
	 * latest one; each transfer is given its own listener object.
	 */
	DownloadHttpSimpleListener downloadHttpSimpleListener;
	
	/**
	 * Overwritten by each httpUploadFile call, in the same way as downloadHttpSimpleListener.
	 */
	UploadHttpListener uploadHttpListener;
	
	/**
	 * Weak references let a registered UI component be garbage collected. A cleared reference
	 * stays in the map until removeListener runs, so readers must check get() for null.
	 */
	private static volatile ConcurrentHashMap<String, WeakReference<ProgressNotifyListener>> mListenerMap = new ConcurrentHashMap<String, WeakReference<ProgressNotifyListener>>();
	
	/**
	 * Last integer percent stored per packet id. Listener constructors set it to 0 and success
	 * stores 100. Error paths, and upload success before it stores 100, remove the entry, which
	 * stops further progress updates for that id.
	 */
	private static volatile ConcurrentHashMap<String, Integer> mProgressMap = new ConcurrentHashMap<String, Integer>();
	
	/**
	 * Request tags used by cancleRquest to find a RequestManager request.
	 */
	private static ConcurrentHashMap<String, String> mRequestMap = new ConcurrentHashMap<String, String>();
	
	/**
	 * Compared case-insensitively against Token.getType() to choose the HttpConnector route.
	 */
	private static final String TYPE_MY_SERVER = "MY_SERVER";
	
	private static final String TYPE_IOBS = "IOBS";
	
	/**
	 * Stays true after a successful transfer, because success leaves 100 in the map.
	 */
	public static boolean isExistProgress(String msgId){
		return mProgressMap.containsKey(msgId);
	}
	
	/**
	 * Returns 0 both for unknown ids and for a transfer at 0%; use isExistProgress to tell them
	 * apart.
	 */
	public static int getCurrentProgress(String msgId){
	    Integer progress = mProgressMap.get(msgId);
	    if (progress != null) {
			return progress;
		}
		return 0;
	}
	
	/**
	 * An empty id or null listener is ignored. Registering again under the same id replaces the
	 * earlier listener.
	 */
	public static void addProgressListener(String msgId, ProgressNotifyListener listener){
		if(!TextUtils.isEmpty(msgId) && listener != null){
			mListenerMap.put(msgId,new WeakReference<ProgressNotifyListener>(listener));
		}
	}
	
	/**
	 * Returns null when nothing is registered or the referent has been collected.
	 */
	public ProgressNotifyListener getNotifyListener(String msgId){
		if(mListenerMap.containsKey(msgId)){
			return mListenerMap.get(msgId).get();
		}
		return null;
	}
	
	/**
	 * Also clears the weak reference, so any holder of the removed reference stops reaching the
	 * listener.
	 */
	public static void removeListener(String msgId){
		if(!TextUtils.isEmpty(msgId)){
			WeakReference<ProgressNotifyListener> reference = mListenerMap.remove(msgId);
			if (reference != null) {
				reference.clear();
			}
		}
	}
	
	public static void removeProgress(String msgId){
		if(!TextUtils.isEmpty(msgId)){
			mProgressMap.remove(msgId);
		}
	}
	
	/**
	 * A null packet id is ignored. A null requestTag would make ConcurrentHashMap.put throw
	 * NullPointerException.
	 */
	public static void addRequestTag(String msgPacketId, String requestTag){
	    if(msgPacketId != null){
	        mRequestMap.put(msgPacketId,requestTag);
	    }
	}
	
	/**
	 * Does nothing for ids without a recorded tag; the tag entry is kept after cancelling.
	 */
	public static void cancleRquest(String msgPacketId){
	    if (mRequestMap.containsKey(msgPacketId)) {
	        RequestManager.getInstance().cancel(mRequestMap.get(msgPacketId));
        }
	}
	
	/**
	 * Callbacks are keyed by packet id. The percent uses the same scale as the value 100 that
	 * success stores in mProgressMap.
	 */
	public interface ProgressNotifyListener {
		void notifyProgress(String msgPacketId,float percent);
		void onSuccess(String msgPacketId, String msgBodyPath);
		void onError(String msgPacketId);
	}
	
	public HttpUploadOrDownload(PMChatBaseManager chatManager){
		this.mChatManager = chatManager;
	}
	/**
	 * Bound to the main looper; every HttpConnector request built here receives it through
	 * setHandler.
	 */
	private Handler handler = new CommHandlerUtil.StaticHandler(Looper.getMainLooper(), null);

	/**
	 * IOBS网络文件上传
     *
	 */
	public void httpUploadFile(String originPath,int type,ChatMessageNetData baseChatMessage) {
		// Type 1 and type 2 override this default, so any other type uploads as category "3".
		String category_id="3";//category_id== 1:image; 2:audio; 3:video
		if(1 == type){
			category_id="1";
			ChatMessageImage imageChatmsg = (ChatMessageImage) baseChatMessage;
			// Reuses an already processed image if that file still exists. Otherwise
			// onPreExecuteBitmap produces a new file, with a flag that is true when the message's
			// original value is "1", and the path is cached on the message for later retries.
			if(!TextUtils.isEmpty(imageChatmsg.getExecutePath()) && FileUtil.isExists(imageChatmsg.getExecutePath())) {
				originPath = imageChatmsg.getExecutePath();
			} else {
				originPath = IobsUploadManager.getInstace().onPreExecuteBitmap(originPath
							, "1".equals(imageChatmsg.getOriginal()));
				imageChatmsg.setExecutePath(originPath);
			}
		}else if(2 == type){
			category_id="2";
			// Audio uses the overload that also takes the record type, then returns so the shared
			// upload below is not started a second time.
			ChatMessageAudio audoChatMsg = (ChatMessageAudio) baseChatMessage;
			uploadHttpListener = new UploadHttpListener(baseChatMessage);
			IobsUploadManager.getInstace().uploadFile(audoChatMsg.getRecordType(),
					originPath, category_id,uploadHttpListener,
					baseChatMessage.getMsgPacketId());
			return;
		}
		// Reached for type 1 with the processed image path, and for every type other than 1 or 2
		// with the path unchanged.
		uploadHttpListener = new UploadHttpListener(baseChatMessage);
		IobsUploadManager.getInstace().uploadFile(originPath, category_id,uploadHttpListener,baseChatMessage.getMsgPacketId());
	}
	
	/**
	 * Adapts IobsResultListener to HttpSimpleListener. Success gives a 200 response whose file
	 * name and download URL are both the returned body; error gives -1 with no message; progress
	 * is dropped. A null listener is allowed and simply receives nothing.
	 */
	public void httpUploadFileByIobs(String filePath, String fileType, String bucket,final HttpSimpleListener listener){
		IobsUploadManager.getInstace().uploadFile(filePath, fileType, bucket, new IobsResultListener() {
			
			@Override
			public void onSucess(String body) {
				if (listener != null) {
					HttpUploadResponse res=new HttpUploadResponse(200, null);
					res.setmFileName(body);
					res.setDownloadUrl(body);
					listener.onHttpFinish(res);
				}
			}
			
			@Override
			public void onProgress(double progress) { }
			
			@Override
			public void onError(String errCode, IobsResponse response) {
				if (listener != null) {
					listener.onHttpFinish(new HttpUploadResponse(-1, null));
				}
			}
		}, filePath);
	}
	
	/**
	 * Same adaptation with a caller-chosen key, but the error response carries errCode as its
	 * error message. No bucket or packet id is passed.
	 */
	public void httpUploadFileAndKeyByIobs(String filePath,final String fileKey, String fileType,final HttpSimpleListener listener){
		IobsUploadManager.getInstace().uploadFile(filePath, fileKey, fileType, new IobsResultListener() {
			
			@Override
			public void onSucess(String body) {
				if (listener != null) {
					HttpUploadResponse res = new HttpUploadResponse(200, null);
					res.setmFileName(body);
					res.setDownloadUrl(body);
					listener.onHttpFinish(res);
				}
			}
			
			@Override
			public void onProgress(double progress) { }
			
			@Override
			public void onError(String errCode, IobsResponse response) {
				if (listener != null) {
				    HttpUploadResponse res=new HttpUploadResponse(-1, null);
			        res.setErrorMessage(errCode);
					listener.onHttpFinish(res);
				}
			}
		});
	}
	
	/**
	 * The mapping differs from httpUploadFile: here the default is "2". For example, type 5 gives
	 * "2" here but "3" in httpUploadFile. Images are also not preprocessed on this route.
	 */
	private void httpUploadFileByLass(String filePath,int type, ChatMessageNetData baseChatMessage){
		String category_id="2";//category_id== 1:image; 2:audio; 3:video
		if(3 == type){
			category_id="3";
		}else if(1 == type){
			category_id="1";
		}
		HttpFileUploadRequest httpUploadRequest = new HttpFileUploadRequest(PMDataManager.getInstance().getContext(), filePath, category_id, PATokenManager.getInstance());
		// Uses the HttpProgressListener variant so progress and the final HttpResponse update the
		// message the same way as IOBS uploads.
		PublicUploadHttpListener listener = new PublicUploadHttpListener(baseChatMessage);
		httpUploadRequest.setHttpListener(listener);
		httpUploadRequest.setHandler(handler);
		HttpConnector.sendHttpRequest(httpUploadRequest);
	}
	
	/**
	 * The bucket variant hands the raw HttpResponse straight to the caller's listener, with no
	 * message state updates.
	 */
	private void httpUploadFileByLass(String filePath, String fileType, String bucket,final HttpSimpleListener listener){
		HttpFileUploadRequest httpUploadRequest = new HttpFileUploadRequest(PMDataManager.getInstance().getContext(), filePath, fileType, bucket, PATokenManager.getInstance());
		httpUploadRequest.setHttpListener(listener);
		httpUploadRequest.setHandler(handler);
		HttpConnector.sendHttpRequest(httpUploadRequest);
	}
	
	private void httpUploadFileAndKeyByLass(String filePath,final String fileKey, String fileType,String bucket,final HttpSimpleListener listener){
		HttpFileUploadRequest httpUploadRequest = new HttpFileUploadRequest(PMDataManager.getInstance().getContext(), filePath, fileType, bucket, PATokenManager.getInstance());
		httpUploadRequest.setHttpListener(listener);
		httpUploadRequest.setHandler(handler);
		// The key must be set before sendHttpRequest, since the request is handed off at that
		// point.
		httpUploadRequest.setFileKey(fileKey);
		HttpConnector.sendHttpRequest(httpUploadRequest);
	}
	
	/**
	 * IOBS网络文件下载
     *
	 */
	public void httpDownFile(final String downPath,final int type, ChatMessageNetData baseChatMessage) {
		// Full URLs go to the public-account download after switchFileUrl; anything else is
		// treated as an IOBS path. An empty packet id starts nothing and triggers no callback.
		if(ChatUtil.isUrl(downPath)){
			httpDownPublicAccountFile(PublicAccountUrlAdapter.switchFileUrl(downPath),type,baseChatMessage);
		}else{
			if (!TextUtils.isEmpty(baseChatMessage.getMsgPacketId())) {
				downloadHttpSimpleListener = new DownloadHttpSimpleListener(baseChatMessage);
				IobsDownloadManager.getInstace().downloadFile(downPath, ""+type, downloadHttpSimpleListener,baseChatMessage.getMsgPacketId());
			}
		}
	}
	
	/**
	 * Downloads a URL with HttpDownloadRequest, which is given no token manager, unlike
	 * httpDownloadFileByLass.
	 */
	public void httpDownPublicAccountFile(final String downPath,final int type,final ChatMessageNetData baseChatMessage) {
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				// Picks the cache directory by type: 3 for video, 1 for image, anything else the
				// record cache. If that constant is empty or ROOT_PATH is null, it assigns the
				// static ROOT_PATH and uses a per-user "temp" folder. The mkdirs result is not
				// checked.
				String path = FileKitUtil.RESOURCE_USER_RECORD_CACHE_PATH;
				if(3 == type){
					path = FileKitUtil.RESOURCE_USER_VIDEO_CACHE_PATH;
				}else if(1 == type){
					path = FileKitUtil.RESOURCE_USER_IMAGE_CACHE_PATH;
				}
				if(TextUtils.isEmpty(path) || FileKitUtil.ROOT_PATH == null){
					FileKitUtil.ROOT_PATH = FileKitUtil.getAppStorageDir(PMDataManager.getInstance().getContext());
					path = FileKitUtil.ROOT_PATH + File.separator + PMDataManager.getInstance().getUsername()
                            + File.separator +"temp";
					new File(path).mkdirs();
				}
				HttpDownloadRequest httpDownloadRequest = new HttpDownloadRequest(PMDataManager.getInstance().getContext(), downPath, path);
				httpDownloadRequest.setHttpListener(new PublicAccountDownloadHttpListener(baseChatMessage));
                httpDownloadRequest.setHandler(handler);
				HttpConnector.sendHttpRequest(httpDownloadRequest);
				return null;
			}
		}.executeOnExecutor(ThreadPools.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Same directory choice as httpDownPublicAccountFile, but sends a token-aware
	 * HttpFileDownloadRequest; results still go to PublicAccountDownloadHttpListener.
	 */
	private void httpDownloadFileByLass(final String downPath, final int type, final ChatMessageNetData baseChatMessage) {
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				String path = FileKitUtil.RESOURCE_USER_RECORD_CACHE_PATH;
				if(3 == type){
					path = FileKitUtil.RESOURCE_USER_VIDEO_CACHE_PATH;
				}else if(1 == type){
					path = FileKitUtil.RESOURCE_USER_IMAGE_CACHE_PATH;
				}
				if(TextUtils.isEmpty(path) || FileKitUtil.ROOT_PATH == null){
					FileKitUtil.ROOT_PATH = FileKitUtil.getAppStorageDir(PMDataManager.getInstance().getContext());
					path = FileKitUtil.ROOT_PATH + File.separator + PMDataManager.getInstance().getUsername()
                            + File.separator +"temp";
					new File(path).mkdirs();
				}
				HttpFileDownloadRequest httpDownloadRequest = new HttpFileDownloadRequest(PMDataManager.getInstance().getContext(), downPath, path, PATokenManager.getInstance());
				httpDownloadRequest.setHttpListener(new PublicAccountDownloadHttpListener(baseChatMessage));
                httpDownloadRequest.setHandler(handler);
				HttpConnector.sendHttpRequest(httpDownloadRequest);
				return null;
			}
		}.executeOnExecutor(ThreadPools.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Handles IOBS download results. The constructor seeds progress 0 for the packet id.
	 */
	private class DownloadHttpSimpleListener implements IobsResultListener{
	    
	    private WeakReference<ProgressNotifyListener> notifyListener;
	    
	    private ChatMessageNetData chatMessageNetData;
	    
	    public DownloadHttpSimpleListener(ChatMessageNetData chatMessageNetData){
	        this.chatMessageNetData = chatMessageNetData;
	        mProgressMap.put(chatMessageNetData.getMsgPacketId(), 0);
	    }

		@Override
		public void onProgress(double percent) {
	        Integer msgProgress = mProgressMap.get(chatMessageNetData.getMsgPacketId());
            if(msgProgress != null){
                // Notifies only when the integer percent has risen by more than 5. Example: with 0
                // stored, 5.9 gives 5−0=5 and is skipped, while 6.2 gives 6, which is stored and
                // reported. Once the entry is gone, updates stop.
                if((int)percent - msgProgress > 5){
                    mProgressMap.put(chatMessageNetData.getMsgPacketId(), (int)(percent));
                    notifyListener = mListenerMap.get(chatMessageNetData.getMsgPacketId());
                    if(notifyListener!=null && notifyListener.get()!=null){
                        notifyListener.get().notifyProgress(chatMessageNetData.getMsgPacketId(),(float)(percent));
                    }
                }
            }
		}
		
		@Override
		public void onSucess(String filePath) {
		    // Download success sets isUpload to 3, or to 6 when the content type is 1.
		    mProgressMap.put(chatMessageNetData.getMsgPacketId(), 100);
			chatMessageNetData.setIsUpload(3);
            if(1 == chatMessageNetData.getMsgContentType()){
                chatMessageNetData.setIsUpload(6);
            }
			// For a video message, a returned path ending in "vimage100" is stored as the
			// thumbnail rather than the local file.
			if(filePath.endsWith("vimage100") && chatMessageNetData instanceof ChatMessageVideo){
				((ChatMessageVideo)chatMessageNetData).setmThumbnailPath(filePath);
			} else {
				chatMessageNetData.setmLocalPath(filePath);
			}
			// Persisted under the session username, while mChatManager is told using the session
			// jid.
			PMChatBaseManager.getInstace().updateMessageAll(chatMessageNetData.getChatSessionUsername(), chatMessageNetData);
			mChatManager.updateTransmissionSuccess(chatMessageNetData.getChatSessionJid(), chatMessageNetData.getMsgPacketId(), chatMessageNetData);
			notifyListener = mListenerMap.get(chatMessageNetData.getMsgPacketId());
			if(notifyListener!=null && notifyListener.get()!=null){
				notifyListener.get().onSuccess(chatMessageNetData.getMsgPacketId(), filePath);
			}
			
		}
		
		@Override
		public void onError(String errCode, IobsResponse response) {
			// For a video that already has a thumbnail, the error is ignored entirely: the
			// progress entry, state and listeners are untouched. Otherwise state and isUpload
			// become -1, with isUpload 7 for content type 1.
			if(!(chatMessageNetData instanceof ChatMessageVideo) ||
					TextUtils.isEmpty(((ChatMessageVideo)chatMessageNetData).getmThumbnailPath())){
				removeProgress(chatMessageNetData.getMsgPacketId());
				chatMessageNetData.setMsgState(-1);
				chatMessageNetData.setIsUpload(-1);
				if(1 == chatMessageNetData.getMsgContentType()){
					chatMessageNetData.setIsUpload(7);
				}
				PMChatBaseManager.getInstace().updateMessageAll(chatMessageNetData.getChatSessionUsername(), chatMessageNetData);
				mChatManager.updateTransmissionFailed(chatMessageNetData.getChatSessionJid(), chatMessageNetData.getMsgPacketId(), chatMessageNetData);
                
				notifyListener = mListenerMap.get(chatMessageNetData.getMsgPacketId());
				if(notifyListener!=null && notifyListener.get()!=null){
					notifyListener.get().onError(chatMessageNetData.getMsgPacketId());
				}
			}
		}
	}
	
	/**
	 * Used by both HttpConnector download routes. It keys persistence and reports by getMsgFrom,
	 * and touches neither progress map nor ProgressNotifyListener.
	 */
	private class PublicAccountDownloadHttpListener implements HttpSimpleListener{
		private ChatMessageNetData chatMessageNetData;
		
		public PublicAccountDownloadHttpListener(ChatMessageNetData chatMessageNetData){
			this.chatMessageNetData = chatMessageNetData;
		}

		@Override
		public void onHttpFinish(HttpResponse res) {
			
			// Only a 200 status on an HttpDownloadResponse counts as success; anything else marks
			// the message failed.
			if(res.getStateCode()==200 && res instanceof HttpDownloadResponse){
				HttpDownloadResponse httpRsp =(HttpDownloadResponse)res;
				String filePath = httpRsp.getFilePath();
				chatMessageNetData.setIsUpload(3);
				chatMessageNetData.setmLocalPath(filePath);
				PMChatBaseManager.getInstace().updateMessageAll(chatMessageNetData.getMsgFrom(), chatMessageNetData);
				mChatManager.updateTransmissionSuccess(chatMessageNetData.getMsgFrom(), chatMessageNetData.getMsgPacketId(), chatMessageNetData);
			}else{
				chatMessageNetData.setMsgState(-1);
				chatMessageNetData.setIsUpload(-1);
				PMChatBaseManager.getInstace().updateMessageAll(chatMessageNetData.getMsgFrom(), chatMessageNetData);
				mChatManager.updateTransmissionFailed(chatMessageNetData.getMsgFrom(), chatMessageNetData.getMsgPacketId(), chatMessageNetData);
			}
		}
	}
	
	/**
	 * The constructor marks isUpload 2 (in progress) and seeds progress 0 before the transfer
	 * starts.
	 */
	public class UploadHttpListener implements IobsResultListener  {
	    private WeakReference<ProgressNotifyListener> notifyListener;
	    private ChatMessageNetData chatMessageNetData;
	    
	    public UploadHttpListener(ChatMessageNetData chatMessageNetData){
	        this.chatMessageNetData = chatMessageNetData;
	    	mProgressMap.put(chatMessageNetData.getMsgPacketId(), 0);
			chatMessageNetData.setIsUpload(2);
	    }
	    
        @Override
        public void onProgress(double progress) {
            try {
            	Integer msgProgress = mProgressMap.get(chatMessageNetData.getMsgPacketId());
				if(msgProgress != null){
					// Unlike downloads, any rise in the integer percent is stored and reported.
					// Exceptions are logged under "uploadTrace" and swallowed.
					if((int)progress > msgProgress){
						mProgressMap.put(chatMessageNetData.getMsgPacketId(), (int)(progress));
					    notifyListener = mListenerMap.get(chatMessageNetData.getMsgPacketId());
						if(notifyListener!=null && notifyListener.get()!=null){
							notifyListener.get().notifyProgress(chatMessageNetData.getMsgPacketId(), (float)progress);
						}
					}
				}
            } catch (Exception e) {
                PALog.e("uploadTrace", e.toString());
            }
        }
        
        @Override
        public void onSucess(String message) {
    		// isUpload 1 and the returned URL are set before sendChatMessageToServer, so the sent
    		// message carries the remote path. Progress is removed, then 100 is stored after
    		// persisting, so isExistProgress stays true.
    		removeProgress(chatMessageNetData.getMsgPacketId());
    		chatMessageNetData.setIsUpload(1);
    		chatMessageNetData.setmUrlPath(message);
			mChatManager.sendChatMessageToServer(chatMessageNetData);
            PMChatBaseManager.getInstace().updateMessageAll(chatMessageNetData.getChatSessionUsername(), chatMessageNetData);
            mProgressMap.put(chatMessageNetData.getMsgPacketId(), 100);
            notifyListener = mListenerMap.get(chatMessageNetData.getMsgPacketId());
			if(notifyListener!=null && notifyListener.get()!=null){
				notifyListener.get().onSuccess(chatMessageNetData.getMsgPacketId(), message);
			}
        }

        @Override
        public void onError(String error, IobsResponse resp) {
        	// Failure is recorded and reported to mChatManager; no ProgressNotifyListener callback
        	// is made here.
        	removeProgress(chatMessageNetData.getMsgPacketId());
    		chatMessageNetData.setMsgState(-1);
			chatMessageNetData.setIsUpload(-1);
			PMChatBaseManager.getInstace().updateMessageAll(chatMessageNetData.getChatSessionUsername(), chatMessageNetData);
			mChatManager.updateTransmissionFailed(chatMessageNetData.getChatSessionJid(), chatMessageNetData.getMsgPacketId(), chatMessageNetData);
        }
	}
	
	/**
	 * HttpConnector counterpart of UploadHttpListener, with the same constructor state and success
	 * and failure updates.
	 */
	private class PublicUploadHttpListener implements HttpProgressListener{
	    private WeakReference<ProgressNotifyListener> notifyListener;
	    private ChatMessageNetData chatMessageNetData;
	    
	    public PublicUploadHttpListener(ChatMessageNetData chatMessageNetData){
	        this.chatMessageNetData = chatMessageNetData;
	        mProgressMap.put(chatMessageNetData.getMsgPacketId(), 0);
			chatMessageNetData.setIsUpload(2);
	    }
	    
        @Override
        public void onHttpBegin(HttpRequest request) {
        }
        @Override
        public void onProgress(HttpRequest request, float maxProgress, long excuteLength, long sumLength) {
        	try {
            	Integer msgProgress = mProgressMap.get(chatMessageNetData.getMsgPacketId());
				if(msgProgress != null){
					// maxProgress is treated as the current percent and truncated to int for the
					// any-increase comparison.
					if((int)maxProgress > msgProgress){
						mProgressMap.put(chatMessageNetData.getMsgPacketId(), (int)(maxProgress));
					    notifyListener = mListenerMap.get(chatMessageNetData.getMsgPacketId());
						if(notifyListener!=null && notifyListener.get()!=null){
							notifyListener.get().notifyProgress(chatMessageNetData.getMsgPacketId(), maxProgress);
						}
					}
				}
            } catch (Exception e) {
                PALog.e("uploadTrace", e.toString());
            }
    		
        }
        @Override
        public void onHttpFinish(HttpResponse res) {
    		// Success needs both a 200 status and an HttpUploadResponse; its download URL becomes
    		// the message URL and the value passed to onSuccess.
    		if(res.getStateCode()==200 && res instanceof HttpUploadResponse){
        		removeProgress(chatMessageNetData.getMsgPacketId());
        		chatMessageNetData.setIsUpload(1);
        		HttpUploadResponse httpRsp =(HttpUploadResponse)res;
        		chatMessageNetData.setmUrlPath(httpRsp.getDownloadUrl());
    			mChatManager.sendChatMessageToServer(chatMessageNetData);
                PMChatBaseManager.getInstace().updateMessageAll(chatMessageNetData.getChatSessionUsername(), chatMessageNetData);
                mProgressMap.put(chatMessageNetData.getMsgPacketId(), 100);
                notifyListener = mListenerMap.get(chatMessageNetData.getMsgPacketId());
    			if(notifyListener!=null && notifyListener.get()!=null){
    				notifyListener.get().onSuccess(chatMessageNetData.getMsgPacketId(), httpRsp.getDownloadUrl());
    			}
    		}else{
        		removeProgress(chatMessageNetData.getMsgPacketId());
        		chatMessageNetData.setMsgState(-1);
    			chatMessageNetData.setIsUpload(-1);
    			PMChatBaseManager.getInstace().updateMessageAll(chatMessageNetData.getChatSessionUsername(), chatMessageNetData);
    			mChatManager.updateTransmissionFailed(chatMessageNetData.getChatSessionJid(), chatMessageNetData.getMsgPacketId(), chatMessageNetData);
    		}
        }
	}
	
	/**
	 * Requests the token with "1" where the upload entry points use "0". The blocking lookup runs
	 * on the pool, and the route is chosen in onPostExecute on the main thread; a null token falls
	 * back to httpDownFile.
	 */
	public void downloadHttpFileByType(final String downPath, final int type, final ChatMessageNetData baseChatMessage){
		new AsyncTask<Void, Void, Token>(){
			@Override
			protected Token doInBackground(Void... params) {
				Token token = PATokenManager.getInstance().getTokenByIQ("1", true, String.valueOf(type), "", downPath, null);
				return token;
			}
			
			@Override
			protected void onPostExecute(Token result) {
				super.onPostExecute(result);
				if (result != null) {
					String downtype = result.getType();
					if (HttpUploadOrDownload.TYPE_MY_SERVER.equalsIgnoreCase(downtype)){
						httpDownloadFileByLass(downPath, type, baseChatMessage);
					}else{
						httpDownFile(downPath, type, baseChatMessage);
					}
				}else{
					httpDownFile(downPath, type, baseChatMessage);
				}
			}
		}.executeOnExecutor(ThreadPools.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Both the lookup and the chosen upload run on the pool thread, including image preprocessing
	 * in httpUploadFile. A null token falls back to the IOBS upload.
	 */
	public void uploadHttpFileByType(final String path, final int type, final ChatMessageNetData baseChatMessage){
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				Token token = PATokenManager.getInstance().getTokenByIQ("0", true, String.valueOf(type), "0", path, null);
				if (token != null) {
					String downtype = token.getType();
					if (HttpUploadOrDownload.TYPE_MY_SERVER.equalsIgnoreCase(downtype)){
						httpUploadFileByLass(path,type, baseChatMessage);
					}else{
						httpUploadFile(path, type, baseChatMessage);
					}
				}else{
					httpUploadFile(path, type, baseChatMessage);
				}
				return null;
			}
		}.executeOnExecutor(ThreadPools.THREAD_POOL_EXECUTOR);
	}

	/**
	 * A null token gives an immediate -1 response on the background thread, so listener must be
	 * non-null there. The IOBS route passes bucket through, and its callbacks arrive wherever
	 * IobsUploadManager delivers them.
	 */
	public void updateHttpFile(final String path, final String fileType, final String bucket, final HttpSimpleListener listener){
		new AsyncTask<Void, Void, Token>(){
			@Override
			protected Token doInBackground(Void... params) {
				Token token = PATokenManager.getInstance().getTokenByIQ("0", true, fileType, "0", path, null);
				if (token != null) {
					String type = token.getType();
					if (HttpUploadOrDownload.TYPE_MY_SERVER.equalsIgnoreCase(type)){
						httpUploadFileByLass(path,fileType,bucket,listener);
					}else{
						httpUploadFileByIobs(path, fileType, bucket, listener);
					}
				}else{
					listener.onHttpFinish(new HttpUploadResponse(-1, null));
				}
				return null;
			}
		}.executeOnExecutor(ThreadPools.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Looks the token up by key instead of path. The IOBS route drops bucket, while the
	 * HttpConnector route uses it.
	 */
	public void updateHttpFileByKey(final String path,final String key, final String fileType, final String bucket, final HttpSimpleListener listener){
		new AsyncTask<Void, Void, Token>(){
			@Override
			protected Token doInBackground(Void... params) {
				Token token = PATokenManager.getInstance().getTokenByIQ("0", true, fileType, "0", key, null);
				if (token != null){
					String type = token.getType();
					if (HttpUploadOrDownload.TYPE_MY_SERVER.equalsIgnoreCase(type)){
						httpUploadFileAndKeyByLass(path, key , fileType, bucket, listener);
					}else{
						httpUploadFileAndKeyByIobs(path,key,fileType, listener);
					}
				}else{
					listener.onHttpFinish(new HttpUploadResponse(-1, null));
				}
				return null;
			}
		}.executeOnExecutor(ThreadPools.THREAD_POOL_EXECUTOR);
	}
}
