/*
 * Shows support contacts, a QQ number, a QQ group and a WeChat account, taken from the cached
 * UserInfo, and acts on taps. The QQ and QQ group items first try ContactHelper to open the app
 * and copy the shown text to the clipboard only when that fails. The WeChat item always copies
 * first and then opens WeChat.
 */
package com.seldenix.moduel.account;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.seldenix.base.PopupDialog;
import com.seldenix.moduel.account2.UserInfo;
import com.seldenix.store.SdkState;

public class ServiceDialog extends PopupDialog {

    TextView qqText;
    TextView qqGroupText;
    TextView wxText;
    /**
     * Stays null when no user is cached, which makes a group tap fall back to copying.
     */
    String qqGroupKey;

    public ServiceDialog(Activity activity) {
        super(activity);
    }

    @Override
    public String getLayoutName() {
        return "ch_dialog_kf";
    }

    @Override
    public void initViews() {
        findViewByName("ch_dialog_kf_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewByName("ch_dialog_kf_item_qq").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the view's text, which keeps its layout value when the cached QQ is
                // empty.
                String text = qqText.getText().toString();
                if (!ContactHelper.openQqChat(activity, text)) {
                    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText("text", text));
                    Toast.makeText(activity, "已复制QQ号", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewByName("ch_dialog_kf_item_qq_club").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty key skips joinQqGroup entirely; for example a null key copies the group
                // number at once.
                if (TextUtils.isEmpty(qqGroupKey) || !ContactHelper.joinQqGroup(activity, qqGroupKey)) {
                    String text = qqGroupText.getText().toString();
                    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText("text", text));
                    Toast.makeText(activity, "已复制QQ群号", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewByName("ch_dialog_kf_item_wx").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copied before openWechat is called, so the account is already on the clipboard
                // when WeChat opens.
                String text = wxText.getText().toString();
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("text", text));
                Toast.makeText(activity, "已复制微信公众号", Toast.LENGTH_SHORT).show();
                ContactHelper.openWechat(activity);
            }
        });

        // Found after the listeners are set; the handlers read these views only on tap.
        qqText = findViewByName("ch_dialog_kf_qq");
        qqGroupText = findViewByName("ch_dialog_kf_qq_club");
        wxText = findViewByName("ch_dialog_kf_wx");

        // load user info
        UserInfo user = SdkState.getInstance().getUserAuth();
        if (user != null) {
            // Empty cached values leave the views' existing text in place.
            if (!TextUtils.isEmpty(user.qq)) {
                qqText.setText(user.qq);
            }
            if (!TextUtils.isEmpty(user.wechat)) {
                wxText.setText(user.wechat);
            }
            if (!TextUtils.isEmpty(user.qqGroup)) {
                qqGroupText.setText(user.qqGroup);
            }
            qqGroupKey = user.qqGroupKey;
        }
    }
}
