package com.pingan.aiinterview.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pingan.aiinterview.R;
import com.pingan.aiinterview.utils.CommStatusBarUtil;
import com.pingan.aiinterview.utils.UHandlerUtils;
import com.pingan.aiinterview.views.DialogFactory;

/**
 * Base of the app's screens: a main-thread handler whose messages reach handleMessage (dropped
 * once the screen is gone), fragments, full screen and the confirmation before leaving a screen.
 */
public class AIBaseActivity extends Activity implements UHandlerUtils.MessageListener {

    protected Handler mHandler = new UHandlerUtils.StaticHandler(this);

    @Override
    public void handleMessage(Message msg) {
    }

    /** Hides the action bar and runs the content under a transparent status bar. */
    public void setFullScreen(Activity activity) {
        CommStatusBarUtil.setFullScreen(activity);
    }

    /** Puts the fragment into the container, in place of one shown there before. */
    protected void showFragment(int containerId, Fragment fragment) {
        getFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    /** Asks whether to leave this screen; OK closes it. */
    public void showBackDialog() {
        DialogFactory.chooseDialog(this, getString(R.string.ai_back_dialog_message), getString(R.string.dialog_ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }
}
