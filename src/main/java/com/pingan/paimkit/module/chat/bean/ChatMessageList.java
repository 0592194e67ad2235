/*
 * Keeps chat messages in an ArrayList behind the List interface and, after adds and removes,
 * recomputes which messages carry a time flag. A message is flagged when its type is 7, 10, 12 or
 * 13, or when it lies at least three minutes from the last flagged message; type -1 is never
 * flagged. mLastMessage holds that last flagged message, so a plain append only compares the new
 * message with it. get, set, update, subList and the iterators do not recompute flags.
 */
package com.pingan.paimkit.module.chat.bean;

import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ChatMessageList implements List<BaseChatMessage>{
	 
    /**
     * Every List call delegates to this list; only the mutators below also recompute flags.
     */
    private ArrayList<BaseChatMessage> mChatMessagesList = new ArrayList<BaseChatMessage>(5);
    
    
    /**
     * Anchor for appends; null until a flag pass runs and again after clear, and
     * computingTime(int) needs it set when location is above 0.
     */
    private BaseChatMessage mLastMessage;
    
    /**
     * 3 × 60 × 1000 = 180,000 ms.
     */
    private static final int TIME_INTERVAL = 3 * 60 * 1000;    
	
	/**
	 * Compares the absolute gap between the message time and l; with l = 1,000,000 and a type-0
	 * message at 1,150,000 the gap is 150,000, below 180,000, so it returns false, while a type-12
	 * message returns true at any gap.
	 */
	boolean diffTime(BaseChatMessage message, long l){
    	int contentType = message.getMsgContentType();
    	if(-1 == contentType){
    		return false;
    	}
		long curDate = message.getMsgCreateCST();
		long difDate = 0;
		boolean bShowTime = false;
        if (curDate - l > 0) {
            difDate = curDate - l;
        } else {
            difDate = l - curDate;
        }
        if(13 == contentType || 7 == contentType || 10 == contentType || 12 == contentType /*模板消息每一条都展示*/){
        	bShowTime = true;
        }else{
            if (difDate >= TIME_INTERVAL) {
                bShowTime = true;
            }
        }
        return bShowTime;
    }

	/**
	 * Full pass: the first message is always the anchor, even a type -1 that gets no flag, and
	 * only flagged messages move the anchor. Times 0, 100 s and 200 s give flags true, false,
	 * true, because 200 s is measured from 0, not from 100 s.
	 */
	private void firstComputingTime() {
		boolean bShowTime;
		long lLastDate = 0;
		int count = mChatMessagesList.size();
		for (int i = 0; i < count; i++) {
			BaseChatMessage message = mChatMessagesList.get(i);
			if(0 == i){
				lLastDate = message.getMsgCreateCST();
				if(-1 != message.getMsgContentType()){
				    message.setTimeFlag(true);
				}
				mLastMessage = message;
				continue;
			}
			bShowTime = diffTime(message, lLastDate);
			if (bShowTime) {
				lLastDate = message.getMsgCreateCST();
				message.setTimeFlag(true);
				mLastMessage = message;
			} else {
				message.setTimeFlag(false);
			}
		} 
	}

	/**
	 * Same pass as firstComputingTime but mLastMessage is left alone, so a prepend keeps the
	 * anchor used for later appends.
	 */
	private void specialComputingTime() {
		boolean bShowTime;
		long lLastDate = 0;
		int count = mChatMessagesList.size();
		for (int i = 0; i < count; i++) {
			BaseChatMessage message = mChatMessagesList.get(i);
			if(0 == i){
				lLastDate = message.getMsgCreateCST();
				if(-1 != message.getMsgContentType()){
				    message.setTimeFlag(true);
				}
				continue;
			}
			bShowTime = diffTime(message, lLastDate);
			if (bShowTime) {
				lLastDate = message.getMsgCreateCST();
				message.setTimeFlag(true);
			} else {
				message.setTimeFlag(false);
			}
		} 
	}
	
	private void computingTime(int location){
		if(location <= 0){
			firstComputingTime();
		}else{
			long lLastDate = mLastMessage.getMsgCreateCST();
			boolean bShowTime;
			int count = mChatMessagesList.size();
			// Starts at location using the anchor's time, so messages before location keep their
			// flags.
			for (int i = location;i < count;i++) {
				BaseChatMessage message = mChatMessagesList.get(i);
				if(0 == i){
					lLastDate = message.getMsgCreateCST();
					if(-1 != message.getMsgContentType()){
                        message.setTimeFlag(true);
                    }
					mLastMessage = message;
					continue;
				}
				bShowTime = diffTime(message, lLastDate);
				if (bShowTime) {
					lLastDate = message.getMsgCreateCST();
					message.setTimeFlag(true);
					mLastMessage = message;
				} else {
					message.setTimeFlag(false);
				}
			} 
		}
	}

	private void computingTime(int location,BaseChatMessage newMessage){
		if(mChatMessagesList.size() <= 1){
			firstComputingTime();
			return ;
		}
		// Inserting at the head changes the anchor for every later message, so the whole list is
		// recomputed.
		if(location == 0){
			firstComputingTime();
			return ;
		}
		if(-1 != location){
			// The search starts just before the inserted slot and falls back to index 0.
			for(int i = location - 1;i >= 0;i--){
				BaseChatMessage message = mChatMessagesList.get(i);
				if(message.isTimeFlag() || 0 == i){
					mLastMessage = message;
					break;
				}
			}
			// The anchor found above is the starting time for recomputing from the insert or
			// removal point to the end.
			computingTime(location);
			return ;
		}
		// Append path: the new message is flagged and becomes the anchor only when diffTime is
		// true; otherwise its flag is left as it came in.
		boolean diff = diffTime(newMessage,mLastMessage.getMsgCreateCST());
		if(diff){
			mLastMessage = newMessage;
			mLastMessage.setTimeFlag(true);
		}
	}
	
	@Override
	public void add(int location, BaseChatMessage object) {		
		mChatMessagesList.add(location, object);
		computingTime(location,object);
	}

	@Override
	public boolean add(BaseChatMessage object) {
		boolean addResult = mChatMessagesList.add(object);
		if(addResult){
			// -1 selects the append path, which compares only the new message with the anchor.
			computingTime(-1,object);
		}
		return addResult;
	}

	@Override
	public boolean addAll(int location, Collection<? extends BaseChatMessage> collection) {
		boolean addAllResult = mChatMessagesList.addAll(location, collection);
		if(addAllResult)
		    computingTime(location,null);
		return addAllResult;
	}

	public boolean addAllWithCount(List<BaseChatMessage> collection) {
        // Sorts the caller's list in place by the messages' natural order, then prepends it.
        Collections.sort(collection);
        boolean addAllResult = mChatMessagesList.addAll(0, collection);
        if (mLastMessage == null) {
            firstComputingTime();
        } else {
            specialComputingTime();
        }
        return addAllResult;
    }
	
	@Override
	public boolean addAll(Collection<? extends BaseChatMessage> collection) {
		// The old size is where the appended messages begin, so only they are recomputed; an empty
		// list gives 0, which means a full pass.
		int size = mChatMessagesList.size();
		boolean addAllResult = mChatMessagesList.addAll(collection);
		if(addAllResult)
			computingTime(size);
		return addAllResult;
	}

	@Override
	public void clear() {
		// Resetting the anchor makes the next add run a full pass.
		mChatMessagesList.clear();
		mLastMessage = null;
	}

	@Override
	public boolean contains(Object object) {
		return mChatMessagesList.contains(object);
	}

	@Override
	public boolean containsAll(Collection<?> collection) {
		return mChatMessagesList.containsAll(collection);
	}

	@Override
	public BaseChatMessage get(int location) {
		BaseChatMessage message = mChatMessagesList.get(location);
		return message;
	}

	@Override
	public int indexOf(Object object) {
		return mChatMessagesList.indexOf(object);
	}

	@Override
	public boolean isEmpty() {
		return mChatMessagesList.isEmpty();
	}

	@Override
	public Iterator<BaseChatMessage> iterator() {
		return mChatMessagesList.iterator();
	}

	@Override
	public int lastIndexOf(Object object) {
		return mChatMessagesList.lastIndexOf(object);
	}

	@Override
	public ListIterator<BaseChatMessage> listIterator() {
	
		return mChatMessagesList.listIterator();
	}

	@Override
	public ListIterator<BaseChatMessage> listIterator(int location) {
		return mChatMessagesList.listIterator(location);
	}

	@Override
	public BaseChatMessage remove(int location) {
		BaseChatMessage object = null;
		// An out-of-range index returns null instead of throwing.
		if (location < 0 || location >= mChatMessagesList.size()) {
			return null;
		}
		object = mChatMessagesList.remove(location);
		// Example: removing index 4 of 5 makes the backward search pick the nearest flagged
		// message before it as the anchor, and the recompute loop then runs zero times.
		computingTime(location, null);
		return object;
	}

	@Override
	public boolean remove(Object object) {
		boolean removeResult = mChatMessagesList.remove(object);
		if(removeResult)
			firstComputingTime();
		return removeResult;
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		boolean removeAllResult = mChatMessagesList.removeAll(collection);
		if(removeAllResult)
			firstComputingTime();
		return removeAllResult;
	}

	@Override
	public boolean retainAll(Collection<?> collection) {
		boolean retainResult = mChatMessagesList.retainAll(collection);
		if(retainResult)
			firstComputingTime();
		return retainResult;
	}

	@Override
	public BaseChatMessage set(int location, BaseChatMessage object) {
		// No flags are recomputed, so the new element keeps whatever flag it carries.
		if(0 > location)
			return null;
		return mChatMessagesList.set(location, object);
	}

	@Override
	public int size() {
		return mChatMessagesList.size();
	}

	@Override
	public List<BaseChatMessage> subList(int start, int end) {
		return mChatMessagesList.subList(start, end);
	}

	@Override
	public Object[] toArray() {
		return mChatMessagesList.toArray();
	}

	@Override
	public <T> T[] toArray(T[] array) {
		return mChatMessagesList.toArray(array);
	}
	
	// 替换消息并保留原有的时间显示标记
	public boolean update(BaseChatMessage msg) {
		int size = mChatMessagesList.size();
		if (msg != null) {
			for (int i = 0; i < size; i++) {
				BaseChatMessage daoMsg = mChatMessagesList.get(i);
				// Only the first equal message is replaced; null input or no match returns false.
				if(msg.equals(daoMsg)){
					msg.setTimeFlag(daoMsg.isTimeFlag());
					mChatMessagesList.set(i, msg);
					return true;
				}
			}
		}
		return false;
	}
}
