/*
 * Runs the game loop on its own thread and draws every frame onto the surface's canvas. Each frame
 * scales a 320x200 playfield to the canvas, draws the walls, and moves the paddle from the static
 * Joystick and Mouse state. It then bounces the ball, counts hits and plays tones through Sound.
 * After a miss, every following frame shows the score screen until the player restarts or quits.
 * All game state is held in fields that persist between frames, and the constructor leaves running
 * false, so setRunning(true) must come before start().
 */
package com.soltatia.handball;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceHolder;

public class GameThread extends Thread {
	private SurfaceHolder surfaceHolder;
	private Paint paint = new Paint();
	private boolean running;
	
	public static GameActivity game = new GameActivity();

	/**
	 * Logical playfield size: every drawn coordinate is a multiple of scale plus padx or pady.
	 */
	private int origWidth = 320;
	private int origHeight = 200;
	private int scale;
	private int padx;
	private int pady;
	
	private int AddBallX = 0;
	private int AddBallY = 0;
	private int HighScore = 0;
	private int Score = 0;
	/**
	 * Milliseconds slept per frame; a smaller value makes the game faster.
	 */
	private int Delay = 10;
	private int BallX = 0, BallY = 0, PaddleX = 0;
	
	private boolean gameOver = false;
	/**
	 * True once a touch has been lifted after the round ended, so the same touch cannot also pick
	 * an option on the score screen.
	 */
	private boolean MouseRelease = false;
	

	public GameThread(SurfaceHolder surfaceHolder, GamePanel gamePanel) {
		this.surfaceHolder = surfaceHolder;
		running = false;
	}

	/**
	 * The loop tests this flag only at the top of each frame, so clearing it ends the thread after
	 * the current frame.
	 */
	public void setRunning(boolean running) {
		this.running = running;
	}
	
	@Override
	public void run() {
		Canvas canvas;
		int scalex = 0;
		int scaley = 0;
		while (running) {
			canvas = null;
			
			try {
				canvas = this.surfaceHolder.lockCanvas();
				synchronized (surfaceHolder) {
					// Scale our canvas to be as large as possible
					scalex = canvas.getWidth() / origWidth;
					// The smaller whole-number factor keeps the field inside the canvas, e.g.
					// 1280x720 gives scalex 4, scaley 3, so scale 3.
					scaley = canvas.getHeight() / origHeight;
					
					if (scalex < scaley) 
						scale = scalex; 
					else 
						scale = scaley;
					// Centres the scaled field: with 1280x720 and scale 3, padx = (1280-960)/2 =
					// 160 and pady = (720-600)/2 = 60.
					padx = (canvas.getWidth() - scale * origWidth ) / 2;
					pady = (canvas.getHeight() - scale * origHeight ) / 2;
					
					/*
					 * Draw frame
					 */
					paint.setTextSize(10*scale);
					paint.setColor(0xFF000000);
					canvas.drawRect(0,0,canvas.getWidth(),canvas.getHeight(),paint);
					paint.setColor(0xFF0000FF);
					canvas.drawRect((8*scale)+padx,(14*scale)+pady,(311*scale)+padx,(17*scale)+pady,paint);
					canvas.drawRect((8*scale)+padx,(14*scale)+pady,(11*scale)+padx,(186*scale)+pady,paint);
					canvas.drawRect((308*scale)+padx,(14*scale)+pady,(311*scale)+padx,(186*scale)+pady,paint);
					paint.setColor(0xFF9999FF);
					canvas.drawRect((9*scale)+padx,(15*scale)+pady,9*scale+padx+scale,(185*scale)+pady,paint);
					canvas.drawRect((9*scale)+padx,(15*scale)+pady,(310*scale)+padx,(16*scale)+pady,paint);
					canvas.drawRect((309*scale)+padx,(15*scale)+pady,(310*scale)+padx,(185*scale)+pady,paint);

					/*
					 * Handle user input
					 */
					int MinPaddleX = (11*scale)+padx;
					// The bat is 16 units wide, so a left edge at 291 puts its outline against the
					// right wall's inner edge at 308.
					int MaxPaddleX = (291*scale)+padx;
					int PaddleY = (182*scale)+pady;
					
					// Zero marks a reset: the restart paths zero these fields, and this frame puts
					// the ball at (157,100) moving one unit right and up per frame.
					if (BallX == 0) BallX = (157*scale)+padx;
					if (BallY == 0) BallY = (100*scale)+pady;
					if (PaddleX == 0) PaddleX = (151*scale)+padx;
					if (AddBallX == 0) AddBallX = (1*scale);
					if (AddBallY == 0) AddBallY = (-1*scale);

					// Move paddle right
					if (Joystick.isPressed(Joystick.DPAD_RIGHT,0) && (PaddleX < MaxPaddleX)) {
						// The paddle starts at 151 and steps 2 units, so it stays on odd positions
						// and stops exactly on the limits 11 and 291.
						PaddleX += (2*scale);
					}
					
					// Move paddle left
					if (Joystick.isPressed(Joystick.DPAD_LEFT,0) && (PaddleX > MinPaddleX)) {
						PaddleX -= (2*scale);
					}
					
					
					// Or move paddle on click
					if (Mouse.isMouseClick()) {
						// A touch on the right half of the canvas moves right; any other touch
						// moves left.
						if ((Mouse.MouseX() > canvas.getWidth()/2) && (PaddleX < MaxPaddleX)) {
							PaddleX += (2*scale);
						} else if (PaddleX > MinPaddleX) {			
							PaddleX -= (2*scale);
						}
					}
					
					// Draw Bat
					paint.setColor(0xFFFF0000);
					canvas.drawRect(PaddleX+(0*scale),PaddleY-scale,PaddleX+(16*scale),PaddleY+(4*scale),paint);
					canvas.drawRect(PaddleX-scale,PaddleY+(0*scale),PaddleX+(17*scale),PaddleY+(3*scale),paint);
					
					paint.setColor(0xFFFF9999);
					canvas.drawRect(PaddleX+(0*scale),PaddleY+(0*scale),PaddleX+(16*scale),PaddleY+(3*scale),paint);
					
					paint.setColor(0xFFFF0000);
					canvas.drawRect(PaddleX+(1*scale),PaddleY+(1*scale),PaddleX+(15*scale),PaddleY+(2*scale),paint);

					// Starting grey of the ball; it gets brighter in the drawing loop below.
					int color = 0xFF333333;
					int BallSize = 4*scale;
					int BallShift = BallSize/2;
					
					// Bounce off the side and top walls
					if (BallX <= (13*scale)+padx+BallShift || BallX >= (306*scale)+padx-BallShift) {
						// BallShift is half the ball's size, so the edge rather than the centre
						// meets the wall: the centre turns at 15 or 304 units.
						AddBallX = -AddBallX;
						Sound.playThrough(500,.3);
					}
					// The ceiling turns the ball when its centre reaches 21 units.
					if (BallY <= (19*scale)+pady+BallShift) {
						AddBallY = -AddBallY;
						Sound.playThrough(500,.3);
					}
					
					// The bottom line is at 177 units. gameOver keeps this branch running every
					// frame after a miss, so the score screen stays up.
					if (BallY > (179*scale)+pady-BallShift || gameOver) {
						// The catch range, from PaddleX-3 to PaddleX+20, is wider than the 16-unit
						// bat.
						if (BallX >= PaddleX-(3*scale) && BallX <= PaddleX+(20*scale) && !gameOver) {
							AddBallY = -AddBallY;
							Score++;
	
							// Speed up game as you get better
							if (Score % 10 == 0 && Delay > 0) {
								// Every tenth hit takes 1 ms off the pause, so after 100 hits
								// there is no sleep. Sound.play waits until each tone ends, so
								// these beeps hold up the frame.
								--Delay;
								for (int i=0;i<2;i++) {
									Sound.play(2000,.3);
									Sound.play(0,.3);
								}
							}
							Sound.playThrough(500,.3);
						} else {
							// Reached every frame of the score screen; the record only changes on
							// the first frame.
							if (Score > HighScore) {
								HighScore = Score;
							}
							// The round has just ended, so a touch has to be released again to choose
							if (!gameOver) MouseRelease = false;
							
							
							// Play game over sound
							for (int i=0;i<10 && !gameOver;i++) {
								// The loop test on gameOver lets the jingle play only on the frame
								// of the miss, because gameOver is true from then on.
								Sound.play(440,.025);
								Sound.play(540,.025);
							}
							
							Delay = 10;
							paint.setColor(0xFFCCCCCC);
							canvas.drawText("High Score: " + padNum(HighScore),(112*scale)+padx,(80*scale)+pady,paint);
							canvas.drawText("Your Score: " + padNum(Score),(112*scale)+padx,(96*scale)+pady,paint);
							canvas.drawText("Play Again?",(112*scale)+padx,(112*scale)+pady,paint);
							canvas.drawText("O: Yes               A: No",(112*scale)+padx,(120*scale)+pady,paint);
							
							// O counts while it is held down. A counts only as a one-time release
							// event from wasPressed.
							if (Joystick.isPressed(Joystick.BUTTON_O,0)) {
								gameOver = false;
								Score = 0;
								BallX = 0;
								BallY = 0;
								PaddleX = 0;
								AddBallY = 0;
								AddBallX = 0;
							} else {
								gameOver = true;
							}
							
							if (Joystick.wasPressed(Joystick.BUTTON_A,0)) {
								setRunning(false);
								game.myfinish();
								System.exit(0);
							}
							paint.setColor(0xFFCCCCCC);
							
							// Becomes true after any frame with no touch, which arms the touch
							// choices below.
							if (!Mouse.isMouseClick()) MouseRelease = true;
							
							// Or Quit or Play again with Mouse click
							if (Mouse.isMouseClick()) {
								// When armed, a touch on the right half quits and one on the left
								// half restarts, matching the on-screen "O: Yes / A: No" layout.
								if (Mouse.MouseX() > canvas.getWidth()/2 && MouseRelease) {
									setRunning(false);                                                                  
									game.myfinish();
									System.exit(0);
								} else if (MouseRelease) { 						       
									MouseRelease = false;
									gameOver = false;
									Score = 0;
									BallX = 0;
									BallY = 0;
									PaddleX = 0;
									AddBallY = 0;
									AddBallX = 0;
								}
							}
						}
					}

					// On the score screen the ball neither moves nor is drawn.
					if (!gameOver) {
						BallY += AddBallY;
						BallX += AddBallX;
						// Draw Ball, brightening towards the centre
						for (int t = 4*scale; t > 1; t--) {
						    // Circles shrink from 4*scale to radius 2 and brighten at each
						    // multiple of scale: with scale 3, radii 12, 9, 6 and 3 are drawn in
						    // 333333, 444444, 555555 and 666666, and radius 2 in 777777.
						    paint.setColor(color);
						    canvas.drawCircle(BallX,BallY,t,paint);
						 	if ((t % scale) == 0) color += 0x111111;
						}
						
						// Light-grey blocks are drawn over the ball, offset 2 pixels from its
						// centre.
						paint.setColor(0xFFCCCCCC);		
						canvas.drawRect(
								BallX-2*scale+2,
								BallY-2*scale+2,
								BallX-scale+2,
								BallY-scale+2,paint);
						canvas.drawRect(
								BallX+scale+2,
								BallY-2*scale+2,
								BallX+2,
								BallY-scale+2,paint);
						
						canvas.drawRect(
								BallX-scale+2,
								BallY-scale+2,
								BallX+2,
								BallY+2,paint);
						
						canvas.drawRect(
								BallX-2*scale+2,
								BallY+scale+2,
								BallX-scale+2,
								BallY+2,paint);
						canvas.drawRect(
								BallX+scale+2,
								BallY+scale+2,
								BallX+2,
								BallY+2,paint);
					}
					// Outlines the screen-edge margin only in debug builds.
					if (BuildConfig.DEBUG) SafeZone.draw(canvas);
		 
	             try {
	                 // The pause happens before the finally block posts the canvas, so each frame
	                 // waits Delay ms before it is shown.
	                 sleep(Delay);
	             } catch (InterruptedException e) {
	                 e.printStackTrace();
	             }
	         }
	     } finally {
	         // lockCanvas can return null, for example when the surface is not ready, so only a
	         // canvas that was actually locked is posted.
	         if (canvas != null) {
	             surfaceHolder.unlockCanvasAndPost(canvas);
	         }
	     }
	 }
	}
	/**
	 * Pads the number with zeros on the left to five characters, e.g. 42 becomes "00042"; numbers
	 * with five or more digits are returned unchanged.
	 */
	private String padNum(int num) {
		String out = Integer.toString(num);
		for (int i=out.length();i < 5;i++) {
			out = "0"+out;
		}
		return out;
	}
}
