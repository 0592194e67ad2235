package com.pingan.pavideo.main.im;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.pingan.pavideo.crash.utils.PaPhoneLog;
import com.pingan.pavideo.main.im.entity.PaPhoneMsgEntity.Msg;
import com.pingan.pavideo.main.im.entity.PaPhoneMsgEntity.Msg.ProtoFile;

import java.nio.ByteBuffer;

public class ProtobufUtils {

	// 协议版本号
	private final int protoVer = 2;

	/**
	 * 构建心跳消息
	 *
	 * @param appIdFrom
	 * @param from
	 * @return
	 */
	public Msg buildHeartbeatMsg(String appIdFrom, String from) {
		// Heartbeats use "Server" as both the target app id and the target user.
		return buildMsgModel(appIdFrom, from, "Server", "Server", 0, null);
	}

	/**
	 * 构建普通消息（文本）
	 *
	 * @param appIdFrom
	 * @param from
	 * @param appIdTo
	 * @param to
	 * @param msgData   消息内容
	 * @return
	 */
	public Msg buildCommonMsg(String appIdFrom, String from, String appIdTo, String to, String msgData) {
		return buildMsgModel(appIdFrom, from, appIdTo, to, 1, msgData);
	}

	/**
	 * 构建视频呼叫消息
	 *
	 * @param appIdFrom
	 * @param from
	 * @param appIdTo
	 * @param to
	 * @return
	 */
	public Msg buildCalloutMsg(String appIdFrom, String from, String appIdTo, String to) {
		return buildMsgModel(appIdFrom, from, appIdTo, to, 2, null);
	}

	/**
	 * 构建视频应答消息
	 *
	 * @param appIdFrom
	 * @param from
	 * @param appIdTo
	 * @param to
	 * @param answer    "1"同意，其他挂断
	 * @return
	 */
	public Msg buildAnswerMsg(String appIdFrom, String from, String appIdTo, String to, String answer) {
		return buildMsgModel(appIdFrom, from, appIdTo, to, 3, answer);
	}

	/**
	 * 构建视频准备消息
	 *
	 * @param appIdFrom
	 * @param from
	 * @param appIdTo
	 * @param to
	 * @param data
	 * @return
	 */
	public Msg buildReadyMsg(String appIdFrom, String from, String appIdTo, String to, String data) {
		return buildMsgModel(appIdFrom, from, appIdTo, to, 4, data);
	}

	/**
	 * 构建视频挂断消息
	 *
	 * @param appIdFrom
	 * @param from
	 * @param appIdTo
	 * @param to
	 * @return
	 */
	public Msg buildEndcallMsg(String appIdFrom, String from, String appIdTo, String to) {
		return buildMsgModel(appIdFrom, from, appIdTo, to, 5, "endcall");
	}

	/**
	 * 构建异常消息
	 *
	 * @param appIdFrom
	 * @param from
	 * @param appIdTo
	 * @param to
	 * @param errorInfo
	 * @return
	 */
	public Msg buildErrorMsg(String appIdFrom, String from, String appIdTo, String to, String errorInfo) {
		return buildMsgModel(appIdFrom, from, appIdTo, to, 6, errorInfo);
	}

	/**
	 * 构建消息体
	 *
	 * @param appIdFrom
	 * @param from
	 * @param appIdTo
	 * @param to
	 * @param type
	 * @param data
	 * @return
	 */
	private Msg buildMsgModel(String appIdFrom, String from, String appIdTo, String to, int type, String data) {
		Msg msg = null;
		try {
			long time = System.currentTimeMillis();
			// seq comes from a static counter shared by every built message, heartbeats included.
			// The pre-increment means the first message gets seq + 1.
			msg = Msg.newBuilder().setType(type).setSeq(++PaPhoneWebSocketClient.seqCount).setAppIdFrom(appIdFrom)
					.setAppIdTo(appIdTo).setFrom(from).setTo(to).setVer(protoVer).setTime(time).build();
			// Heartbeats (type 0) are not logged.
			if (0 != type) {
				PaPhoneLog.d("buildMsgModel", "time=" + time + "|fromUserId=" + from + "|toUserId=" + to + "|typ=" + type
						+ "|appIdFrom=" + appIdFrom + "|appIdTo=" + appIdTo + "|seq="
						+ PaPhoneWebSocketClient.seqCount + "|ver=" + protoVer);
			}
			// Data is added in a second builder pass only when it is non-null, because generated
			// protobuf setters reject null.
			if (data != null) {
				msg = Msg.newBuilder(msg).setData(data).build();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 构建文件消息
	 *
	 * @param appIdFrom
	 * @param from
	 * @param appIdTo
	 * @param to
	 * @param type
	 * @param data
	 * @param fileType 文件类型
	 * @param fileName 文件名
	 * @param fileData 文件byte数据
	 * @return
	 */
	private Msg buildFileMsgModel(String appIdFrom, String from, String appIdTo, String to, int type, String data,
								  String fileType, String fileName, ByteString fileData) {
		Msg msg = null;
		try {
			msg = buildMsgModel(appIdFrom, from, appIdTo, to, type, data);
			// No file part is attached without bytes. fileType and fileName are ignored in that
			// case.
			if (fileData != null) {
				ProtoFile.Builder fileBuilder = ProtoFile.newBuilder();
				if (fileType != null) {
					fileBuilder.setType(fileType);
				}
				if (fileName != null) {
					fileBuilder.setName(fileName);
				}
				if (fileData != null) {
					fileBuilder.setData(fileData);
				}
				msg = Msg.newBuilder(msg).setPFile(fileBuilder).build();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 构建回执模型
	 *
	 * @param appIdFrom
	 * @param from
	 * @param appIdTo
	 * @param to
	 * @param type
	 * @param seq
	 * @param time
	 * @param id
	 * @return
	 */
	private Msg buildReceiptModel(String appIdFrom, String from, String appIdTo, String to, int type, int seq,
			long time, String id) {
		Msg msg = null;
		try {
			// A receipt reuses the caller's seq and time. It neither advances the shared counter
			// nor reads the clock, so the peer can match it to the original message.
			msg = Msg.newBuilder().setType(type).setSeq(seq).setAppIdFrom(appIdFrom).setFrom(from).setTo(to)
					.setVer(protoVer).setTime(time).build();
			PaPhoneLog.d("buildReceiptModel", "fromUserId=" + from + "|toUserId=" + to + "|typ=" + type + "|appIdFrom="
					+ appIdFrom + "|appIdTo=" + appIdTo + "|seq=" + seq);
			// appIdTo is optional. msgId is set only when it is non-empty.
			if (appIdTo != null) {
				msg = Msg.newBuilder(msg).setAppIdTo(appIdTo).build();
			}
			if (id != null && !"".equals(id)) {
				msg = Msg.newBuilder(msg).setMsgId(id).build();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 从msg的class对象转换为字节流
	 *
	 * @param msg
	 * @return
	 */
	public ByteBuffer msgToByteBuffer(Msg msg) {
		// Returns a read-only view of the encoded bytes. A null message gives null.
		return msg == null ? null : msg.toByteString().asReadOnlyByteBuffer();
	}

	/**
	 * 提供byte数组
	 *
	 * @param msg
	 * @return
	 */
	public byte[] msgToByteArray(Msg msg) {
		return msg == null ? null : msg.toByteArray();
	}

	/**
	 * 从bytebuffer转换为msg的class对象
	 *
	 * @param data
	 * @return
	 */
	public Msg parseFromByteBuffer(ByteBuffer data) {
		Msg msg = null;
		try {
			// Malformed bytes yield null, so callers must check the result.
			msg = Msg.parseFrom(data);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 获取消息类型
	 *
	 * @param msg
	 * @return
	 */
	public static int getType(Msg msg) {
		// msg must be non-null.
		return msg.getType();
	}

	/**
	 * 构建sdk类型
	 *
	 * @param appIdFrom
	 * @param from
	 * @param appIdTo
	 * @param to
	 * @param data
	 * @param fileType
	 * @param fileName
	 * @param fileData
	 * @return
	 */
	public Msg buildSDKFileMsg(String appIdFrom, String from, String appIdTo, String to, String data, String fileType,
			String fileName, ByteString fileData) {
		return buildFileMsgModel(appIdFrom, from, appIdTo, to, 8, data, fileType,
				fileName, fileData);
	}

	/**
	 * 构建远程操作类型
	 *
	 * @param appIdFrom
	 * @param from
	 * @param appIdTo
	 * @param to
	 * @return
	 */
	public Msg buildRemoteMsg(String appIdFrom, String from, String appIdTo, String to, String data) {
		Msg msg = buildMsgModel(appIdFrom, from, appIdTo, to, 9, data);
		return msg;
	}

	/**
	 * 构建自定义消息类型
	 *
	 * @param appIdFrom
	 * @param from
	 * @param appIdTo
	 * @param to
	 * @param data
	 * @param fileType
	 * @param fileName
	 * @param fileData
	 * @return
	 */
	public Msg buildCustomFileMsg(String appIdFrom, String from, String appIdTo, String to, String data,
			String fileType, String fileName, ByteString fileData) {
		return buildFileMsgModel(appIdFrom, from, appIdTo, to, 10, data, fileType,
				fileName, fileData);
	}

	/**
	 * 构建回执
	 *
	 * @param appidFrom
	 * @param fromUserId
	 * @param toAppId
	 * @param toUserId
	 * @param seq
	 * @param time
	 * @param msgID
	 * @return
	 */
	public Msg buildReceiptMsg(String appidFrom, String fromUserId, String toAppId, String toUserId, int seq,
			long time, String msgID) {
		// Receipts always use type 200, which verifyType never queues.
		return buildReceiptModel(appidFrom, fromUserId, toAppId, toUserId, 200, seq,
				time, msgID);
	}

	/**
	 * 构建发送尝试消息类型
	 *
	 * @param appIdFrom
	 * @param from
	 * @param appIdTo
	 * @param to
	 * @return
	 */
	public Msg buildTryingMsg(String appIdFrom, String from, String appIdTo, String to) {
		return buildMsgModel(appIdFrom, from, appIdTo, to, 201, null);
	}

	/**
	 * 构建ack消息
	 *
	 * @param appIdFrom
	 * @param from
	 * @param appIdTo
	 * @param to
	 * @return
	 */
	public Msg buildAckMsg(String appIdFrom, String from, String appIdTo, String to) {
		return buildMsgModel(appIdFrom, from, appIdTo, to, 202, null);
	}

	/**
	 * 验证是否是应答消息 true 不是应答消息，需要应答回执 false 是应答消息
	 *
	 * @param type
	 * @return
	 */
	public static boolean verifyType(int type) {
		// Returns false for 0, 6, 7, 200, 201 and 202, true for everything else. For example,
		// types 1 to 5, 8, 9 and 10 return true and are queued for a receipt by the manager.
		return (type == 0 || type == 200
				|| type == 6 || type == 201
				|| type == 202 || type == 7 ? false
						: true);
	}

}
