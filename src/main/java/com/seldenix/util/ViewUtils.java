/*
 * Static view helpers: dp conversion, a tag-based click throttle, solid GradientDrawable
 * backgrounds, a background setter across API levels, and lookups of resource ids by name in the
 * app's own package.
 */
package com.seldenix.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;

public class ViewUtils {

    /**
     * T is inferred from the call site, so a wrong target type fails with ClassCastException where
     * the result is assigned.
     */
    public static <T extends View> T findView(View parent,int id){
        return parent.findViewById(id);
    }

    public static int dp2px(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: density 2.75 and 10 dp give 27.5 + 0.5 =
        // 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns true when the click should be ignored. A null tag (first click) or a false tag (lock
     * expired) locks the view and returns false, while a true tag means it is still locked. A null
     * view counts as ignored, and a tag of another type passes without locking.
     */
    public static boolean tryThrottledClick(View view, int delayMillis, String tag) {
        if (view == null) return true;
        // Lock state lives in the view's keyed tag under its own id, so each view is throttled
        // separately.
        Object clickTag = view.getTag(view.getId());
        if (clickTag == null){
            view.setEnabled(false);
            disableTemporarily(view, delayMillis);
            return false;
        }
        if (clickTag instanceof Boolean){
            if ((Boolean)clickTag){
                return true;
            }else{
                view.setEnabled(false);
                disableTemporarily(view, delayMillis);
                return false;
            }
        }
        return false;
    }

    /**
     * Sets the lock, then after delayMillis on the view's handler re-enables the view and stores
     * false so the next tryThrottledClick passes.
     */
    private static void disableTemporarily(final View view, int delayMillis) {
        view.setTag(view.getId(), true);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
                view.setTag(view.getId(), false);
            }
        }, delayMillis);
    }




    /**
     * Color.parseColor throws IllegalArgumentException for an unknown colour string. The corner
     * radius is applied only when rounded is true, and no stroke is ever set.
     */
    public static GradientDrawable createShape(String color, boolean rounded, int corner){
        GradientDrawable gradientDrawable = null;
        if (rounded){
            int fillColor = Color.parseColor(color);
            gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(fillColor);
            gradientDrawable.setCornerRadius(corner);
        }else{
            int fillColor = Color.parseColor(color);
            gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(fillColor);
        }
        return gradientDrawable;
    }




    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setBackgroundCompat(View view,Drawable drawable) {
        // Below API 16 only the deprecated setBackgroundDrawable exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            view.setBackground(drawable);
        }else{
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * getIdentifier looks the name up in the calling package and returns 0 when no such resource
     * exists; the sibling methods differ only in resource type.
     */
    public static int getDrawableId(Context context,String name){
        return context.getResources().getIdentifier(name,"drawable",context.getPackageName());
    }

    public static int getViewId(Context context,String name){
        return context.getResources().getIdentifier(name,"id",context.getPackageName());
    }

    public static int getColorId(Context context,String name){
        return context.getResources().getIdentifier(name,"color",context.getPackageName());
    }

    public static int getStyleId(Context context,String name){
        return context.getResources().getIdentifier(name,"style",context.getPackageName());
    }

    public static int getAttrId(Context context,String name){
        return context.getResources().getIdentifier(name,"attr",context.getPackageName());
    }

    public static int getStyleableId(Context context,String name){
        return context.getResources().getIdentifier(name,"styleable",context.getPackageName());
    }

    public static int getLayoutId(Context context,String name){
        return context.getResources().getIdentifier(name,"layout",context.getPackageName());
    }

    public static int getAnimId(Context context,String name){
        return context.getResources().getIdentifier(name,"anim",context.getPackageName());
    }
}
