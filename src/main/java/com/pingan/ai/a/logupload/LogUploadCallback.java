/*
 * Handles the reply to one log-file upload started by LogUploader. It deletes that file from
 * uploader.logDir only when the status is 200 and the body is JSON whose code is 0. Any other
 * reply leaves the file for the next upload pass.
 */
package com.pingan.ai.a.logupload;

import android.text.TextUtils;

import com.pingan.ai.b.b.c.c;
import com.pingan.ai.b.b.i.d;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

final class LogUploadCallback extends c {
    final LogUploader uploader;
    final String fileName;

    LogUploadCallback(LogUploader uploader, String fileName) {
        super();
        this.fileName = fileName;
        this.uploader = uploader;
    }

    @Override
    public final void a(d<String> response) {
        // -1 covers a reply with no status object, so it can never equal 200.
        int code = -1;
        if (response.cE != null) {
            code = response.cE.iu;
        }

        if (code == 200 && !TextUtils.isEmpty(response.cB)) {
            try {
                JSONObject json = new JSONObject(response.cB);
                // optInt returns 0 when "code" is missing or not numeric, so such a JSON body also
                // counts as success.
                int resultCode = json.optInt("code");
                if (resultCode == 0) {
                    File logFile = new File(uploader.logDir + File.separator + fileName);
                    if (logFile.exists()) {
                        logFile.delete();
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    @Override
    public final void b(d<String> response) {
        if (TextUtils.isEmpty(response.cB)) {
        }
    }
}
