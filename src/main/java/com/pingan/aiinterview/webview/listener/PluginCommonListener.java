/*
 * Declares the callbacks a plugin receives for its destruction, activity results, back presses and
 * Handler messages.
 */
package com.pingan.aiinterview.webview.listener;

import android.content.Intent;
import android.os.Message;

public interface PluginCommonListener {

    void onPluginDestory();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    boolean onBackPressed();

    boolean handleMessage(Message msg);


}
