/*
 * Draws an eight-frame loading animation, centred on a transparent surface, from a background
 * thread. The constructor loads and scales the frames from assets. surfaceCreated builds the
 * drawing thread, surfaceChanged starts it, and surfaceDestroyed stops and joins it, so a fresh
 * thread exists for each surface. The two volatile flags carry stop requests from the UI thread to
 * the drawing thread.
 */
package jp.syvoto.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.io.InputStream;

public class LoadingViewImpl extends SurfaceView implements SurfaceHolder.Callback, Runnable
{
	final private int			IMAGE_MAX = 8;
	final private int			IMAGE_WIDTH = 144;
	final private int			IMAGE_HEIGHT = 144;
	private Thread				mThread;
	private Bitmap[]			mBitmaps = new Bitmap[IMAGE_MAX];
	private int					mBitmapIndex = 0;
	private Activity 			mActivity;
	private int					mViewWidth;
	private int					mViewHeight;
	private int					mBitmapWidth;
	private int					mBitmapHeight;
	private volatile boolean	mIsRunning = false;
	private volatile boolean	mIsTermination = false;
	private BitmapRegionDecoder mLoadingIconDecoder = null;

	final Matrix				mMatrix = new Matrix();

	@SuppressWarnings("deprecation")
	public LoadingViewImpl(Context context, float width, float height, float scaleFactor)
	{
		super(context);

		mActivity = (Activity) context;
		mViewWidth = (int) width;
		mViewHeight = (int) height;
		// Frames scale inversely with scaleFactor: with 0.5, a 144-pixel frame becomes 288 pixels.
		mBitmapWidth = (int) (IMAGE_WIDTH / scaleFactor);
		mBitmapHeight = (int) (IMAGE_HEIGHT / scaleFactor);
		Bitmap bitmap;

		// Before API 19 the view gets a 16:9 background image; from API 19 on it stays fully
		// transparent.
		if (Build.VERSION.SDK_INT < 19)
		{
			try
			{
				String fileName = "package/native/common/LoadingBackground/bg_00.jpg";
				InputStream is = mActivity.getResources().getAssets().open(fileName);
				Bitmap roughBitmap = BitmapFactory.decodeStream(is);
				is.close();

				// 0.5625 is 9/16. A view wider than 16:9 fits the image to its height, e.g.
				// 2000x1000 gives 1777x1000; otherwise the image fits the width, and centre
				// gravity keeps it centred.
				if ((height/width) < 0.5625f)
				{
					bitmap = Bitmap.createScaledBitmap(roughBitmap, (int)(height*16.0f/9.0f), mViewHeight, false);
				}
				else
				{
					bitmap = Bitmap.createScaledBitmap(roughBitmap, mViewWidth, (int)(width*9.0f/16.0f), false);
				}

				BitmapDrawable background = new BitmapDrawable(mActivity.getResources(), bitmap);
				background.setGravity(Gravity.CENTER);
				setBackground(background);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			setBackgroundColor(Color.argb(0, 0, 0, 0));
		}

		// A translucent surface on top lets cleared pixels show the views beneath.
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		getHolder().addCallback(this);

		for (int i = 0; i < IMAGE_MAX; i++)
		{
			try
			{
				String fileName = String.format("package/native/common/loading_run%02d.png", i + 1);
				InputStream is = mActivity.getResources().getAssets().open(fileName);
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			
				mBitmaps[i] = Bitmap.createScaledBitmap(bitmap, mBitmapWidth, mBitmapHeight, false);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		if (mThread == null)
		{
			mIsRunning = false;
			mIsTermination = false;
			mThread = new Thread(this);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		// The running flag stops the same thread from being started twice when the surface changes
		// again.
		if (mThread != null && mIsRunning == false)
		{
			mIsRunning = true;
			mThread.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		if (mThread != null)
		{
			// Both flags are set before join, so the loop exits within one 90 ms sleep. Clearing
			// mThread lets the next surfaceCreated build a new thread.
			mIsRunning = false;
			mIsTermination = true;

			try
			{
				mThread.join();
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			finally
			{
				mThread = null;
			}
		}
	}

	@Override
	public void run()
	{
		while(mIsRunning)
		{
			try
			{
				Thread.sleep(90);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			// Checked after the sleep, so a stop requested during it skips drawing.
			if (mIsTermination)
			{
				break;
			}

			// The index advances before drawing, so the second frame is drawn first and a full
			// cycle takes eight ticks, about 720 ms.
			mBitmapIndex++;

			if(mBitmapIndex == IMAGE_MAX)
			{
				mBitmapIndex = 0;
			}

			Canvas canvas = getHolder().lockCanvas();
			if(canvas != null)
			{
				// Clears the previous frame to transparent before the next one is drawn.
				canvas.drawColor(0, PorterDuff.Mode.CLEAR);

				Paint p = new Paint();

				// Integer halves centre the frame: a 1280-wide view and a 288-wide frame give x =
				// 640 - 144 = 496.
				final float x = ((mViewWidth / 2) - (mBitmapWidth / 2));
				final float y = ((mViewHeight / 2) - (mBitmapHeight / 2));

				canvas.drawBitmap(mBitmaps[mBitmapIndex], x, y, p);
				getHolder().unlockCanvasAndPost(canvas);


			}
		}
	}
}
