/*
 * Lets JavaScript in the WebView call static Java methods by reflection, and sends results back to
 * the page as JSON. A script first passes a class name with a funName containing "createClass".
 * That class must be in this package, and it is kept in the shared static funClass. Later calls
 * name a public static method declared on that class that takes one String.
 */
package meng52;

import android.util.Log;
import android.webkit.JavascriptInterface;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingJs {


    /**
     * Static so that the static callJs can reach the activity, which means a BindingJs must be
     * constructed before callJs is used; each new instance replaces it.
     */
    private static MainActivity mMainActivity;
    /**
     * Persists across calls until the next successful createClass; a rejected or missing class
     * name leaves the previous value in place.
     */
    public static Class<?> funClass;


    public BindingJs(MainActivity m) {
        mMainActivity = m;
    }

    @JavascriptInterface
    public void callWithBack(final String funName, String param) {
        if (funName.indexOf("createClass") >-1 ){
            try {
                if (isOwnClassName(param)) {
                    funClass = Class.forName(param, true, BindingJs.class.getClassLoader());
                } else {
                    Log.e("===error===class===", String.valueOf(param));
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }   
        }else{
            if (funClass != null) {
                try {
                    // param is declared String, so this looks up funName(String); getMethod also
                    // returns inherited public methods, which the declaring-class check below
                    // turns away.
                    Method fun = funClass.getMethod(funName,  param.getClass());
                    if (fun.getDeclaringClass() == funClass && Modifier.isStatic(fun.getModifiers())) {
                        fun.invoke(null, param);
                    } else {
                        Log.e("===error===method===", funName);
                    }
                } catch (Exception error) {
                    error.printStackTrace(); 
                    Log.e("===error===method===", funName);

                }
            }
        }
    } 

    private static boolean isOwnClassName(String name) {
        String own = BindingJs.class.getName();
        String prefix = own.substring(0, own.lastIndexOf('.') + 1);
        // With this class in package meng52 the prefix is "meng52.", so "meng52.Tools" passes,
        // while null or "meng52." alone fails.
        return name != null && name.startsWith(prefix) && name.length() > prefix.length();
    }

    @JavascriptInterface
    public void call(final String funName){
        // Passes an empty string so that a no-argument call still matches a method taking one
        // String.
        this.callWithBack(funName, "");
    }

    public static void callJs(final String method, final Object prama) {
        JSONObject json = new JSONObject();

        try {
            json.put("method", method);
            json.put("prama", prama);
            mMainActivity.callJs(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("===error===callJs2===", method);
        }
    }

}
