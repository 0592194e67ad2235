/*
 * Workbench item and group lists are read and updated through WorkbenchProcessing, and the list is
 * refetched from the network when certain command messages arrive. Each method builds a new
 * WorkbenchProcessing, so the manager itself holds no list data. The no-argument getWorkList call
 * serves local reads, while the overloads that take a listener perform network fetches.
 */
package com.pingan.paimkit.module.chat.manager;

import com.pingan.paimkit.core.BaseManager;
import com.pingan.paimkit.core.BaseProcessor;
import com.pingan.paimkit.core.interfaces.IBaseProcessor;
import com.pingan.paimkit.module.chat.bean.message.WorkbenchBean;
import com.pingan.paimkit.module.chat.listener.WorkbenchPushDataListener;
import com.pingan.paimkit.module.chat.listener.WorkbenchResponseListener;
import com.pingan.paimkit.module.chat.processing.WorkbenchProcessing;

import java.util.List;

/**
 * 工作台管理类
 *
 */
public class PMWorkbenchManager extends BaseManager{
	/** 工作台实例对象 **/
    public static PMWorkbenchManager pmWorkbenchManager;

    /**
     * Public, so other instances can exist beside the one getInstance keeps; getInstance always
     * supplies a new BaseProcessor.
     */
    public PMWorkbenchManager(IBaseProcessor processor){
        super(processor);
    }
    
    @Override
    protected void commandMessage(int pack_type, int cmd_type, Object msg_data) {
    	// The base handling runs first, and only afterwards do command types 5 and 7 trigger a
    	// network reload.
    	super.commandMessage(pack_type, cmd_type, msg_data);
    	// 收到这两类命令时重新从网络拉取工作台列表
    	switch(cmd_type){
		case 5:
			// A null listener means the reload's result is not reported to any caller. Other
			// cmd_type values, pack_type and msg_data cause no extra action here.
			getWorkbenchNetWorkList(null);
			break;
		case 7:
			getWorkbenchNetWorkList(null);
			break;
		}
    }

    /**
     * 获取工作台管理类实例对象
     *
     * @return : 工作台管理类实例对象
     */
    public static PMWorkbenchManager getInstance(){
        // The first call creates the shared instance and later calls return the same object.
        if(pmWorkbenchManager==null){
            pmWorkbenchManager = new PMWorkbenchManager(new BaseProcessor());
        }
        return pmWorkbenchManager;
    }

    /**
     * 获取工作台列表
     *
     * @return: 工作台列表
     */
    public List<WorkbenchBean> getWorkbenchLocalList(){
         WorkbenchProcessing workbenchProcessing = new WorkbenchProcessing();
        return workbenchProcessing.getWorkList();
    }
    
    /**
     * 更新本地工作台
     * @param workList	工作台列表
     * @return	是否更新成功
     */
	public boolean updateLocalList(List<WorkbenchBean> workList){
		WorkbenchProcessing workbenchProcessing = new WorkbenchProcessing();
		// The return value is whatever updateWorkList reports; the list is not checked here.
		return workbenchProcessing.updateWorkList(workList);
	}

    /**
     * 获取所有的工作项
     *
     * @return：工作项列表
     */
    public List<WorkbenchBean> getWorkbenchLocalListNoGroup(){
    	 WorkbenchProcessing workbenchProcessing = new WorkbenchProcessing();
        return workbenchProcessing.getWorkListNoGroup();
    }
    
    /**
     * 按照appID查询工作项
     * @param appID	工作项ID
     * @return	工作项
     */
    public WorkbenchBean searchLocalWorkbenchByAppId(String appID){
    	WorkbenchProcessing workbenchProcessing = new WorkbenchProcessing();
        return workbenchProcessing.searchLocalWorkbenchById(appID);
    }

    /**
     * 获取工作台工作组列表
     *
     * @return: 工作台工作组列表
     */
    public List<WorkbenchBean> getWorkbenchGroupList(){
        WorkbenchProcessing workbenchProcessing = new WorkbenchProcessing();
        return workbenchProcessing.getWorkGroupList();
    }

    /**
     * 从网络加载工作台列表
     *
	 * @param workbenchResponseListener: 工作台事件回调监听
     */
    public void getWorkbenchNetWorkList(WorkbenchResponseListener workbenchResponseListener){
        WorkbenchProcessing workbenchProcessing = new WorkbenchProcessing();
        // This listener overload performs the network fetch; the no-argument getWorkList overload
        // reads locally instead.
        workbenchProcessing.getWorkList(workbenchResponseListener);
    }

    /**
     * 向聊天服务器请求工作台新数据
     *
	 * @param workbenchResponseListener
	 * @param version
	 */
    public void postWorkbenchNetWorkList(WorkbenchPushDataListener workbenchResponseListener, String version){
        WorkbenchProcessing workbenchProcessing = new WorkbenchProcessing();
        // The version is forwarded with a push-data listener to the two-argument getWorkList
        // overload.
        workbenchProcessing.getWorkList(workbenchResponseListener,version);
    }


}
