/*
 * Stand-in for the vendor common-utils library (com.paic.lib.commutils): its short toast.
 */
package com.paic.lib.commutils;

import android.content.Context;
import android.widget.Toast;

public class CommToastUtil {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
