/*
 * Horizontal scroll view that holds a GraphicalView between two arrow panels, each a fifth of the
 * screen wide, so that dragging the chart past its pan limit reveals a panel, and releasing with
 * the panel fully pulled fires a left or right refresh to the listeners. This view intercepts
 * every touch. In MODE_NONE it passes events to the chart and keeps its own scroll at labelWidth
 * until the chart reports a pan limit; it then switches to a refresh-scrolling mode and drags
 * itself. The mode and pre_mode fields together decide when each arrow flips over and when it
 * flips back.
 */
package com.lanlalio.graph;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanlalio.graph.chart.XYChart;
import com.lanlalio.graph.tools.PanListener;
import com.torridor.smartdiet.R;
import com.torridor.smartdiet.util.AndroidLog;

import java.util.ArrayList;
import java.util.List;

public class RefreshableGraphicalView extends HorizontalScrollView {

    private AndroidLog log = AndroidLog.getLogger(getClass());


    /**
     * The mode values match MODE_REFRESH_LEFT (3) and MODE_REFRESH_RIGHT (4), because
     * notifyListener passes the view's current mode.
     */
    public interface OnRefreshListener{
    	public int LEFT_REFRESH = 3;
    	public int RIGHT_REFRESH = 4;
        void onRefresh(int mode);
    }

    private GraphicalView gView;
    private LinearLayout layout;
    private LinearLayout leftlayout,rightlayout;
    private ImageView leftPullView,rightPullView;
    private RotateAnimation mRotateAnimation, mResetRotateAnimation;

    /**
     * width is the display width in pixels, and labelWidth is both the width of each side panel
     * and the resting scroll offset. For example, a 1080 px display gives a labelWidth of 216, a
     * content width of 1512 and a maxScrollX of 432.
     */
    private int width,labelWidth;
    private float oldX = 0;
    private boolean isLeftRefreshing = false;
    private boolean isRightRefreshing = false;
    

    /**
     * In modes 1 and 2 this view is itself dragging a panel into sight. Modes 3 and 4 mean a panel
     * is fully shown, so releasing then fires a refresh. Mode 5 is held only briefly while a
     * refresh is being notified.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_LEFT_REFRESH_SCROLLING = 1;
    private static final int MODE_RIGHT_REFRESH_SCROLLING = 2;
    private static final int MODE_REFRESH_LEFT = 3;
    private static final int MODE_REFRESH_RIGHT = 4;
    private static final int MODE_REFRESHING = 5;

    private int mode = MODE_NONE;
    /**
     * Holds the mode in force before the last setMode or restoreMode. onTouchEvent checks it to
     * tell when a drag has left a refresh-ready state, so that it can rotate the arrow back.
     */
    private int pre_mode = MODE_NONE;
    /**
     * The scroll position at which the right panel is fully in view: one panel width past the
     * resting offset.
     */
    private int maxScrollX = 0;
    final static int DEFAULT_ROTATION_ANIMATION_DURATION = 250;
    
    private List<OnRefreshListener> listeners = new ArrayList<OnRefreshListener>();
    
    public RefreshableGraphicalView(Context context) {
        super(context);
        init(context);
    }

    public RefreshableGraphicalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshableGraphicalView(Context context, XYChart chart) {
        super(context);
        init(context, chart);
    }

    @SuppressWarnings("deprecation")
    private void init(Context context) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        setLayoutParams(lp);
        setHorizontalFadingEdgeEnabled(false);
        setHorizontalScrollBarEnabled(false);
        
        WindowManager windowsManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();  
        windowsManager.getDefaultDisplay().getMetrics(metric);
        
        width = metric.widthPixels;
        labelWidth = width/5;


        layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);

        // The inner row spans the chart plus both panels, so the valid scroll range runs from 0
        // (left panel fully shown) to 2*labelWidth (right panel fully shown).
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                width+labelWidth*2, LayoutParams.FILL_PARENT);
        layout.setLayoutParams(llp);
        this.addView(layout);

        gView = new GraphicalView(context);
        FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(
                width, LayoutParams.FILL_PARENT);
        gView.setLayoutParams(rlp);
        gView.setBackgroundColor(Color.TRANSPARENT);
        layout.addView(gView);

        leftlayout = new LinearLayout(context);

        LinearLayout.LayoutParams leftLP = new LinearLayout.LayoutParams(
                labelWidth, LayoutParams.FILL_PARENT);
        leftLP.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        leftlayout.setLayoutParams(leftLP);
        leftlayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);


        leftPullView = new ImageView(context);
        leftPullView.setImageResource(R.drawable.g_right_arrow);
        leftlayout.addView(leftPullView);

        // The left panel is inserted at index 0, so the row reads left panel, chart, right panel.
        layout.addView(leftlayout,0);


        rightlayout = new LinearLayout(context);

        LinearLayout.LayoutParams rightLP = new LinearLayout.LayoutParams(
                labelWidth, LayoutParams.FILL_PARENT);
        rightLP.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        rightlayout.setLayoutParams(rightLP);
        rightlayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        rightPullView = new ImageView(context);
        rightPullView.setImageResource(R.drawable.g_left_arrow);
        rightlayout.addView(rightPullView);
        layout.addView(rightlayout);
        
        Interpolator mAnimationInterpolator = new LinearInterpolator();

        // Each arrow turns half a turn about its centre to signal that a release will refresh, and
        // the reset animation turns it back. setFillAfter keeps the end angle after the animation
        // finishes.
        mRotateAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(mAnimationInterpolator);
        mRotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
        mRotateAnimation.setFillAfter(true);

        mResetRotateAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mResetRotateAnimation.setInterpolator(mAnimationInterpolator);
        mResetRotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
        mResetRotateAnimation.setFillAfter(true);

        maxScrollX = 2*labelWidth;
        
        // A hosting context that implements OnRefreshListener is registered as a listener
        // automatically.
        if (context instanceof OnRefreshListener){
        	addOnRefreshListener((OnRefreshListener)context);
        }
    }
    
    private void init(Context context, XYChart chart) {
    	init(context);
        gView.setChart(chart);
    }
    
    public void setChart(XYChart chart){
    	gView.setChart(chart);
    }

    public void addPanListener(PanListener listener) {
        gView.addPanListener(listener);
    }

    public void setMode(int mode){
        pre_mode = this.mode;
        this.mode = mode;
    }

    /**
     * Swaps mode and pre_mode, so that two calls in a row return to the starting state.
     */
    public void restoreMode(){
        int tmp = mode;
        mode = pre_mode;
        pre_mode = tmp;
    }

    /**
     * This one-argument overload posts the scroll, so it runs after the current event has been
     * handled. The two-argument scrollTo(x, y) still scrolls at once.
     */
    public void scrollTo(int x){
        post(new Runnable() {
            @Override
            public void run() {
                RefreshableGraphicalView.super.scrollTo(x,0);
            }
        });
    }
    
    public void addOnRefreshListener(OnRefreshListener listener){
    	listeners.add(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // deltaX is positive when the finger moves left. For example, with oldX 300 and x 280,
        // deltaX is 20, and the content scrolls 20 px further right.
        float x = ev.getX();
        float y = ev.getY();
        int action = ev.getAction();
        int scrollX = getScrollX();
        int deltaX = (int) (oldX - x);
        
        // This branch handles the refresh-scrolling modes and MODE_REFRESHING, where this view is
        // dragging its own content.
        if (mode != MODE_NONE && mode != MODE_REFRESH_LEFT && mode != MODE_REFRESH_RIGHT) {
            if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
                if (deltaX != 0) {
                    oldX = x;
                    int toScrollX = scrollX + deltaX;
                    // movechk may change the mode. A fresh switch to 3 or 4 flips that arrow. If
                    // the drag has just come back from a refresh-ready state, which pre_mode shows
                    // after restoreMode, the arrow flips back and pre_mode is overwritten so the
                    // reset plays only once.
                    if(movechk(ev,toScrollX,x,y)){
                        if(mode == MODE_REFRESH_LEFT){
                            leftPullView.startAnimation(mRotateAnimation);
                        }
                        else if(mode == MODE_REFRESH_RIGHT){
                            rightPullView.startAnimation(mRotateAnimation);
                        }
                        else if(pre_mode == MODE_REFRESH_LEFT){
                            leftPullView.startAnimation(mResetRotateAnimation);
                            pre_mode = mode;
                        }
                        else if(pre_mode == MODE_REFRESH_RIGHT){
                            rightPullView.startAnimation(mResetRotateAnimation);
                            pre_mode = mode;
                        }
                    }
                } else {
                    return super.onTouchEvent(ev);
                }
            } else if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP
                        || (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL) {
                oldX = 0;
                // On release, the real up event, a synthetic down and the up again are fed to the
                // scroll view so that its drag ends on a complete down/up pair at the release
                // point. The view then eases back to labelWidth, clears both arrows and returns to
                // MODE_NONE without a refresh.
                MotionEvent mEvent = MotionEvent.obtain(ev.getDownTime(),
                            ev.getEventTime(), MotionEvent.ACTION_DOWN, x, y, ev.getPressure(),
                            ev.getSize(), ev.getMetaState(), ev.getXPrecision(),
                            ev.getYPrecision(), ev.getDeviceId(), ev.getEdgeFlags());
                super.onTouchEvent(ev);
                super.onTouchEvent(mEvent);
                super.onTouchEvent(ev);
                smoothScrollTo(labelWidth);
                leftPullView.clearAnimation();
                rightPullView.clearAnimation();
                setMode(MODE_NONE);
                return true;
            }
            else super.onTouchEvent(ev);

        }else if (mode != MODE_REFRESH_LEFT && mode != MODE_REFRESH_RIGHT) {
            if(action == MotionEvent.ACTION_MOVE  ){
                oldX = x;
                // The check applies when pan is enabled and either a single pointer is down or
                // zoom is disabled. The clause about negative x and y adds a further case.
                if ((ev.getPointerCount() <= 1 || !(x >= 0) && !(y >= 0)
                        || !gView.getChart().getRenderer().isZoomEnabled())
                        && gView.getChart().getRenderer().isPanEnabled()) {
                    // When the chart reports a left or right pan limit, a synthetic up event ends
                    // the chart's gesture. A synthetic down event at the same point then starts
                    // the scroll view's own drag, and the view enters the matching
                    // refresh-scrolling mode.
                    int scroll = gView.isValidScrollX(x);
                    MotionEvent mEvent = MotionEvent.obtain(ev.getDownTime(),
                            ev.getEventTime(), MotionEvent.ACTION_UP, x, y, ev.getPressure(),
                            ev.getSize(), ev.getMetaState(), ev.getXPrecision(),
                            ev.getYPrecision(), ev.getDeviceId(), ev.getEdgeFlags());
                    MotionEvent event = MotionEvent.obtain(ev.getDownTime(),
                            ev.getEventTime(), MotionEvent.ACTION_DOWN, ev.getX(), ev.getY(), ev.getPressure(),
                            ev.getSize(), ev.getMetaState(), ev.getXPrecision(),
                            ev.getYPrecision(), ev.getDeviceId(), ev.getEdgeFlags());

                    if (scroll == TouchHandler.LIMIT_LEFT) {
                        if (!isLeftRefreshing) {
                            isLeftRefreshing = true;
                        }
                        setMode(MODE_LEFT_REFRESH_SCROLLING);
                        gView.onTouchEvent(mEvent);
                        super.onTouchEvent(event);
                        return true;
                    } else if (scroll == TouchHandler.LIMIT_RIGHT) {
                        if (!isRightRefreshing) {
                            isRightRefreshing = true;
                        }
                        setMode(MODE_RIGHT_REFRESH_SCROLLING);
                        gView.onTouchEvent(mEvent);
                        super.onTouchEvent(event);
                        return true;
                    }
                }


            } else if (action == MotionEvent.ACTION_DOWN) {
                oldX = x;
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                oldX = 0;
                smoothScrollTo(labelWidth);
            }
            // Every event that reaches here re-posts a scroll to labelWidth, which keeps both
            // panels hidden while the chart handles the gesture itself.
            scrollTo(labelWidth);
            gView.onTouchEvent(ev);
        }else {
            // Releasing while a panel is fully shown sends the current mode (3 for left, 4 for
            // right) to every listener. It then resets both arrows and eases back. pre_mode ends
            // as MODE_REFRESHING and mode as MODE_NONE.
            if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
                MotionEvent mEvent = MotionEvent.obtain(ev.getDownTime(),
                        ev.getEventTime(), MotionEvent.ACTION_DOWN, x, y, ev.getPressure(),
                        ev.getSize(), ev.getMetaState(), ev.getXPrecision(),
                        ev.getYPrecision(), ev.getDeviceId(), ev.getEdgeFlags());
                super.onTouchEvent(ev);
                super.onTouchEvent(mEvent);
                super.onTouchEvent(ev);
                notifyListener(mode);
                setMode(MODE_REFRESHING);

                leftPullView.startAnimation(mResetRotateAnimation);
                rightPullView.startAnimation(mResetRotateAnimation);


                smoothScrollTo(labelWidth);
                setMode(MODE_NONE);
                oldX = 0;
            }
            else if(mode == MODE_REFRESH_LEFT || mode == MODE_REFRESH_RIGHT){
                if(pre_mode != MODE_NONE){
                    restoreMode();
                    oldX = x;
                    int toScrollX = scrollX + deltaX;
                    movechk(ev,toScrollX,x,y);
                }
            }
        }

        return true;
    }
    /**
     * Decides the mode change for a proposed scroll position and returns false only when the drag
     * has gone back past the resting offset. In that case the view snaps to labelWidth, returns to
     * MODE_NONE and sends the chart a synthetic down event at tmpx, the touch position in chart
     * coordinates, so the chart resumes panning from there. Example with labelWidth 216: from a
     * left drag, a toScrollX of -5 reaches REFRESH_LEFT; from a right drag, a toScrollX of 440 (at
     * or above 432) reaches REFRESH_RIGHT, and 200 (at or below 216) hands control back to the
     * chart.
     */
    private boolean movechk(MotionEvent ev,int toScrollX,float x, float y){
        int tmpx = getScrollX()+(int)oldX-labelWidth;
        MotionEvent mEvent = MotionEvent.obtain(ev.getDownTime(),
                ev.getEventTime(), MotionEvent.ACTION_DOWN, tmpx, y, ev.getPressure(),
                ev.getSize(), ev.getMetaState(), ev.getXPrecision(),
                ev.getYPrecision(), ev.getDeviceId(), ev.getEdgeFlags());
        if (mode == MODE_LEFT_REFRESH_SCROLLING) {
            if (toScrollX <= 0) {
                setMode(MODE_REFRESH_LEFT);
            }
            else if (toScrollX >= labelWidth) {
                scrollTo(labelWidth);
                setMode(MODE_NONE);
                gView.onTouchEvent(mEvent);
                return false;
            }
            super.onTouchEvent(ev);
        } else if (mode == MODE_RIGHT_REFRESH_SCROLLING) {
            if (toScrollX >= maxScrollX) {
                setMode(MODE_REFRESH_RIGHT);
            } else if (toScrollX <= labelWidth) {
                scrollTo(labelWidth);
                setMode(MODE_NONE);
                gView.onTouchEvent(mEvent);
                return false;
            }
            super.onTouchEvent(ev);
        }
        return true;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
    
    /**
     * Listeners are called in the order they were registered, with the mode value from onRefresh's
     * constants.
     */
    private void notifyListener(final int type){
    	if ( ! listeners.isEmpty() ) {
    		for (OnRefreshListener listener : listeners)
    			listener.onRefresh(type);
    	}
    }

    /**
     * Each zoom control below forwards to the wrapped chart view.
     */
    public void zoomIn() {
        gView.zoomIn();
    }

    public void zoomInX() {
        gView.zoomIn();
    }

    public void zoomInY() {
        gView.zoomIn();
    }

    public void zoomOut() {
        gView.zoomOut();
    }

    public void zoomOutX() {
        gView.zoomOut();
    }

    public void zoomOutY() {
        gView.zoomOut();
    }

    public void zoomReset() {
        gView.zoomReset();
    }


    /**
     * Holds the one scroll animation in flight. smoothScrollTo stops it before starting another,
     * so two animations never post frames at the same time.
     */
    private SmoothScrollRunnable mCurrentSmoothScrollRunnable;



    /**
     * Eases the scroll from fromX to toX over ANIMATION_DURATION_MS with an accelerate-decelerate
     * curve, reposting itself until it reaches the target or is stopped.
     */
    final class SmoothScrollRunnable implements Runnable {
        static final int ANIMATION_DURATION_MS = 190;
        /**
         * Despite its name, this is the delay between frames in milliseconds: 1000 / 60 gives 16
         * in integer division.
         */
        static final int ANIMATION_FPS = 1000 / 60;

        private boolean mContinueRunning = true;
        private int mCurrentX = -1;
        private long mStartTime = -1;
        private final int mScrollFromX;
        private final int mScrollToX;

        private final Interpolator mInterpolator;

        public SmoothScrollRunnable(int fromX, int toX) {
            mScrollFromX = fromX;
            mScrollToX = toX;
            mInterpolator = new AccelerateDecelerateInterpolator();
        }

        @Override
        public void run() {

            // The first run only records the start time, so movement begins on the next frame.
            // mCurrentX starts at -1, so this first run always reposts unless the target is -1.
            if (mStartTime == -1) {
                mStartTime = System.currentTimeMillis();
            } else {

                // Elapsed time in thousandths of the duration, clamped to 0..1000. For example,
                // after 95 ms the value is 500, the curve gives 0.5, and a move from 0 to 216
                // yields deltaX = round(-216 * 0.5) = -108, so mCurrentX is 108. Once 190 ms have
                // passed the curve gives 1, and mCurrentX lands exactly on the target.
                long normalizedTime = (1000 * (System.currentTimeMillis() - mStartTime)) / ANIMATION_DURATION_MS;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

                final int deltaX = Math.round((mScrollFromX - mScrollToX)
                        * mInterpolator.getInterpolation(normalizedTime / 1000f));
                mCurrentX = mScrollFromX - deltaX;
                setHeaderScroll(mCurrentX);
            }

            // If we're not at the target, post to animate again
            if (mContinueRunning && mScrollToX != mCurrentX) {
                RefreshableGraphicalView.this.postDelayed(this, ANIMATION_FPS);
            }
        }

        /**
         * Clearing the flag stops a run already under way from reposting, and removeCallbacks
         * drops the frame already queued.
         */
        public void stop() {
            this.mContinueRunning = false;
            RefreshableGraphicalView.this.removeCallbacks(this);
        }
    }


    /**
     * Calls the two-argument scrollTo, which scrolls at once, unlike the posted one-argument
     * overload.
     */
    protected final void setHeaderScroll(int x) {
        scrollTo(x, 0);
    }

    protected final void smoothScrollTo(int x) {
        if (null != mCurrentSmoothScrollRunnable) {
            mCurrentSmoothScrollRunnable.stop();
        }

        // If the view is already at x, nothing is posted; any earlier animation has been stopped
        // either way.
        if (getScrollX() != x) {
            mCurrentSmoothScrollRunnable = new SmoothScrollRunnable(getScrollX(), x);
            RefreshableGraphicalView.this.post(mCurrentSmoothScrollRunnable);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Each layout pass resets the scroll to labelWidth straight away, so both panels are
        // hidden after every layout.
        scrollTo(labelWidth, 0);
    }

    public void setOnPointClickListener(ITouchHandler.OnPointClickListener listener){
        gView.setOnPointClickListener(listener);
    }
}
