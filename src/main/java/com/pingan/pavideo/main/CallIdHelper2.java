/*
 * Keeps call entries in a HashMap keyed by call id, reached through a lazily created singleton.
 * Each id maps to at most one bean, so putting an existing id replaces its bean instead of adding
 * a second. Puts refuse ids of zero or below, string lookups parse the id first, and bindSvRemote
 * refuses a view already attached to any entry.
 */
package com.pingan.pavideo.main;

import android.view.SurfaceView;

import com.pingan.pavideo.main.bean.CallIdBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 维护callid列表的帮助类
 *
 */
public class CallIdHelper2 {
	/**
	 * setcallIdMap can set this to null, which the null checks below cover.
	 */
	private Map<Integer,CallIdBean> callIdMap=new HashMap<Integer,CallIdBean>();  //通话列表
	private static CallIdHelper2 callIdHelper;
	
	public static CallIdHelper2 getInstence(){
		if(callIdHelper==null){
			callIdHelper=new CallIdHelper2();
		}
		return callIdHelper;
	}
	
	/**
	 * 获得callid的map映射
	 * @return Map<Integer,CallIdBean>  callid的map映射
	 */
	public Map<Integer,CallIdBean> getCallIdMap(){
		return callIdMap;
	}
	
	
	/**设置callid的map映射
	 * @param callIdMap  callid的map映射
	 *
	 */
	public void setcallIdMap(Map<Integer,CallIdBean> callIdMap){
		this.callIdMap=callIdMap;
	}
	
	/**
	 * 获得列表大小
	 * @return 列表大小
	 */
	public int size(){
		return callIdMap==null?0:callIdMap.size();
	}
	
	/**
	 * 添加callid
	 * @param callId
	 */
	public void put(int callId){
		// The map is created before the id is checked; put(7) replaces any bean already stored
		// under 7.
		if(callIdMap==null){
			callIdMap=new HashMap<Integer, CallIdBean>();
		}
		if(callId<=0){
			return;
		}
		callIdMap.put(Integer.valueOf(callId),new CallIdBean(callId));
	}
	
	/**
	 * 添加callid
	 * @param cb
	 */
	public void put(CallIdBean cb){
		if(callIdMap==null){
			callIdMap=new HashMap<Integer, CallIdBean>();
		}
		// The bean is stored under its own id; a null bean throws NullPointerException here.
		if(cb.getCallid()<=0){
			return;
		}
		callIdMap.put(Integer.valueOf(cb.getCallid()),cb);
	}
	
	/**
	 * 获得指定callid的CallidBean
	 * @param callid
	 * @return callid对应的CallidBean{@link CallIdBean}
	 */
	public CallIdBean get(int callid){
		if(callIdMap==null||callIdMap.isEmpty()){
			return null;
		}
		// Unlike findCallIdBean, ids of zero or below are looked up as well.
		return callIdMap.get(callid);
	}
	
	/**
	 * 添加callid数据
	 * @param callMap 要添加的callid映射
	 */
	public void addAll(Map<Integer,CallIdBean> callMap){
		if(callMap==null||callMap.isEmpty()){
			return;
		}
		if(callIdMap==null){
			callIdMap=new HashMap<Integer, CallIdBean>();
		}
		// putAll overwrites beans with matching keys and, unlike put, stores keys of zero or below
		// and keys that differ from the bean's own id.
		callIdMap.putAll(callMap);
	}
	
	/**
	 * 移除指定的callid
	 * @param callIdBean
	 */
	public void remove(CallIdBean callIdBean){
		if(callIdMap==null||callIdMap.isEmpty()){
			return;
		}
		// Removes whatever is stored under the bean's id, even a different bean object.
		callIdMap.remove(Integer.valueOf(callIdBean.getCallid()));
	}
	
	/**
	 * 移除指定的callid
	 * @param callid
	 */
	public void remove(int callid){
		if(callIdMap==null||callIdMap.isEmpty()){
			return;
		}
		callIdMap.remove(Integer.valueOf(callid));
	}
	
	/**
	 * 清空callid列表的数据
	 */
	public void clear(){
		if(callIdMap!=null){
			callIdMap.clear();
		}
	}
	
	/**
	 * 查找callid
	 * @param callid
	 * @return 不为null:找到，null:没有找到
	 */
	public CallIdBean findCallIdBean(int callid){
		if(callIdMap==null||callIdMap.isEmpty()||callid<=0){
			return null;
		}
		return callIdMap.get(Integer.valueOf(callid));
	}
	
	/**
	 * 查找callid
	 * @param callid
	 * @return 不为null:找到，null:没有找到
	 */
	public CallIdBean findCallIdBean(String callid){
		if(callIdMap==null||callIdMap.isEmpty()||callid==null){
			return null;
		}
		int tempId;
		try {
			// "12" gives 12; "abc" or "0" gives null, while "-3" is looked up.
			tempId=Integer.parseInt(callid);
			if(tempId==0){
				return null;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return null;
		}
		return callIdMap.get(Integer.valueOf(tempId));
	}
	
	
	
	/**
	 * 辅助函数，绑定svRemote到callid分配的bean
	 * @param callid
	 * @param sv 远程svRemote
	 * @return true:绑定成功，false:没有callid分配的bean，或者sv已经绑定到某个bean
	 */
	public boolean bindSvRemote(int callid,SurfaceView sv){
		if(callIdMap==null||callIdMap.isEmpty()){
			return false;
		}
		
		// Every key is visited: if any bean, the target included, already holds sv the call fails.
		// Example: ids 3 and 4, bean 4 holds sv, so bindSvRemote(3, sv) returns false; a null sv
		// fails if any bean has no view yet.
		CallIdBean temp=null;
		for(int id:callIdMap.keySet()){
			if(id==callid){
				temp=callIdMap.get(callid);
			}
			if(callIdMap.get(id).getSvRemote()==sv){
				return false;
			}
		}
		if(temp!=null){
			temp.setSvRemote(sv);
			return true;
		}
		return false;
	}
	
	
	
	

}
