/*
 * Draws a spinning activity indicator of twelve rounded bars around the view's centre, each 30
 * degrees apart and shaded from white to dark grey, and schedules its own redraw about every 33 ms
 * from onDraw. The angle comes from elapsed uptime rather than a frame count, so one full turn
 * takes duration milliseconds however often frames arrive.
 */
package jp.syvoto.legion.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

public class ActivityIndicatorView extends View {

    public ActivityIndicatorView(Context context) {
        super(context);
    }


    private RectF rect;

    final long duration = 1000;
    final int lineWidth = 8;
    final float ratio = 0.5f;
    final int most_dark_color = 60;
    final int corner = 4;
    final int interval = 33;


    private long moviestart = 0;
    private Paint paint = new Paint();
    @Override
    protected void onDraw(Canvas canvas) {

        canvas.drawColor(Color.TRANSPARENT);
        super.onDraw(canvas);

        long now = SystemClock.uptimeMillis();
        if(moviestart == 0){
            moviestart = now;
        }
        long relTime = (now - moviestart) % duration;
        // Example: relTime 250 gives rad 90; the next line snaps it down to a multiple of 30, so
        // the wheel advances in 30-degree steps.
        int rad = (int)(relTime * 360 / duration);
        int start_rad = rad - (rad % 30);

        final int center_x = getWidth() / 2;
        final int center_y = getHeight() / 2;

        // The bar rectangle is built once from the first drawn size, from half the radius out to
        // the right edge; a later size change keeps the old geometry.
        if(rect == null){
            rect = new RectF(
                    center_x + (getWidth()/2) * ratio,
                    center_y - lineWidth/2,
                    getWidth(),
                    center_y + lineWidth / 2);
        }


        canvas.rotate(start_rad, center_x, center_y);
        for(int r = 0; r < 360; r += 30) {

            // r=0 gives c=195, grey 255 (white); r=330 gives c=16, grey 76, so brightness falls
            // bar by bar.
            int c = ((360 - r) * 195) / 360;

            canvas.rotate(-30, center_x, center_y);

            paint.setColor(Color.rgb(c + most_dark_color, c + most_dark_color, c + most_dark_color));

            paint.setStrokeWidth(lineWidth);

            canvas.drawRoundRect(rect, corner, corner, paint);
        }


        // Each draw queues the next invalidate, which keeps the animation running for as long as
        // the view is drawn.
        postDelayed(invalidator, interval);

    }
    private Runnable invalidator = new Runnable() {

        @Override
        public void run() {

            invalidate();

        }

    };

}
