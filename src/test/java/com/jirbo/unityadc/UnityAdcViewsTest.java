/*
 * Draws a CustomFrameLayout holding a TestOverlay into a 200 by 80 bitmap. It expects some drawn
 * pixels in the band x 16 to 199, y 30 to 54, and a fully transparent pixel at 5,5.
 */
package com.jirbo.unityadc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityAdcViewsTest
{
	@Test
	public void overlayDrawsItsTextAndTheFrameDrawsItsChildren()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CustomFrameLayout frame = new CustomFrameLayout(activity);
		TestOverlay overlay = new TestOverlay(activity);
		frame.addView(overlay);
		// EXACTLY specs force the frame to 200 by 80 whatever its child asks for.
		frame.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
		frame.layout(0, 0, 200, 80);
		Bitmap bitmap = Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888);
		frame.draw(new Canvas(bitmap));

		int lit = 0;
		for (int x = 16; x < 200; x++)
			for (int y = 30; y < 55; y++)
				if (Color.alpha(bitmap.getPixel(x, y)) > 0)
					lit++;
		assertNotEquals(0, lit);
		assertEquals(0, Color.alpha(bitmap.getPixel(5, 5)));
	}
}
