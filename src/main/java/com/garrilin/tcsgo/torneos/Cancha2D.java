/*
 * Paints a vertical football pitch onto whatever canvas it is drawn on: green bands first, then
 * white outline markings over them. All geometry is recomputed from the canvas size on each draw
 * call. Box widths and circle sizes are scaled by the density from the DisplayMetrics passed in.
 * One Paint and one RectF are reused for every shape, so the order of the colour and style changes
 * inside draw matters. The drawable reports itself opaque and ignores alpha and colour filters.
 */
package com.garrilin.tcsgo.torneos;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Cancha2D extends Drawable {
    private final Paint mPaint;
    private final RectF mRect;
    private RectF llrect;
    private Context context;
    /**
     * Supplies density, which turns dp sizes such as 100 into pixels, and widthPixels, which sets
     * the length of the halfway line.
     */
    private DisplayMetrics dm;

    public Cancha2D(DisplayMetrics dm, RectF llrect) {
        super();
        this.dm = dm;
        mPaint = new Paint();
        mRect = new RectF();
        this.llrect = llrect;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Franjas del cesped
        mPaint.setARGB(255,58,173,0);
        mPaint.setStrokeWidth(2);
        mPaint.setStyle(Paint.Style.FILL);
        int altoc=canvas.getHeight();
        // Band height is one sixteenth of the canvas height, using integer division; a 1600 px
        // tall canvas gives p2 = 100.
        int p2=altoc/16;
        // Seventeen bands are drawn, one more than sixteen, so the rows lost to integer division
        // at the bottom are still covered. For a height of 1610, p2 is 100 and band 16 spans 1600
        // to 1700.
        for (int t=0; t<17; t++){
            int hx=140;
            // Odd bands use green level 173 and even bands 140, which alternates light and dark
            // stripes.
            if (t%2==1){
                hx=173;
            }
            mPaint.setARGB(255,58,hx,0);
            mRect.left = 0;
            mRect.top = 0 + p2*t;
            mRect.right = canvas.getWidth();
            mRect.bottom = p2*t + p2;

            canvas.drawRect(mRect, mPaint);
        }
        // From here on every marking is a white stroke 3 px wide.
        mPaint.setARGB(255,255,255,255);
        mPaint.setStrokeWidth(3);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), mPaint);
        // Penalty boxes are 200 dp wide, centred, and two bands deep at the top and bottom. The
        // next two calls draw goal areas that are 100 dp wide and one sixteenth of the height
        // deep.
        canvas.drawRect(0 + canvas.getWidth()/2-100*dm.density, 0, 0 + canvas.getWidth()/2+100*dm.density, p2*2, mPaint);
        canvas.drawRect(0 + canvas.getWidth()/2-100*dm.density, canvas.getHeight()-p2*2, 0 + canvas.getWidth()/2+100*dm.density, canvas.getHeight(), mPaint);
        canvas.drawRect(0 + canvas.getWidth()/2-50*dm.density, 0, 0 + canvas.getWidth()/2+50*dm.density, canvas.getHeight()/16, mPaint);
        canvas.drawRect(0 + canvas.getWidth()/2-50*dm.density, canvas.getHeight()-canvas.getHeight()/16, 0 + canvas.getWidth()/2+50*dm.density, canvas.getHeight(), mPaint);
        // Each corner arc uses a 40 px square centred on a canvas corner. Only the quarter that
        // falls inside the canvas is visible.
        mRect.left = -20;
        mRect.top = -20;
        mRect.right = 20;
        mRect.bottom = 20;

        canvas.drawArc(mRect, 0, 90, true, mPaint);
        mRect.left = (canvas.getWidth()-20);
        mRect.top = -20;
        mRect.right = (canvas.getWidth()+20);
        mRect.bottom = 20;
        canvas.drawArc(mRect, 90, 180, true, mPaint);
        mRect.left = -20;
        mRect.top = canvas.getHeight()-20;
        mRect.right = 20;
        mRect.bottom = canvas.getHeight()+20;
        canvas.drawArc(mRect, 270, 90, true, mPaint);
        mRect.left = (canvas.getWidth()-20);
        mRect.top = canvas.getHeight()-20;
        mRect.right = (canvas.getWidth()+20);
        mRect.bottom = canvas.getHeight()+20;
        canvas.drawArc(mRect, 180, 90, true, mPaint);
//        arriba
        mRect.left = (canvas.getWidth()/2)-40*dm.density;
        mRect.top = canvas.getHeight()/16*(float)0.5;
        mRect.right = (canvas.getWidth()/2)+40*dm.density;
        mRect.bottom = canvas.getHeight()/16*(float)2.5;
        canvas.drawArc(mRect, 30, 120, false, mPaint);
//      abajo
        mRect.left = (canvas.getWidth()/2)-40*dm.density;
        mRect.top = altoc-canvas.getHeight()/16*(float)2.5;
        mRect.right = (canvas.getWidth()/2)+40*dm.density;
        mRect.bottom = altoc-canvas.getHeight()/16*(float)0.5;
        canvas.drawArc(mRect, 210, 120, false, mPaint);
        // The halfway line ends at the display width from the metrics rather than at the canvas
        // width.
        canvas.drawLine(0,canvas.getHeight()/2, dm.widthPixels ,canvas.getHeight()/2, mPaint);
        // The centre circle has a radius of 80 dp.
        canvas.drawCircle(canvas.getWidth()/2,canvas.getHeight()/2,80*dm.density,mPaint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // Reported as opaque because the stripes cover the whole canvas; setAlpha and
        // setColorFilter above have no effect.
        return PixelFormat.OPAQUE;
    }
}
