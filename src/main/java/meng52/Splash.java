/*
 * A full-screen dialog showing the splash layout, dismissed one second after dismissSplash is
 * called. Its handler is bound to the thread that constructs the dialog.
 */
package meng52;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.enyi.sgzhtx.R;

public class Splash extends Dialog{
    Handler mSplashHandler = new Handler();
    private Context mContext;


    public  Splash(Context context){
        super(context,  R.style.Splash);
        this.mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splash);
    }

    public void dismissSplash(){
        // Each call posts another delayed dismiss; dismissing a dialog that is already closed has
        // no visible effect.
        mSplashHandler.postDelayed(runnable, 1000);//1秒后执行runnable
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

}
