/*
 * Keeps one shared list of CallIdBean entries, reached through a lazily created singleton and
 * identified by integer call ids. Adding an id of zero or below is refused, but no duplicate check
 * is made, and lookups, removals and number queries scan linearly and stop at the first matching
 * id. Lookups by string parse the id first and return null when parsing fails or gives zero.
 * bindSvRemote attaches a remote SurfaceView to an entry and can refuse a view that is already
 * bound elsewhere.
 */
package com.pingan.pavideo.main;

import android.view.SurfaceView;

import com.pingan.pavideo.crash.utils.PaPhoneLog;
import com.pingan.pavideo.main.bean.CallIdBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 维护callid列表的帮助类
 * 
 */
public class CallIdHelper {
	/**
	 * setCallIdList can replace this with any list, including null, which is why most methods test
	 * for null first.
	 */
	private List<CallIdBean> callIdList = new ArrayList<CallIdBean>();
	private static CallIdHelper callIdHelper;

	/**
	 * Creates the instance on the first call; later calls return that same object, so all callers
	 * share one list.
	 */
	public static CallIdHelper getInstence() {
		if (callIdHelper == null) {
			callIdHelper = new CallIdHelper();
		}
		return callIdHelper;
	}

	/**
	 * 获得callid列表
	 * 
	 * @return List<CallIdBean> 通话列表
	 */
	public List<CallIdBean> getCallIdList() {
		// Returns the field itself, so changes the caller makes to it are seen by the helper.
		return callIdList;
	}

	
	/**
	 * 是否包含callid
	 * @param callid
	 * @return true:包含,false:不包含
	 */
	public boolean contains(int callid){
		boolean flag = false;
		
		// Plain comparison of ids, so contains(0) can be true if a zero-id bean came in through
		// addAll or setCallIdList, which skip the id check.
		for(int i=0;i<callIdList.size();i++){
			if(callid==callIdList.get(i).getCallid()){
				flag =true;
				break;
			}
		}
		
		return flag;
	}
	
	/**
	 * 设置callid列表
	 * 
	 * @param callIdList
	 *            通话列表
	 */
	public void setCallIdList(List<CallIdBean> callIdList) {
		// Stores the reference as given, so the helper and the caller then work on the same list.
		this.callIdList = callIdList;
	}

	/**
	 * 获得列表大小
	 * 
	 * @return 列表大小
	 */
	public int size() {
		return callIdList == null ? 0 : callIdList.size();
	}

	/**
	 * 添加callid
	 * 
	 * @param callId
	 * @return true:添加成功,false:失败
	 */
	public boolean add(int callId) {
		// The list is created before the id is checked, so even a refused id leaves an empty list
		// in place of null.
		if (callIdList == null) {
			callIdList = new ArrayList<CallIdBean>();
		}
		// Adding 5 twice gives two entries; later lookups by 5 only ever reach the first.
		if (callId <= 0) {
			return false;
		}
		return callIdList.add(new CallIdBean(callId));// true:添加成功,false:失败
	}

	/**
	 * 添加callid
	 * 
	 * @param cb
	 * @return true:添加成功,false:失败
	 */
	public boolean add(CallIdBean cb) {
		if (callIdList == null) {
			callIdList = new ArrayList<CallIdBean>();
		}
		// Same rule as add(int), with the id read from the bean; a null bean throws
		// NullPointerException at this call.
		if (cb.getCallid() <= 0) {
			return false;
		}
		return callIdList.add(cb);// true:添加成功,false:失败
	}

	/**
	 * 获得指定索引值的CallIdBean
	 * 
	 * @param index 索引
	 * @return CallIdBean
	 */
	public CallIdBean get(int index) {
		// A missing or empty list gives null, but an out-of-range index on a non-empty list still
		// throws IndexOutOfBoundsException.
		if (callIdList == null || callIdList.isEmpty()) {
			return null;
		}
		return callIdList.get(index);
	}

	/**
	 * 添加callid列表
	 * 
	 * @param callIdList
	 *            要添加的CallIdBean列表
	 * @return true:成功，false:失败
	 */
	public boolean addAll(ArrayList<CallIdBean> callIdList) {
		// Entries are appended without checking their ids, so this path can store ids of zero or
		// below.
		if (callIdList == null || callIdList.isEmpty()) {
			return false;
		}
		if (this.callIdList == null) {
			this.callIdList = new ArrayList<CallIdBean>();
		}
		return this.callIdList.addAll(callIdList);
	}

	/**
	 * 移除指定的callid
	 * 
	 * @param callIdBean
	 * @return true:成功，false:失败
	 */
	public boolean remove(CallIdBean callIdBean) {
		if (callIdList == null || callIdList.isEmpty()) {
			return false;
		}
		// List.remove(Object) removes the first element that the bean's equals accepts.
		return callIdList.remove(callIdBean);
	}

	/**
	 * 移除指定的callid
	 * 
	 * @param callid
	 * @return true:成功，false:失败
	 */
	public boolean remove(int callid) {
		if (callIdList == null || callIdList.isEmpty()) {
			return false;
		}
		boolean result = false;
		for (Iterator iterator = callIdList.iterator(); iterator.hasNext();) {
			CallIdBean cb = (CallIdBean) iterator.next();
			if (cb.getCallid() == callid) {
				// Only the first bean with the id is removed, and the loop breaks at once because
				// advancing the iterator after changing the list directly would throw
				// ConcurrentModificationException.
				result = callIdList.remove(cb);
				break;
			}
		}
		return result;
	}

	/**
	 * 清空callid列表的数据
	 * 
	 */
	public void clear() {
		if (callIdList != null) {
			callIdList.clear();
		}
	}

	/**
	 * 查找callid
	 * 
	 * @param callid
	 * @return 不为null:找到，null:没有找到
	 */
	public CallIdBean findCallIdBean(int callid) {
		if (callIdList == null || callIdList.isEmpty()||callid<=0) {
			return null;
		}
		for (Iterator iterator = callIdList.iterator(); iterator.hasNext();) {
			CallIdBean cb = (CallIdBean) iterator.next();
			if (cb.getCallid() == callid) {
				return cb;
			}
		}
		return null;
	}
	
	/**
	 * 查找callid
	 * 
	 * @param callid
	 * @return 不为null:找到，null:没有找到
	 */
	public CallIdBean findCallIdBean(String callid) {
		if (callIdList == null || callIdList.isEmpty()||callid==null) {
			return null;
		}
		int tempId=0;
		try {
			// "12" gives 12; "abc" throws NumberFormatException and yields null, "0" yields null,
			// while "-3" passes and is searched.
			tempId=Integer.parseInt(callid);
			if(tempId==0){
				return null;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return null;
		}
		for (Iterator iterator = callIdList.iterator(); iterator.hasNext();) {
			CallIdBean cb = (CallIdBean) iterator.next();
			if (cb.getCallid() == tempId) {
				return cb;
			}
		}
		return null;
	}

	/**
	 * 辅助函数，绑定svRemote到callid分配的bean
	 * 
	 * @param callid
	 * @param sv 远程svRemote
	 * @param enableReplace 是否允许替换
	 * @return true:绑定成功，false:没有callid分配的bean，或者bean已经设置了svRemote
	 */
	public boolean bindSvRemote(int callid, SurfaceView sv,
			boolean enableReplace) {
		if (callIdList == null || callIdList.isEmpty()) {
			return false;
		}
		// With replacement allowed, the first bean with the id takes sv even if another bean
		// already holds the same view.
		if (enableReplace) {
			for (Iterator iterator = callIdList.iterator(); iterator.hasNext();) {
				CallIdBean cb = (CallIdBean) iterator.next();
				if (cb.getCallid() == callid) {
					cb.setSvRemote(sv);
					return true;
				}
			}
		} else {
			// Without replacement the whole list is scanned: if any bean, the target included,
			// already holds sv the call fails; otherwise the last bean with the id takes it.
			// Example: ids 1 and 2, bean 2 holds sv, so bindSvRemote(1, sv, false) returns false;
			// a null sv fails whenever any bean has no view yet.
			CallIdBean temp = null;
			for (Iterator iterator = callIdList.iterator(); iterator.hasNext();) {
				CallIdBean cb = (CallIdBean) iterator.next();
				if (cb.getCallid() == callid) {
					temp = cb;
				}
				if (cb.getSvRemote() == sv) {
					return false;
				}
			}
			if (temp != null) {
				temp.setSvRemote(sv);
				return true;
			}
		}
		return false;
	}

	/**
	 * 根据id获取电话号码
	 * 
	 * @param callid
	 * @return null:没有找到，有值则为找到号码
	 */
	public String getExtensionNumByCallid(int callid) {
		// A null result means either no bean with this id or a bean whose remote number is null.
		if (callIdList == null || callIdList.isEmpty()||callid<=0) {
			return null;
		}
		for (Iterator iterator = callIdList.iterator(); iterator.hasNext();) {
			CallIdBean cb = (CallIdBean) iterator.next();
			if (cb.getCallid() == callid) {
				return cb.getExtensionNumRemote();
			}
		}
		return null;
	}
	
	/**
	 * 根据id获取电话号码
	 * 
	 * @param callid
	 * @return null:没有找到，有值则为找到号码
	 */
	public String getExtensionNumByCallid(String callid) {
		if (callIdList == null || callIdList.isEmpty()||callid==null) {
			return null;
		}
		int tempId=0;
		try {
			// Same parsing rules as findCallIdBean(String): unparsable text or zero gives null.
			tempId=Integer.parseInt(callid);
			if(tempId==0){
				return null;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return null;
		}
		for (Iterator iterator = callIdList.iterator(); iterator.hasNext();) {
			CallIdBean cb = (CallIdBean) iterator.next();
			if (cb.getCallid() == tempId) {
				return cb.getExtensionNumRemote();
			}
		}
		return null;
	}
	
	public void printList(){
		// The static instance is checked too, so an instance made with new logs null here until
		// the singleton exists.
		if(callIdHelper!=null&&callIdList!=null){
			PaPhoneLog.d("callIdList", "callIdList="+callIdList.toString());
		}else{
			PaPhoneLog.d("callIdList", "callIdList=null");
		}
		
	}

}
