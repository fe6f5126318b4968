/*
 * Shows the payment sheet for one OrderInfo, lets the user pick a channel, creates the server
 * order and hands off to the matching payer. The constructor builds the list of offered channels
 * from the stored pay config. showDialog then inflates the portrait or landscape layout, binds one
 * item view per offered channel and preselects the channel saved at the last submit. Submit saves
 * the choice and goes through OrderRequester, a loading dialog and startPay, which stores the
 * order number in PayCallbackDispatcher before launching the Alipay or Ipaynow payer. Closing the
 * sheet reports a cancellation through the dispatcher, while order-creation errors only show a
 * toast and leave the sheet open.
 */
package com.seldenix.moduel.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldenix.net.ResultCallback;
import com.seldenix.ui.widget.LoadingDialog;
import com.seldenix.ui.widget.ToastUtil;
import com.seldenix.moduel.analytics.TrackingHelper;
import com.seldenix.moduel.login.PayConfig;
import com.seldenix.moduel.web.ProxyWebActivity;
import com.seldenix.store.DeviceStore;
import com.seldenix.store.SdkState;
import com.seldenix.util.ViewUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class PayDialog implements View.OnClickListener{
    Activity activity;
    OrderInfo orderInfo;

    /**
     * typeNames and typeChannels are keyed by pay type code; typeCodes is keyed by display
     * position, 0 upward, with the pay type as value.
     */
    private SparseArray<String> typeNames;
    private SparseArray<String> typeChannels;
    private SparseIntArray typeCodes;

    public static final int TYPE_ALIPAY = 2;
    public static final int TYPE_WECHAT = 25;

    /**
     * Must be set before showDialog, which reads it to choose the layout.
     */
    private boolean landscape;

    private ImageView closeButton;
    private TextView moneyText;
    private TextView gameMoneyText;
    private Button submitButton;
    private View questionButton;
    private PayItemView[] payItems;
    /**
     * Set only by onPayItemClicked; the preselection click in bindListeners gives it an offered
     * type before submit can be pressed.
     */
    private int selectedType;
    private AlertDialog dialog;

    public PayDialog(Activity activity, OrderInfo orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
        initPayTypes();
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

	private void initPayTypes() {
        // 0->2 , 1->25
        typeNames = new SparseArray<>();
        typeChannels = new SparseArray<>();
        typeCodes = new SparseIntArray();

        PayConfig config = SdkState.getInstance().getPayConfig();
        if (config != null && !TextUtils.isEmpty(config.typeJson)) {
            try {
                JSONArray array = new JSONArray(config.typeJson);
                for (int i = 0; i < array.length(); i++) {
                    int type = array.getInt(i);
                    // Only codes equal to TYPE_ALIPAY or TYPE_WECHAT are kept, packed at
                    // consecutive positions in config order, e.g. [25, 7, 2] gives {0: 25, 1: 2};
                    // a repeated code takes two positions.
                    if (type == PayDialog.TYPE_ALIPAY || type == PayDialog.TYPE_WECHAT) {
                        typeCodes.put(typeCodes.size(),type);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Falls back to Alipay then WeChat when the config is missing, empty or yields no known
        // code, so typeCodes is never empty afterwards.
        if (typeCodes.size() == 0) {
            typeCodes.put(0,TYPE_ALIPAY);
            typeCodes.put(1,TYPE_WECHAT);
        }

        typeNames.put(TYPE_ALIPAY,"\u652f\u4ed8\u5b9d");
        // The channel string also picks the icon drawable in PayItemView.setIcon.
        typeChannels.put(TYPE_ALIPAY,"alipay");
        typeNames.put(TYPE_WECHAT,"\u5fae\u4fe1");
        typeChannels.put(TYPE_WECHAT,"wechat");
    }


    public void showDialog() {
        int theme =  ViewUtils.getStyleId(activity,"ch_base_style");
        dialog = new AlertDialog.Builder(activity,theme).create();
        // show comes before setContentView because AlertDialog installs its own layout when first
        // shown, which would replace a view set earlier.
        dialog.show();

        String name = landscape ? "ch_dialog_land_pay" : "ch_dialog_pay_total";
        View contentView = LayoutInflater.from(activity).inflate(ViewUtils.getLayoutId(activity, name),null);
        dialog.setCanceledOnTouchOutside(false);
        // Back and outside touches are ignored, so leaving without paying goes through the close
        // button, which reports the cancellation.
        dialog.setCancelable(false);
        dialog.setContentView(contentView);
        bindViews(contentView);
        bindListeners();
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void initPayItems(View root) {
        int typeSize = typeCodes.size();
        for (int i = 0; i < typeSize; i++) {
            // Allocated on the first pass; since typeCodes is never empty, payItems is always
            // non-null once this loop has run.
            if (payItems == null) {
                payItems = new PayItemView[typeSize];
            }
            int type = typeCodes.get(i);
            String channel = typeChannels.get(type);
            String label = typeNames.get(type);

            // Item views are found by position-suffixed ids ending in _0, _1 and so on, so the
            // layout needs one such view per offered channel.
            PayItemView payItem = ViewUtils.findView(root, ViewUtils.getViewId(activity, "ch_dialog_pay_item_type_" + i));
            // The tag carries the pay type code that onPayItemClicked reads back.
            payItem.setTag(type);
            payItem.setLabel(label);
            payItem.setIcon(channel);
            payItem.setVisibility(View.VISIBLE);
            payItems[i] = payItem;
        }
    }

    private void bindViews(View rootView) {
        gameMoneyText = ViewUtils.findView(rootView,  getResourceId("ch_dialog_pay_game_money"));
        moneyText = ViewUtils.findView(rootView, getResourceId("ch_dialog_pay_money"));
        submitButton = ViewUtils.findView(rootView, getResourceId("ch_dailog_pay_sumbit"));
        questionButton = ViewUtils.findView(rootView,getResourceId("ch_dialog_pay_quest"));
        closeButton = ViewUtils.findView(rootView,getResourceId("ch_dialog_pay_exit"));

        initPayItems(rootView);

        // The price uses the float's default string form, e.g. an amount of 6.0 shows as 6.0 after
        // the currency sign.
        gameMoneyText.setText(orderInfo.gameMoney +" \u3010"+ orderInfo.productName+"\u3011");
        setMoneyText("\uffe5"+orderInfo.amount);
    }

    private void bindListeners() {
        submitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        questionButton.setOnClickListener(this);
        for (PayItemView item : payItems) {
            item.setOnClickListener(this);
        }

        // Restores the type saved by submit, defaulting to 0; indexOfValue finds its display
        // position, e.g. saved 25 with {0: 2, 1: 25} gives 1, while a type no longer offered gives
        // -1 and falls back to the first item.
        int selectType = DeviceStore.getPayType(activity,0);
        int pos = typeCodes.indexOfValue(selectType);
        pos = pos == -1 ? 0 : pos;
        // Guards against a position past the end of the item array.
        pos = pos > payItems.length - 1 ? 0 : pos;
        // Goes through onClick so the initial choice sets selectedType and the highlight exactly
        // as a tap would, which needs the listeners attached above.
        payItems[pos].performClick();
    }

    private void setMoneyText(String res){
        moneyText.setText(res);
    }

    /**
     * The choice is saved before the order request, so it is kept even when creating the order
     * fails.
     */
    private void submit() {
        // 保存设置供下次使用
        DeviceStore.savePayType(activity, selectedType);
        requestOrder();

    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            submit();
        } else if (v == closeButton) {
            dismissDialog();
            // Reported as a failure with a cancellation message to whichever callback the
            // dispatcher's mode selects.
            PayCallbackDispatcher.dispatchResult("支付取消",false);
        } else if (v == questionButton) {
            // 跳转到网页
            ProxyWebActivity.openUrl(activity, "https://passport-sdk.example/sdk/sdkHelp");
        } else {
            // Any other clicked view is treated as a possible pay item; views not in payItems are
            // ignored by onPayItemClicked.
            onPayItemClicked(v);
        }

    }

    private void onPayItemClicked(View view) {
        for (int i = 0; i < payItems.length; i++) {
            PayItemView item = payItems[i];
            if (view == item) {
                selectedType = (int)item.getTag();
                selectPayItem(i);
                // Both known types show the same price text; any other type leaves the text
                // unchanged.
                if (selectedType == TYPE_ALIPAY) {
                    setMoneyText("\uffe5"+orderInfo.amount);
                }else if (selectedType == TYPE_WECHAT) {
                    setMoneyText("\uffe5"+orderInfo.amount);
                }
                break;
            }
        }
    }

    private void selectPayItem(int position) {
        for (int i = 0; i < payItems.length; i++) {
            payItems[i].setSelected(position == i);
        }
    }


    private void requestOrder() {
        createOrder(selectedType,orderInfo);
    }


    private int getResourceId(String name){
        return ViewUtils.getViewId(activity,name);
    }

    private void createOrder(final int payType, OrderInfo orderInfo) {
        final LoadingDialog dialog = new LoadingDialog(activity,"正在生成订单号");
        dialog.show();
        // Passes no caller order code, so OrderRequester leaves out cpc and cpa.
        OrderRequester.requestPayOrder(payType, orderInfo,null,0, new ResultCallback<PayOrder>() {
            @Override
            public void onSuccess(PayOrder result) {
                dialog.dismiss();
                // A missing order number stops here with a toast; the pay sheet stays open and
                // nothing is dispatched.
                if (result == null || TextUtils.isEmpty(result.orderNo)) {
                    ToastUtil.show(activity,"支付失败：获取结果错误");
                    return;
                }
                startPay(payType, result);
            }


            @Override
            public void onFailed(int status, String error) {
                // Only a toast: the sheet stays open so the user can submit again, and no
                // dispatcher callback is called.
                dialog.dismiss();
                ToastUtil.show(activity, error);
            }
        });
    }

    private void startPay(final int payType, PayOrder payOrder) {
        final LoadingDialog dialog = new LoadingDialog(activity, "正在支付");
        dialog.show();
        final String orderNo = payOrder.orderNo;
        // Stored before either payer starts because IpaynowPayer reads the order number back from
        // the dispatcher when its result arrives.
        PayCallbackDispatcher.setOrderNo(orderNo);
        if (payType == TYPE_ALIPAY) {
            // For Alipay both dialogs close before the payer starts; its callback tracks and
            // dispatches the order number on success, or dispatches the error text on failure.
            dialog.dismiss();
            dismissDialog();
            String money = String.valueOf(orderInfo.amount);
            new AlipayPayer(activity,orderInfo,money,new ResultCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    ToastUtil.show(activity, result);
                    TrackingHelper.trackPayment(orderNo, "alipay", "CNY",orderInfo.amount);
                    PayCallbackDispatcher.dispatchResult(orderNo,true);
                }

                @Override
                public void onFailed(int status, String error) {
                    ToastUtil.show(activity, error);
                    PayCallbackDispatcher.dispatchResult(error,false);
                }
            }, payOrder).pay();
        } else if (payType == TYPE_WECHAT) {
            // Index 0 of payParams holds the token_id that OrderRequester collects for WeChat;
            // both dialogs close once the plugin call returns.
            new IpaynowPayer(activity).pay(payOrder.payParams.get(0),orderInfo.amount);
            dialog.dismiss();
            dismissDialog();
        }
    }
}
