/*
 * Treats an IQ packet whose error child has code 409 or 603 as a forced logout and passes that
 * code to IMController.sendingLogoutClient. accept reads the code through getKickCode to decide,
 * and processPacket reads it again to pass it on.
 */
package com.pingan.paimkit.connect.processor.iq;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.paimkit.connect.processor.IMController;
import com.pingan.paimkit.connect.processor.IQPacketProcessor;

/**
 * 被T下线的iq包处理 *
 */
public class KickIQPacketProcessor extends IQPacketProcessor {

	@Override
	public boolean accept(PAPacket packet) {
		return super.accept(packet) && isKickIQ(packet);
	}

	@Override
	protected boolean processPacket(PAPacket packet) {
		PALog.i(TAG, "用户在别处登录 被T：" + packet);
		IMController.sendingLogoutClient(getKickCode(packet));
		return true;
	}

	private String getKickCode(PAPacket packet) {
		// Stays "" when there is no error child or the read throws, so isKickIQ then returns
		// false.
		String kickcode = "";
		try {
			if (packet.getChild("error") != null) {
				kickcode = packet.getChild("error")
						.getAttribute("code");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return kickcode;
	}

	/**
	 * 错误码409或603时，都需要T下线 *
	 */
	private boolean isKickIQ(PAPacket packet) {
		String kickCode = getKickCode(packet);
		// The code is compared as a string: "409" matches, and a null code matches neither,
		// because equalsIgnoreCase(null) is false.
		return String.valueOf(409).equalsIgnoreCase(kickCode)
				|| String.valueOf(603).equalsIgnoreCase(kickCode);
	}
}
