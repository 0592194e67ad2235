/*
 * Describes one workbench entry (id, icon, name, H5 address, type, group, ordering, on/off and
 * pinning state) as a serializable bean. Identity is the workid alone: equals and hashCode look
 * only at it, so two beans with different names or orders but the same id count as one entry in a
 * HashSet or HashMap. Natural ordering is separate and looks only at prderNumber, so sorting a
 * list puts entries in ascending order number regardless of id.
 */
package com.pingan.paimkit.module.chat.bean.message;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.Serializable;

public class WorkbenchBean implements Serializable,Comparable<WorkbenchBean>{


    private static final long serialVersionUID = 1L;
    private String  workid;			//工作台id
    private String iconUrl;		//工作台图标
    private String workName;	//工作台名称
    private String accessUrl;	//H5地址
    private String type;		//工作台类型
    private String workGroup;	//工作台分组
    private String workGroupName;//工作组名称
    private int    maxNumber;	//允许用户置顶的最大数量
    private int    prderNumber;	//排序号 顺序从小到大
    private int    workState;	//--0-开启 --1-关闭 --2-审核中   工作台开关
    private int    selfState;	//自己的排序状态--0-未置顶 --1-已置顶
    private int    selfOrderNum;	//自己的排序号 顺序从小到大 小于0的置顶数量小
    /**工作台类型常量型*/
    public interface APP_TYPE{
        /** 0-营销扩展类 添加好友/刷新/新手任务 */
        public final static String APP_TYPE_GROUP = "0";
        /** 1-平台基础类 我的/管家/APP更新/扫描 */
        public final static String APP_TYPE_BASE = "1";
        /** 2-用户自建类 H5 */
        public final static String APP_TYPE_USER_BUILD = "2";
    }

    /**TODOWORK*/
    public final static String TYPE_TODO = "199";

    /**
     * Static accessor for the serialization id, which is fixed at 1L and does not vary per
     * instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getWorkid() {
        return workid;
    }

    public void setWorkid(String workid) {
        this.workid = workid;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }

    public String getAccessUrl() {
        return accessUrl;
    }

    public void setAccessUrl(String accessUrl) {
        this.accessUrl = accessUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWorkGroup() {
        return workGroup;
    }

    public void setWorkGroup(String workGroup) {
        this.workGroup = workGroup;
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }

    public int getPrderNumber() {
        return prderNumber;
    }

    public void setPrderNumber(int prderNumber) {
        this.prderNumber = prderNumber;
    }

    public int getWorkState() {
        return workState;
    }

    public void setWorkState(int workState) {
        this.workState = workState;
    }

    public String getWorkGroupName() {
        return workGroupName;
    }

    public void setWorkGroupName(String workGroupName) {
        this.workGroupName = workGroupName;
    }

    public int getSelfState() {
        return selfState;
    }

    public void setSelfState(int selfState) {
        this.selfState = selfState;
    }

    public int getSelfOrderNum() {
        return selfOrderNum;
    }

    public void setSelfOrderNum(int selfOrderNum) {
        this.selfOrderNum = selfOrderNum;
    }

    @Override
    public String toString() {
        return "WorkbenchBean{" +
                "workid='" + workid + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", workName='" + workName + '\'' +
                ", accessUrl='" + accessUrl + '\'' +
                ", type='" + type + '\'' +
                ", workGroup='" + workGroup + '\'' +
                ", workGroupName='" + workGroupName + '\'' +
                ", maxNumber=" + maxNumber +
                ", prderNumber=" + prderNumber +
                ", workState=" + workState +
                ", selfState=" + selfState +
                ", selfOrderNum=" + selfOrderNum +
                '}';
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only workid feeds the hash: a null id gives 31 * 1 + 0 = 31, and an empty id also gives
        // 31 because "".hashCode() is 0, which matches equals treating null and empty as the same.
        // An id of "a" gives 31 + 97 = 128.
        result = prime * result + ((workid == null) ? 0 : workid.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match rather than instanceof, so an instance of a subclass never equals a
        // WorkbenchBean even with the same workid.
        if (getClass() != obj.getClass())
            return false;
        WorkbenchBean other = (WorkbenchBean) obj;
        // TextUtils.isEmpty treats null and "" alike, so a bean with a null id equals one with an
        // empty id, and a bean without an id equals only another bean without one.
        if (TextUtils.isEmpty(workid)) {
            if (!TextUtils.isEmpty(other.workid))
                return false;
        } else if (!workid.equals(other.workid))
            return false;
        return true;
    }

    /**
     * Ascending by prderNumber. For example, 2 compared with 5 gives -1 and 5 compared with 2
     * gives 1. Equal numbers give 0.
     */
    @Override
    public int compareTo(@NonNull WorkbenchBean t) {
        //正序
        if (this.getPrderNumber() > t.getPrderNumber()){
            return 1;
        } else if (this.getPrderNumber() < t.getPrderNumber()) {
            return -1;
        } else {
            // A tie returns 0 even when workid differs; Collections.sort is stable, so tied
            // entries keep the order they had in the list.
            return 0;
        }
    }
}
