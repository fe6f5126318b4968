/*
 * Draws one selectable pay channel row: a layout inflated into itself with a label, a channel
 * icon, a check mark and a background that changes with selection. Every constructor ends in
 * initViews, so the children exist however the view is created. PayDialog fills each item through
 * setLabel, setIcon and setTag and drives the highlight through setSelected. All resources are
 * looked up by name through ViewUtils.
 */
package com.seldenix.moduel.pay;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldenix.util.ViewUtils;

@Keep
public class PayItemView extends RelativeLayout {


    private TextView label;
    private View background;
    private ImageView icon;
    private ImageView selectIcon;

    public PayItemView(Context context) {
        this(context,null);
    }

    public PayItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Clickable so the row takes taps and performClick reaches PayDialog's listener.
        setClickable(true);
        int id = ViewUtils.getLayoutId(getContext(), "ch_layout_pay_item");
        // attachToRoot true puts the inflated children directly under this layout, which the
        // findViewById calls below rely on.
        LayoutInflater.from(getContext()).inflate(id,this,true);

        background = findViewById(ViewUtils.getViewId(getContext(),"ch_layout_pay_top"));
        label = (TextView)findViewById(ViewUtils.getViewId(getContext(),"ch_layout_pay_tv"));
        icon = (ImageView)findViewById(ViewUtils.getViewId(getContext(),"ch_layout_pay_img"));
        selectIcon = (ImageView)findViewById(ViewUtils.getViewId(getContext(),"ch_layout_pay_select"));
    }

    public void setIcon(String res){
        // The drawable name is built from the channel, e.g. "alipay" gives
        // ch_dialog_pay_alipay_icon.
        int id = ViewUtils.getDrawableId(getContext(),"ch_dialog_pay_"+res+"_icon");
        icon.setImageResource(id);
    }

    public void setLabel(String res){
        label.setText(res);
    }

    @Override
    public void setSelected(boolean selectState) {
        // Only the check icon and the background change; INVISIBLE keeps the icon's space, so the
        // row does not shift when it is deselected.
        selectIcon.setVisibility(selectState ? View.VISIBLE : View.INVISIBLE);
        int select  = ViewUtils.getDrawableId(getContext(),"ch_shape_pay_select");
        int selected  = ViewUtils.getDrawableId(getContext(),"ch_shape_pay_selected");
        if (selectState) {
            background.setBackgroundResource(selected);
        } else {
            background.setBackgroundResource(select);
        }
    }


}
