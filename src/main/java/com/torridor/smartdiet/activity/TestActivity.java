/*
 * Test screen for an AudioController that talks to a device over sound. onCreate copies the signal
 * files from assets into internal storage, builds the controller and registers the activity as its
 * result listener. Buttons or menu items send either a connection check or a measurement built
 * from the height, weight, age and sex fields, using the threshold typed into the screen. The
 * controller answers through onConnected, onSuccess or onFailedSignal. These show a status through
 * textChange and dismiss the shared progress dialog. onSuccess and result both turn an 11-value
 * reply into five formatted readings plus a battery value, and onDecoded_values shows the raw
 * values in hex.
 */
package com.torridor.smartdiet.activity;

import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.interfaces.AudioController;
import com.torridor.smartdiet.util.SignalFileCopy;

import java.util.ArrayList;
import java.util.List;

/**
 * 음파로 기기에 접속하고 데이터를 받기 위한 Activity <br/>
 * - onConnected : 접속이 되었을때 <br/>
 * - onSuccess : 정보를 받았을때 <br/>
 * - onFailedSignal : 접속이되지 않았을때 <br/>
 *
 */

public class TestActivity extends BaseActivity implements AudioController.OnResultListener {
	private Button connection;
	private Button measure;
	private TextView mainText;

	private EditText view_height;
	private EditText view_weight;
	private EditText view_age;
	private EditText view_sex;

	private EditText threadholds;
	private TextView result;

	private AudioController controller;
	Handler handler = new Handler();

	/**
	 * Shared by both buttons and all callbacks; whoever ends an exchange dismisses it and sets it
	 * to null.
	 */
	ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);
		// assets 폴더의 파일을 앱 내부 저장소로 복사한다.
		AssetManager asset = this.getApplicationContext().getResources().getAssets();
		String pathStr = this.getApplicationContext().getFilesDir().getAbsolutePath();
		// Runs on every onCreate, before the controller is built.
		SignalFileCopy.fileCopy(asset, pathStr);

		controller = new AudioController(this);
		controller.addResultListener(this);

        initWidget();
    }

	private void initWidget()
	{
		connection = (Button)findViewById(R.id.connection);
		measure = (Button)findViewById(R.id.measure);
		mainText = (TextView)findViewById(R.id.mainText);
		view_height = (EditText)findViewById(R.id.height);
		view_weight = (EditText)findViewById(R.id.weight);
		view_age = (EditText)findViewById(R.id.age);
		view_sex = (EditText)findViewById(R.id.sex);
		threadholds = (EditText)findViewById(R.id.threadholds);
		result = (TextView)findViewById(R.id.result);

		// The field starts with the controller's current threshold, so an unedited field resends
		// the same value.
		threadholds.setText(String.valueOf(controller.getThreshold()));

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// 접속확인
		connection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any dialog still showing is closed first, so only one is tracked at a time.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}

				dialog = new ProgressDialog(getContext());
				dialog.setMessage("데이터 전송중입니다....");
				dialog.show();

				// The threshold field must hold an integer; otherwise nothing is sent and the
				// dialog closes.
				try {
					controller.setThreshold(Integer.parseInt(threadholds.getText().toString()));
					// If parsing throws, checkConnection is skipped and only the dialog is
					// dismissed; the field keeps its reference.
					controller.checkConnection();
				} catch (NumberFormatException e) {
					dialog.dismiss();
				}
			}
		});
		// 측정하기
		measure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}

				dialog = new ProgressDialog(getContext());
				dialog.setMessage("데이터 전송중입니다....");
				dialog.show();

				// Every field must hold a number; otherwise nothing is sent and the dialog closes.
				try {
					double height = Double.parseDouble(view_height.getText().toString());
					double weight = Double.parseDouble(view_weight.getText().toString());
					int age = Integer.parseInt(view_age.getText().toString());
					int sex = Integer.parseInt(view_sex.getText().toString());

					// 165 이상 166 미만이면 166으로 보정
					if (height >= 165 && height < 166)
						height = 166;
					else if (height%10 == 0)	// 10의 배수이면 0.1을 더함
						height+=0.1;

					// Combined with the height rule above: height 165.4 becomes 166, 165.0 also
					// becomes 166 because the first branch wins, 170 becomes 170.1, and 172.5 is
					// unchanged. Weight 60 becomes 60.1 and 62.5 stays as is.
					if (weight%10 == 0)	// 10의 배수이면 0.1을 더함
						weight+=0.1;

					// The threshold is parsed after the four measurements, so a non-numeric
					// threshold also stops the send.
					controller.setThreshold(Integer.parseInt(threadholds.getText().toString()));
					controller.start(height, weight, age, sex);
				} catch (NumberFormatException e) {
					dialog.dismiss();
				}
			}
		});
	}

	// 콜백... 접속확인 접속이 되었을때...
	@Override
	public void onConnected(List<Integer> decodedValue)
	{
		log.d("onConnected");
		// Passing false only shows the raw hex list and dismisses the dialog; it does not decode
		// the values as a measurement.
		onDecoded_values(false, decodedValue);

		// Counts the values equal to 90; a single one is enough to report a connection.
		int cnt = 0;
		for (int data : decodedValue) {
			if (data == 90) cnt++;
		}

		if (cnt > 0)
			textChange("연결 되었습니다.");
		else
			textChange("연결 안됨");

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}


	// 콜백...정보를 받았을때
	@Override
	public void onSuccess(List<Integer> decodedValue)
	{
		log.i("onSuccess");
		onDecoded_values(true, decodedValue);

		// An error code is taken when the last two values are equal, for example a list ending 3,
		// 3 gives 3. That also applies to an 11-value reply whose last two values happen to match.
		// Lists of two or fewer values keep 0.
		int errorCode = 0;
		List<String> data = new ArrayList<String>();
		if(decodedValue.size() > 2) {
			int chkdata1 = decodedValue.get(decodedValue.size()-1);
			int chkdata2 = decodedValue.get(decodedValue.size()-2);
			if(chkdata1 == chkdata2)	errorCode = chkdata1;
			else						errorCode = 0;
		}

		// With a non-zero error code this method shows no text and only dismisses the dialog.
		if(errorCode == 0) // Error Code가 없을때.
		{
			log.d("decodedValue : "+decodedValue);

			if (decodedValue.size() == 11) {
				// 소수점 자리 값이 10 이상이면 0으로 처리
				float f0 = decodedValue.get(0);
				float f1 = decodedValue.get(1);
				float f2 = decodedValue.get(2);
				float f3 = decodedValue.get(3);
				float f4 = decodedValue.get(4);
				float f5 = decodedValue.get(5);
				float f6 = decodedValue.get(6);
				float f7 = decodedValue.get(7);
				float f8 = decodedValue.get(8);
				float f9 = decodedValue.get(9);

				if(f1 >= 10) f1=0;
				if(f3 >= 10) f3=0;
				if(f5 >= 10) f5=0;
				if(f9 >= 10) f9=0;

				// Pairs are whole part plus tenths. For example 62 and 5 give 62.5, while 62 and
				// 12 give 62.0 because tenths of 10 or more were zeroed above. data3 is hundreds
				// plus units instead, so 1 and 23 give 123.
				float data0  = f0 + f1/(float)10;
				float data1  = f2 + f3/(float)10;
				float data2  = f4 + f5/(float)10;

				float data3  = f6*(float)100 + f7;
				float data4  = f8 + f9/(float)10;
				// The eleventh value is kept out of the displayed list and only logged when
				// positive.
				float battery = decodedValue.get(10);

				data.add(String.format("%.1f", data0));
				data.add(String.format("%.1f", data1));
				data.add(String.format("%.1f", data2));

				data.add(String.format("%.0f", data3));
				data.add(String.format("%.1f", data4));

				log.d("data : "+data);
				// 배터리 정보를 로그로 남긴다.
				if(battery > 0){
					log.d("********* Battery : "+battery);
				}

			}
			else { // Data Size 주의
				// Any reply length other than 11 is reported as error 5.
				errorCode = 5;
			}

			if(errorCode > 0)
			{
				textChange("error : "+errorCode);
			} else
				textChange("data : "+data);
		}

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void onFailedSignal(List<Integer> decodedValue)
	{
		// The decoded values are ignored; any failed signal is shown simply as not connected.
		textChange("연결 안됨");

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private void textChange(final String txt)
	{
		handler.post(new Runnable() {

			@Override
			public void run() {
				mainText.setText(txt);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item 0 is looked up so the two entries are added only once, even if the menu is built
		// again.
		if(menu.findItem(0) == null){
			menu.add(0, 0, 0, R.string.connection_test);
			menu.add(0, 1, 0, R.string.measure_test);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			// The threshold is parsed before the switch, so a non-numeric threshold cancels both
			// items. True is returned for every item, including unknown ids and failed parses.
			controller.setThreshold(Integer.parseInt(threadholds.getText().toString()));
			switch (item.getItemId()) {
			case 0:
				controller.checkConnection();
				break;
			case 1:
			{
				double height = Double.parseDouble(view_height.getText().toString());
				double weight = Double.parseDouble(view_weight.getText().toString());
				int age = Integer.parseInt(view_age.getText().toString());
				int sex = Integer.parseInt(view_sex.getText().toString());

				// 165 이상 166 미만이면 166으로 보정
				if (height >= 165 && height < 166)
					height = 166;
				else if (height%10 == 0)	// 10의 배수이면 0.1을 더함
					height+=0.1;

				if (weight%10 == 0)	// 10의 배수이면 0.1을 더함
					weight+=0.1;

				controller.start(height, weight, age, sex);
				break;
			}
			default:
				break;
			}
		} catch (NumberFormatException e) {
			// A field that holds no number: nothing is sent.
		}
		return true;
	}

	/**
	 * Builds a bracketed hex list, for example 10 and 5 become "Result : [0a, 05]", and shows
	 * "null" for a null or empty list. The display, the decoding in result, and the dialog
	 * dismissal all happen inside the posted Runnable.
	 */
	public void onDecoded_values(boolean isMeasure, List<Integer> decoded_values) {
		final StringBuilder sb = new StringBuilder();
		sb.append("Result : [");

		int idx = 0;
		if(decoded_values == null || decoded_values.isEmpty())
		{
			sb.append("null");
		}
		else
		{
			for (int data: decoded_values) {
				if (idx++ > 0) {
					sb.append(", ");
				}
				sb.append(String.format("%02x", data));
			}
		}

		sb.append("]");

		post(new Runnable() {

			@Override
			public void run() {
				result.setText(sb.toString());
				if (isMeasure)
					result(decoded_values);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
			}
		});
	}

	public void result(List<Integer> decoded_values) {
		// A null or empty list returns before any status text is set.
		if (decoded_values == null || decoded_values.size() <= 0) {
			return;
		}

		int errorCode = 0;
		List<String> data = new ArrayList<String>();
		if (decoded_values.size() > 2) {
			int chkdata1 = decoded_values.get(decoded_values.size() - 1);
			int chkdata2 = decoded_values.get(decoded_values.size() - 2);
			if (chkdata1 == chkdata2) // 마지막 2자리가 같으면 에러 코드
				errorCode = chkdata1;
			else
				errorCode = 0;
		}

		log.d("errorCode : " + errorCode);
        if (errorCode == 0) // Error Code가 없을때.
		{

            String msg = "";
            // The hex string is built only for the log line below.
            for (int i = 0; i < decoded_values.size(); i++) {
                if(i > 0) msg = msg + ", ";
                msg = msg + String.format("%02x", decoded_values.get(i));
            }
            log.d(String.format("decoded_values [%s]", msg));
			if (decoded_values.size() == 11) {
				// 소수점 자리 값이 10 이상이면 0으로 처리
				float f0 = decoded_values.get(0);
				float f1 = decoded_values.get(1);
				float f2 = decoded_values.get(2);
				float f3 = decoded_values.get(3);
				float f4 = decoded_values.get(4);
				float f5 = decoded_values.get(5);
				float f6 = decoded_values.get(6);
				float f7 = decoded_values.get(7);
				float f8 = decoded_values.get(8);
				float f9 = decoded_values.get(9);

				if (f1 >= 10)
					f1 = 0;
				if (f3 >= 10)
					f3 = 0;
				if (f5 >= 10)
					f5 = 0;
				if (f9 >= 10)
					f9 = 0;

				float data0 = f0 + f1 / (float) 10;
				float data1 = f2 + f3 / (float) 10;
				float data2 = f4 + f5 / (float) 10;

				float data3 = f6 * (float) 100 + f7;
				float data4 = f8 + f9 / (float) 10;
				float battery = decoded_values.get(10);

				data.add(String.format("%.1f", data0));
				data.add(String.format("%.1f", data1));
				data.add(String.format("%.1f", data2));

				data.add(String.format("%.0f", data3));
				data.add(String.format("%.1f", data4));

				log.d("data : " + data);
				// 배터리 정보를 로그로 남긴다.
				if (battery > 0) {
					log.d("********* Battery : " + battery);
				}

			} else { // Data Size 주의
				errorCode = 5;
			}

			if (errorCode > 0) {
				textChange("error : " + errorCode);
			} else
                textChange("data : " + data);
        } else {
            // Unlike onSuccess, this method also reports a trailing error code taken from the last
            // two values.
            textChange("error : " + errorCode);
        }
	}
}
