/*
 * A full-screen popup window that lists menu buttons over a dimmed background, with an optional
 * message on top and a separate cancel button. The labels come either from XmlParser.getPupWindow
 * for a menu id, split on "/", or from an array the caller passes. Every button's tag is its
 * position, and any click, cancel included, is passed to PupEvent.itemOnClick with that position;
 * the window does not close itself on a click. A touch that ends above the menu closes it. The ID
 * constants choose menus and some text styling, and the PupEvent constants name item positions.
 */
package com.pingan.aiinterview.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pingan.aiinterview.R;
import com.pingan.aiinterview.utils.CommDensityUtil;
import com.pingan.aiinterview.utils.UiUtilities;
import com.pingan.aiinterview.utils.XmlParser;
import com.pingan.paimkit.common.util.CommonUtils;

/**
 * 弹出式菜单管理
 */
public class PupDialog extends PopupWindow implements View.OnClickListener {

    /**
     * 公众号消息长按：转发
     **/
    public static final String ID_PUBLIC_SHARE = "2";

    /**
     * 聊天界面单人：清空聊天记录
     **/
    public static final String ID_CLEAR_CHAT_CONTONT = "4";

    /**
     * 聊天界面单人：设置背景
     **/
    public static final String ID_SET_BG = "5";

    /**
     * 头像
     **/
    public static final String ID_PHOTO = "6";

    /**
     * 拍摄
     **/
    public static final String ID_PHOTOGRAPH = "7";

    /**
     * 性别
     **/
    public static final String ID_SEX = "8";

    /**
     * 我的名片：保存到相册
     **/
    public static final String ID_SAVE_BARCODE = "9";

    /**
     * 聊天-链接长按:分享
     **/
    public static final String ID_LINK_SHARE = "18";

    /**
     * 通讯录注册好友联系人:选择
     **/
    public static final String ID_SHOW_PHONE_CONTACT_SELET = "19";

    /**
     * 通讯录单电显示:拨打
     **/
    public static final String ID_SHOW_PHONE = "15";

    /**
     * 通讯录注册好友:添黑名单|删除好友
     **/
    public static final String ID_FRIENDS = "12";

    /**
     * 匹配通迅录
     **/
    public static final String ID_MATCH_PHONE = "21";

    /**
     * 清理所有消息记录
     **/
    public static final String ID_CLEAN_ALL = "23";

    public static final String ID_ASK_REPORT = "24";

    public static final String ID_GIF_SAVE = "25";

    /**
     * 清除缓存
     **/
    public static final String ID_CLEAR_CACHE = "32";

    /**
     * 退出登录
     **/
    public static final String ID_LOG_OUT = "33";

    public static final String ID_TAKE_PHONE = "34";

    /**
     * 黑名单
     **/
    public static final String ID_BLACK_LIST = "13";

    public static final String ID_NEARBY = "22";


    /**
     * Menu id that drives the text styling in createBotton. It is null when the array constructor
     * is used, so those menus get the default blue text.
     */
    private String popupWindowid;

    public PupDialog(Context context, String pupid, PupEvent event) {
        this(context, pupid, event, null);
    }

    public PupDialog(Context context, String pupid, PupEvent event, String message) {
        super(context);
        mEvent = event;
        // The id must be stored before init, because createBotton reads it while building the
        // buttons.
        popupWindowid = pupid;
        String items = XmlParser.getPupWindow(context, pupid);
        // When CommonUtils.StringIsNull reports the items as empty, init is skipped and the window
        // gets no content view.
        if (!CommonUtils.StringIsNull(items)) {
            // For example "a/b/c" gives three buttons tagged 0, 1 and 2, and the cancel button is
            // tagged 3.
            init(items.split("/"), context, event, message);
        }
    }

    public PupDialog(Context context, String[] curWondowInfo, PupEvent event, String message) {
        super(context);
        mEvent = event;
        // onClick calls mEvent for every click, so the event must not be null for clicks to work.
        init(curWondowInfo, context, event, message);
    }

    private PupEvent mEvent;

    @SuppressLint("ResourceAsColor")
    private void init(String[] curWondowInfo, Context context, PupEvent event, String message) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.pup_window_layout,
                null);
        LinearLayout lin = (LinearLayout) v.findViewById(R.id.pop_layout);

        int length = curWondowInfo.length;
        // A 2 px divider goes between buttons but not after the last one, so three labels add five
        // children.
        for (int i = 0; i < length; i++) {
            lin.addView(createBotton(context, lin, curWondowInfo[i], i,
                    curWondowInfo.length, message));
            if (i != curWondowInfo.length - 1) {
                View cutRule = new View(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 2);
                cutRule.setLayoutParams(params);
                cutRule.setBackgroundResource(R.color.cut_off_rule);
                lin.addView(cutRule);
            }
        }
        LinearLayout cancel = (LinearLayout) v.findViewById(R.id.pop_layout_cancel);
        // Cancel sits in its own container, and its tag is the label count, one past the last
        // item's index.
        cancel.addView(createCancelBotton(context, lin, context.getString(R.string.cancel), curWondowInfo.length));

        // A message adds a text line and a divider above the menu. It also makes createBotton give
        // the first button the middle background instead of the top one.
        if (!TextUtils.isEmpty(message)) {
            TextView messageView = v.findViewById(R.id.pop_message);
            messageView.setText(message);
            UiUtilities.setVisibilitySafe(messageView, View.VISIBLE);

            View view = v.findViewById(R.id.pop_message_line);
            UiUtilities.setVisibilitySafe(view, View.VISIBLE);
        }


        // 设置弹出窗体的View
        this.setContentView(v);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置背景上方的颜色
        ColorDrawable dw = new ColorDrawable(0x55000000);
        // 0x55000000 is black at about one third opacity, which dims the screen behind the menu.
        this.setBackgroundDrawable(dw);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 点击菜单上方区域时关闭
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The menu's top edge is compared with the touch y in this view's coordinates.
                // Only a touch that ends above it closes the window. Returning true consumes every
                // touch here.
                int height = lin.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        // A darker background is set just before the window closes.
                        ColorDrawable dw = new ColorDrawable(0xb0000000);
                        PupDialog.this.setBackgroundDrawable(dw);
                        PupDialog.this.dismiss();
                    }
                }
                return true;

            }
        });
    }

    private Button createBotton(Context context, ViewGroup root, String text,
                                int index, int num, String message) {
        Button bt = (Button) LayoutInflater.from(context).inflate(
                R.layout.pup_menu_button, root, false);
        // The background depends on position: with three items they get top (middle when there is
        // a message), middle and bottom; with two, top and bottom. A single item fails every test
        // and gets the cancel style.
        if (num != 1 && index == 0) {
            if (TextUtils.isEmpty(message)) {
                bt.setBackgroundResource(R.drawable.btn_style_alert_dialog_top);
            } else {
                bt.setBackgroundResource(R.drawable.btn_style_alert_dialog_middel);
            }
        } else if (index != 0 && index != num - 1) {
            bt.setBackgroundResource(R.drawable.btn_style_alert_dialog_middel);
        } else if (num != 1 && index == num - 1) {
            bt.setBackgroundResource(R.drawable.btn_style_alert_dialog_down);
        } else {
            bt.setBackgroundResource(R.drawable.btn_style_alert_dialog_cancel);
        }

        bt.setText(text);
        bt.setTag(index);
        // In the clear-cache and log-out menus the first item is grey and the rest are red, at a
        // size from the plus_px_52 dimension. The px2dip result goes to setTextSize, which reads
        // it as sp.
        if (ID_CLEAR_CACHE.equalsIgnoreCase(popupWindowid) || ID_LOG_OUT.equalsIgnoreCase(popupWindowid)) {
            if (index == 0) {
                bt.setTextColor(context.getResources().getColor(R.color.color_999999));
            } else {
                bt.setTextColor(context.getResources().getColor(R.color.color_ed2f2f));
            }
            bt.setTextSize(CommDensityUtil.px2dip(context, context.getResources().getDimension(R.dimen.plus_px_52)));

        } else if (ID_TAKE_PHONE.equalsIgnoreCase(popupWindowid)) {
            bt.setTextSize(CommDensityUtil.px2dip(context, context.getResources().getDimension(R.dimen.plus_px_52)));
            bt.setTextColor(context.getResources().getColor(R.color.color_0076FF));
        } else {
            bt.setTextColor(context.getResources().getColor(R.color.color_0076FF));
        }
        bt.setOnClickListener(PupDialog.this);
        return bt;
    }

    private Button createCancelBotton(Context context, ViewGroup root, String text,
                                      int index) {
        Button bt = (Button) LayoutInflater.from(context).inflate(
                R.layout.pup_cancel_button, root, false);
        bt.setText(text);
        // Cancel uses the same listener, so itemOnClick tells it apart only by its tag, which
        // equals the item count.
        bt.setTag(index);
        bt.setOnClickListener(PupDialog.this);
        return bt;
    }


    @Override
    public void onClick(View item) {
        // Every button built here has an Integer tag, so the cast holds for clicks that come from
        // this window.
        int tag = (Integer) (item.getTag());
        mEvent.itemOnClick(PupDialog.this, item, tag);
    }

    public String getId() {
        return popupWindowid;
    }

    /**
     * The position constants repeat across menus, so a handler reads them together with getId.
     */
    public interface PupEvent {
        /**
         * 头像
         **/
        public static final int PHOTO_CAPTURE = 0;
        public static final int PHOTO_GALLERY = 1;

        /**
         * 拍摄
         **/
        public static final int PHOTOGRAPH_REC = 0;
        public static final int PHOTOGRAPH_GALLERY = 1;

        /**
         * 设置背景
         **/
        public static final int SET_BG_CHOOSE = 0;
        public static final int SET_BG_CAPTURE = 1;
        public static final int SET_BG_CHOOSE_GALLERY = 2;

        /**
         * 清空记录
         **/

        public static final int CLEAR_CHAT = 0;

        /**
         * 性别
         **/

        public static final int SEX_MAN = 0;
        public static final int SEX_WOMAN = 1;
        public static final int SEX_NA = 2;

        /**
         * 保存到相册
         **/

        public static final int SAVE_BARCODE_TO_GALLERY = 0;

        /**
         * 分享:朋友圈
         **/
        public static final int SHARE_FRIEND_CIRCLE = 0;

        /**
         * 通讯录单电显示:拨打
         **/
        public static final int SHOW_PHONE_DIAL = 0;

        /**
         * 发送名片
         **/
        public static final int FRIENDS_SEND_VCARD = 0;

        /**
         * 备注姓名
         **/

        public static final int FRIENDS_REMARK_NAME = 1;

        /**
         * 添加黑名单
         **/

        public static final int FRIENDS_ADD_BLACK_LIST = 2;

        /**
         * 删除好友
         **/

        public static final int FRIENDS_DELETE_FRIEND = 3;

        /**
         * 匹配通迅录:新建
         **/
        public static final int MATCH_PHONE_CREATE = 1;

        /**
         * 匹配通迅录:拨打
         **/
        public static final int MATCH_PHONE_TEL = 0;

        /**
         * 匹配通迅录:拷贝
         **/
        public static final int MATCH_PHONE_COPY = 2;

        /**
         * 清理所有消息记录
         **/
        public static final int CLEAN_ALL = 0;

        public static final int CONTENT_COPY = 0;

        public static final int GIF_SAVE = 0;

        public static final int ASK_REPORT = 0;

        /**
         * 附近:清空
         **/
        public static final int NEARBY_CLEAN = 0;

        /**
         * 附近:隐藏
         **/
        public static final int NEARBY_CANCEL = 1;

        /**
         * 黑名单:发送名片
         */
        public static final int BLACK_LIST_SEND_VCARD = 0;

        /**
         * 黑名单:备注
         **/
        public static final int BLACK_LIST_REMARK_NAME = 1;

        /**
         * 黑名单:移除黑名单
         **/
        public static final int BLACK_LIST_REMOVE_BLACK_LIST = 2;

        /**
         * 黑名单:删除好友
         */
        public static final int BLACK_LIST_DELETE_FRIEND = 3;

        /**
         * 链接：复制
         */
        public static final int LINK_CONTENT_COPY = 0;

        /**
         * 链接：分享到朋友圈
         */
        public static final int LINK_SHARE_FRIENDCIRCLE = 1;

        /**
         * 链接：浏览器打开
         */
        public static final int LINK_BROWSER_OPEN = 2;

        /**
         * chat 里面删除回复
         */
        public static final int DELETE_REPLY = 0;


        void itemOnClick(PupDialog pupDialog, View item, int position);
    }
}
