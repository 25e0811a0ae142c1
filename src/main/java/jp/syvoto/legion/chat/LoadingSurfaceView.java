/*
 * Plays an eight-frame looping animation on a transparent SurfaceView that sits above the window.
 * The constructor loads the PNG frames from assets and scales each to a square of 144 times scale
 * pixels. The surface callbacks drive a drawing thread: surfaceCreated makes the Thread,
 * surfaceChanged starts it and sets mLoopFlag, and surfaceDestroyed clears the flag so run leaves
 * its loop. The volatile mLoopFlag is the only signal passed between the UI thread and the drawing
 * thread.
 */
package jp.syvoto.legion.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.io.InputStream;

public class LoadingSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable, ViewInterface {
    //描画更新スレッド
    private Thread mThread;
    //描画スレッドループフラグ
    private volatile boolean mLoopFlag;
    /**
     * Time in milliseconds of the last drawn frame; starting at 0 makes the first loop pass draw
     * at once.
     */
    private long mTime;
    //アニメーション周期
    private final int IMAGE_MAX = 8;
    //画像サイズ
    private final int IMAGE_WIDTH = 144;
    private final int IMAGE_HEIGHT = 144;

    /**
     * Scaled frame size, e.g. scale 1.5 gives (int)(144 * 1.5) = 216 pixels; it is also the fixed
     * surface buffer size.
     */
    private int mBitmapWidth;
    private int mBitmapHeight;

    //画像を格納しておく変数
    private Bitmap[] mBitmaps = new Bitmap[IMAGE_MAX];

    private int mViewWidth;
    private int mViewHeight;
    private SurfaceHolder holder;

    /**
     * Incremented before each draw, so the first frame shown is index 1 and index 7 wraps to 0.
     */
    private int mBitmapIndex = 0;

    public LoadingSurfaceView(Context context, float scale) {
        super(context);
        mThread = null;
        mLoopFlag = false;
        mTime = 0;
        mBitmapWidth = (int)(IMAGE_WIDTH * scale);
        mBitmapHeight = (int)(IMAGE_HEIGHT * scale);

        ImgControl.getInstance();

        //画像をファイルから読み込み
        InputStream istr = null;
        Bitmap img = null;
        for (int i = 0; i < IMAGE_MAX; i++) {
            try {
                //読み込み
                String path = String.format("package/native/common/loading_run%02d.png", i+1);
                istr = context.getResources().getAssets().open(path);
                img = BitmapFactory.decodeStream(istr);
                istr.close();

                // Scaled without filtering; if opening an asset throws IOException, the trace is
                // printed and that slot stays null.
                mBitmaps[i] = Bitmap.createScaledBitmap(img, mBitmapWidth, mBitmapHeight, false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //SurfaceHolderを取得しSurfaceHolder.Callbackを登録
        holder = getHolder();
        holder.addCallback(this);
        // The transparent background, on-top Z order and transparent pixel format let the CLEAR in
        // run leave see-through pixels around the frame.
        setBackgroundColor(Color.TRANSPARENT);
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSPARENT);
        // The buffer matches the bitmap size, so drawing at 0,0 covers the whole surface.
        holder.setFixedSize(mBitmapWidth, mBitmapHeight);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        //スレッド作成
        mThread = new Thread(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // surfaceChanged can fire more than once, and Thread.start on a started thread throws, so
        // the flag gates the start.
        if (!mLoopFlag) {
            //スレッド開始
            mThread.start();
            mLoopFlag = true;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        //スレッドループ終了
        mLoopFlag = false;
        mThread = null;
    }

    @Override
    public void run() {
        while (mLoopFlag) {
            // The loop polls without sleeping and draws only after more than 90 ms, so at most
            // about 11 frames a second, about 0.73 s per 8-frame cycle.
            if (System.currentTimeMillis() - mTime > 90) {
                if (++mBitmapIndex == IMAGE_MAX) {
                    mBitmapIndex = 0;
                }
                mTime = System.currentTimeMillis();
                // lockCanvas can return null while no surface is ready; that frame is skipped, but
                // the index and time have already moved on.
                Canvas canvas = getHolder().lockCanvas();
                if (canvas != null) {
                    //前のフレームをクリア
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    Paint paint = new Paint();

                    float x = 0;
                    float y = 0;

                    //描画
                    canvas.drawBitmap(mBitmaps[mBitmapIndex], x, y, paint);
                    //描画されたものを画面に出力
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    /**
     * Does nothing here; drawing stops only through surfaceDestroyed.
     */
    @Override
    public void deleteView() {

    }
}
