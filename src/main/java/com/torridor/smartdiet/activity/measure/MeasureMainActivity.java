/*
 * Shows the screen that checks whether the measuring analyzer is linked over Bluetooth before a
 * measurement starts. On creation, and again on each Connect tap while unlinked, checkAnalyzer
 * either reports an existing link or asks the shared BluetoothService to reconnect to a saved
 * address or to enable Bluetooth. Link results come back through the Bluetooth state handler and
 * through the AudioController callbacks. Each result goes to checked, which sets the button label
 * and swaps between the pose picture and the animated check images. The image animation runs on a
 * background ImageThread that stops when the volatile running flag is cleared.
 */
package com.torridor.smartdiet.activity.measure;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.BaseActivity;
import com.torridor.smartdiet.bt.BluetoothService;
import com.torridor.smartdiet.iLucir;
import com.torridor.smartdiet.interfaces.AudioController;
import com.torridor.smartdiet.util.PreferenceUtil;
import com.torridor.smartdiet.util.Utils;

import java.util.List;
import java.util.Locale;

/**
 * Once isSuccessConnect is true, the Connect button opens ScanActivity; until then it retries the
 * link check.
 */
public class MeasureMainActivity extends BaseActivity implements View.OnClickListener, AudioController.OnResultListener {
    private final static String TAG = MeasureMainActivity.class.getSimpleName();

    private Button btnConnect, btnPre;
    private ImageView imgDes, imgHeader;
    private LinearLayout llMain;
    private Resources res;
    private BluetoothService bt;
    private TextView txtDescription;

    /**
     * Set by startAnimation and joined by stopAnimation; a fresh ImageThread is created on every
     * start.
     */
    private ImageThread thread;
    private ImageSwitcher switcher;

    /**
     * Created when the activity is constructed, so ImageThread uses it to run its image changes on
     * the activity's main looper instead of its own thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Volatile because it is written here and read in ImageThread's loop on another thread.
     */
    private volatile boolean running;
    private Animation fadeInAnimation, fadeOutAnimation;
    private boolean isSuccessConnect = false;
    private ProgressBar progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_main);

        // The BluetoothService comes from the application object, so its link state outlives this
        // activity.
        bt = ((iLucir) getApplication()).getBluetoothService();
        res = getResources();
        // A caller can pass a true "isSuccessConnect" extra to skip straight to the connected
        // state; a false extra still defers to the service's live state.
        isSuccessConnect = getIntent().getBooleanExtra("isSuccessConnect", false);

        //일루시르와 블루투스가 연결된 상태인지 확인
        if (!isSuccessConnect) {
            //만약 어플 재시작할때에도 블루투스와 일루시르가 연결되어 있다면 값을 연결되어있는걸로 변경해준다.
            isSuccessConnect = bt.isConnected();
        }
        llMain = (LinearLayout) findViewById(R.id.llMain);
        imgDes = (ImageView) findViewById(R.id.imgDes);

        switcher = (ImageSwitcher) findViewById(R.id.switcher);
        //이미지를 뿌려주기전에 숨겨놓는다.
        switcher.setVisibility(android.view.View.INVISIBLE);
        // Each generated ImageView has a transparent background and wraps its content, so the
        // switcher only shows the check images themselves.
        switcher.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                ImageView myView = new ImageView(getApplicationContext());
                myView.setBackgroundColor(0x00000000);
                myView.setAdjustViewBounds(true);
                myView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                return myView;
            }

        });

        progress = (ProgressBar) findViewById(R.id.progress);
        imgHeader = (ImageView) findViewById(R.id.imgHeader);

        txtDescription = (TextView) findViewById(R.id.txtDescription);
        txtDescription.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows the description's current text in a popup via Utils.PopShow, so long text
                // stays readable.
                Utils.PopShow(v, txtDescription.getText().toString());

            }
        });

        // A stored text size of 0 means nothing was chosen, so the layout's default size is kept.
        if (Utils.getTextSize(getApplicationContext()) != 0) {
            txtDescription.setTextSize(Utils.getTextSize(getApplicationContext()));
        }
        txtDescription.setText(res.getString(R.string.measure_description));
        btnConnect = (Button) findViewById(R.id.btnConnect);
        btnPre = (Button) findViewById(R.id.btnPre);
        btnConnect.setOnClickListener(this);
        btnPre.setOnClickListener(this);

        String locale = Locale.getDefault().getLanguage();
        // The language code is matched with contains, so for example "ja" selects the Japanese
        // pose image and unmatched languages fall back to the default one.
        if (locale.contains("ja")) {
            imgDes.setImageResource(R.drawable.check_pose_ja);
        } else if (locale.contains("en")) {
            imgDes.setImageResource(R.drawable.check_pose_en);
        } else {
            imgDes.setImageResource(R.drawable.check_pose);
        }

        // Runs the link check right away, so the button and pictures reflect the real state
        // without waiting for a tap.
        checkAnalyzer();
    }

    /**
     * The parameter shadows the field, so this only redraws and never changes isSuccessConnect
     * itself. The work is queued through post, and the progress bar is hidden in both branches.
     */
    private void checked(final boolean isSuccessConnect) {
        post(new Runnable() {

            @Override
            public void run() {
                if (isSuccessConnect) {// 다음으로
                    btnConnect.setText(res.getString(R.string.start));
                    imgDes.setVisibility(android.view.View.VISIBLE);
                    switcher.setVisibility(android.view.View.GONE);

                    stopAnimation();
                } else {// 연결후 시작
                    btnConnect.setText(res.getString(R.string.connect));

                    reconnectAnim();

                }
                progress.setVisibility(android.view.View.GONE);
            }
        });
    }

    private void reconnectAnim() {
        // Stops any thread already running before starting a new one, so repeated failures never
        // leave two ImageThreads posting images.
        stopAnimation();
        imgDes.setVisibility(android.view.View.GONE);
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        startAnimation();
    }

    private void startAnimation() {
        switcher.setVisibility(android.view.View.VISIBLE);
        thread = new ImageThread();
        // The flag is set before start so the new thread's loop does not exit on its first check.
        running = true;
        thread.start();
    }

    private void stopAnimation() {
        // join blocks the caller until the thread leaves its loop, which can take up to one sleep
        // of about 1000 ms because running is only rechecked after each sleep. An interrupt simply
        // ends the wait.
        running = false;
        try {
            if (thread != null) thread.join();
        } catch (InterruptedException e) {
        }
        switcher.setVisibility(android.view.View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPre:
                finish();
                break;
            case R.id.btnConnect:
                // Connected leads to the scan screen and closes this one; otherwise the tap
                // retries the same path as onCreate.
                if (isSuccessConnect) {// 연결되었으면 다음으로
                    startActivity(new Intent(getApplicationContext(), ScanActivity.class));
                    finish();
                } else {// 분석기 연결하러가기
                    checkAnalyzer();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When connected, checked(true) has already stopped the animation, so it only needs
        // stopping here in the unlinked case.
        if (!isSuccessConnect) {
            stopAnimation();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + resultCode);

        BluetoothService btService = ((iLucir) getApplication()).getBluetoothService();

        // Request codes other than 1 and 2 are ignored.
        switch (requestCode) {
            case 1:
                // A device to connect was chosen
                if (resultCode == RESULT_OK) {
                    btService.getDeviceInfo(data);
                }
                break;
            case 2:
                // When the request to enable Bluetooth returns
                if (resultCode == RESULT_OK) {
                    // Bluetooth is now enabled, so scan for a device
                    btService.scanDevice();
                } else {
                    // User did not enable Bluetooth or an error occured
                    Log.d(TAG, "Bluetooth is not enabled");
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        BluetoothService btService = ((iLucir) getApplication()).getBluetoothService();
        // Re-registers this activity and its handler on every resume, so state messages from the
        // shared service are delivered here again.
        btService.setHost(this, handler);
        if (!btService.isConnected()) {
            String address = PreferenceUtil.getBluetooth(this);
            // A null or empty saved address means no analyzer was ever chosen, so no automatic
            // reconnect is attempted.
            if (address != null && address.length() > 0)
                btService.autoConnect(address);
        }

        // The theme is reapplied on each resume, so a theme changed on another screen shows when
        // the user comes back.
        updateView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void updateView() {
        // "pink" and "blue" pick their own backgrounds; any other theme value uses the default
        // drawables.
        if (Utils.getTheme(this).equals("pink")) {
            llMain.setBackgroundResource(R.drawable.main_bg_pink);

            btnPre.setBackgroundResource(R.drawable.btn_back_pink);
            btnConnect.setBackgroundResource(R.drawable.btn_navi_pink);

            imgHeader.setImageResource(R.drawable.help_bg1_pink);
            txtDescription.setBackgroundResource(R.drawable.help_bg2_pink);
        } else if (Utils.getTheme(this).equals("blue")) {
            llMain.setBackgroundResource(R.drawable.main_bg_blue);

            btnPre.setBackgroundResource(R.drawable.btn_back_blue);
            btnConnect.setBackgroundResource(R.drawable.btn_navi_blue);

            imgHeader.setImageResource(R.drawable.help_bg1_blue);
            txtDescription.setBackgroundResource(R.drawable.help_bg2_blue);
        } else {
            llMain.setBackgroundResource(R.drawable.main_bg);

            btnPre.setBackgroundResource(R.drawable.btn_back);
            btnConnect.setBackgroundResource(R.drawable.btn_navi);

            imgHeader.setImageResource(R.drawable.help_bg1);
            txtDescription.setBackgroundResource(R.drawable.help_bg2);
        }
    }

    /**
     * Three outcomes: an existing link is reported at once; a saved address starts autoConnect,
     * whose result arrives later through handler; with no saved address, enableBluetooth is only
     * called when getDeviceState returns true.
     */
    private void checkAnalyzer() {
        if (bt.isConnected()) {
            checked(true);
        } else {// 선택되었지만 안됬을때.. 블루투스 주소값을 가져와서..
            String address = PreferenceUtil.getBluetooth(this);
            if (address != null && address.length() > 0) {
                bt.setHost(this, handler);
                bt.autoConnect(address);
            } else {// 새로운 분석기를 자동으로 검색
                BluetoothService btService = ((iLucir) getApplication()).getBluetoothService();
                bt.setHost(this, handler);

                if (btService.getDeviceState()) {
                    btService.enableBluetooth();
                }
            }
        }

    }

    /**
     * Handles message 10 by asking the service for its current link state, so one state message is
     * enough to switch the screen to "start".
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10: {// Bluetooth state changed
                    Log.i(TAG, "Bluetooth : state = " + msg.arg1);

                    if (bt.isConnected()) {
                        isSuccessConnect = true;
                        checked(true);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };


    /**
     * Shows the two check images in turn, changing once per duration of 1000 ms. The locale is
     * read on every change, so a language change is picked up on the next image.
     */
    class ImageThread extends Thread {
        int duration = 1000;
        final int[] imageId = {
                R.drawable.check_connection, R.drawable.check_volume};
        final int[] imageIdJP = {
            R.drawable.check_connection_ja, R.drawable.check_volume_ja};
        final int[] imageIdUS = {
            R.drawable.check_connection_en, R.drawable.check_volume_en};
        final int[] imageIdZH = {
            R.drawable.check_connection_zh, R.drawable.check_volume_zh};
        /**
         * All four image arrays hold two entries, so this counter cycles 0, 1, 0, 1 and is valid
         * for each of them.
         */
        int currentIndex = 0;

        @Override
        public void run() {
            while (running) {
                synchronized (this) {
                    // The index is copied into a final local because currentIndex is advanced
                    // before the posted Runnable runs.
                    final int index = currentIndex;
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {

                            String locale = Locale.getDefault().getLanguage();
                            if (locale.contains("ja")) {
                                switcher.setImageResource(imageIdJP[index]);
                            } else if (locale.contains("en")) {
                                switcher.setImageResource(imageIdUS[index]);
                            } else if (locale.contains("zh")) {
                                switcher.setImageResource(imageIdZH[index]);
                            } else {
                                switcher.setImageResource(imageId[index]);
                            }
                            // The fade animations are loaded in reconnectAnim before this thread
                            // starts, so they are set before the first image change is drawn.
                            switcher.setInAnimation(fadeInAnimation);
                            switcher.setOutAnimation(fadeOutAnimation);
                        }

                    });
                    currentIndex++;
                    // Wraps at the array length: after showing index 1, the counter returns to 0.
                    if (currentIndex == imageId.length) currentIndex = 0;
                    try {
                        Thread.sleep(duration);

                    } catch (InterruptedException e) {
                    }
                }
            }

        }

    }

    /**
     * Counts decoded entries equal to 90 (0x5a); a single match counts as a link. For example,
     * [0x10, 0x5a] gives cnt = 1 and the connected state, while [0x10, 0x20] gives 0 and the
     * connect state.
     */
    @Override
    public void onConnected(List<Integer> decodedValue) {
        valueLogging(decodedValue);

        int cnt = 0;
        for (Integer i : decodedValue) {
            if (i == 90) {
                cnt++;
            }
        }

        if (cnt > 0) {// 센서 연결 성공
            isSuccessConnect = true;
        } else {// 센서 연결 실패
            isSuccessConnect = false;
        }
        checked(isSuccessConnect);
    }

    /**
     * Routed to onFailedSignal, so a success report also returns the screen to the unlinked state.
     */
    @Override
    public void onSuccess(List<Integer> decodedValue) {
        onFailedSignal(decodedValue);
    }

    @Override
    public void onFailedSignal(List<Integer> decodedValue) {// 끝나서 호출되어지는 경우와 연결이 안될때 호출되어지는 경우
        log.d("signal failed...");

        // Clears the link flag so the next Connect tap runs checkAnalyzer again instead of opening
        // the scan screen.
        isSuccessConnect = false;
        checked(isSuccessConnect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("tracer", "in com.torridor.ilucir/BaseActivity.java/onKeyDown()");

        switch (keyCode) {
            // Back only closes this screen; the method returns false for every key.
            case KeyEvent.KEYCODE_BACK:
                Log.i("tracer", "in com.torridor.ilucir.activity.measure/MeasereMainActivity.java/onKeyDown() key = keycode_Back");
                finish();
                break;
        }
        return false;
    }

    /**
     * Logs each value as two lowercase hex digits, for example [90, 7] logs "Decoded Value : [5a,
     * 07]". A null or empty list logs "[null]".
     */
    private void valueLogging(List<Integer> decodedValue) {
        StringBuilder sb = new StringBuilder();
        int idx = 0;

        sb.append("Decoded Value : [");
        if (decodedValue != null && !decodedValue.isEmpty()) {
            for (int data : decodedValue) {
                if (idx > 0) {
                    sb.append(", ");
                }
                sb.append(String.format("%02x", data));
                idx++;
            }
        } else {
            sb.append("null");
        }
        sb.append("]");

        log.d(sb.toString());
    }
}
