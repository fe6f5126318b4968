/*
 * Shows and edits the signed-in user's profile: read-only account name, nickname, gender and phone
 * binding status. initViews wires every view and then calls loadUserInfo, which fills them from
 * the UserInfo cached in SdkState. The gender field is set by the checkbox and label taps and sent
 * by submitInfo, which on success writes nick and gender back into the cache. The bind button
 * hides this dialog and opens BoundPhoneDialog when no phone is cached, or ChangeBoundPhoneDialog
 * when one is, giving either a BoundStateListener that rewrites this dialog's status texts.
 */
package com.seldenix.moduel.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seldenix.base.PopupDialog;
import com.seldenix.net.ApiRequest;
import com.seldenix.net.ResultCallback;
import com.seldenix.net.RequestParams;
import com.seldenix.ui.widget.LoadingDialog;
import com.seldenix.moduel.account2.UserInfo;
import com.seldenix.store.SdkState;

import java.util.Map;

public class MyInfoDialog extends PopupDialog {

    /**
     * Shown again when goback is tapped.
     */
    PopupDialog parent;

    private EditText nickEdit;
    CheckBox maleBox;
    private TextView maleText;
    CheckBox femaleBox;
    private TextView femaleText;
    /**
     * stateText and boundText are package-private so BoundStateListener can set them.
     */
    TextView stateText;
    TextView boundText;

    /**
     * Defaults to 1 in loadUserInfo, so a value of 0 never reaches submitInfo.
     */
    int gender;  // 性别, 1:男 2:女

    public MyInfoDialog(Activity activity, PopupDialog parent) {
        super(activity);
        this.parent = parent;
    }

    @Override
    public String getLayoutName() {
        return "ch_dialog_my_info";
    }

    @Override
    public void initViews() {
        findViewByName("ch_dialog_info_goback").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                parent.showDialog();
            }
        });

        TextView userText = findViewByName("ch_dialog_my_info_user");
        // Shows the account name. It cannot be edited.
        userText.setText(SdkState.getInstance().getAccountName());

        nickEdit = findViewByName("ch_dialog_my_info_nick");

        maleBox = findViewByName("ch_dialog_my_info_male");
        maleText = findViewByName("ch_dialog_my_info_male_des");
        // Box and label set the same state so the two boxes act as a radio pair; setting both
        // boxes explicitly keeps the tapped one checked even though a CheckBox tap would toggle an
        // already-checked box off.
        maleBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = 1;
                maleBox.setChecked(true);
                femaleBox.setChecked(false);
            }
        });
        maleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = 1;
                maleBox.setChecked(true);
                femaleBox.setChecked(false);
            }
        });

        // Found after maleBox's listeners are set; those listeners read femaleBox only on tap,
        // after initViews has assigned it.
        femaleBox = findViewByName("ch_dialog_my_info_female");
        femaleText = findViewByName("ch_dialog_my_info_female_des");
        femaleBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = 2;
                maleBox.setChecked(false);
                femaleBox.setChecked(true);
            }
        });
        femaleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = 2;
                maleBox.setChecked(false);
                femaleBox.setChecked(true);
            }
        });

        stateText = findViewByName("ch_dialog_my_info_state");
        boundText = findViewByName("ch_dialog_my_info_bound"); // 绑定 or 解绑
        boundText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is hidden, not dismissed, so the child dialog can bring it back with
                // showDialog on goback.
                hide();
                // With no cached user the phone is null, so BoundPhoneDialog is chosen.
                UserInfo info = SdkState.getInstance().getUserAuth();
                String phone = info != null ? info.phone : null;
                // One listener serves whichever child is opened; both report the phone to show
                // through onBound.
                BoundStateListener callback = new BoundStateListener(MyInfoDialog.this);
                if (TextUtils.isEmpty(phone)) {
                    BoundPhoneDialog dialog = new BoundPhoneDialog(activity, MyInfoDialog.this);
                    dialog.setListener(callback);
                    dialog.showDialog();
                } else {
                    ChangeBoundPhoneDialog dialog = new ChangeBoundPhoneDialog(activity, MyInfoDialog.this);
                    dialog.setCallback(callback);
                    dialog.showDialog();
                }
            }
        });

        findViewByName("ch_dialog_my_info_commit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInfo();
            }
        });

        // Must run last, since it writes to nickEdit, both boxes and both status views found
        // above.
        loadUserInfo();
    }

    private void loadUserInfo() {
        // Gender falls back to 1 when no user is cached or getGender returns 0; for example a
        // cached 0 ends as 1 and checks the male box.
        gender = 1;
        String bindPhone = null;
        UserInfo info = SdkState.getInstance().getUserAuth();
        if (info != null) {
            nickEdit.setText(info.nick);
            gender = info.getGender();
            if (gender==0) gender = 1;
            bindPhone = info.phone;
        }
        if (gender == 2) {
            femaleBox.setChecked(true);
            maleBox.setChecked(false);
        } else {
            femaleBox.setChecked(false);
            maleBox.setChecked(true);
        }
        // Same texts and rule as BoundStateListener.onBound, so the two must be changed together.
        if (!TextUtils.isEmpty(bindPhone)) {
            stateText.setText("已绑定:" + bindPhone);
            boundText.setText("立即解绑");
        } else {
            stateText.setText("未绑定");
            boundText.setText("立即绑定");
        }
    }

    /**
     * Only the nickname is validated; gender goes out as gd with the field's current value.
     */
    final void submitInfo() {
        // Final because the success callback stores it in the cache.
        final String nick = nickEdit.getText().toString();
        if (TextUtils.isEmpty(nick)) {
            Toast.makeText(activity, "昵称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        LoadingDialog.show(activity);
        RequestParams params = new RequestParams();
        params.setPassportUrl("ucenter/modifyInfo");
        params.addAuthParams();
        params.putParam("nick", nick);
        params.putIntParam("gd", gender);

        ApiRequest.requestMap(params, new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> data) {
                LoadingDialog.dismiss();
                Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();

                // The cached UserInfo is updated in place and written back; gender is read when
                // the response arrives and stored as its decimal string, so 2 becomes "2".
                UserInfo cacheUser = SdkState.getInstance().getUserAuth();
                cacheUser.nick = nick;
                cacheUser.gender = String.valueOf(gender);
                SdkState.getInstance().setUserAuth(cacheUser);
            }

            @Override
            public void onFailed(int errno, String error) {
                LoadingDialog.dismiss();
                Toast.makeText(activity, "修改失败:" + error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
