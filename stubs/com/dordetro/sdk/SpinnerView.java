// Stand-in for the Magnet ad SDK (com.dordetro.sdk): the loading mark, a ring drawn once shown; no network.
package com.dordetro.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

class SpinnerView extends View {
    public boolean shown;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    SpinnerView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(Color.GRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shown) {
            canvas.drawArc(new RectF(6, 6, getWidth() - 6, getHeight() - 6), 0, 270, false, paint);
        }
    }
}
