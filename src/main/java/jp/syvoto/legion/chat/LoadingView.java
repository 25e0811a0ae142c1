/*
 * Shows a loading indicator inside a FrameLayout. loadinglayout is inflated into this view, and a
 * square frame centered in loadingBase holds a LoadingSurfaceView. Both the square's side and the
 * surface view use ChatViewBridge.chatScale. deleteView only logs and releases nothing.
 */
package jp.syvoto.legion.chat;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import jp.syvoto.legion.R;

/**
 * ローディング表示
 */
public class LoadingView extends FrameLayout implements ViewInterface {

    LoadingSurfaceView surfaceView;

    public LoadingView(Activity activity) {
        super(activity);
        Log.i("LoadingView","コンストラクタ");
        ImgControl.getInstance();
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout layout = (FrameLayout)inflater.inflate(R.layout.loadinglayout,this);

        FrameLayout loadingBase   = (FrameLayout)layout.findViewById(R.id.loadingBase);
        FrameLayout loadingFrame = new FrameLayout(activity);
        // The side is 100 pixels scaled by chatScale and truncated, so a chatScale of 1.5 gives
        // 150 and 0.33 gives 33.
        int loadingSize =(int)(100 * ChatViewBridge.chatScale);
        LayoutParams params1 = new LayoutParams(loadingSize,loadingSize);
        params1.gravity = Gravity.CENTER;
        loadingFrame.setLayoutParams(params1);
        loadingBase.addView(loadingFrame);
        surfaceView = new LoadingSurfaceView(activity, ChatViewBridge.chatScale);
        loadingFrame.addView(surfaceView);
    }

    @Override
    public void deleteView() {
        Log.i("deleteView","LoadingView");
    }
}
