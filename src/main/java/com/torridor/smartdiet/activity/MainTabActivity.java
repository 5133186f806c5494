/*
 * Builds the app's main tab screen, hosting six activities in a TabHost whose index order (hidden,
 * record, evaluation, input, settings, animation) matches the TAB_ constants. The last real tab is
 * kept in current_tab_id so that locale reloads and blocked selections can return to it. Each
 * resume asks Utils for a password check, while onPause, onStop and onDestroy mark the check as
 * required again when the app leaves the foreground or closes. The application's shared Bluetooth
 * service is set up on first run, fed activity results, and stopped when the activity finishes or
 * the user confirms exit.
 */
package com.torridor.smartdiet.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.evalution.EvaluationActivity;
import com.torridor.smartdiet.activity.graph.GraphActivity;
import com.torridor.smartdiet.activity.input.InputMainActivity;
import com.torridor.smartdiet.activity.measure.MainAnimationActivity;
import com.torridor.smartdiet.activity.setting.SettingActivity;
import com.torridor.smartdiet.bt.BluetoothService;
import com.torridor.smartdiet.iLucir;
import com.torridor.smartdiet.util.AndroidLog;
import com.torridor.smartdiet.util.PreferenceUtil;
import com.torridor.smartdiet.util.StringUtils;
import com.torridor.smartdiet.util.Utils;

import java.util.List;
import java.util.Locale;

public class MainTabActivity extends TabActivity implements  TabHost.OnTabChangeListener{

    /**
     * These values are tab indices and hold only because setWidgets adds the tabs in exactly this
     * order; reordering the addTab calls would silently change which activity each constant
     * selects.
     */
    public static final int TAB_INVISIBLE = 0;
    public  static final int TAB_RECORD = 1;
    public static final int TAB_EVALUATION = 2;
    public static final int TAB_INPUT = 3;
    public static final int TAB_SETTING = 4;
    public static final int TAB_MAINANIMATION = 5;
    private static final String TAG = MainTabActivity.class.getSimpleName();
    private static final int DIALOG_YES_NO_MESSAGE = 1;
    private TabHost tabHost;
    private TextView txtRecord, txtEvaluation,txtInput,txtSetting;
    private AndroidLog log = AndroidLog.getLogger(getClass());
    /**
     * Last tab selected other than the hidden one; it starts on the input tab (index 3) and is
     * reapplied whenever setWidgets rebuilds the tabs.
     */
    private int current_tab_id = TAB_INPUT;
    /**
     * Language code captured at creation, compared on each resume to detect a language change, and
     * applied to the resources before the exit dialog is built.
     */
    private String curLocale;

    /**
     * Static handle to the running instance, set in onCreate and cleared in onDestroy, so it is
     * null whenever no main screen exists.
     */
    public static MainTabActivity sMainTabActivity = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("devtrace","in com.torridor.ilucir.activity/MaiTabActivity.java/onCreate()");
        setContentView(R.layout.activity_main_tab);
        setWidgets();
        curLocale = Utils.getLang(this);

        sMainTabActivity = this;

        // 최초 1번만 설치후 블루투스 페어링 알림
        String bluetooth = PreferenceUtil.getBluetooth(this);
        // A missing or empty stored device means none has been paired yet, so only then is this
        // activity registered as the service's host, and enabling is started when getDeviceState
        // reports true.
        if (bluetooth == null || bluetooth.length() == 0){
            BluetoothService btService =((iLucir) this.getApplication()).getBluetoothService();
            btService.setHost(this, handler);
            if (btService.getDeviceState()) {
                btService.enableBluetooth();
            }
        }

    }



    /* ***********************************************************************
     *  Listeners
     * *********************************************************************** */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + resultCode);
        BluetoothService btService =((iLucir) this.getApplication()).getBluetoothService();

        // Request code 1 carries the device the user picked and is forwarded to getDeviceInfo;
        // request code 2 answers the enable-Bluetooth prompt, and only an accepted prompt starts a
        // device scan. Other codes and results are ignored.
        switch(requestCode) {
            case 1:
                // 새 장치를 선택할 때 리턴시. 장치 MAC 정보를 가져온다.
                if (resultCode == Activity.RESULT_OK) {
                    btService.getDeviceInfo(data);
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    btService.scanDevice();
                } else {
                    // 사용자가 블루투스 활성화 요청을 거부한 경우
                    Log.d(TAG, "Bluetooth is not enabled");
                }
        }
    }
    /**
     * Handler of messages from the Bluetooth service.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message code 10 is handled, logging the state the service reports in arg1;
            // every other message is dropped.
            switch (msg.what) {
                case 10:
                    Log.i(TAG, "Bluetooth : state = " + msg.arg1);
                    break;
            }
        }
    };

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void reloadUiForLocaleChanged() {
    }


    /* ***********************************************************************
     *  Function
     * *********************************************************************** */



    private void setWidgets(){

        // The listener is registered before any tab is added, so onTabChanged also runs for the
        // first tab added and for the final setCurrentTab call.
        tabHost = getTabHost();
        tabHost.setOnTabChangedListener(this);

        LayoutInflater mInflater = getLayoutInflater();
        View recordTab = mInflater.inflate(R.layout.tab_record, null);
        View evaluationTab = mInflater.inflate(R.layout.tab_evaluation, null);
        View inputTab = mInflater.inflate(R.layout.tab_input, null);
        View settingTab = mInflater.inflate(R.layout.tab_setting, null);
        View invisibleTab = mInflater.inflate(R.layout.tabinvisible, null);
        View main_animationTab = mInflater.inflate(R.layout.tabinvisible, null);

        // On narrow screens the label size drops to 10; these locals find the same views the
        // fields fetch again below, so the smaller size carries over to the fields.
        if(Utils.getDeviceSizeWidth(this) < 500){

            TextView txtRecord = (TextView) recordTab.findViewById(R.id.textView1);
            TextView txtEvaluation = (TextView) evaluationTab.findViewById(R.id.textView1);
            TextView txtInput = (TextView) inputTab.findViewById(R.id.textView1);
            TextView txtSetting =(TextView) settingTab.findViewById(R.id.textView1);

            txtRecord.setTextSize(10);
            txtEvaluation.setTextSize(10);
            txtInput.setTextSize(10);
            txtSetting.setTextSize(10);
        }



        txtRecord = (TextView) recordTab.findViewById(R.id.textView1);
        txtEvaluation = (TextView) evaluationTab.findViewById(R.id.textView1);
        txtInput = (TextView) inputTab.findViewById(R.id.textView1);
        txtSetting =(TextView) settingTab.findViewById(R.id.textView1);


        // The hidden tab sits at index 0, and onTabChanged treats selecting it as no user choice
        // at all.
        this.tabHost.addTab(this.tabHost.newTabSpec("invisible")
                .setIndicator(invisibleTab)
                .setContent(new Intent(this, InvisibleActivity.class)));

        this.tabHost.addTab(this.tabHost.newTabSpec(getString(R.string.record))
                .setIndicator(recordTab)
                .setContent(new Intent(this, GraphActivity.class)));

        this.tabHost.addTab(this.tabHost.newTabSpec(getString(R.string.evaluation))
                .setIndicator(evaluationTab)
                .setContent(new Intent(this, EvaluationActivity.class)));

        this.tabHost.addTab(this.tabHost.newTabSpec(getString(R.string.input))
                .setIndicator(inputTab)
                .setContent(new Intent(this, InputMainActivity.class)));

        this.tabHost.addTab(this.tabHost.newTabSpec(getString(R.string.setting))
                .setIndicator(settingTab)
                .setContent(new Intent(this, SettingActivity.class)));

        this.tabHost.addTab(this.tabHost.newTabSpec("main_animation")
                .setIndicator(main_animationTab)
                .setContent(new Intent(this, MainAnimationActivity.class)));

        // Restores the remembered tab, which after a locale reload keeps the user on the tab they
        // were viewing.
        tabHost.setCurrentTab(current_tab_id);
    }


    @Override
    public void onTabChanged(String tabId) {

        // A tab tagged with the ranking string is never allowed to stay selected: the host jumps
        // back to the remembered tab, which runs this listener again for that tab.
        if(getString(R.string.ranking).equals(tabId)){
            tabHost.setCurrentTab(current_tab_id);

        }else if(tabHost.getCurrentTab() != TAB_INVISIBLE){
            // For any visible tab, its index is remembered and its label turns white while the
            // other three labels get the dimmed color; selecting the hidden tab changes neither
            // the index nor the colors.
            current_tab_id = tabHost.getCurrentTab();
            txtRecord.setTextColor((tabId.equals(getString(R.string.record)))? Color.WHITE : Color.rgb(120, 114, 108));
            txtEvaluation.setTextColor((tabId.equals(getString(R.string.evaluation)))? Color.WHITE : Color.rgb(120, 114, 108));
            txtInput.setTextColor((tabId.equals(getString(R.string.input)))? Color.WHITE : Color.rgb(120, 114, 108));
            txtSetting.setTextColor((tabId.equals(getString(R.string.setting)))? Color.WHITE : Color.rgb(120, 114, 108));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        log.i("onNewIntent..");
        // The "TAB" extra picks the tab to show and defaults to the current one when absent; a
        // non-empty "DATA" extra then asks the activity now shown to open a detail view.
        Bundle bundle = intent.getExtras();
        if(bundle != null){
            int tab = bundle.getInt("TAB", tabHost.getCurrentTab());
            tabHost.setCurrentTab(tab);

            String data = bundle.getString("DATA");
            if(data != null && !StringUtils.isEmpty(data)){
                Activity act = this.getCurrentActivity();
                if(act instanceof  GraphActivity){
                    if(tab == 2){
                        EvaluationActivity eAct = (EvaluationActivity)act;
                        eAct.setLayoutMode(2);
                    }else if(tab == 1){
                        GraphActivity gAct = (GraphActivity)act;

                        // The DATA key maps to a position in subcategory_list1: "Fats" 0,
                        // "PercentBodyFats" 1, "BodyMuscles" 2, "BMR" 3, and any other key falls
                        // back to 0. For example "BMR" gives position 3, so the fourth array entry
                        // is passed to onSelectedItem as the display name.
                        int childPosition = 0;
                        if("Fats".equals(data)){
                            childPosition = 0;
                        }else if("PercentBodyFats".equals(data)){
                            childPosition = 1;
                        }else if("BodyMuscles".equals(data)){
                            childPosition = 2;
                        }else if("BMR".equals(data)){
                            childPosition = 3;
                        }
                        String name = getResources().getStringArray(R.array.subcategory_list1)[childPosition];
                        gAct.onSelectedItem(data, name, 0, childPosition);
                    }
                }
            }
        }

    }

    /**
     * Delegates the prompt to Utils; both outcomes unregister the listener, and a cancel also
     * finishes this activity so the tabs stay closed without the password.
     */
    private void chkPassword(){
        Utils.chkPassword(this, new Utils.PasswordListener(){

            @Override
            public void onPasswordCanceled() {
                log.d("password cancel...");
                Utils.removePasswordListener();
                finish();
            }

            @Override
            public void onPasswordSuccess() {
                log.d("password success...");
                Utils.removePasswordListener();
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the first one after onCreate, leaving it to Utils to
        // decide whether a prompt is actually shown.
        chkPassword();

        String newLocale = Utils.getLang(this);
        // If the app language changed while away, all tabs are cleared and the layout is rebuilt
        // so labels and tab tags are read again in the new language; current_tab_id survives the
        // rebuild.
        if(!newLocale.equalsIgnoreCase(curLocale)){
            curLocale = newLocale;
            tabHost.clearAllTabs();
            setContentView(R.layout.activity_main_tab);
            setWidgets();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> task_list = am.getRunningTasks( 1 );
        try{

            // The task's top activity is checked: if its class name lacks this package name, the
            // user has left the app, so a password becomes required on return. Failures such as an
            // empty task list are only logged.
            String curPackageName = task_list.get(0).topActivity.getClassName();
            if(!curPackageName.contains(getPackageName())){
                Utils.passwordCheckRequire(getApplicationContext());
            }
        }catch(Exception e){
            log.e("Error...", e);
        }


        // When this activity is finishing, a connected Bluetooth link is stopped so it does not
        // outlive the main screen.
        if(isFinishing()){
            BluetoothService bt = ((iLucir) this.getApplication()).getBluetoothService();
            if(bt.isConnected()){
                bt.stop();
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> task_list = am.getRunningTasks( 1 );
        try{
            // Same foreground check as in onPause, repeated at stop time with the same rule and
            // the same logged failures.
            String curPackageName = task_list.get(0).topActivity.getClassName();
            if(!curPackageName.contains(getPackageName())){
                Utils.passwordCheckRequire(getApplicationContext());
            }
        }catch(Exception e){
            log.e("Error...", e);
        }
    }

    @Override
    public void onBackPressed() {

        // The resources are forced to the stored language before the dialog strings are read, so
        // the title and message match the app language rather than whatever configuration is
        // current.
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = new Locale(curLocale);
        res.updateConfiguration(conf, dm);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is not cancelable, so only its buttons close it; confirming stops a connected
        // Bluetooth link before finishing.
        builder.setTitle(res.getString(R.string.exit_title))
                .setMessage(res.getString(R.string.exit_message))
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                BluetoothService bt = ((iLucir) MainTabActivity.this.getApplication()).getBluetoothService();
                                if(bt.isConnected()){
                                    bt.stop();
                                }
                                MainTabActivity.this.finish();
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dlg = null;
        // Builds the same exit dialog as onBackPressed for DIALOG_YES_NO_MESSAGE; any other id
        // returns null.
        switch(id){
            case DIALOG_YES_NO_MESSAGE:{
                Resources res = getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                conf.locale = new Locale(curLocale);
                res.updateConfiguration(conf, dm);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(res.getString(R.string.exit_title))
                        .setMessage(res.getString(R.string.exit_message))
                        .setCancelable(false)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        BluetoothService bt = ((iLucir) MainTabActivity.this.getApplication()).getBluetoothService();
                                        if(bt.isConnected()){
                                            bt.stop();
                                        }
                                        MainTabActivity.this.finish();
                                    }
                                })
                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.cancel();
                                    }
                                });
                dlg = builder.create();
                break;
            }
        }
        return dlg;
    }

    @Override
    protected void onDestroy() {
        // The static handle is cleared first, before the framework teardown runs.
        sMainTabActivity = null;
        Log.i("devtrace","in com.torridor.ilucir.activity MainTab Activity befor onDestroy");
        super.onDestroy();
        Log.i("devtrace","in com.torridor.ilucir.activity MainTab Activity onDestroy");
        // 앱 종료시 비밀번호 체크
        Utils.passwordCheckRequire(getApplicationContext());
    }

    public void switchTab(int index){
        // The index is stored here before switching, so passing TAB_INVISIBLE (0) still stores 0
        // even though the tab change listener would not record it.
        current_tab_id = index;
        tabHost.setCurrentTab(current_tab_id);
    }
}
