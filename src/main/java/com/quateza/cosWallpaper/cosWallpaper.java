/*
 * Shows a full-screen slideshow of twelve drawable images, where dragging left slides the current
 * image off to reveal the next one. The inner surface view loads the bitmaps when its surface is
 * created and starts a thread that redraws about every 50 ms, fades out the title overlay and
 * advances the slide. Touch handling on the UI thread sets the flags that thread reads, and the
 * slide state is guarded by the activity's monitor. The options menu opens an about box, a prompt
 * before opening a web page, or an exit prompt, and two back presses in a row close the activity.
 */
package com.quateza.cosWallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class cosWallpaper extends Activity{
	//定数
	private static final int MENU_ID1=Menu.FIRST+1;			//メニュー識別子
    private static final int MENU_ID2=Menu.FIRST+2;			//メニュー識別子
    private static final int MENU_ID3=Menu.FIRST+3;			//メニュー識別子

	//変数
	private Activity		_context;						//コンテキスト
	/**
	 * Drawing thread, started in init and joined in surfaceDestroyed.
	 */
	Thread					thread=null;					//描画スレッド
	
	/**
	 * Next image, drawn first so it shows behind the foreground as that slides away.
	 */
	private Bitmap			bmpBg;							//背景フレーム用
	/**
	 * Current image, drawn on top and shifted left by distX.
	 */
	private Bitmap			bmpFg;							//アニメーション用
	private Bitmap			bmpttl;							//タイトル用
	private Bitmap[]		bmp;							//画像ファイル群
	private int				maxNum;							//画像ファイル数
	/**
	 * Set by a first back release; any other key release, touch or menu selection clears it, so
	 * only two back releases in a row finish the activity.
	 */
	private boolean			exitflag=false;					//終了フラグ
	/**
	 * The draw loop runs while this is true; surfaceDestroyed clears it and init sets it again.
	 */
	private boolean			loop_flag=true;					//スレッド制御フラグ
	private int				mX=0;		               		//移動位置：X座標
	private int				mY=0;                    		//移動位置：Y座標
	/**
	 * X of the last ACTION_DOWN; a later move to the left of it starts the slide.
	 */
	private int				dX;                         	//移動位置（差分）
	private int				uX;                         	//移動位置（インタバル）
	/**
	 * Leftward offset of the foreground, which grows geometrically while animeflag is set.
	 */
	private int				distX;		              		//移動距離
	private int				imgNum=0;	                	//描画画像番号
	private int				imgAlpha;		          		//画像透明値
	private boolean			showttl=true;               	//タイトル：表示フラグ
	/**
	 * Title opacity, which starts at 220 and is faded in run.
	 */
	private int				alpha=220;	                	//タイトル：透明値
	/**
	 * Frames drawn since the thread started, used to time the title fade.
	 */
	private int				count;		                	//描画ループカウンタ
	private boolean			animeflag=false;           		//アニメーションフラグ
	/* 画像番号の設定 */
	public void setImgNum(){
		// Advances imgNum in a cycle and pairs it with the following image as background. With
		// maxNum 12: 10 becomes 11, and 11 is not below 11, so setImage(11,0) runs; the next call
		// gives 12, which wraps to 0, so setImage(0,1) runs.
		imgNum++;
		if(imgNum==maxNum){
			imgNum=0;
		}
		if(imgNum<maxNum-1){
			setImage(imgNum,imgNum+1);
		}else{
			setImage(imgNum,0);
		}
	}					
	/* 画像番号セット */
	private void setImage(int fg,int bg){
		bmpFg=bmp[fg];
		bmpBg=bmp[bg];
	}
	/* アニメーション移動設定 */
	private synchronized void animeX(){
			// Runs once per frame on the drawing thread; the compound assignment truncates to int,
			// so starting from 1 the offsets are 2, 4, 8, 17, 37, 81, 178, 391, 860. Once the
			// offset passes the foreground width, the slide state is reset and the next image is
			// shown. The method is synchronized on the activity, as is the block in onTouchEvent,
			// so a reset and a new start never interleave.
			distX*=2.2;
			if(distX>bmpFg.getWidth()){
	 			animeflag=false;
	 			distX=0;
	 			mX=0;
	 			dX=0;
	 			setImgNum();
	 		}
	} 

	/* 画面生成処理 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fixed orientation, no title bar and no status bar; the surface view's callbacks begin
		// loading and drawing.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);	//画面の向きを設定
		requestWindowFeature(Window.FEATURE_NO_TITLE);						//Window上のタイトルを削除
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);	//Window上のステータスバーを削除
		drawView =new DrawSurfaceView(this);                     			//描画ビュー設定
		setContentView(drawView);                                			//コンテントビューに描画ビュー指定

	}
	/* 開始処理 */
	@Override
	protected void onStart(){
		super.onStart();
	}
	/* 再開処理 */
	@Override
	protected void onResume(){
		super.onResume();
	}
	/* 画面終了処理 */
	@Override
	protected void onStop(){
		super.onStop();
		// Finishing here means that leaving the screen ends the activity instead of keeping it
		// stopped.
		finish();
	}
	/* 停止処理 */
	@Override
	protected void onPause(){
		super.onPause();
	}
	/* 破棄処理 */
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	/* HP呼び出し */
	public void webOpen() {
        // The page address comes from a string resource, and any activity that handles ACTION_VIEW
        // for it opens it.
        Uri myUri =Uri.parse(getString(R.string.myURL));
        Intent webIntent=new Intent(Intent.ACTION_VIEW, myUri);
        startActivity(webIntent);
    }
    /* ダイアログ表示 */
    public void Dialog(String ttl,String msg) {
        AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(ttl);
        alertDialogBuilder.setMessage(msg);
        // The OK listener is empty, so pressing OK only dismisses the dialog.
        alertDialogBuilder.setPositiveButton(getString(R.string.btn_ok),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialogBuilder.setCancelable(true);
        AlertDialog alertDialog=alertDialogBuilder.create();
        alertDialog.show();
    }
    /* ダイアログ表示(Yes/No終了確認用） */
    public void YesNoDialog(String ttl,String msg) {
        AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(ttl);
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setPositiveButton(getString(R.string.btn_yes),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Yes finishes the activity through endApp; No only dismisses.
                endApp();
            }
        });
        alertDialogBuilder.setNegativeButton(getString(R.string.btn_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialogBuilder.setCancelable(true);
        AlertDialog alertDialog=alertDialogBuilder.create();
        alertDialog.show();
    }
    /* ダイアログ表示(Yes/No ウェブ起動警告用） */
    public void YesNoDialog2(String ttl,String msg) {
        AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(ttl);
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setPositiveButton(getString(R.string.btn_yes),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Yes opens the web page; No only dismisses.
                webOpen();
            }
        });
        alertDialogBuilder.setNegativeButton(getString(R.string.btn_no),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialogBuilder.setCancelable(true);
        AlertDialog alertDialog=alertDialogBuilder.create();
        alertDialog.show();
    }
    /* キー入力処理 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key releases are handled. Returning true for back consumes it, so the first release
        // only shows the toast and arms exitflag, and the second one finishes. Other keys clear
        // the flag and go to the default dispatch.
        if(event.getAction()==KeyEvent.ACTION_UP){
            switch(event.getKeyCode()){
                case KeyEvent.KEYCODE_BACK:
                	if(!exitflag){
                		Toast.makeText(this,getString(R.string.msg_terminate),Toast.LENGTH_SHORT).show();
                		exitflag=true;
                	}else{
                		finish();
                	}
                    return true;
                default:
                    exitflag=false;
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }
    /* メニューボタン生成処理 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The IDs FIRST+1 to FIRST+3 are the ones onOptionsItemSelected switches on.
		MenuItem menu1=menu.add(0,MENU_ID1,0,getString(R.string.menu_item_about));
        MenuItem menu2=menu.add(0,MENU_ID2,0,getString(R.string.menu_item_setting));
        MenuItem menu3=menu.add(0,MENU_ID3,0,getString(R.string.menu_item_end));
        	
        menu1.setIcon(android.R.drawable.ic_menu_help);
        menu2.setIcon(android.R.drawable.ic_menu_info_details);
        menu3.setIcon(android.R.drawable.ic_menu_close_clear_cancel);

        return super.onCreateOptionsMenu(menu);
	}
	/* メニューボタン表示処理 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
	}
	/* メニューボタン選択処理 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A 50 ms vibration acts as touch feedback.
		vibe(50);	//タッチフィードバック
		// Clears exitflag so that a back press before the menu does not count toward exiting.
		exitflag=false;
        switch(item.getItemId()){
	        case MENU_ID1://About
	            Dialog(getString(R.string.ttl_about),getString(R.string.msg_about));
	            break;
	        case MENU_ID2://WEB設定
	        	YesNoDialog2(getString(R.string.ttl_web),getString(R.string.msg_cure));
	        	break;
	        case MENU_ID3://アプリ終了
	            YesNoDialog(getString(R.string.ttl_exit),getString(R.string.msg_exit));
	            break;
        }
        return true;
	}
	/* アプリケーション終了処理 */
	private void endApp() {
		finish();
    }
    /* タッチイベント処理 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_DOWN records the start X, and ACTION_UP hides the title. On ACTION_MOVE, the
		// first move while the title shows only hides it; later moves left of the start X start
		// the slide.
		exitflag=false;
        switch(event.getAction()){
	        case MotionEvent.ACTION_DOWN:
	        	dX=(int)event.getX();
	        	break;
	        case MotionEvent.ACTION_UP:
	        	if(showttl){
	        		showttl=false;
	        	}
	        	break;
	        case MotionEvent.ACTION_MOVE:
	        	if(showttl){
	        		showttl=false;
	                	break;
	        	}
	        	mX=(int)event.getX();
	        	if(mX<dX){
	        		// distX is reset to 1 only when no slide is running, so repeated move events
	        		// during a slide do not restart it; animeX multiplies from this value, and it
	        		// would stay 0 without the reset.
	        		synchronized(this){
	        			if(!animeflag){
	        				distX=1;
	        			}
	        			animeflag=true;
	        		}
	        	}
	        	
	        	break;
            }
        
        return super.onTouchEvent(event);
    }
	/* バイブレーション設定 */
	public void vibe(int x) {
		Vibrator vibrator=(Vibrator)getSystemService(VIBRATOR_SERVICE);
    	vibrator.vibrate(x);
	}
	/*= Definition DrawSurfaceView =*/
	private DrawSurfaceView drawView;             		//描画ビュー
	/**
	 * Surface callbacks drive the lifetime: surfaceCreated loads the images and starts the drawing
	 * thread, and surfaceDestroyed stops the thread and drops the bitmaps.
	 */
	class DrawSurfaceView extends SurfaceView implements SurfaceHolder.Callback,Runnable {
		
		private int				dispW;					//表示デバイス幅
		private int				dispH;					//表示デバイス高さ
		private SurfaceHolder	holder = null;			//サーフェスホルダー
		
		public DrawSurfaceView(Context context) {
			super(context);
			// Stores the activity in the outer field that init uses to reach the window service.
			_context = (Activity) context;
			getHolder().addCallback(this);
		}
		@Override
		public void surfaceChanged(SurfaceHolder holder,int format,int width,int height) {
		}
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Kept for run, which also locks on it around each canvas lock and post.
			this.holder = holder;
			init();
		}
		/* 初期化処理 */
		private void init() {
			WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
	        Display dispDevice = wm.getDefaultDisplay();
	        dispW=dispDevice.getWidth();
	        dispH=dispDevice.getHeight();
	        
	        //タイトル画像の読み込み
	        bmpttl=BitmapFactory.decodeResource(getResources(),R.drawable.title);
	        
	        //描画画像の読み込み	
	        int[] num = {R.drawable.ac000,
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
			// The image count and the "n/maxNum" counter both follow the length of this array.
			maxNum=num.length;//配列の個数を返す
	        bmp= new Bitmap[maxNum];
		    for (int i=0;i<maxNum;i++){
		    	bmp[i]=BitmapFactory.decodeResource(getResources(),num[i]);
		    }
		    
		    // Image 0 in front with 1 behind matches imgNum=0, the pairing that setImgNum
		    // continues from.
		    setImage(0,1);
	        imgNum=0;
	        count=0;
	        imgAlpha=255;
	        
	        // Must be set before the thread starts, because surfaceDestroyed leaves it false.
	        loop_flag=true;
	        thread = new Thread(this);
	        thread.start();
		}
		/* リソース破棄処理 */
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// After the flag is cleared, the loop exits at its next check. The join is retried if
			// interrupted, so the bitmaps are nulled only after the thread can no longer draw
			// them.
			synchronized(this) {
				loop_flag=false;
			}
			boolean retry= true;
			while (retry) {
				try {
					thread.join();
					retry= false;
				}catch (InterruptedException e) {
				}
			}
			thread=null;
			bmp=null;
			bmpBg=null;
			bmpFg=null;
			bmpttl=null;
			
			System.gc();
		}
		/* 描画スレッド処理 */
		@Override
		public void run() {
			
			// Each pass locks the canvas, draws, posts and then sleeps 50 ms; when lockCanvas
			// returns null because the surface is not ready, the frame is skipped.
			while (loop_flag){
				synchronized (holder) {
					Canvas c = holder.lockCanvas();
					if (c!= null){
						drawOnCanvas(c);
						holder.unlockCanvasAndPost(c);
					}
				}
				// Frames 41 to 59 multiply alpha by 4/5 in integer math: 220, 176, 140, 112, 89,
				// 71, 56, 44, 35, 28, 22, 17, 13, 10, 8. It drops below 10 at count 54, and the
				// title is then hidden.
				count++;
				sleep(50);
				if(count>40){
					if(count<60){
						alpha=alpha*4/5;//タイトル用透明値処理
					}
					if(alpha<10){
						showttl=false;
					}
				}
				// Advances the slide by one step per frame.
				if(animeflag){				//アニメーション設定
					animeX();
				}
			}
			
		}
		/* 描画中身 */
        public void drawOnCanvas (Canvas c){
            Paint paint=new Paint();
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            paint.setTextSize(16);
            
            // Centres each image horizontally at the top edge; for example, a 480 px display and a
            // 400 px bitmap give x = 40, and a wider bitmap gives a negative x.
            int startBg=(dispW-bmpBg.getWidth())/2;	// 描画位置を中央へ
            c.drawBitmap(bmpBg,startBg,0,paint);// 背景描画

            int startW=(dispW-bmpFg.getWidth())/2;	// 描画位置を中央へ
            // imgAlpha is set to 255 in init, so the foreground is drawn opaque.
            paint.setAlpha(imgAlpha);					// 透明値をセット
            c.drawBitmap(bmpFg,startW-distX,0,paint);// 前景描画
            
            if(showttl){							// タイトル描画
            	paint.setAlpha(alpha);				// 透明値をセット
            	c.drawBitmap(bmpttl,0,0,paint);
            }else{								// インフォメーション描画
            	paint.setAlpha(255);				// 透明値をセット
            	// The counter sits at the top left, and the hint is right-aligned, both inset by a
            	// third of the 16 px text size with the baseline at 16 px so the text stays on
            	// screen.
            	c.drawText((imgNum+1)+"/"+maxNum,paint.getTextSize()/3,paint.getTextSize(),paint);
            	String note="<< Flick LEFT";
            	c.drawText(note,dispW-paint.measureText(note)-paint.getTextSize()/3,paint.getTextSize(),paint);
            }
        }
		/* スレッドスリープ処理 */
		private void sleep(int mm) {
			try {
				Thread.sleep(mm);
			} catch(InterruptedException e) {
			}
		}
	}
}
