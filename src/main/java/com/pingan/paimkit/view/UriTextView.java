/*
 * Shows the text given to setText as HTML and makes each HTML link in it report clicks to a
 * listener instead of acting as a plain link. setText parses the input and passes it to
 * getTextViewStyle, which copies the text, strips every span and puts a TextClickable on each
 * former link range. Each TextClickable keeps the listener that was set when it was made, so
 * setOnURLClickListener must be called before setText for those links to report clicks.
 */
package com.pingan.paimkit.view;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 如果TextView中的内容包含URL资源, 则自动将URL在TextView中显示, 并添加事件响应.<br />
 */
public class UriTextView extends TextView { 
	
	/**
	 * 该上下文环境对象.
	 */
	private Context mContext;
	
	/**
	 * URL监听回调对象.
	 */
	private OnURLClickListener mOnURLClickListener;
	
    public UriTextView(Context context, AttributeSet attrs, int defStyle, Context context2) {
		super(context, attrs, defStyle);
		
		mContext = context2;
	}
    
    public UriTextView(Context context) {
    	super(context);
    	
    	mContext = context;
    }
    
    public UriTextView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	
    	mContext = context;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
    	
    	// Null text is parsed as an empty string, and the HTML markup becomes spans, so "<a
    	// href='u'>go</a>" shows "go" carrying a URLSpan for "u".
    	Spanned spanned = Html.fromHtml(text == null ? "" : text.toString());
    	
    	// When parsing leaves nothing to show, the caller's text is passed on unchanged rather
    	// than the parsed result.
    	if(TextUtils.isEmpty(spanned)){
    		super.setText(text, type);
    	}else {
    		SpannableStringBuilder spannable = getTextViewStyle(spanned);
    		// A null result means the parsed text was not Spannable, so it is shown as parsed with
    		// its original spans.
    		if(spannable != null){
        		spanned = spannable;
        	}
    		super.setText(spanned, type);
    	}
    }
    
    /**
     * 设置URL回调, 当TextView中的文本信息含有URL, 在点击该URL时将回调该方法.
     * @param mOnURLClickListener 回调对象.
     */
    public void setOnURLClickListener(OnURLClickListener mOnURLClickListener) {
		this.mOnURLClickListener = mOnURLClickListener;
	}
    
    
    /**
     * 遍历Span更新文字显示, 并获取Style信息.<br />
     * @param text 待处理的文本信息.
     * @return 新的文本信息.
     */
	public SpannableStringBuilder getTextViewStyle(CharSequence text){
        SpannableStringBuilder ssb = null;
        // Empty or non-Spannable input skips the rebuild and returns null, which setText treats as
        // "keep the parsed text".
        if(!TextUtils.isEmpty(text) && text instanceof Spannable){
            int end = text.length();
            Spannable spannableStr = (Spannable)text;
            // Links are gathered from the original before the copy is cleared, since clearSpans
            // drops the copy's bold, colour and link spans alike.
            URLSpan spans[] = spannableStr.getSpans(0, end, URLSpan.class);
            ssb = new SpannableStringBuilder(text);
            // Clear all spans
            ssb.clearSpans();
            for(URLSpan span : spans){
            	// The listener is read now, so a listener set later does not reach spans already
            	// built.
            	TextClickable myURLSpan = new TextClickable(span.getURL(), mOnURLClickListener);
            	// Positions come from the original text, because the cleared copy no longer knows
            	// them.
            	ssb.setSpan(
            			myURLSpan,
            			spannableStr.getSpanStart(span),
            			spannableStr.getSpanEnd(span),
            			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ssb;
    }
    
    /**
     * 实现ClickableSpan, 用于点击URL回调信息.
     */
    private static class TextClickable extends ClickableSpan{
    	
    	private String mUrl;
    	private OnURLClickListener mListener;

        TextClickable(String url, OnURLClickListener listener) {
            mUrl = url;
            mListener = listener;
        }

		/**
		 * A click is passed on only if the widget has a context, the URL is non-empty and a
		 * listener was given; otherwise it does nothing, as the original URLSpan was removed.
		 */
		@Override
		public void onClick(View widget) {
			Context context = widget.getContext();
			if (context != null) {
				if (!TextUtils.isEmpty(mUrl)) {
					if (mListener != null) {
						mListener.onURLClick(mUrl);
					}
				}
			}
		}
    }
}
