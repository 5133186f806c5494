/*
 * Home screen that loops six explanation images in an ImageSwitcher and has an animated measure
 * button that leads to the next measuring screen. A background ImageThread moves an index forward
 * each second and posts every image change to the main thread through mHandler, because views can
 * only be changed there. The volatile running flag is the only stop signal the two threads share:
 * startAnimation sets it and stopAnimation clears it. onResume sets the button text and themed
 * background again each time the screen comes back.
 */
package com.torridor.smartdiet.activity.measure;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.BaseActivity;
import com.torridor.smartdiet.util.Utils;

import java.util.Locale;

public class MainAnimationActivity extends BaseActivity {
	LinearLayout llMain;
	Button btnMeasure;
	/**
	 * It is volatile so the worker thread sees the main thread's write to false without any
	 * locking.
	 */
	volatile boolean running;
	Handler mHandler = new Handler();
	ImageSwitcher switcher;
	Animation fadeInAnimation, fadeOutAnimation;
	ImageThread thread;
	boolean isWoman = false;
	AnimationDrawable btnAni;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_ani);
		log.e(Locale.getDefault().getLanguage());
		llMain = (LinearLayout)findViewById(R.id.llMain);
		btnMeasure = (Button)findViewById(R.id.btnMeasure);
		switcher = (ImageSwitcher)findViewById(R.id.switcher);
		switcher.setVisibility(View.INVISIBLE);
		// The cast needs the button's background in the layout to be an AnimationDrawable. Any
		// other drawable throws ClassCastException here.
		btnAni = (AnimationDrawable) btnMeasure.getBackground();
		
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        
        // The switcher calls makeView to build the child views it swaps between. The transparent
        // background lets llMain's themed background show through.
        switcher.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
               // Create a new ImageView set it's properties
                ImageView imageView = new ImageView(getApplicationContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setBackgroundColor(0x00000000);
                imageView.setAdjustViewBounds(true);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                return imageView;
            }
        });
		
		this.startAnimation();
		
		btnMeasure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				measure();
				
			}
		});
		
		// Calling start on an AnimationDrawable during onCreate may not play it, so the call is
		// posted to run after the button is attached.
		btnMeasure.post(new Runnable() {
			@Override
            public void run() {
                btnAni.start();
            }
        });
	}
	
	/**
	 * Each branch stores a gender that is neither 1 nor 2 by logging and leaving the screen as it
	 * is. With gender 2 and body type 0 the user first goes to the body-type chooser. Gender 1
	 * with any body type, or gender 2 with a stored type, goes straight to MeasureMainActivity.
	 */
	private void measure(){
		// gender 1 = men, 2 = women
		if(Utils.getGender(getApplicationContext()) == 1){
			isWoman = false;
		}else if(Utils.getGender(getApplicationContext()) == 2){
			isWoman = true;
		}else{
			log.e("Gender Error!!");
			return;
		}
		if(Utils.getBodyType(getApplicationContext()) == 0){
			if(isWoman){
				Intent i = new Intent(getApplicationContext(), MeasureBodyTypeActivity.class);
				startActivity(i);
			}else{
				Intent i = new Intent(getApplicationContext(), MeasureMainActivity.class);
				startActivity(i);
			}
		}else{
			Intent i = new Intent(getApplicationContext(), MeasureMainActivity.class);
			startActivity(i);
		}		
	}
	
	private void startAnimation(){
		switcher.setVisibility(View.VISIBLE);
		// running is set before start so the loop does not see false and exit at once. Each call
		// makes a new thread.
		thread = new ImageThread();
		running = true;
		thread.start();
	}
	
	private void stopAnimation(){
		running = false;
		try {
			// join blocks the calling main thread until the worker wakes from its current sleep,
			// which can take up to duration ms. Image posts already queued can still run after
			// this.
			thread.join();
		} catch (InterruptedException e) {
		}
		switcher.setVisibility(View.INVISIBLE);
		if(btnAni.isRunning()){
			btnAni.stop();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		stopAnimation();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		updateView();
	}
	
	private void updateView(){
		btnMeasure.setText(R.string.measure);
		if(Utils.getTheme(this).equals("pink")){
			llMain.setBackgroundResource(R.drawable.main_bg_pink);
		}else if(Utils.getTheme(this).equals("blue")){
			llMain.setBackgroundResource(R.drawable.main_bg_blue);
		}else{
			llMain.setBackgroundResource(R.drawable.main_bg);
		}
	}
	
	/**
	 * Four parallel arrays of six image ids, one per language group. The language is chosen each
	 * time an image is posted.
	 */
	class ImageThread extends Thread{
		int duration = 1000;
		final int[] imageId = {
				R.drawable.explanation1_1,
				R.drawable.explanation1_2,
				R.drawable.explanation2_1,
				R.drawable.explanation2_2,
				R.drawable.explanation4_1,
				R.drawable.explanation4_2
		};
		final int[] imageIdJP = {
				R.drawable.explanation1_1_ja,
				R.drawable.explanation1_2_ja,
				R.drawable.explanation2_1_ja,
				R.drawable.explanation2_2_ja,
				R.drawable.explanation4_1_ja,
				R.drawable.explanation4_2_ja
		};
		final int[] imageIdUS = {
				R.drawable.explanation1_1_en,
				R.drawable.explanation1_2_en,
				R.drawable.explanation2_1_en,
				R.drawable.explanation2_2_en,
				R.drawable.explanation4_1_en,
				R.drawable.explanation4_2_en
		};
		final int[] imageIdZH = {
				R.drawable.explanation1_1_zh,
				R.drawable.explanation1_2_zh,
				R.drawable.explanation2_1_zh,
				R.drawable.explanation2_2_zh,
				R.drawable.explanation4_1_zh,
				R.drawable.explanation4_2_zh
		};
		int currentIndex = 0;

		public void run() {
			while (running) {
				synchronized (this) {
					// The index is copied into a final local because the posted Runnable runs
					// later, after currentIndex has already moved on.
					final int index = currentIndex;
					mHandler.post(new Runnable() {
						public void run() {
							// The language is read again for each image, so a locale change takes
							// effect on the next frame. A language that is not ja, en or zh falls
							// back to the default imageId set.
							String locale = Locale.getDefault().getLanguage();
							switcher.setInAnimation(fadeInAnimation);
			                switcher.setOutAnimation(fadeOutAnimation);
			                if(index > 5){
			                	log.e("Exception cause by : Image idx Error");
			                	return;
			                }
			                if(locale.contains("ja")){
			                	switcher.setImageResource(imageIdJP[index]);
			                }else if(locale.contains("en")){
			                	switcher.setImageResource(imageIdUS[index]);
			                }else if(locale.contains("zh")){
			                	switcher.setImageResource(imageIdZH[index]);
			                }else{
			                	switcher.setImageResource(imageId[index]);
			                }
			                
						}
					});
					
					currentIndex++;
					// The index wraps after 5, so the values posted are 0 to 5, always inside the
					// six-entry arrays. For example, once 5 is posted, currentIndex becomes 6 and
					// is reset to 0.
					if(currentIndex == 6){
						currentIndex = 0;
					}
					try {
	                	// This sleep sets the one-second interval between images.
	                	Thread.sleep(duration);
	                } catch (InterruptedException ex) {
	                	
	                }
				}
			}
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("tracer", "in com.torridor.ilucir/BaseActivity.java/onKeyDown()");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
