/*
 * Handles app-status notices for the workbench. It reads appId, appStatus and appType from the
 * notify appInfo child. A deletion is signalled only for a non-empty appId with status "0" and
 * type "2". An update is signalled and a receipt is sent for every accepted packet.
 */
package com.pingan.paimkit.connect.processor.message;

import android.text.TextUtils;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.XmlItem;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;

public class WorkBenchProcessor extends MessagePacketProcessor {

    @Override
    public boolean accept(PAPacket packet) {
        return super.accept(packet) && this.isAppStatusNotify(packet);
    }

    @Override
    protected boolean processPacket(PAPacket packet) {
        XmlItem notify =  packet.getChild("notify");
        XmlItem rosteritem = notify.getChild("appInfo");
        String appID = rosteritem.getValue("appId");
        String status = rosteritem.getValue("appStatus");
        String  appType = rosteritem.getValue("appType");
        PALog.i("WorkBenchProcessor","WorkBenchProcessor  appID:"+appID+
                " status:"+status+" appType:"+appType);
        // Example: status "0" with type "2" gives a delete and then an update; status "1" with
        // type "2" gives only the update.
        if(!TextUtils.isEmpty(appID) && "0".equalsIgnoreCase(status) && "2".equalsIgnoreCase(appType)) {
            PAConnectManager.getInstace().notifyWorkbenchDelete(appID);
        }
        // Runs whether or not a delete was signalled, with whatever appId was read.
        PAConnectManager.getInstace().notifyWorkbenchUpadate(appID);
        sendRecipt(packet);
        return true;
    }

}
