/*
 * Recognizes IQ packets whose error child has code 410 and logs the user out through
 * IMController.sendingLogoutClientForAccountLock. accept gates on the base IQ check and this code
 * test before processPacket runs.
 */
package com.pingan.paimkit.connect.processor.iq;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.paimkit.connect.processor.IMController;
import com.pingan.paimkit.connect.processor.IQPacketProcessor;

/**
 * 处理账号被锁的报文：type="error" 的iq，且含 error code="410"
 */
public class LockAccountIQPacketProcessor extends IQPacketProcessor {
	private String TAG = LockAccountIQPacketProcessor.class.getSimpleName();

	@Override
	public boolean accept(PAPacket packet) {
		return super.accept(packet) && isAccountLockedIQ(packet);
	}

	@Override
	protected boolean processPacket(PAPacket packet) {
		PALog.i(TAG, "用户账号被锁 ：" + packet);
		IMController.sendingLogoutClientForAccountLock();
		return true;
	}

	/**
	 * 当收到账号被锁的报文时 error code为410 *
	 */
	private boolean isAccountLockedIQ(PAPacket packet) {
		// The null test guards the second getChild call. A missing code attribute fails the
		// equalsIgnoreCase comparison.
		return packet.getChild("error") != null
				&& String.valueOf(410).equalsIgnoreCase(
						packet.getChild("error").getAttribute("code"));
	}

}
