/*
 * Shows the user's stored profile as a list of title/value rows and opens a matching edit screen
 * when a row is tapped. init reads the name, gender, body type, height, weight and birth year
 * through Utils into string fields, converting height and weight to the saved display units.
 * setData then appends one Myinfo row per value to dataArray, which MyinfoAdapter feeds to the
 * list. Female users get a sixth body-type row; everyone else gets five. updateView runs on every
 * resume and after the user-list screen returns; it reapplies the theme and rebuilds every row
 * from storage, so edits made on other screens appear.
 */
package com.torridor.smartdiet.activity.setting;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.BaseActivity;
import com.torridor.smartdiet.activity.graph.RecordListActivity;
import com.torridor.smartdiet.activity.measure.MeasureBodyTypeActivity;
import com.torridor.smartdiet.activity.signup.SignUpBirthDateInputActivity;
import com.torridor.smartdiet.activity.signup.SignUpGenderActivity;
import com.torridor.smartdiet.activity.signup.SignUpHeightInputActivity;
import com.torridor.smartdiet.activity.signup.SignUpUserActivity;
import com.torridor.smartdiet.model.Myinfo;
import com.torridor.smartdiet.util.BodyConstants;
import com.torridor.smartdiet.util.Utils;

import java.util.ArrayList;

/**
 * Myinfo Activity
 */
public class MyinfoActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Created once in onCreate over dataArray; updateView clears and refills dataArray in place
     * and then notifies this same adapter.
     */
    private MyinfoAdapter myinfoAdapter;
    Button btnPre;
    LinearLayout llMain;
    ImageView imgHeader;
    TextView txtDescription;
    Button btnUserList;
    /**
     * Assigned in onCreate before init is first called, because init reads string resources
     * through it.
     */
    Resources res;

    /**
     * These display strings keep their previous value whenever init does not assign them;
     * body_type_Str, for example, is set only in the female branch.
     */
    String userName="";
    String genderStr="";
    String heightStr="";
    String weightStr="";
    String birthStr="";
    String body_type_Str="";

    private ListView infoListView;
    private ArrayList<Myinfo> dataArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_myinfo);

        llMain = (LinearLayout) findViewById(R.id.llMain);
        imgHeader = (ImageView) findViewById(R.id.imgHeader);
        txtDescription = (TextView) findViewById(R.id.txtDescription);
        if (Utils.getTextSize(getApplicationContext()) != 0) {
            txtDescription.setTextSize(Utils.getTextSize(getApplicationContext()));
        }

        btnPre = (Button) findViewById(R.id.btnPre);
        btnPre.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnUserList = (Button) findViewById(R.id.btnUserList);
        btnUserList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyinfoActivity.this, UserinfoActivity.class);
                i.putExtra("isSetting", true);
                // Whatever result this request returns, and whatever its code, onActivityResult
                // calls updateView.
                startActivityForResult(i, 33666);
            }
        });

        infoListView = (ListView) findViewById(R.id.infoList);
        dataArray = new ArrayList<Myinfo>();

        res = getResources();
        txtDescription.setText(res.getString(R.string.setting_myinfo_description));

        // init fills the string fields that the setData calls below read, so it has to run first.
        init();

        setData(res.getString(R.string.user_name), userName);

        // Row order fixes the positions that onItemClick switches on: 0 is the name, 1 gender, 2
        // weight, 3 height, 4 birth year, and 5 body type, which exists only for female users.
        if (Utils.getGender(getApplicationContext()) == BodyConstants.FEMALE) {
            setData(res.getString(R.string.gender), genderStr);
            setData(res.getString(R.string.weight), weightStr);
            setData(res.getString(R.string.height), heightStr);
            setData(res.getString(R.string.birth_year), birthStr);
            setData(res.getString(R.string.body_type), body_type_Str);
        } else {
            setData(res.getString(R.string.gender), genderStr);
            setData(res.getString(R.string.weight), weightStr);
            setData(res.getString(R.string.height), heightStr);
            setData(res.getString(R.string.birth_year), birthStr);
        }

        myinfoAdapter = new MyinfoAdapter(this, dataArray);

        infoListView.setAdapter(myinfoAdapter);
        // ALWAYS_SCROLL keeps the list scrolled to its last row whenever the data set changes.
        infoListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        infoListView.setOnItemClickListener(this);
    }

    /**
     * load the user's information into the display strings
     */
    private void init() {
        userName = Utils.getUserName(getApplicationContext());
        // Gender is read again for each check; a value matching neither MALE nor FEMALE leaves
        // genderStr and body_type_Str unchanged.
        if (Utils.getGender(getApplicationContext()) == BodyConstants.MALE) {
            genderStr = res.getString(R.string.man);
        } else if (Utils.getGender(getApplicationContext()) == BodyConstants.FEMALE) {
            genderStr = res.getString(R.string.woman);
            int body_type = Utils.getBodyType(getApplicationContext());
            // 5 = apple type, 6 = pear type
            if (body_type == BodyConstants.APPLE) {
                body_type_Str = getString(R.string.apple_type);
            } else if (body_type == BodyConstants.PEAR) {
                body_type_Str = getString(R.string.pear_type);
            } else {
                body_type_Str = getString(R.string.setting_nothing);
            }
        }
        // Height is printed with two decimals and is converted by convertCMtoFT only when the
        // saved unit is "ft"; any other unit prints the stored number with that unit's code, so a
        // stored 170.0 with "cm" gives "170.00 cm".
        if (Utils.getUnitHeight(getApplicationContext()).equals("ft")) {
            heightStr = String.format("%.2f %s", Utils.convertCMtoFT(Utils.getHeight(getApplicationContext())), Utils.getUnitHeight(MyinfoActivity.this));
        } else {
            heightStr = String.format("%.2f %s", Utils.getHeight(getApplicationContext()), Utils.getUnitHeight(MyinfoActivity.this));
        }
        // Weight works the same way with three branches: "lb" and "st" go through their
        // conversions, and any other unit prints the stored value as it is, so 65.5 with "kg"
        // becomes "65.50 kg".
        if (Utils.getUnitWeight(MyinfoActivity.this).equals("lb")) {
            weightStr = String.format("%.2f %s", Utils.convertKGtoLBS(Utils.getWeight(getApplicationContext())), Utils.getUnitWeight(MyinfoActivity.this));
        } else if (Utils.getUnitWeight(MyinfoActivity.this).equals("st")) {
            weightStr = String.format("%.2f %s", Utils.convertKGtoSTONE(Utils.getWeight(getApplicationContext())), Utils.getUnitWeight(MyinfoActivity.this));
        } else {
            weightStr = String.format("%.2f %s", Utils.getWeight(getApplicationContext()), Utils.getUnitWeight(MyinfoActivity.this));
        }
        // Formatted with %d, so the birth value prints as a whole number followed by the localised
        // word from R.string.year.
        birthStr = String.format("%d %s", Utils.getBirth(getApplicationContext()), res.getString(R.string.year));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Positions follow the row order built by setData: position 2 is the weight row and opens
        // RecordListActivity rather than a sign-up screen, and position 5 appears only in the
        // female list.
        switch (position) {
            case 0:
                Intent i = new Intent(MyinfoActivity.this, SignUpUserActivity.class);
                i.putExtra("isSetting", true);
                startActivity(i);
                break;
            case 1:
                Intent j = new Intent(MyinfoActivity.this, SignUpGenderActivity.class);
                j.putExtra("isSetting", true);
                startActivity(j);
                break;
            case 2:
                Intent k = new Intent(MyinfoActivity.this, RecordListActivity.class);
                startActivity(k);
                break;
            case 3:
                Intent m = new Intent(MyinfoActivity.this, SignUpHeightInputActivity.class);
                m.putExtra("isSetting", true);
                startActivity(m);
                break;
            case 4:
                Intent p = new Intent(MyinfoActivity.this, SignUpBirthDateInputActivity.class);
                p.putExtra("isSetting", true);
                startActivity(p);
                break;
            case 5: {
                Intent q = new Intent(MyinfoActivity.this, MeasureBodyTypeActivity.class);
                q.putExtra("isSetting", true);
                startActivity(q);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not checked, so returning from any activity started for a
        // result rebuilds the rows.
        super.onActivityResult(requestCode, resultCode, data);
        updateView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("devlog", "in com.torridor.ilucir/BaseActivity.java/onKeyDown()");
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            Log.i("devlog", "in com.torridor.ilucir.activity.setting/MyinfoActivity.java/onKeyDown() key = keycode_Back");
            // The back key finishes the screen directly, and false is returned for every key.
            finish();
            //finish for using back key
        }
        return false;
    }

    /**
     * add a row to the info list
     */
    private void setData(String titleStr, String dataStr) {
        Myinfo myinfo = new Myinfo();
        myinfo.setTitle(titleStr);
        myinfo.setData(dataStr);
        dataArray.add(myinfo);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first display the rows built in onCreate
        // are cleared and built again.
        updateView();
    }

    private void updateView() {
        if (Utils.getTheme(MyinfoActivity.this).equals("pink")) {
            llMain.setBackgroundResource(R.drawable.main_bg_pink);
            btnPre.setBackgroundResource(R.drawable.btn_back_pink);
            btnUserList.setBackgroundResource(R.drawable.btn_navi_pink2);
            imgHeader.setImageResource(R.drawable.help_bg1_pink);
            txtDescription.setBackgroundResource(R.drawable.help_bg2_pink);
        } else if (Utils.getTheme(MyinfoActivity.this).equals("blue")) {
            llMain.setBackgroundResource(R.drawable.main_bg_blue);
            btnPre.setBackgroundResource(R.drawable.btn_back_blue);
            btnUserList.setBackgroundResource(R.drawable.btn_navi_blue2);
            imgHeader.setImageResource(R.drawable.help_bg1_blue);
            txtDescription.setBackgroundResource(R.drawable.help_bg2_blue);
        } else {
            llMain.setBackgroundResource(R.drawable.main_bg);
            btnPre.setBackgroundResource(R.drawable.btn_back);
            btnUserList.setBackgroundResource(R.drawable.btn_navi2);
            imgHeader.setImageResource(R.drawable.help_bg1);
            txtDescription.setBackgroundResource(R.drawable.help_bg2);
        }

        // Clearing before init and setData keeps each refresh at five or six rows instead of
        // adding them to the previous ones.
        dataArray.clear();

        init();

        setData(res.getString(R.string.user_name), userName);

        if (Utils.getGender(getApplicationContext()) == BodyConstants.FEMALE) {
            setData(res.getString(R.string.gender), genderStr);
            setData(res.getString(R.string.weight), weightStr);
            setData(res.getString(R.string.height), heightStr);
            setData(res.getString(R.string.birth_year), birthStr);
            setData(res.getString(R.string.body_type), body_type_Str);
        } else {
            setData(res.getString(R.string.gender), genderStr);
            setData(res.getString(R.string.weight), weightStr);
            setData(res.getString(R.string.height), heightStr);
            setData(res.getString(R.string.birth_year), birthStr);
        }

        // Rows reach the list only when both the adapter and the list view exist; setAdapter then
        // rebinds the list to the same adapter after notifyDataSetChanged.
        if (myinfoAdapter != null && infoListView != null) {
            myinfoAdapter.notifyDataSetChanged();
            infoListView.setAdapter(myinfoAdapter);
        }
    }
}
