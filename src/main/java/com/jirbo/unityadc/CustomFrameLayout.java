/*
 * A FrameLayout that prints each child's hash code to standard output every time it draws that
 * child, then draws it normally.
 */
package com.jirbo.unityadc;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

class CustomFrameLayout extends FrameLayout
{
    public CustomFrameLayout(Activity activity)
    {
        super(activity);
    }

    protected boolean drawChild(Canvas canvas, View child, long drawingTime)
    {
        System.out.println("Draw child " + child.hashCode());
        return super.drawChild(canvas, child, drawingTime);
    }
}
