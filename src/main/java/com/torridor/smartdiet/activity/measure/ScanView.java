/*
 * Animates a scan sweep on a SurfaceView: over a full-screen background it draws a scanned image,
 * a band cut from a second image by an alpha mask, and a beam bitmap, with the band and beam
 * moving down and up. A worker thread repeatedly locks the surface canvas and calls onDraw, which
 * both renders a frame and advances the sweep. init() builds the bitmaps once scan resources are
 * set and the surface exists. After maxScanCnt passes, or after setRunning(false), stopAnimation
 * runs on the UI thread: it joins the worker, notifies the listener and recycles all six bitmaps.
 */
package com.torridor.smartdiet.activity.measure;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.util.AndroidLog;
import com.torridor.smartdiet.util.Utils;

public class ScanView extends SurfaceView implements SurfaceHolder.Callback {
	private AndroidLog log = AndroidLog.getLogger(getClass());
	private Context context;
	private Canvas tmpCanvas;
	private ScanViewThread scanThread;
	private Bitmap beam, alpha_mask, mainImage, back, result, main_bg;
	/**
	 * top is the band's offset below marginTop and changes by 7 px per frame. marginTop is the
	 * space kept above the scan area, marginLeft centres the scan images, and beamMarginTop
	 * centres the beam inside the mask band.
	 */
	private int top = 0, marginTop = 0, marginLeft = 0, beamMarginTop = 0;
	private Paint paint;
	private boolean toBottom = true;
	private PorterDuffXfermode XferMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	/**
	 * Whichever of setScanResources and surfaceCreated comes first flips init_flag, so the second
	 * call runs init(). The flag is never cleared, so later setScanResources calls rebuild the
	 * scan images. initialized gates drawing.
	 */
	private boolean init_flag = false, initialized = false;
	/**
	 * maxScanCnt counts full down-and-up passes; with the default 2, the sweep ends when the band
	 * returns to the top for the second time.
	 */
	private int scan_res_id = -1, scan_mask_res_id = -1,scanCnt=0,maxScanCnt = 2;
	/**
	 * isRunning is an external stop request checked every frame, isCompleted stops endAnimation
	 * from posting again once stopAnimation has begun, and isStarted lets frames draw before the
	 * band moves.
	 */
	private boolean isRunning = true,isCompleted=false,isStarted=false;
	private ScanCompletedListener listener;

	public ScanView(Context ctx) {
		super(ctx);
		init(ctx);
	}

	public ScanView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		init(ctx);
	}

	public ScanView(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
		init(ctx);
	}

	public void init(Context ctx) {
		getHolder().addCallback(this);
		// Only the thread created in surfaceCreated is ever started; this one is replaced there.
		scanThread = new ScanViewThread(getHolder(), this);
		context = ctx;
	}
	
	public void setScanCompletedListener(ScanCompletedListener listener) {
		this.listener = listener;
	}
	
	public void setScanResources(int scan_res_id, int scan_mask_res_id) {
		this.scan_res_id = scan_res_id;
		this.scan_mask_res_id = scan_mask_res_id;
		// Bitmaps are built once both the resources are set and the surface exists
		if (init_flag) {
			init();
		} else {
			init_flag = !init_flag;
		}
	}
	
	public void startAnimation(){
		isStarted=true;
	}
	
	public synchronized void setMaxScanCount(int max){
		maxScanCnt = max;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// While either id is unset, this call leaves init_flag unchanged.
		if (scan_res_id > 0 && scan_mask_res_id > 0) {
			if (init_flag) {
				init();
			} else {
				init_flag = !init_flag;
			}

		}
		// A fresh thread is needed each time because a Thread cannot be started again once its run
		// has ended.
		scanThread = new ScanViewThread(holder, this);
		scanThread.setRunning(true);
		scanThread.start();
	}

	private void init() {
		int width = this.getWidth();
		int height = this.getHeight();
		log.i("Width :" + width);
		log.i("Height :" + height);
		float scaleWidth, scaleHeight, scale = 0;
		// Shared bitmaps are decoded once; after stopAnimation clears initialized, they are
		// rebuilt here.
		if (!initialized) {
			tmpCanvas = new Canvas();
			paint = new Paint();
			paint.setFilterBitmap(false);
			paint.setXfermode(XferMode);
			if(Utils.getTheme(context).equals("pink")){
				main_bg = BitmapFactory.decodeResource(this.getResources(), R.drawable.main_bg_pink);
			}else if(Utils.getTheme(context).equals("blue")){
				main_bg = BitmapFactory.decodeResource(this.getResources(), R.drawable.main_bg_blue);
			}else{
				main_bg = BitmapFactory.decodeResource(this.getResources(), R.drawable.main_bg);
			}
			// The background is stretched separately on each axis so that it fills the view
			// exactly.
			scaleWidth = (float) width / main_bg.getWidth();
			scaleHeight = (float) height / main_bg.getHeight();
			log.i("scaleWidth:"+scaleWidth);
			log.i("scaleHeight:"+scaleHeight);
			if (scaleWidth != 1 || scaleHeight != 1) {
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				main_bg = Bitmap.createBitmap(main_bg, 0, 0,
						main_bg.getWidth(), main_bg.getHeight(), matrix, true);
			}
		
			Bitmap help_bg1 = BitmapFactory.decodeResource(this.getResources(), R.drawable.help_bg1);
			// The space above the scan area equals the help_bg1 height plus 10 dp; that bitmap is
			// decoded only to measure it.
			marginTop = dptoPx(10) + help_bg1.getHeight();
			help_bg1.recycle();
			alpha_mask = BitmapFactory.decodeResource(this.getResources(), R.drawable.alpha_mask);
			// result is the scratch target where each frame's masked band is composed, so it
			// matches the mask size.
			result = Bitmap.createBitmap(alpha_mask.getWidth(),
					alpha_mask.getHeight(), Bitmap.Config.ARGB_8888);
			// The beam is only shrunk to fit the width, never enlarged: scale stays 1 unless width
			// / beam width is smaller.
			scale =1.0f;
			Bitmap tmp = BitmapFactory.decodeResource(this.getResources(),R.drawable.scan_bar);
			scaleWidth = (float) width / tmp.getWidth();
			if (scaleWidth < scale) {
				scale = scaleWidth;
			}
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			beam = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(),tmp.getHeight(), matrix, true);
			tmp.recycle();
			beamMarginTop = (alpha_mask.getHeight() - beam.getHeight()) / 2;
		}
		// Example: a 720x1280 view with marginTop 200 and a 480x1200 scan image gives scaleWidth
		// 1.5 and scaleHeight 0.9. Scale 0.9 makes the image 432x1080, and marginLeft is
		// (720-432)/2 = 144.
		height -= marginTop;
		Bitmap tmp = BitmapFactory.decodeResource(this.getResources(),scan_res_id);
		scaleWidth = (float) width / tmp.getWidth();
		scaleHeight = (float) height / tmp.getHeight();
		if (scaleWidth < scaleHeight) {
			scale = scaleWidth;
		} else {
			scale = scaleHeight;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		back = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(),matrix, true);
		tmp.recycle();
		// The overlay reuses the scan image's matrix, so the two line up only when both resources
		// have the same size.
		tmp = BitmapFactory.decodeResource(this.getResources(),scan_mask_res_id);
		mainImage = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(),tmp.getHeight(), matrix, true);
		tmp.recycle();
		marginLeft = (width - mainImage.getWidth()) / 2;
		initialized = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!initialized) {
			super.onDraw(canvas);
		} else {
			// A stop request still renders this frame, because endAnimation only posts the stop.
			if(!isRunning){
				endAnimation();
			}
			canvas.drawBitmap(main_bg, 0, 0, null);
			// Builds the band: the overlay is shifted up by top so that its row at top sits at the
			// origin, then DST_IN keeps it only where alpha_mask is opaque.
			tmpCanvas.setBitmap(result);
			result.eraseColor(0);
			tmpCanvas.drawBitmap(mainImage, 0, -top, null);
			paint.setXfermode(XferMode);
			tmpCanvas.drawBitmap(alpha_mask, 0, 0, paint);
			paint.setXfermode(null);
			canvas.drawBitmap(back, marginLeft, marginTop, null);
			canvas.drawBitmap(result, marginLeft, top + marginTop, null);
			canvas.drawBitmap(beam, 0, top + beamMarginTop + marginTop, null);
			int maskh = alpha_mask.getHeight();
			// The band turns up when its bottom reaches the view bottom and turns down when the
			// beam reaches the top of the scan area; each turn at the top ends one pass.
			if (toBottom && top + maskh >= getHeight()-marginTop) {
				toBottom = toBottom ? false : true;
			} else if (!toBottom && top + beamMarginTop <=0) {
				toBottom = toBottom ? false : true;
				scanCnt++;
				if(scanCnt>=maxScanCnt){
					endAnimation();
				}
			}
			// The step is per frame and the loop is not throttled, so sweep speed depends on how
			// fast the thread loops.
			if(isStarted){
				if (!toBottom) {
					top -= 7;
				} else {
					top += 7;
				}
			}
		}
	}

	public int dptoPx(int dp) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,this.getResources().getDisplayMetrics());
		return (int) px;
	}

	public void surfaceDestroyed(SurfaceHolder holder){
		stopAnimation();
	}
	
	/**
	 * Posts to the UI thread because onDraw runs on the worker, and stopAnimation joins the
	 * worker, which that thread cannot do on itself. Several frames may post before isCompleted is
	 * set; later runs find scanThread null and the bitmaps already null.
	 */
	private void endAnimation(){
		if(!isCompleted){
			log.d("end Animation...");
			post(new Runnable() {
				public void run() {
					stopAnimation();
				}
			});
		}
	}
	
	/**
	 * The worker is joined before any bitmap is recycled, so no frame draws a recycled bitmap. The
	 * listener fires only when this call stopped a running thread.
	 */
	private synchronized void stopAnimation(){
		log.d("Stop Animation...");
		isCompleted=true;
		if(scanThread != null){
			if (scanThread.isRunning()) {
				scanThread.setRunning(false);
				boolean retry = true;
				while (retry) {
					try {
						scanThread.join();
						retry = false;
						if (listener != null) {
							listener.onComplete();
						}
					} catch (InterruptedException e) {
					}
				}
				scanThread = null;
			}
		}
		if (beam != null) {
			beam.recycle();
			beam = null;
		}
		if (alpha_mask != null) {
			alpha_mask.recycle();
			alpha_mask = null;
		}
		if (mainImage != null) {
			mainImage.recycle();
			mainImage = null;
		}
		if (back != null) {
			back.recycle();
			back = null;
		}
		if (main_bg != null) {
			main_bg.recycle();
			main_bg = null;
		}
		if (result != null) {
			result.recycle();
			result = null;
		}
		initialized = false;
	}

	public boolean isRunning() {
		return isRunning;
	}

	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}

	/**
	 * Draw loop: each pass locks the whole canvas, draws under the holder's lock and posts the
	 * canvas. An exception during a frame is dropped, and a canvas that was locked is still
	 * posted.
	 */
	class ScanViewThread extends Thread {
		private ScanView scanView;
		private SurfaceHolder surfaceHolder;
		/**
		 * The field is volatile so that the loop sees setRunning(false) called from the UI thread.
		 */
		private volatile boolean m_run;

		public ScanViewThread(SurfaceHolder surfaceHolder,ScanView scanView) {
			this.surfaceHolder = surfaceHolder;
			this.scanView = scanView;
		}
		public boolean isRunning() {
			return m_run;
		}
		public void setRunning(boolean run) {
			m_run = run;
		}
		public void run() {
			while (m_run) {
				Canvas c = null;
				try {
					c = surfaceHolder.lockCanvas(null);
					synchronized (surfaceHolder) {
						scanView.onDraw(c);
					}
				} catch (Exception e) {
				} finally {
					if (c != null) {
						surfaceHolder.unlockCanvasAndPost(c);
					}
				}
			}
			log.i("Scan View Thread end....");
		}
	}

	/**
	 * Called after the worker thread has been joined, on the thread that ran stopAnimation.
	 */
	public interface ScanCompletedListener{
		public void onComplete();
	}
}
