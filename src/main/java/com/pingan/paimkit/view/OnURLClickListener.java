package com.pingan.paimkit.view;

/**
 * 对于TextView中content内包含URL的时候, URL的显示并响应点击事件.<br />
 * 该方法由{@link UriTextView}调用.
 * @see UriTextView
 */
public interface OnURLClickListener {
	
	/**
	 * URL点击响应方法.
	 * @param url TextView中含的URL资源.
	 */
    void onURLClick(String url);
    
}
