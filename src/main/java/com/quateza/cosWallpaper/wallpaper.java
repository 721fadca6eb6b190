/*
 * A live wallpaper that shows one of the same twelve drawables on black, panned horizontally by
 * the launcher's scroll offset. Each engine loads all the bitmaps when it is built, picks a random
 * image whenever it becomes visible, and redraws through a Handler every 500 ms while visible. Two
 * taps close together step to the next image. The state lives in service fields, so every engine
 * this service creates shares it.
 */
package com.quateza.cosWallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.Random;

public class wallpaper extends WallpaperService {
	private int dispW;					//Display Width
	private int dispH;					//Display Height
	private Bitmap[] bitmap;			//Image Resources
	/**
	 * yPos is never assigned, so every image is drawn at the top edge.
	 */
	private int w,h,xPos,yPos;			//Bitmap width,height and Position
	private int imgNum;					//Image No.
	private float offsetX;				//Slide offset for X
	private int touch;					//Touch Counter
	private int tCnt;					//Image Change Counter for Tap
	private Random rnd;
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	@Override
	public Engine onCreateEngine(){
		return new MyEngine(this.getResources());
	}
	/*
	 * Draw Class
	 */
	public class MyEngine extends Engine {
		private final Handler			handler=new Handler();					//Timer
		/**
		 * Posting this runnable to the handler runs drawFrame, which is how the 500 ms redraw loop
		 * repeats.
		 */
		private final Runnable			drawRunner=new Runnable(){ public void run(){drawFrame();}};
		private boolean					visible;								//Visible Flag
		
		public MyEngine(Resources r){
			init();
		}
		@Override
		public void onCreate(SurfaceHolder surfaceHolder){
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(false);	// Touch Event Disabled
		}
		/* Initialize process */
		private void init(){
			WindowManager wm=(WindowManager)getSystemService(Context.WINDOW_SERVICE);
			Display display=wm.getDefaultDisplay();
			dispW=display.getWidth();
			dispH=display.getHeight();
			
			int[] num={ R.drawable.ac000,
						R.drawable.ac001,
						R.drawable.ac002,
						R.drawable.ac003,
						R.drawable.ac004,
						R.drawable.ac005,
						R.drawable.ac006,
						R.drawable.ac007,
						R.drawable.ac008,
						R.drawable.ac009,
						R.drawable.ac010,
						R.drawable.ac011
						};
			bitmap= new Bitmap[num.length];
			for (int i=0;i<bitmap.length;i++){
				bitmap[i]=BitmapFactory.decodeResource(getResources(),num[i]);
			}
			imgNum=0;
			// The width comes from image 0 only, and setImgX uses it for every image.
			w=bitmap[imgNum].getWidth();
			h=bitmap[imgNum].getHeight();
			offsetX=0.5f;
			touch=0;
			tCnt=0;
		}
		/* Rnd Image */
		private void rndImg(){
			// Reseeded from the clock on each call, so each time the wallpaper becomes visible it
			// may show a different image.
			rnd=new Random(System.currentTimeMillis());
			imgNum=rnd.nextInt(bitmap.length);
		}
		/* Destroy process */
		@Override
		public void onDestroy(){
			super.onDestroy();
			// Removes the pending redraw so that drawFrame does not run after the engine is gone.
			handler.removeCallbacks(drawRunner);
		}
		/* Visible change */
		@Override
		public void onVisibilityChanged(boolean visible){
			// When the wallpaper becomes visible, it draws a random image at once, which also
			// schedules the next redraw; when hidden, the pending redraw is cancelled and the loop
			// stops.
			this.visible=visible;
			if(visible){
				rndImg();
				drawFrame();
			}else{
				handler.removeCallbacks(drawRunner);
			}
		}
		/* Surface change */
		@Override
		public void onSurfaceChanged(SurfaceHolder holder,int format,int width,int height){
			super.onSurfaceChanged(holder, format, width, height);
			drawFrame();
		}
		/* Surface creation */
		@Override
		public void onSurfaceCreated(SurfaceHolder holder){
			super.onSurfaceCreated(holder);
			
		}
		/* Surface destroyed */
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder){
			super.onSurfaceDestroyed(holder);
			visible=false;
			handler.removeCallbacks(drawRunner);
			System.gc();
		}
		/* Slide event */
		@Override
		public void onOffsetsChanged(float xOffset,float yOffset,float xOffsetStep,float yOffsetStep,int xPixelOffset,int yPixelOffset){
			// The launcher reports 0 at the leftmost screen and 1 at the rightmost; init starts at
			// 0.5, the centre.
			offsetX=xOffset;			//Slide position get for X
			drawFrame();
		}
		/* Set Image position */
		private void setImgX(float offset){
			// For example, with dispW 480 and w 800, offset 0 gives 0, 0.5 gives -160 and 1 gives
			// -320, so a wide image pans across the screens.
			xPos=(int)((dispW-w)*offset);	//change center
		}
		/* Draw method */
		void drawFrame(){
			setImgX(offsetX);				//Set X point
			final SurfaceHolder holder=getSurfaceHolder();
			Canvas c=holder.lockCanvas();
			if(c!=null){
				c.drawColor(Color.BLACK);			//Background
				c.drawBitmap(bitmap[imgNum],xPos,yPos,null);	//Foregroud
				holder.unlockCanvasAndPost(c);
			}
			
			// Removing the callback before posting keeps at most one redraw pending, even when
			// offsets or surface changes call this directly.
			handler.removeCallbacks(drawRunner);
			if(visible){
				handler.postDelayed(drawRunner, 500);
				// tCnt counts redraws since the last tap; after four of them, about 2 s, the tap
				// count resets, so both taps must fall within that window.
				tCnt++;
				if(tCnt==4){
					tCnt=0;
					touch=0;
				}
			}
		}
		/* Touch event process */
		@Override
		public Bundle onCommand (String action,int x, int y, int z, Bundle extras, boolean resultRequested){
			 // The second tap within the window advances imgNum in a cycle, from 11 back to 0.
			 if(action.equals(WallpaperManager.COMMAND_TAP)){
				 touch++;
				 tCnt=0;
				 if(touch==2){
					 touch=0;			//Change Image,if touch twice
					 imgNum++;
					 if(imgNum>bitmap.length-1){
						imgNum=0;
					 }
				 }
			 }
		     return super.onCommand(action, x, y, z, extras,resultRequested);
		}
	}
}
