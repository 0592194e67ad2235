/*
 * Routes messages between the IM core library and the processors registered with this manager.
 * init(Context) must run before the IM parts are used, because it stores the context that starting
 * the IM service and the packet processor read. sendClient wraps a MessageBean in a
 * PackageEventMessage and, by delivery type, calls receiveMessage, notifiMessage, both, or the
 * first processor that accepts the data. sendMessage instead queues by event type on the async or
 * background poster, and invokeSubscriber dispatches a queued PendingPost. All processors sit in
 * one shared concurrent queue and are matched by module type, where 0 matches any.
 */
package com.pingan.paimkit.connect;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.pingan.core.im.client.app.IMConnectStateListener;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.IMConnectState;
import com.pingan.core.im.syncdata.IMMessageDataProcess;
import com.pingan.core.im.syncdata.message.IMDataProcessBase;
import com.pingan.core.im.syncdata.message.IMMessageDataListener;
import com.pingan.core.im.syncdata.message.MessageReult;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.post.AsyncPoster;
import com.pingan.paimkit.connect.post.BackgroundPoster;
import com.pingan.paimkit.connect.post.PendingPost;
import com.pingan.paimkit.connect.processor.IMController;
import com.pingan.paimkit.core.BaseProcessor;
import com.pingan.paimkit.core.bean.MessageBean;
import com.pingan.paimkit.core.bean.PackageEventMessage;
import com.pingan.paimkit.core.bean.message.CommandMessage;
import com.pingan.paimkit.core.bean.message.EventMessage;
import com.pingan.paimkit.core.bean.message.SendReceiveMessage;
import com.pingan.paimkit.core.interfaces.IBaseProcessor;
import com.pingan.paimkit.core.interfaces.IBusManger;
import com.pingan.paimkit.core.listerner.IBaseProcessorCallBack;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.bean.NewFriendRequestInfo;
import com.pingan.paimkit.module.login.bean.LoginInfoBean;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PAConnectManager implements IBusManger, IMConnectStateListener {
	private final static String TAG = PAConnectManager.class
			.getSimpleName();
	
	/**
	 * Built when the class loads, so getInstace always returns this one object; its context stays
	 * null until init runs.
	 */
	private static PAConnectManager sIMManager = new PAConnectManager();

	private Context mContext;

	/**
	 * Iteration during dispatch is weakly consistent, so register or unregister on another thread
	 * cannot throw ConcurrentModificationException. Order is registration order, so mProcessor
	 * from the constructor is visited first. add does not dedupe, so a processor registered twice
	 * gets each message twice; remove drops one occurrence.
	 */
	private ConcurrentLinkedQueue<IBaseProcessor> mProcessorQueue = new ConcurrentLinkedQueue<IBaseProcessor>();

	public static PAConnectManager getInstace() {
		return sIMManager;
	}

	/**
	 * Callback of the manager's own processor; only notifiMsg acts, and the one path with an
	 * effect is event type 8, which logs out of IM.
	 */
	private IBaseProcessorCallBack mCallBack = new IBaseProcessorCallBack() {
		
		@Override
		public void receiveMsg(MessageBean message) {
			
		}
		
		@Override
		public void notifiMsg(MessageBean message) {
			// Type 6 is taken to mean an EventMessage; the cast would throw ClassCastException for
			// any other class.
			if(message.getType()==6){
				EventMessage event_message = (EventMessage) message;
				if(event_message.getEventType()==5 &&event_message.getData() instanceof LoginInfoBean){
					
				}else if(event_message.getEventType()==8){
					PALog.v(TAG, "IM已经退出登录，并清除数据");
					IMController.LogoutIM();
				}
			}
		}
		
		@Override
		public SendReceiveMessage receiveDataMsg(SendReceiveMessage data) {
			return null;
		}
	};
	 private BaseProcessor mProcessor;

	 /**
	  * Brackets an offline message fetch with event-type-9 messages for the current jid, tagged
	  * "offline_message_start" and "offline_message_end", delivered as type 1 so processors get
	  * them through receiveMessage only.
	  */
	 private IMMessageDataListener mFetchMessageListener = new IMMessageDataListener() {

	        @Override
	        public void onStartFetchMessage(IMDataProcessBase messageDataProcess) {
	            final String jid = PMDataManager.getInstance().getJid();
				EventMessage message_after = new EventMessage(9, jid,"offline_message_start");				
				PAConnectManager.getInstace().sendClient(message_after, 1);
	        }

	        @Override
	        public HttpResponse onHttpFetchMessage(IMDataProcessBase messageDataProcess,
	                                               HttpResponse message) {
	            return null;
	        }

	        @Override
	        public boolean onHandleFetchMessage(IMDataProcessBase messageDataProcess,
	                                            MessageReult messageReult) {
	            return false;
	        }

	        @Override
	        public void onStopFetchMessage(IMDataProcessBase messageDataProcess) {
	        	final String jid = PMDataManager.getInstance().getJid();
				EventMessage message_after = new EventMessage(9, jid,"offline_message_end");				
				PAConnectManager.getInstace().sendClient(message_after, 1);
	        }
	    };
	private final ExecutorService executorService = Executors.newCachedThreadPool();
	/**
	 * Field initializers run before the constructor body, so both posters already hold this
	 * manager when mProcessor is registered.
	 */
	private final BackgroundPoster backgroundPoster = new BackgroundPoster(this);
	private final AsyncPoster mAsyncPoster = new AsyncPoster(this);

	/**
	 * Registering mProcessor here means the queue holds at least this processor before any caller
	 * registers one.
	 */
	public PAConnectManager() {
		mProcessor = new BaseProcessor(null);
		mProcessor.register(mCallBack);
		register(mProcessor);
	}

	/**
	 * The context is stored first because initIMServer and initPacketProcessor read it through
	 * getApplicationContext.
	 */
	public void init(Context context) {
		mContext = context;
		initIMServer();
		initPacketProcessor();
		PMDataManager.getInstance().init(context);			
		PAIMApi.getInstance().addIMServiceListener(this);
		
		IMMessageDataProcess.Factory.createOffline().setMessageDataListener(mFetchMessageListener);
		try {
			// Skipped when there is no database helper or no context; any exception from the state
			// update is logged, not thrown, so init still finishes.
			if (PMDataManager.defaultDbHelper() != null&&context!=null) 
				PMDataManager.defaultDbHelper().updateAllMessageState();
		} catch (Exception e) {
			PALog.e(TAG, Log.getStackTraceString(e));
		}
	}

	public ExecutorService getExecutorService() {
		return executorService;
	}

	 @Override
     public void register(IBaseProcessor processor) {
         // A null processor is ignored rather than queued.
         if (processor != null) {
             PALog.i(TAG, "devuser : register name: " + processor.getClass().getSimpleName() + ", value :" + processor);
        	 mProcessorQueue.add(processor);
         }
     }
	
	 @Override
     public void unregister(IBaseProcessor processor) {
         if (processor != null) {
             PALog.i(TAG, "devuser : unregister name: " + processor.getClass().getSimpleName() + ", value :" + processor);
        	 mProcessorQueue.remove(processor);
         }
     }
	
	@Override
	public void sendMessage(PackageEventMessage message) {
		PALog.v("test", "发送消息:"+message);
		if (message != null) {
			switch (message.getEventType()) {
			case 1:
				mAsyncPoster.enqueue(message);
				break;
			case 2:
				backgroundPoster.enqueue(message);
				break;
			case 3:
				sendRClientMessage(message);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * True only for a type-6 payload whose EventMessage has event type 1; for example data type 6
	 * with event type 9 gives false.
	 */
	public boolean isMessage(PackageEventMessage message){
    	boolean result = true;
    	if(message.getDataType()==6){
    		EventMessage event_msg = (EventMessage) message.getData();
			switch (event_msg.getEventType()) {
			case 1:
				break;
			default:
				result = false;
				break;
			}
    	}else{
    		result = false;
    	}
    	return result;
    }
	/**
	 * The target jid is the sender by default; only a protocol-0, non-group message uses msgTo.
	 * Returns false only for null input.
	 */
	public boolean sendChatMessageToClient(BaseChatMessage message) {
		boolean result = true;
		if (message == null) {
			result = false;
		} else {
			String to_jid = message.getMsgFrom();
			if (message.getMsgProto()==0&&!message.isGroupChat()) {
				to_jid = message.getMsgTo();
			}
			EventMessage event_msg = new EventMessage(1, to_jid,message);
			sendClient(event_msg, 1);
		}
		return result;
	}
	/**
	 * Sent as command 1 on the notify-only path (type 2).
	 */
	public void notifyFriendChangedToClient(FriendsContact contact) {
		if (contact != null) {
			CommandMessage cmdMsg = new CommandMessage(1,contact);
			sendClient(cmdMsg, 2);
		}
	}
	public void notifyNewFriendQuestToClient(NewFriendRequestInfo info) {
		if (info != null) {
			CommandMessage cmdMsg = new CommandMessage(1,info);
			sendClient(cmdMsg, 2);
		}
	}
	
	
	
	/**
	 * Unlike the other command helpers, data is not null-checked.
	 */
	public void sendCommandWithData(int command,Object data) {
			CommandMessage cmdMsg = new CommandMessage(command,data);
			sendClient(cmdMsg, 2);
	}
	public void notifyWorkbenchDelete(String workBenchID) {
		if (workBenchID != null) {
			CommandMessage cmdMsg = new CommandMessage(5,workBenchID);
			sendClient(cmdMsg, 2);
		}
	}
	
	public void notifyWorkbenchUpadate(String workBenchUpadate) {
		if (workBenchUpadate != null) {
			CommandMessage cmdMsg = new CommandMessage(7,workBenchUpadate);
			sendClient(cmdMsg, 2);
		}
	}

	/**
	 * Unlike the single-argument overload, group chat is not checked here: any protocol-0 message
	 * uses msgTo.
	 */
	public boolean sendChatMessageToClient(BaseChatMessage message,boolean isUpdate) {
		boolean result = true;
		if (message == null) {
			result = false;
		} else {
			String to_jid = message.getMsgFrom();
			if (message.getMsgProto()==0) {
				to_jid = message.getMsgTo();
			}
			EventMessage event_msg = new EventMessage(1, to_jid,message,isUpdate);
			sendClient(event_msg, 1);
		}
		return result;
	}

	/**
	 * String data needs non-empty mstTo and packet id; BaseChatMessage data needs non-empty mstTo.
	 * Any other data, including null, is sent unchecked, and true is returned whenever it is sent.
	 */
	public boolean sendChatStatus2Client(int type, String mstTo, Object data) {
		boolean result = false;
		if (data instanceof String) {
			String packetid = (String) data;
			if (TextUtils.isEmpty(mstTo) || TextUtils.isEmpty(packetid)) {
				return result;
			}
		} else if (data instanceof BaseChatMessage) {
			if (TextUtils.isEmpty(mstTo) || data == null) {
				return result;
			}
		}
		EventMessage event_msg = new EventMessage(type, mstTo, data);
		sendClient(event_msg, 1);
		return true;
	}


    /**
     * Module type 0 matches every registered processor.
     */
    public void sendClient(MessageBean object, int type) {
    	sendClient(object, type, 0);
    }
    /**
     * Type 0 calls receive then notify, 1 receive only, 2 notify only, 3 the first processor whose
     * receiveDataMessage returns true; other types are only logged. A null object throws
     * NullPointerException at getType.
     */
    public void sendClient(MessageBean object, int type,int module_type) {
		PackageEventMessage packageEventMessage = new PackageEventMessage(type,module_type,object.getType(), object);
		switch (type) {
		case 0:
			receiveMessage(packageEventMessage);
			notifiMessage(packageEventMessage);
			break;
		case 1:
			receiveMessage(packageEventMessage);
			break;
		case 2:
			notifiMessage(packageEventMessage);
			break;
		case 3:
			sendRClientMessage(packageEventMessage); 
			break;
		default:
			PALog.d("ConnectManager_error", "error type :"+type);
			break;
		}
	}
    /**
     * The message is read before the PendingPost is released, so pendingPost must not be used
     * after release.
     */
    public void invokeSubscriber(PendingPost pendingPost) {
        PackageEventMessage packageEventMessage = pendingPost.subscription;
        PendingPost.releasePendingPost(pendingPost);
        switch (packageEventMessage.getEventType()) {
        case 0:
			receiveMessage(packageEventMessage);
			notifiMessage(packageEventMessage);
			break;
		// Chat events whose payload is a BaseChatMessage go out to IM through IMController; a chat
		// event with any other payload is dropped, and non-chat messages are delivered locally.
		case 1:
			if(isMessage(packageEventMessage)){
				EventMessage message = (EventMessage)packageEventMessage.getData();
				Object obj = message.getData();
				if(obj instanceof BaseChatMessage){
					IMController.sendChatMessageToIM((BaseChatMessage)obj);
				}
			}else{
				receiveMessage(packageEventMessage);
			}
			break;
		case 2:
			notifiMessage(packageEventMessage);
			break;
		// Event type 3 has no case here, so it is only logged.
		default:
			PALog.d("ConnectManager_error", "error  :"+packageEventMessage);
			break;
		}
    }
    
    /**
     * Processors are tried in registration order, so with processors of module types 0, 1 and 2
     * and a module-2 message, the type-0 processor is asked first and, if it returns true, the
     * type-2 one never sees it.
     */
    private void sendRClientMessage(PackageEventMessage message){
    	if( mProcessorQueue!= null){
            for (IBaseProcessor processor : mProcessorQueue) {
            	int type = message.getModuleType();
            	int ktype = processor.getModuleType();
            	// module type 0 matches every processor; stop at the first one that handles the data
            	if (type == 0||ktype == 0||type==ktype) {
					boolean isT = processor.receiveDataMessage(message);
					if(isT)break;
				}
			}
    	}
    }
    /**
     * Unlike sendRClientMessage there is no early stop: every matching processor gets the message,
     * and a module-0 message reaches all of them.
     */
    private void sendClientMessage(PackageEventMessage message,boolean isMessage) {
    	if( mProcessorQueue!= null){
            for (IBaseProcessor processor : mProcessorQueue) {
            	int type = message.getModuleType();
            	int ktype = processor.getModuleType();
            	if (type == 0||ktype == 0||type==ktype) {
            		if(isMessage){
						processor.receiveMessage(message);
            		}else{
            			processor.notifiMessage(message);
            		}
				}
			}
    	}
    }
    
    protected void receiveMessage(PackageEventMessage message) {
        sendClientMessage(message,true);
    }

    protected void notifiMessage(PackageEventMessage message) {
        sendClientMessage(message,false);
    }
	
	/**
	 * new Handler() binds to the calling thread's Looper, so init must run on a thread that has
	 * one or the constructor throws.
	 */
	private void initPacketProcessor() {
		IMController.initPacketProcessor(getApplicationContext(), new Handler());
	}
	
	private void initIMServer() {
		PAIMApi.getInstance().init(getApplicationContext());
		PAIMApi.getInstance().startService();
	}

	private Context getApplicationContext() {
		return mContext;
	}

	
	/**
	 * Service state changes are ignored; only connect-state packets are forwarded.
	 */
	@Override
	public void onIMServiceStateChange(int connType, int serviceState) {
		
	}

	/**
	 * The state packet goes out as event type 9 for the current jid on the notify-only path (type
	 * 2), unlike the offline markers, which use the receive path; a null packet is ignored.
	 */
	@Override
	public void onIMConnectState(IMConnectState statePacket) { 
		if (statePacket != null) {			
			 PALog.d(TAG, "IM服务状态变更:" + statePacket.toString()+"   msg:"+statePacket.getMsg());
			 final String jid = PMDataManager.getInstance().getJid();		 
			 EventMessage message_after = new EventMessage(9, jid,statePacket);				
			 PAConnectManager.getInstace().sendClient(message_after, 2);
		}
	}
	
}
