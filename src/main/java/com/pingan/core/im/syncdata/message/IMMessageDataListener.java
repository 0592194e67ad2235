package com.pingan.core.im.syncdata.message;

import com.pingan.core.im.http.HttpResponse;

/** Told of each step of a fetch of messages from the network. */
public interface IMMessageDataListener {

    void onStartFetchMessage(IMDataProcessBase messageDataProcess);

    /** May give a response to use in place of the one fetched; null keeps it. */
    HttpResponse onHttpFetchMessage(IMDataProcessBase messageDataProcess, HttpResponse response);

    /** True when the listener took care of the fetched messages itself. */
    boolean onHandleFetchMessage(IMDataProcessBase messageDataProcess, MessageReult messageReult);

    void onStopFetchMessage(IMDataProcessBase messageDataProcess);
}
