/*
 * Runs one dialog that switches between account login (mode 1), quick register (mode 2) and phone
 * login (mode 3) by relabelling and rewiring the same inputs and buttons. The inherited mode field
 * is set by the show…Mode methods, and most handlers read it to decide what a shared view does.
 * Login sends either a newly encrypted password or, while the field still holds PWD_PLACEHOLDER,
 * the stored credential of the chosen saved account. Register checks the input, encrypts the
 * password and calls AccountApi, then saves a screenshot and reports success. The static
 * accountListener lets the account/password page push a chosen name back into the dialog while it
 * is showing.
 */
package com.seldenix.moduel.account2;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seldenix.api.LoginCallBack;
import com.seldenix.net.ResultCallback;
import com.seldenix.ui.widget.LoadingDialog;
import com.seldenix.ui.widget.ToastUtil;
import com.seldenix.moduel.analytics.TrackingHelper;
import com.seldenix.moduel.timing.ElapsedTimer;
import com.seldenix.moduel.timing.SmsSender;
import com.seldenix.moduel.web.ProxyWebActivity;
import com.seldenix.util.DeviceInfo;
import com.seldenix.util.NetworkUtils;
import com.seldenix.util.PasswordEncryptor;
import com.seldenix.util.Validator;
import com.seldenix.util.ViewImageSaver;
import com.seldenix.util.ViewUtils;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Login dialog with three modes: 1 account login, 2 quick register, 3 phone login.
 */
public class LoginDialog extends BaseDialog implements View.OnClickListener {

    private TextView titleText;
    private TextView subtitleText;
    private View anchorView;
    private TextView accountLabel;
    EditText accountInput;
    ImageView dropdownArrow;
    ImageView clearButton;
    private TextView passwordLabel;
    EditText passwordInput;
    private TextView forgetButton;
    private View agreementView;
    private CheckBox agreeCheck;
    private TextView agreementDesc;
    private TextView agreementItem;
    TextView enterButton;
    private TextView switchButton;

    /**
     * A new popup is created each time the saved-account list opens; the field is null until the
     * first time.
     */
    PopupWindow popupWindow;
    private ListView accountList;
    // Shown in the password field when the stored credential of a saved account is used
    private static final String PWD_PLACEHOLDER = "###pwd###";
    /**
     * Set from sdk.getUserInfos() in showLoginMode and may be null. The same list object is passed
     * to the popup adapter, and the adapter's status callback reads accounts.get(0) from it
     * afterwards.
     */
    List<AccountRecord> accounts;
    /**
     * Stored credential for the account shown in accountInput, taken from the matching record's
     * password field; only used while the password field still holds PWD_PLACEHOLDER.
     */
    String savedPassword;
    private AccountListAdapter accountAdapter;

    /**
     * Static so the account/password page opened by forgetOrSendCode can reach the live dialog. It
     * is set there and set to null in dismiss.
     */
    public static  AccountSelectListener accountListener;

    /**
     * LoginLauncher calls setMode after construction, and setupViews reads mode to choose the
     * first screen.
     */
    public LoginDialog(Activity activity, LoginCallBack callBack) {
        super(activity, callBack, ViewUtils.getLayoutId(activity, "ch_dialog_login"));
    }

    /**
     * Finds views by resource name and wires the click and input listeners, then opens the screen
     * for the current mode. Register mode also prefills a name and password straight away.
     */
    @Override
    protected void setupViews() {
        titleText = findViewByName("ch_dialog_login_title");
        subtitleText = findViewByName("ch_dialog_login_title2");
        anchorView = findViewByName("ch_dialog_login_anchor");
        accountLabel = findViewByName("ch_dialog_login_tv_account");
        accountInput = findViewByName("ch_dialog_login_edit_user");
        dropdownArrow = findViewByName("ch_dialog_login_operate");
        clearButton = findViewByName("ch_dialog_login_del");
        passwordLabel = findViewByName("ch_dialog_login_tv_pwd");
        passwordInput = findViewByName("ch_dialog_login_edit_pwd");
        forgetButton = findViewByName("ch_dialog_login_forget");
        agreementView = findViewByName("ch_dialog_login_agreement");
        agreeCheck = findViewByName("ch_dialog_login_cbx");
        agreementDesc = findViewByName("ch_dialog_login_cbx_des");
        agreementItem = findViewByName("ch_dialog_login_cbx_item");
        enterButton = findViewByName("ch_dialog_login_entergame");
        switchButton = findViewByName("ch_dialog_login_back");

        dropdownArrow.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        forgetButton.setOnClickListener(this);
        agreementDesc.setOnClickListener(this);
        agreementItem.setOnClickListener(this);
        enterButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);

        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's done key submits like the enter button. Returning false lets the
                // default handling (closing the keyboard) still run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    enterButton.performClick();
                }
                return false;
            }
        });
        // The clear button shows only while the account field has focus and holds non-blank text.
        // Phone mode returns early, so there the button stays hidden.
        accountInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (mode == 3) return;
            String account = accountInput.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        });
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mode == 3) return;
                // The text is checked only while the field has focus, matching the focus listener.
                // Text set while the field is unfocused leaves the button's visibility unchanged.
                if (accountInput.hasFocus()) {
                    if (accountInput.getText().toString().trim().isEmpty()) {
                        clearButton.setVisibility(View.GONE);
                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Any mode other than 1 or 2 opens phone login.
        if (mode == 1) {
            showLoginMode();
        } else if (mode == 2) {
            showRegisterMode();
            prefill(false);
        } else {
            showPhoneMode();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == dropdownArrow) {
            // The arrow's action depends on the mode; see toggleAccountList.
            toggleAccountList();
        } else if (view == clearButton) {

            // Both fields are cleared together, so a saved credential placeholder is not left
            // paired with another name.
            accountInput.setText("");
            passwordInput.setText("");
        } else if (view == forgetButton) {
            forgetOrSendCode();
        } else if (view == agreementDesc) {
            agreeCheck.setChecked(!agreeCheck.isChecked());
        } else if (view == agreementItem) {
            ProxyWebActivity.openUrl(activity, "https://passport-sdk.example/register/protocal");
        } else if (view == enterButton) {
            submitLogin();
        } else if (view == switchButton) {
            switchMode();
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Drops the static listener so the account/password page can no longer fill this closed
        // dialog.
        accountListener = null;
    }

    /**
     * Only modes 1 and 2 submit from this method.
     */
    private void submitLogin() {
        String account = accountInput.getText().toString().trim();
        // Both values are trimmed, so leading and trailing spaces are dropped from the password
        // before it is checked or encrypted.
        String password = passwordInput.getText().toString().trim();
        if (mode == 1) {
            if (TextUtils.isEmpty(account)) {
                ToastUtil.show(activity, "用户名不能为空");
            } else if (TextUtils.isEmpty(password)) {
                ToastUtil.show(activity, "密码不能为空");
            } else {
                DeviceInfo.hideKeyboard(activity.getApplicationContext(), passwordInput);
                // The placeholder means the user kept the saved account's credential, so
                // savedPassword is sent as stored. Any typed password is encrypted first.
                loginWithAccount(account, PWD_PLACEHOLDER.equals(password) ? savedPassword : PasswordEncryptor.encrypt(password));
            }
        } else if (mode == 2) {
            // The checks run in order, and only the first failure is shown: agreement, name
            // length, password length, then the character set.
            if (!agreeCheck.isChecked()) {
                ToastUtil.show(activity, "请阅读并同意用户协议");
            } else if (!Validator.isValidUserName(account)) {
                ToastUtil.show(activity, "用户名需要输入5-12位");
            } else if (!Validator.isValidPassword(password)) {
                ToastUtil.show(activity, "密码需要输入6-16位");
            } else if (!Pattern.compile("[a-zA-Z0-9_.]{5,16}").matcher(password).matches()) {
                ToastUtil.show(activity, "密码包含非法字符");
            } else {
                DeviceInfo.hideKeyboard(activity.getApplicationContext(), passwordInput);
                registerAccount(account, PasswordEncryptor.encrypt(password));
            }
        }
    }

    /**
     * A loading dialog shows until the request returns. On success this dialog closes and the
     * account is reported with sdk.getUserId() and sdk.getLoginToken(), both read after the
     * response.
     */
    private void loginWithAccount(final String account, String password) {
        LoadingDialog.show(this.activity);
        AccountApi.normalLogin(account, password, new ResultCallback<String>() {

            @Override
            public void onSuccess(String t) {
                LoadingDialog.dismiss();
                finishLogin(account);
            }

            @Override
            public void onFailed(int code, String msg) {
                LoadingDialog.dismiss();
                ToastUtil.show(activity, "进入游戏失败：" + msg);
                checkFinishing(msg);
            }

            void finishLogin(String account) {
                dismiss();
                onLoginSuccess(account, sdk.getUserId(),sdk.getLoginToken());
            }
        });
    }

    /**
     * Same loading and failure handling as loginWithAccount. The password arrives already
     * encrypted by submitLogin.
     */
    private void registerAccount(final String account, String password) {
        LoadingDialog.show(this.activity);
        AccountApi.normalRegister(account, password, new ResultCallback<String>() {
            public void onSuccess(String data) {
                LoadingDialog.dismiss();
                finishRegister();
            }

            public void onFailed(int code, String msg) {
                LoadingDialog.dismiss();
                ToastUtil.show(activity, "进入游戏失败：" + msg);
                checkFinishing(msg);
            }

            void finishRegister() {
                // If the registered name equals the pending prefilled name, the name is cleared
                // so the next register prefill fetches a new one instead of reusing a taken name.
                if (account.equals(sdk.getRegisterName())) {
                    sdk.setRegisterName(null);
                }
                // The screenshot is taken before dismiss, while the dialog window still shows the
                // account and password.
                saveScreenshot(dialog.getWindow().getDecorView(), account);
                dismiss();
                // Register tracking and the success report both use the user id read after the
                // response.
                TrackingHelper.trackRegister(sdk.getUserId());
                onLoginSuccess(account, sdk.getUserId(), sdk.getLoginToken());
            }
        });
    }

    /**
     * Toggles between account login and register. From phone mode it goes to account login.
     */
    private void switchMode() {
        if (mode == 1) {
            showRegisterMode();
            prefill(false);
        } else {
            if (mode == 2) {
            }
            showLoginMode();
        }
    }

    /**
     * In mode 1 the arrow opens the saved-account list, in mode 2 it forces a new random name, and
     * in mode 3 it clears both fields.
     */
    private void toggleAccountList() {
        if (mode == 1) {
            showAccountPopup();
        } else if (mode == 2) {
            prefill(true);
        } else if (mode == 3) {
            passwordInput.setText("");
            accountInput.setText("");
        }
    }

    /**
     * The same button means "forgot account/password" in mode 1 and "send code" in mode 3;
     * register mode hides it.
     */
    private void forgetOrSendCode() {
        if (mode == 1) {
            if (accountListener != null) {
                accountListener = null;
            }
            // The listener is registered before the page opens. It fills the account only if the
            // activity and this dialog are still alive when the page reports back.
            accountListener = new AccountSelectListener() {
                @Override
                public void onAccountSelected(String account) {
                    if (activity != null && !activity.isFinishing() && dialog != null && dialog.isShowing()) {
                        fillAccount(account);
                    }
                }
            };
            ProxyWebActivity.openAccountPassword(activity);
        } else if (mode == 3) {
            String phone = accountInput.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show(activity, "请输入手机号码");
            } else {
                sendSmsCode(phone);
            }
        }
    }

    /**
     * Connectivity is checked first. On a successful send the start time is recorded and the
     * countdown begins; a failed send is ignored.
     */
    private void sendSmsCode(String phone) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtil.show(activity, "请检查您当前的网络");
        } else {
            new SmsSender(activity, phone, 1, new ResultCallback<String>() {
                public void onSuccess(String data) {
                    ElapsedTimer.start();
                    refreshCountdown();
                }

                public void onFailed(int code, String msg) {
                }
            }).send();
        }
    }

    /**
     * Reschedules itself each second while the dialog shows phone mode. For example, 12 s after
     * the start the button is disabled and shows "48s"; from 60 s on it is enabled with its send
     * label again. Leaving phone mode or closing the dialog stops the loop without resetting the
     * label.
     */
    final void refreshCountdown() {
        if (dialog.isShowing() && mode == 3) {
            // Integer division truncates, so 1999 ms counts as 1 s.
            int seconds = (int) ((System.currentTimeMillis() - ElapsedTimer.getStartTime()) / 1000);
            if (seconds > 59) {
                forgetButton.setEnabled(true);
                forgetButton.setText("发送验证码");
                return;
            }
            forgetButton.setEnabled(false);
            forgetButton.setText((60 - seconds) + "s");
            forgetButton.postDelayed(new Runnable() {
                public void run() {
                    refreshCountdown();
                }
            }, 1000);
        }
    }

    /**
     * Used by the account/password page callback. It clears the password and sets the name, and if
     * a saved record matches the name it loads that record's credential and shows the placeholder.
     * An empty or null name changes nothing.
     */
    final void fillAccount(String account) {
        if (!TextUtils.isEmpty(account)) {
            passwordInput.setText("");
            accountInput.setText(account);
            if (accounts != null && accounts.size() > 0) {
                for (AccountRecord record : accounts) {
                    if (account.equals(record.username)) {
                        savedPassword = record.password;
                        if (!TextUtils.isEmpty(savedPassword)) {
                            passwordInput.setText(PWD_PLACEHOLDER);
                        }
                        // The first record with a matching username wins.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds a fresh popup each time from the current accounts list, filtered by the typed text,
     * and shows it under anchorView with the arrow flipped to pull-up.
     */
    private void showAccountPopup() {
        dropdownArrow.setImageResource(ViewUtils.getDrawableId(activity, "ch_dialog_pull_up"));
        View popupView = LayoutInflater.from(activity).inflate(
                ViewUtils.getLayoutId(activity, "ch_dialog_login_pop_list"), null);
        accountList = (ListView) popupView.findViewById(ViewUtils.getViewId(activity, "ch_pop_list"));
        // Callback when the adapter removes or changes an account: listEmpty true hides the dropdown
        // (treated as no accounts left), otherwise the first remaining account is shown.
        accountAdapter = new AccountListAdapter(activity, accounts, new StatusListener() {

            public void onStatusChanged(String username, boolean listEmpty) {
                String current = accountInput.getText().toString();
                // If the affected account is the one shown, both fields are cleared so its
                // credential is not reused.
                if (!TextUtils.isEmpty(current) && current.equals(username)) {
                    accountInput.setText("");
                    passwordInput.setText("");
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (listEmpty) {
                    dropdownArrow.setVisibility(View.INVISIBLE);
                } else if (accounts != null && accounts.size() > 0) {
                    // Falls back to the first remaining account, the same way showLoginMode
                    // preselects one.
                    String firstUsername = accounts.get(0).username;
                    savedPassword = accounts.get(0).password;
                    accountInput.setText(firstUsername);
                    if (!TextUtils.isEmpty(savedPassword)) {
                        passwordInput.setText(PWD_PLACEHOLDER);
                    }
                }
            }
        });
        // Filters the list by the current text; the item click below reads the shown row's
        // account from the adapter.
        accountAdapter.filter(accountInput.getText().toString().trim());
        accountList.setAdapter(accountAdapter);
        // Width matches the anchor row; the height wraps the content.
        popupWindow = new PopupWindow(popupView, anchorView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is focusable and has a transparent background; the dismiss listener below puts
        // the pull-down icon back.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dropdownArrow.setImageResource(ViewUtils.getDrawableId(activity, "ch_dialog_pull_up"));
        popupWindow.showAsDropDown(anchorView);
        popupWindow.update();
        // Restores the pull-down icon however the popup closes, whether by item click, the status
        // callback or another way.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                dropdownArrow
                        .setImageResource(ViewUtils.getDrawableId(activity, "ch_dialog_register_pull_down_logo"));
            }
        });
        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                AccountRecord record = accountAdapter.getItem(position);
                // If the chosen record has no saved credential, the password field is left as it
                // was.
                accountInput.setText(record.username);
                savedPassword = record.password;
                if (!TextUtils.isEmpty(savedPassword)) {
                    passwordInput.setText(PWD_PLACEHOLDER);
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * forceNew true forces a fresh name (random button); otherwise a cached name is reused and a request
     * is made only when none exists.
     */
    private void prefill(boolean forceNew) {
        String registerName = sdk.getRegisterName();
        if (forceNew || TextUtils.isEmpty(registerName)) {
            // A loading dialog covers the asynchronous name request and is dismissed in
            // handleLoginResult on both paths.
            final LoadingDialog loadingDialog = new LoadingDialog(activity, "");
            loadingDialog.show();
            new AsyncLoginTask(new ResultCallback<String>() {
                public void onSuccess(String name) {
                    handleLoginResult(name);
                }

                public void onFailed(int code, String msg) {
                    handleLoginResult(msg);
                }

                // Success and failure share this path: a non-empty result becomes the register name,
                // otherwise a locally generated name is used, so the field is never left
                // empty.
                void handleLoginResult(String name) {
                    loadingDialog.dismiss();
                    if (!TextUtils.isEmpty(name)) {
                        sdk.setRegisterName(name);
                    } else {
                        name = DeviceInfo.generateAccountName();
                        sdk.setRegisterName(name);
                    }
                    accountInput.setText(name);
                    // The password comes from DeviceInfo on both the fetched path and the cached
                    // path.
                    passwordInput.setText(DeviceInfo.getGeneratedPassword());
                    focusAccountInput();
                }
            }).execute();
            return;
        }
        // The cached name is reused without a request. For example, returning to register shows
        // the same name until a register with that name succeeds and clears it.
        accountInput.setText(registerName);
        passwordInput.setText(DeviceInfo.getGeneratedPassword());
        focusAccountInput();
    }

    /**
     * Saves an image of the given view, named with the account, and shows a toast on the UI thread
     * when a file path comes back.
     */
    private void saveScreenshot(final View decorView, final String accountName) {
        new Runnable() {
            public void run() {
                if (activity != null) {
                    String filePath = ViewImageSaver
                            .saveViewAsImage(activity.getApplicationContext(), decorView, accountName);
                    if (!TextUtils.isEmpty(filePath)) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (activity != null) {
                                    ToastUtil.show(activity, "您的账号密码的截图以保存到您的手机相册中");
                                }
                            }
                        });
                    }
                }
            }
        }.run();
    }

    /**
     * Resets labels, hints and input types for login, then reloads the saved accounts. The first
     * one is preselected with its credential placeholder, and the arrow is hidden when there are
     * no saved accounts.
     */
    private void showLoginMode() {
        mode = 1;
        titleText.setText("账号登录");
        subtitleText.setVisibility(View.GONE);
        accountLabel.setText("账号");
        passwordLabel.setText("密码");
        forgetButton.setEnabled(true);
        forgetButton.setVisibility(View.VISIBLE);
        forgetButton.setText("忘记账号/密码");
        dropdownArrow.setVisibility(View.VISIBLE);
        dropdownArrow.setImageResource(getDrawableId("ch_dialog_register_pull_down_logo"));
        clearButton.setVisibility(View.GONE);
        agreementView.setVisibility(View.INVISIBLE);
        switchButton.setText("快速注册");
        accountInput.setText("");
        accountInput.setHint("请输入账号");
        accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
        passwordInput.setText("");
        passwordInput.setHint("请输入密码");
        // The password is masked in login mode only; register and phone modes show it as plain
        // text.
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        accounts = sdk.getUserInfos();
        if (accounts == null || accounts.size() == 0) {
            dropdownArrow.setVisibility(View.INVISIBLE);
        } else {
            dropdownArrow.setVisibility(View.VISIBLE);
            dropdownArrow.setImageResource(getDrawableId("ch_dialog_register_pull_down_logo"));
            String firstUsername = accounts.get(0).username;
            savedPassword = accounts.get(0).password;
            accountInput.setText(firstUsername);
            if (!TextUtils.isEmpty(savedPassword)) {
                passwordInput.setText(PWD_PLACEHOLDER);
            }
        }
        focusAccountInput();
    }

    /**
     * The account field takes a phone number and the password field holds the SMS code in plain
     * text. The forget button becomes the send-code button.
     */
    private void showPhoneMode() {
        mode = 3;
        titleText.setText("手机登录");
        subtitleText.setVisibility(View.VISIBLE);
        accountLabel.setText("手机号");
        passwordLabel.setText("验证码");
        forgetButton.setVisibility(View.VISIBLE);
        forgetButton.setText("发送验证码");
        dropdownArrow.setVisibility(View.VISIBLE);
        dropdownArrow.setImageResource(getDrawableId("ch_icon_close"));
        clearButton.setVisibility(View.GONE);
        agreementView.setVisibility(View.VISIBLE);
        switchButton.setText("账号登录");
        accountInput.setText("");
        accountInput.setHint("请输入手机号");
        accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
        passwordInput.setText("");
        passwordInput.setHint("请输验证码");
        passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    /**
     * Leaves both fields empty; both callers follow this with prefill to fill them.
     */
    private void showRegisterMode() {
        mode = 2;
        titleText.setText("快速注册");
        subtitleText.setVisibility(View.GONE);
        accountLabel.setText("账号");
        passwordLabel.setText("密码");
        forgetButton.setVisibility(View.GONE);
        dropdownArrow.setVisibility(View.VISIBLE);
        dropdownArrow.setImageResource(getDrawableId("ch_icon_random"));
        clearButton.setVisibility(View.GONE);
        agreementView.setVisibility(View.VISIBLE);
        switchButton.setText("账号登录");
        accountInput.setText("");
        accountInput.setHint("请输入账号");
        accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
        passwordInput.setText("");
        passwordInput.setHint("请输入密码");
        passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    /**
     * Focuses the account field only when it is empty. Otherwise focus is cleared, so the focus
     * listener hides the clear button for a prefilled name.
     */
    final void focusAccountInput() {
        if (!accountInput.getText().toString().isEmpty()) {
            accountInput.clearFocus();
        } else {
            accountInput.requestFocus();
        }
    }

    private int getDrawableId(String name) {
        return ViewUtils.getDrawableId(activity, name);
    }
}
