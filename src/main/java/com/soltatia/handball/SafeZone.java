/*
 * Draws the central 80% of the canvas as a green rectangle and shades the 10% margins on each side
 * in translucent green. The game loop uses it as a debug aid.
 */
package com.soltatia.handball;

import android.graphics.Canvas;
import android.graphics.Paint;

public class SafeZone {
	public static void draw(Canvas canvas) {
		Paint paint=new Paint();
		
		// Safe Zone draw. Area must be 10% padded.
		int xsafe = (int)Math.ceil(canvas.getWidth()*0.10);
		// Rounded up: a 1280x720 canvas gives margins of 128 and 72 pixels.
		int ysafe = (int)Math.ceil(canvas.getHeight()*0.10);
		
		paint.setColor(0xFF00FF00);
		canvas.drawLine(0+xsafe, 0+ysafe, 0+xsafe, canvas.getHeight()-ysafe, paint);
		canvas.drawLine(0+xsafe, canvas.getHeight()-ysafe, canvas.getWidth()-xsafe, canvas.getHeight()-ysafe, paint);
		canvas.drawLine(canvas.getWidth()-xsafe, canvas.getHeight()-ysafe, canvas.getWidth()-xsafe, 0+ysafe,paint);
		canvas.drawLine(canvas.getWidth()-xsafe, 0+ysafe, 0+xsafe, 0+ysafe, paint);

		// Alpha 0x66 keeps the margin shading translucent so the frame shows through.
		paint.setColor(0x6600FF00);
		canvas.drawRect(0,0,0+xsafe, canvas.getHeight(),paint);
		canvas.drawRect(canvas.getWidth()-xsafe, 0, canvas.getWidth(),canvas.getHeight(),paint);
		canvas.drawRect(0+xsafe,canvas.getHeight()-ysafe, canvas.getWidth()-xsafe, canvas.getHeight(),paint);
		canvas.drawRect(0+xsafe,0,canvas.getWidth()-xsafe, 0+ysafe,paint);
		
		
	}
}
