/*
 * Records one connection attempt: a type, code and message plus three timed phases (socket
 * creation, session login and access-token login), each held as a begin and end stamp. Callers
 * mark each boundary with the no-argument setters, which read System.currentTimeMillis, and each
 * get...Time method returns end minus begin, clamped to zero. The object crosses process
 * boundaries as a Parcelable, so readFromParcel and writeToParcel must keep the same field order.
 */
package com.pingan.core.im.packets.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class IMConnectState implements Parcelable, Serializable {
	private static final long serialVersionUID = 6530202714373074534L;
	private int type;
	private int code;
	
	/**
	 * Stamps are epoch milliseconds and stay 0 until their setter is called.
	 */
	private long createSocketTimeStampBegin;
	private long createSocketTimeStampEnd;
	
	private long loginSessionBegin;
	private long loginSessionEnd;
	
	private long loginAccesstokenBegin;
	private long loginAccesstokenEnd;
	
	private String msg;
	
	public IMConnectState() {}
	
	
	/**
	 * Used by CREATOR to rebuild an instance from a parcel.
	 */
	public IMConnectState(Parcel source) {
		readFromParcel(source);
	}
	
	
	public void setType(int type) {
		this.type = type;
	}
	
	public int getType() {
		return type;
	}
	
	public void setCode(int code) {
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}
	
	
	public void setCreateSocketTimeStampBegin() {
		this.createSocketTimeStampBegin = System.currentTimeMillis();
	}
	
	public long getCreateSocketTimeStampBegin() {
		return createSocketTimeStampBegin;
	}
	
	public void setCreateSocketTimeStampEnd() {
		this.createSocketTimeStampEnd = System.currentTimeMillis();
	}

	public long getCreateSocketTimeStampEnd() {
		return createSocketTimeStampEnd;
	}
	
	/**
	 * A negative gap becomes 0: begin 1000 with end still 0 gives -1000, returned as 0; begin 1000
	 * and end 1450 give 450.
	 */
	public long getCreateSocketTime() {
		long timew = this.createSocketTimeStampEnd - this.createSocketTimeStampBegin;
		if (timew < 0) {
			timew = 0l;
		}
		return timew;
	}
	
	public void setLoginSessionBegin() {
		this.loginSessionBegin = System.currentTimeMillis();
	}
	
	public long getLoginSessionBegin() {
		return this.loginSessionBegin;
	}
	
	public void setLoginSessionEnd() {
		this.loginSessionEnd = System.currentTimeMillis();
	}
	
	public long getLoginSessionEnd() {
		return loginSessionEnd;
	}
	
	/**
	 * Same clamping rule as getCreateSocketTime.
	 */
	public long getLoginSessionTime() {
		long timew = this.loginSessionEnd - this.loginSessionBegin;
		if (timew < 0) {
			timew = 0l;
		}
		return timew;
	}
	
	public void setLoginAccesstokenBegin() {
		this.loginAccesstokenBegin = System.currentTimeMillis();
	}
	
	public long getLoginAccesstokenBegin() {
		return this.loginAccesstokenBegin;
	}
	
	public void setLoginAccesstokenEnd() {
		this.loginAccesstokenEnd = System.currentTimeMillis();
	}
	
	public long getLoginAccesstokenEnd() {
		return this.loginAccesstokenEnd;
	}
	
	/**
	 * Same clamping rule as getCreateSocketTime.
	 */
	public long getLoginAccesstokenTime() {
		long timew = this.loginAccesstokenEnd - this.loginAccesstokenBegin;
		if (timew < 0) {
			timew = 0l;
		}
		return timew;
	}

    /**
     * Reads two ints, six longs and a string, in the exact order writeToParcel writes them.
     */
    public void readFromParcel(Parcel source) {
		type = source.readInt();
		code = source.readInt();
		createSocketTimeStampBegin = source.readLong();
		createSocketTimeStampEnd = source.readLong();
		
		loginSessionBegin = source.readLong();
		loginSessionEnd = source.readLong();
		loginAccesstokenBegin = source.readLong();
		loginAccesstokenEnd = source.readLong();
		msg = source.readString();
    }
    
    
    /**
     * Android uses this factory to rebuild instances and arrays from a parcel.
     */
    public static final Creator<IMConnectState> CREATOR = new Creator<IMConnectState>() {

        @Override
        public IMConnectState createFromParcel(Parcel source) {
        	IMConnectState im = new IMConnectState(source);
            return im;
        }

        @Override
        public IMConnectState[] newArray(int size) {
            return new IMConnectState[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
		// Any field added, removed or reordered here must change in readFromParcel the same way.
		dest.writeInt(type);
		dest.writeInt(code);
		dest.writeLong(createSocketTimeStampBegin);
		dest.writeLong(createSocketTimeStampEnd);
		dest.writeLong(loginSessionBegin);
		dest.writeLong(loginSessionEnd);
		dest.writeLong(loginAccesstokenBegin);
		dest.writeLong(loginAccesstokenEnd);
		dest.writeString(msg);
    }


	/**
	 * msg is left out of this text.
	 */
	public String toString() {
		return "IMConnectState [" +
				"type=" + type + 
				", code=" + code + 
				", createSocketTimeStampBegin=" + createSocketTimeStampBegin + 
				", createSocketTimeStampEnd=" + createSocketTimeStampEnd + 
				", loginSessionBegin=" + loginSessionBegin + 
				", loginSessionEnd=" + loginSessionEnd + 
				", loginAccesstokenBegin=" + loginAccesstokenBegin + 
				", loginAccesstokenEnd=" + loginAccesstokenEnd + 
				"]";
	}


	public String getMsg() {
		return msg;
	}


	public void setMsg(String msg) {
		this.msg = msg;
	}

}
