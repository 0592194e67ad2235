/*
 * Keeps workbench application data, with synchronous reads and writes of the local table through
 * one WorkbenchDao and two asynchronous server calls. One call downloads the full list and, when
 * it parses, replaces every local row before reporting. The other sends a JSON array of requested
 * apps and hands the first two strings parsed from the reply to a push-data listener. Both tasks
 * run on ThreadPools.THREAD_POOL_EXECUTOR and report from onPostExecute, which AsyncTask runs on
 * the main thread, with action code 0.
 */
package com.pingan.paimkit.module.chat.processing;

import android.os.AsyncTask;

import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.utils.ThreadPools;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.ChatUtil;
import com.pingan.paimkit.module.chat.bean.message.WorkbenchBean;
import com.pingan.paimkit.module.chat.dao.chatdao.WorkbenchDao;
import com.pingan.paimkit.module.chat.http.WorkbenchHttpManager;
import com.pingan.paimkit.module.chat.listener.WorkbenchPushDataListener;
import com.pingan.paimkit.module.chat.listener.WorkbenchResponseListener;

import java.util.List;

public class WorkbenchProcessing{
	/**
	 * Created with the instance on the default database helper, and shared by the local reads and
	 * the background refresh.
	 */
	WorkbenchDao workbenchDao = new WorkbenchDao(PMDataManager.defaultDbHelper());

	public List<WorkbenchBean> getWorkList(){
		return workbenchDao.getWorkList();
	}

	public boolean updateWorkList(List<WorkbenchBean> lists){

		// Rows go straight to insertWorkList with nothing deleted first, unlike the server
		// refresh, which clears the table before inserting.
		return workbenchDao.insertWorkList(lists);
	}

	public List<WorkbenchBean> getWorkListNoGroup(){

		return workbenchDao.getWorkListNoGroup();
	}

	/**
	 * 获取指定应用id的应用信息
	 * @param appId 应用id
	 * @return 应用信息对象
	 */
	public WorkbenchBean searchLocalWorkbenchById(String appId){
		return workbenchDao.searchLocalWorkbenchById(appId);
	}

	public List<WorkbenchBean> getWorkGroupList() {
		return workbenchDao.getWorkGroupList();
	}

	/**
	 * 异步从服务器获取工作台数据并保存至DB
	 * @param workbenchResponseListener 结果回调
	 */
	public void getWorkList(final WorkbenchResponseListener workbenchResponseListener){

		new AsyncTask<Void, Void, List<WorkbenchBean>>() {
			
			@Override
			protected List<WorkbenchBean> doInBackground(Void... arg0) {
				HttpResponse httpResponse = WorkbenchHttpManager.getInstance().getWorkbenchList();
				ChatUtil cu = new ChatUtil();
				List<WorkbenchBean> list = cu.changeWorkbenchList(httpResponse);
				
				// Local rows are replaced only when parsing succeeds. On failure the old rows stay
				// and null is returned.
				if(list != null){

					// Clearing first makes the table hold exactly the freshly fetched list.
					workbenchDao.deleteAllWorkbench();
					workbenchDao.insertWorkList(list);
				}else{
					return null;
				}
				return list;
			}
			
			@Override
			protected void onPostExecute(List<WorkbenchBean> result) {
				super.onPostExecute(result);
				
				// doInBackground returns null when the fetch fails, so the listener is told of
				// the error.
				if(result != null){
					if(workbenchResponseListener != null)
					    workbenchResponseListener.onExecuteSuccess(0, result);
				}else{
					if(workbenchResponseListener != null)
					    workbenchResponseListener.onExecuteError(0, 251);
				}
			}
		}.executeOnExecutor(ThreadPools.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 请求服务器指定的应用信息，通过接口回调传递
	 * @param workbenchPushDataListener 结果回调
	 * @param jsonArray 请求的应用信息
	 */
	public void getWorkList(final WorkbenchPushDataListener workbenchPushDataListener, final String jsonArray){

		new AsyncTask<Void, Void, List<String>>() {

			@Override
			protected List<String> doInBackground(Void... arg0) {
				HttpResponse httpResponse = WorkbenchHttpManager.getInstance().updataWorkbenchList(jsonArray);
				ChatUtil cu = new ChatUtil();
				List<String> list = cu.changeWorkbenchUpdate(httpResponse);

				return list;
			}

			@Override
			protected void onPostExecute(List<String> result) {
				super.onPostExecute(result);

				// Success needs at least two strings; for example, ["x","y","z"] reports "x" and
				// "y" and ignores the rest.
				if(result != null && result.size() >= 2){
					if(workbenchPushDataListener != null)
						workbenchPushDataListener.onExecuteSuccess(0,
								result.get(0),
								result.get(1));
				}else{
					// On failure, whatever strings exist are still passed on: a one-element list
					// gives (first, null), and a null or empty list gives (null, null).
					if(workbenchPushDataListener != null)
						workbenchPushDataListener.onExecuteError(0,
								result != null && result.size() > 0 ? result.get(0) : null,
								result != null && result.size() > 1 ? result.get(1) : null);
				}
			}
		}.executeOnExecutor(ThreadPools.THREAD_POOL_EXECUTOR);
	}
}
