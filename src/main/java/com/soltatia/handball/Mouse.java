/*
 * Holds one static cursor: its position, limits and a click flag that other code sets and reads,
 * such as the game loop's touch handling. The move methods step the cursor by MouseDistance pixels
 * inside the limits. DrawCursor paints it as a square.
 */
package com.soltatia.handball;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Mouse {
	static int MouseX;
	static int MouseY;
	static int MouseMinX = 0;
	static int MouseMinY = 0;
	static int MouseMaxX = 0;
	static int MouseMaxY = 0;
	static boolean Hidden = false;
	/**
	 * Pixels moved per step by each move method.
	 */
	static int MouseDistance = 10;
	static int CursorWidth = 10;
	static boolean MouseClick = false;
	
	static void setMouseX(int value) {
		MouseX = value;
	}
	
	static void setMouseY(int value) {
		MouseY = value;
	}
	
	static void setMouseClick() {
		MouseClick = true;
	}
	
	static void unsetMouseClick() {
		MouseClick = false;
	}
	
	static boolean isMouseClick() {
		return MouseClick;
	}
	
	static void setMouseMaxX(int value) {
		MouseMaxX = value;
	}
	static void setMouseMaxY(int value) {
		MouseMaxY = value;
	}
	static void setMouseMinX(int value) {
		MouseMinX = value;
	}
	
	static void setMouseMinY(int value) {
		MouseMinY = value;
	}

	
	static int MouseX() {
		return MouseX;
	}
	
	static int MouseY() {
		return MouseY;
	}
	
	static void MouseMoveLeft() {
		MouseX -= MouseDistance;
		// The cursor is clamped to the minimum, so a step past the edge stops there.
		MouseX = (MouseX < MouseMinX ? MouseMinX : MouseX);
	}
	
	static void MouseMoveRight() {
		MouseX += MouseDistance;
		// The limit is MaxX minus the cursor width so the square stays on screen: with max 1280,
		// 1268 steps to 1278 and is clamped to 1270.
		MouseX = (MouseX > MouseMaxX - CursorWidth ? 
				MouseMaxX - CursorWidth : MouseX);
	}
	
	static void MouseMoveUp() {
		MouseY -= MouseDistance;
		MouseY = (MouseY < MouseMinY ? 	MouseMinY : MouseY);
	}
	
	static void MouseMoveDown() {
		MouseY += MouseDistance;
		MouseY = (MouseY > MouseMaxY - CursorWidth ? 
				MouseMaxY - CursorWidth : MouseY);
	}
	
	static void HideMouse(boolean value) {
		Hidden = value;
	}
	
	static void DrawCursor(Canvas canvas) {
		Paint paint;

		paint = new Paint();
		paint.setColor(0xFFEEEEEE);
    	canvas.drawRect(MouseX,MouseY,MouseX+CursorWidth,MouseY+CursorWidth,paint);
	}
}
