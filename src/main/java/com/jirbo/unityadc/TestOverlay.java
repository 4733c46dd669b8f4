/*
 * A view that draws the fixed text "This is a test" at (16, 50) in semi-transparent white,
 * anti-aliased, with a 20 px text size.
 */
package com.jirbo.unityadc;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

class TestOverlay extends View
{
    Paint text_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    TestOverlay(Activity activity)
    {
        super(activity);
        text_paint.setColor(0xc0ffffff);
        text_paint.setTextSize(20);
    }

    public void onDraw(Canvas canvas)
    {
        canvas.drawText("This is a test", 16, 50, text_paint);
    }
}
