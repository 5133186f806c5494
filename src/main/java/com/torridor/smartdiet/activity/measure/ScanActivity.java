/*
 * Runs a body-composition scan screen. On each resume it shows a 3, 2, 1, START countdown, then
 * after four seconds starts the scan animation and, on a worker thread, asks the Bluetooth device
 * to measure using the stored height, weight, age and sex. Results arrive either as Bluetooth
 * packets through btHandler or as decoded integer lists through onSuccess and onFailedSignal. Each
 * path sets audioErr, calls saveData when there is no error, and posts setMaxScanCount(0) to the
 * scan view. When the scan view reports completion, onComplete opens the result screen with the
 * saved values or the error screen with audioErr.
 */
package com.torridor.smartdiet.activity.measure;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.BaseActivity;
import com.torridor.smartdiet.bt.BluetoothService;
import com.torridor.smartdiet.bt.PacketBuilder;
import com.torridor.smartdiet.calculator.CalcResult;
import com.torridor.smartdiet.calculator.Calculator;
import com.torridor.smartdiet.dao.iLucirDao;
import com.torridor.smartdiet.iLucir;
import com.torridor.smartdiet.interfaces.AudioController;
import com.torridor.smartdiet.model.Data;
import com.torridor.smartdiet.util.BodyConstants;
import com.torridor.smartdiet.util.PreferenceUtil;
import com.torridor.smartdiet.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Acts both as the scan view's completion listener and as the receiver of audio-decoded results,
 * so measurement state is shared through the fields below.
 */
public class ScanActivity extends BaseActivity implements ScanView.ScanCompletedListener,
        AudioController.OnResultListener {
    /**
     * Application-wide Bluetooth service. Its handler is set to btHandler just before a measure
     * request is written, and cleared only when the activity finishes.
     */
    private BluetoothService bt;

    private static final String TAG = ScanActivity.class.getSimpleName();

    private ScanView scanView;
    /**
     * Counts onComplete calls so that only the first one starts the next screen.
     */
    private int cnt = 0;
    /**
     * Zero means a usable measurement; any other value is passed as errorCode to the error screen.
     * It is set to 2, 3, 4 or 5 from device result codes, to 0xbb, or to a value taken from the
     * decoded list.
     */
    private int audioErr = 0;

    /**
     * Filled by saveData. onComplete adds result extras only when all five are non-null.
     */
    private Data per_body_fat = null;
    private Data body_fat = null;
    private Data muscles = null;
    private Data bmr = null;
    private Data bmi = null;

    private TextView countView;
    /**
     * Next number the countdown shows. It is reset to 3 on each resume, so the sequence is 3, 2,
     * 1, START.
     */
    private int count = 3;

    private ImageView imgHeader;
    private TextView txtDescription;

    /**
     * Cleared on pause, so a start runnable that still runs does not launch a measurement thread.
     */
    private boolean activated = true;
    /**
     * Kept so onPause can remove this exact pending runnable.
     */
    private Runnable start;

    private static final float MIN_BATTERY_LEVEL = 25;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);

        bt = ((iLucir) getApplication()).getBluetoothService();

        countView = (TextView) findViewById(R.id.count);

        scanView = (ScanView) findViewById(R.id.scanView);
        scanView.setScanCompletedListener(this);
        // Starts at 5; each result path later lowers it to 0.
        scanView.setMaxScanCount(5);

        // A gender other than MALE or FEMALE keeps the scan view's default images.
        int gender = Utils.getGender(getApplicationContext());

        if (gender == BodyConstants.MALE) {
            scanView.setScanResources(R.drawable.scan_man_bg, R.drawable.mask_body_scan_man);
        } else if (gender == BodyConstants.FEMALE) {
            scanView.setScanResources(R.drawable.scan_woman_bg, R.drawable.mask_body_scan_woman);
        }

        imgHeader = (ImageView) findViewById(R.id.imgHeader);
        txtDescription = (TextView) findViewById(R.id.txtDescription);

        // A stored size of zero means none is set, so the layout's own text size stays.
        if (Utils.getTextSize(getApplicationContext()) != 0) {
            txtDescription.setTextSize(Utils.getTextSize(getApplicationContext()));
        }

        txtDescription.setText(getString(R.string.measure_scan_description));

        //set theme

        if (Utils.getTheme(this).equals("pink")) {
            imgHeader.setImageResource(R.drawable.help_bg1_pink);
            txtDescription.setBackgroundResource(R.drawable.help_bg2_pink);
        } else if (Utils.getTheme(this).equals("blue")) {
            imgHeader.setImageResource(R.drawable.help_bg1_blue);
            txtDescription.setBackgroundResource(R.drawable.help_bg2_blue);
        } else {
            imgHeader.setImageResource(R.drawable.help_bg1);
            txtDescription.setBackgroundResource(R.drawable.help_bg2);
        }
    }

    @Override
    public synchronized void onComplete() {
        log.d("onComplete...");

        cnt++;
        if (cnt == 1) // run only once even if onComplete is called repeatedly
        {
            PreferenceUtil.getBattery(getContext());

            Intent intent;

            if (audioErr == 0) {
                intent = new Intent(getApplicationContext(), MeasureResultActivity.class);

                if (per_body_fat != null
                        && body_fat != null
                        && muscles != null
                        && bmr != null
                        && bmi != null) {
                    intent.putExtra("PercentBodyFats", per_body_fat.getData());
                    intent.putExtra("Fats", body_fat.getData());
                    intent.putExtra("BodyMuscles", muscles.getData());
                    intent.putExtra("BMR", bmr.getData());
                    intent.putExtra("BMI", bmi.getData());
                }
            } else {
                if (audioErr == 0) {
                    audioErr = 0xbb;
                }
                intent = new Intent(getApplicationContext(), MeasureErrorActivity.class);
                intent.putExtra("errorCode", audioErr);
            }
            startActivity(intent);

            finish();
        }
    }

    /**
     * Left empty; the hardware back key is handled in onKeyDown instead.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarts the countdown from 3 each time the screen comes back.
        count = 3;

        countView.setVisibility(View.VISIBLE);
        // The first countdown step runs right away, and each step reposts itself one second later.
        countView.post(countdown);

        activated = true;
        // 4000 ms covers the four one-second countdown steps. A pause removes this start, and the
        // next resume posts it again.
        countView.postDelayed(start = new Runnable() {
            @Override
            public void run() {
                if (activated) {
                    // measure() runs off the UI thread. The scan animation starts on the UI thread
                    // whether or not a measurement thread was started.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            measure();
                        }
                    }).start();
                }

                scanView.startAnimation();
            }
        }, 4000);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The start runnable checks this flag, so a start that was already dequeued does no
        // measuring after a pause.
        activated = false;

        countView.setVisibility(View.GONE);
        // Removing both callbacks stops the countdown and the pending start; a delayed measure
        // request already posted by measure() is not removed here.
        countView.removeCallbacks(countdown);
        countView.removeCallbacks(start);
        // The handler is cleared only when finishing, so a pause for another reason still lets
        // Bluetooth results reach btHandler.
        if (isFinishing()) {
            bt.setHandler(null);
        }
    }

    private void measure() {
        // With a connection, the request is sent 3000 ms later. The handler is set before the
        // write so that the reply packet reaches btHandler.
        if (bt.isConnected()) {
            postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            bt.setHandler(btHandler);

                            float height = PreferenceUtil.getHeight(ScanActivity.this); // 키
                            float weight = PreferenceUtil.getWeight(ScanActivity.this); // 몸무게
                            int age = Utils.myAgeResult(Utils.getBirth(getContext())); // 나이
                            int sex = PreferenceUtil.getGender(ScanActivity.this); // 성별
                            bt.write(PacketBuilder.makeSetStartMeasure(height, weight, age, sex));
                        }
                    },
                    3000);
        } else {
            // Without a connection, the profile values are only read, adjusted and logged.
            double height = PreferenceUtil.getHeight(getContext());
            double weight = PreferenceUtil.getWeight(getContext());
            int sex = PreferenceUtil.getGender(getContext());
            int age = Utils.myAgeResult(Utils.getBirth(getContext()));

            // nudge heights and weights that are multiples of 10
            if (height % 10 == 0) {
                height += 0.1d;
            }
            if (weight % 10 == 0) {
                weight += 0.1d;
            }

            log.d("Height: %.1f, Weight: %.1f, age: %d, sex: %d", height, weight, age, sex);
        }
    }


    @Override
    public void onConnected(List<Integer> decodedValue) {
        // Only logs the values; no state changes on connection.
        log.d("onConnected....");
        valueLogging(decodedValue);
    }

    @Override
    public void onSuccess(List<Integer> decodedValue) {
        // Error detection comes first, and the decoded values are read only when the resulting
        // error is zero.
        valueLogging(decodedValue);

        int dataSize = decodedValue.size();
        List<String> data = new ArrayList<String>();
        int error = 0;

        // any 0xbb value in a short sequence is treated as error code 0xbb
        if (decodedValue.size() <= 2) {
            error = decodedValue.get(0);
            this.audioErr = error;

            for (int i = 0; i < decodedValue.size(); i++) {
                if (decodedValue.get(i) == 0xbb) {
                    error = 0xbb;
                    this.audioErr = error;
                    break;
                }
            }
        } else {
            // the last two values carry the error code when they match
            if (decodedValue.get(decodedValue.size() - 1).intValue() == decodedValue.get(decodedValue.size() - 2).intValue()) {
                error = decodedValue.get(decodedValue.size() - 1);
            } else {
                error = 0;
            }
            this.audioErr = error;

            // Lists of three or four values are also scanned for 0xbb, which overrides the pair
            // rule.
            if (decodedValue.size() <= 4) {
                for (int i = 0; i < decodedValue.size(); i++) {
                    if (decodedValue.get(i) == 0xbb) {
                        error = 0xbb;
                        this.audioErr = error;
                        break;
                    }
                }
            }
        }

        float per_body_fat_data = 0f;
        float body_fat_data = 0f;
        float muscle_data = 0f;
        float bmr_data = 0f;
        float bmi_data = 0f;

        if (error == 0) {
            log.d("decodedValue : " + decodedValue);

            // Eleven values are read as five high/low pairs plus a battery value.
            if (dataSize == 0xb) //list index range check
            {
                int perBodyFatHigh = decodedValue.get(0);
                float perBodyFatLow = decodedValue.get(1);

                int fatsHigh = decodedValue.get(2);
                float fatsLow = decodedValue.get(3);

                int skmmHigh = decodedValue.get(4);
                float skmmLow = decodedValue.get(5);

                int bmrHigh = decodedValue.get(6);
                float bmrLow = decodedValue.get(7);

                int bmiHigh = decodedValue.get(8);
                float bmiLow = decodedValue.get(9);

                float battery = decodedValue.get(10);

                // The first high value is halved. If the half matches any other high value, the
                // half is used. Otherwise it is replaced by the first other high value within 4 of
                // the half, or by fatsHigh if the raw value exceeds 100, or kept raw. Example: raw
                // 50 gives half 25; fatsHigh 23 is within 4, so 23 is used.
                int halfPerBodyFatHigh = (int) (perBodyFatHigh / 2f);

                //data patch
                if (halfPerBodyFatHigh != fatsHigh
                        && halfPerBodyFatHigh != skmmHigh
                        && halfPerBodyFatHigh != bmrHigh
                        && halfPerBodyFatHigh != bmiHigh) {
                    if (Math.abs(halfPerBodyFatHigh - fatsHigh) <= 4) {
                        perBodyFatHigh = fatsHigh;
                    } else if (Math.abs(halfPerBodyFatHigh - skmmHigh) <= 4) {
                        perBodyFatHigh = skmmHigh;
                    } else if (Math.abs(halfPerBodyFatHigh - bmrHigh) <= 4) {
                        perBodyFatHigh = bmrHigh;
                    } else if (Math.abs(halfPerBodyFatHigh - bmiHigh) <= 4) {
                        perBodyFatHigh = bmiHigh;
                    } else if (perBodyFatHigh > 100) {
                        perBodyFatHigh = fatsHigh;
                    }
                } else {
                    perBodyFatHigh = halfPerBodyFatHigh;
                }

                // Low values are tenths, so anything of 10 or more is zeroed. bmrLow is not zeroed
                // because BMR is high*100+low. Example: fats 23/4 gives 23.4, and bmr 15/42 gives
                // 1542.
                if (perBodyFatLow >= 10f) {
                    perBodyFatLow = 0f;
                }

                if (fatsLow >= 10f) {
                    fatsLow = 0f;
                }

                if (skmmLow >= 10f) {
                    skmmLow = 0f;
                }

                if (bmiLow >= 10f) {
                    bmiLow = 0f;
                }

                per_body_fat_data = (float) perBodyFatHigh + (perBodyFatLow / 10f);
                body_fat_data = (float) fatsHigh + (fatsLow / 10f);
                muscle_data = (float) skmmHigh + (skmmLow / 10f);
                bmr_data = (float) bmrHigh * 100f + bmrLow;
                bmi_data = (float) bmiHigh + (bmiLow / 10f);

                data.add(String.format("%.1f", per_body_fat_data));
                data.add(String.format("%.1f", body_fat_data));
                data.add(String.format("%.1f", muscle_data));
                data.add(String.format("%.0f", bmr_data));
                data.add(String.format("%.1f", bmi_data));

                log.d(String.format("Percent Body Fat : %.1f, Fats : %.1f, Muscle : %.1f, BMR : %.0f, BMI : %.1f",
                        per_body_fat_data, body_fat_data, muscle_data, bmr_data, bmi_data));

                // A negative battery value is not stored.
                if (battery >= 0) {
                    log.d("********* Battery : " + battery);
                    PreferenceUtil.saveBattery(getContext(), battery);
                }
            } else if (7 <= dataSize && dataSize <= 10) {
                // the last five values: percent body fat, a check copy of it, and the battery level

                float battery = decodedValue.get(dataSize - 1);
                // With seven to ten values, only the last five are used. Example: a list ending
                // 25, 3, 25, 3, 80 gives 25.3, which equals the check, so battery 80 is saved; a
                // mismatch sets error 5.
                float checkLow = decodedValue.get(dataSize - 2);
                int checkHigh = decodedValue.get(dataSize - 3);
                float perBodyFatLow = decodedValue.get(dataSize - 4);
                int perBodyFatHigh = decodedValue.get(dataSize - 5);

                if (perBodyFatLow >= 10f) {
                    perBodyFatLow = 0f;
                }

                if (checkLow >= 10f) {
                    checkLow = 0f;
                }

                per_body_fat_data = (float) perBodyFatHigh + perBodyFatLow / 10f;
                float checkData = (float) checkHigh + checkLow / 10f;
                log.d(String.format("dataSize=%d, perBodyFat:%.1f, checkData = %.1f", dataSize, per_body_fat_data, checkData));
                if (per_body_fat_data == checkData) {
                    if (battery >= 0) {
                        log.d("********* Battery : " + battery);
                        PreferenceUtil.saveBattery(getContext(), battery);
                    }
                } else {
                    error = 5;
                }

            } else {
                // Any other size, such as 5, 6 or 12, is error 5.
                error = 5;
            }

            // saveData uses only the percent body fat passed to it and derives the other values
            // from the profile. This matters for the seven-to-ten case, where the other values
            // stay 0.
            if (error > 0) {
                log.w("error : " + error);

                this.audioErr = error;
            } else {
                this.audioErr = 0;
                // 값 저장
                saveData(per_body_fat_data,
                        body_fat_data,
                        muscle_data,
                        bmr_data,
                        bmi_data);
            }
        } else {
            log.w("error : " + error);
        }

        // Posted so the scan view is changed on the UI thread, whichever thread delivered the
        // result.
        post(new Runnable() {
            @Override
            public void run() {
                scanView.setMaxScanCount(0);
            }
        });
    }

    @Override
    public void onFailedSignal(List<Integer> decodedValue) {
        log.w("connection failed....");
        onSuccess(decodedValue);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("jdoe", "in com.torridor.ilucir/BaseActivity.java/onKeyDown()");

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: // android hardware button
                Log.i("jdoe",
                        "in com.torridor.ilucir.activity.measure/ScanActivity.java/onKeyDown() key = keycode_Back");
                finish();
                break;
        }

        return false;
    }

    /**
     * Weight divided by height squared, with height in metres. Example: 70 kg and 1.75 m give
     * about 22.86.
     */
    private float bmiCalulation(float hight_m, float weight)// BMI 수치 계산
    {
        return weight / (hight_m * hight_m);
    }

    /**
     * The fat mass and fat-free mass terms feed a sex-specific formula scaled by 1.06. Example for
     * a male: weight 70, fat 14, height 1.75, age 30 gives ((67 + (0.875 + 56)*13.8 + 875 -
     * 204)*1.06) + 10 = 1624.2, truncated to 1624.
     */
    private int basicMetabolism(
            int sex,
            int weight,
            float hight_m,
            int age,
            float body_fat_p,
            float fat_m) {
        float fat_free_m; // 제지방량
        int bm = 0; // 기초대사량

        fat_free_m = weight - fat_m; // 제지방량 = 몸무게 - 체지방량

        if (sex == BodyConstants.MALE) // 남자 계산식
        {
            bm = (int) ((67 + ((10 * fat_m / 160) + (10 * fat_free_m / 10)) * 13.8 + (100 * hight_m) * 5.0 - (6.8 * age))
                    * 1.06 + 10);
        } else // 여자 계산식
        {
            bm = (int) ((655.5 + ((10 * fat_m / 160) + (10 * fat_free_m / 10)) * 9.6 + (100 * hight_m) * 1.8 - (4.7 * age))
                    * 1.06);
        }
        return bm;
    }

    /**
     * Synchronized because it can run from btHandler and from onSuccess. The fields are assigned
     * before the DAO writes, so onComplete can read them once a result path has finished.
     */
    private synchronized void saveData(
            float perBodyFatData,
            float bodyFatData,
            float muscleData,
            float bmrData,
            float bmiData) {
        float w = PreferenceUtil.getWeight(getApplicationContext());//체중
        float h = PreferenceUtil.getHeight(getApplicationContext());//키
        int gender = PreferenceUtil.getGender(getApplicationContext());//성별
        // Here age counts the birth year as 1, which can differ by one from the age measure()
        // sends.
        int age = Calendar.getInstance().get(Calendar.YEAR) - Utils.getBirth(getApplicationContext()) + 1;//나이
        float cm2m = h / 100f;

        float sw = Utils.standardWeight(gender, cm2m);
        CalcResult muscleMassBoundary;

        // The muscle result compared with its normal value chooses 12 or 11 as the argument to
        // fatMassBoundary.
        muscleMassBoundary = Calculator.muscleMassBoundary(w, gender, age, perBodyFatData, sw);
        int skmm_over;
        if (muscleMassBoundary.result >= muscleMassBoundary.normal) {
            skmm_over = 12;
        } else {
            skmm_over = 11;
        }

        CalcResult fatMassBoundary = Calculator.fatMassBoundary(w, gender, age, perBodyFatData, skmm_over);
        float fats = fatMassBoundary.result;
        float muscleResult = Calculator.muscleMassBoundary(w, gender, age, perBodyFatData, sw).result;
        // Weight is truncated to whole kilograms for the BMR formula, so 70.9 is used as 70.
        int basicMetabolism = basicMetabolism(gender, (int) w, cm2m, age, perBodyFatData, fats);
        float bmiValue = bmiCalulation(cm2m, w);

        log.d("save Data.... ");
        iLucirDao dao = new iLucirDao(getApplicationContext());

        dao.setUserId(Utils.getUserId(getApplicationContext()));

        per_body_fat = new Data("PercentBodyFats", (perBodyFatData), new Date());

        //fats
        body_fat = new Data("Fats", fats, new Date());

        //muscle
        CalcResult r = Calculator.muscleMassBoundary(w, gender, age, perBodyFatData, sw);
        muscles = new Data("BodyMuscles", (r.result), new Date());

        bmr = new Data("BMR", ((float) basicMetabolism), new Date());

        bmi = new Data("BMI", bmiValue, new Date());

        dao.setUserId(Utils.getUserId(getApplicationContext()));

        dao.saveData(per_body_fat); //체지방률
        dao.saveData(body_fat); //체지방량
        dao.saveData(muscles); //근육량
        dao.saveData(bmr); //기초 대사량
        dao.saveData(bmi); //BMI

        // Stores the percent body fat value from getOrgData for later screens.
        PreferenceUtil.setBody_fat(getContext(), per_body_fat.getOrgData());
    }

    /**
     * Each value is printed as two hex digits. Example: [11, 187] logs "[0b, bb]"; a null or empty
     * list logs "[null]".
     */
    private void valueLogging(List<Integer> decodedValue) {
        StringBuilder sb = new StringBuilder();
        sb.append("Decoded Value : [");

        int idx = 0;
        if (decodedValue != null && !decodedValue.isEmpty()) {
            for (int data : decodedValue) {
                if (idx++ > 0) {
                    sb.append(", ");
                }

                sb.append(String.format("%02x", data));
            }
        } else {
            sb.append("null");
        }
        sb.append("]");

        log.d(sb.toString());
    }

    /**
     * Runs once a second: at 0 s it shows 3, then 2, then 1, at 3 s START, and at 4 s count is -1,
     * so the view is hidden. This matches the 4000 ms start delay.
     */
    private Runnable countdown = new Runnable() {
        @Override
        public void run() {
            countView.clearAnimation();

            if (count >= 0) {
                if (count == 0) {
                    countView.setText("START");
                } else {
                    countView.setText(String.valueOf(count));
                }
                count--;
                countView.postDelayed(countdown, 1000);

                Animation ani = AnimationUtils.loadAnimation(getContext(),
                        R.anim.countdown_ani);
                ani.setFillAfter(true);

                countView.startAnimation(ani);
            } else {
                countView.setVisibility(View.GONE);
            }
        }
    };


    /**
     * A no-argument Handler binds to the looper of the thread that creates it; as an activity
     * field, that is the UI thread. For message 11 the battery is saved first. Result 0 saves the
     * data, 1 maps to 4, 2 to 2, 3 to 3, and anything else to 5. A null parse changes nothing, but
     * the max scan count is still set to 0.
     */
    private Handler btHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11: // measurement packet received
                    ByteArrayBuffer ba = (ByteArrayBuffer) msg.obj;
                    PacketBuilder.Measure measure = PacketBuilder.parsingMeasure(ba.toByteArray());

                    if (measure != null) {
                        Log.d(TAG, "Bluetooth recv(measure) : " + measure);
                        PreferenceUtil.saveBattery(getContext(), measure.batteryPercent);

                        if (measure.measureResult == 0) {
                            audioErr = 0;
                            float perBodyFat = measure.pbf;
                            float fats = measure.mbf;
                            float muscle = measure.muscle;
                            float bmr = measure.bmr;
                            float bmi = measure.bmi;
                            saveData(perBodyFat,
                                    fats,
                                    muscle,
                                    bmr,
                                    bmi);
                        } else {
                            switch (measure.measureResult) {
                                case 1:
                                    audioErr = 4;
                                    break;

                                case 2:
                                    audioErr = 2;
                                    break;

                                case 3:
                                    audioErr = 3;
                                    break;

                                default:
                                    audioErr = 5;
                                    break;
                            }
                        }
                    }

                    post(new Runnable() {
                        @Override
                        public void run() {
                            scanView.setMaxScanCount(0);
                        }
                    });
                    break;

                default:
                    break;
            }
        }
    };
}
