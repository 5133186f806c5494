/*
 * Lets the user pick a Bluetooth device. Paired devices are listed at once, and a scan fills a
 * second list through a broadcast receiver that is registered in onCreate and unregistered in
 * onDestroy. A tap on either list ends the screen with the address cut from the end of the row's
 * text.
 */
package com.torridor.smartdiet.bt;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torridor.smartdiet.R;

import java.util.Set;

/**
 * The device list that BluetoothService.scanDevice opens: the paired devices, and the devices a
 * scan finds. A tap returns RESULT_OK with the device's address in EXTRA_DEVICE_ADDRESS.
 */
public class DeviceListActivity extends Activity {
	/**
	 * The key under which the chosen address is put in the result Intent; the caller reads it with
	 * this same key.
	 */
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	/** Length of an address "00:11:22:33:44:55", the end of each row. */
	private static final int ADDRESS_LENGTH = 17;

	private BluetoothAdapter adapter;
	private ArrayAdapter<String> newDevices;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		setTitle(R.string.select_device);
		// Back returns no device.
		setResult(Activity.RESULT_CANCELED);

		// Starting a scan hides the button, so the button can start only one scan per screen;
		// doDiscovery restarts a scan that is already running.
		findViewById(R.id.button_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doDiscovery();
				v.setVisibility(View.GONE);
			}
		});

		ArrayAdapter<String> pairedDevices = new ArrayAdapter<String>(this, R.layout.device_name);
		newDevices = new ArrayAdapter<String>(this, R.layout.device_name);
		ListView pairedList = (ListView) findViewById(R.id.paired_devices);
		pairedList.setAdapter(pairedDevices);
		pairedList.setOnItemClickListener(deviceClick);
		ListView newList = (ListView) findViewById(R.id.new_devices);
		newList.setAdapter(newDevices);
		newList.setOnItemClickListener(deviceClick);

		// Only the found and finished broadcasts reach the receiver, and it stays registered until
		// onDestroy removes it.
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(receiver, filter);

		adapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> paired = adapter.getBondedDevices();
		if (paired != null && paired.size() > 0) {
			findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);
			for (BluetoothDevice device : paired) {
				// Each row is the name, a newline and the address, which is the form the click
				// handler relies on.
				pairedDevices.add(device.getName() + "\n" + device.getAddress());
			}
		} else {
			// This placeholder row has no newline, which is how deviceClick tells it apart and
			// ignores it.
			pairedDevices.add(getString(R.string.none_paired));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.cancelDiscovery();
		}
		unregisterReceiver(receiver);
	}

	private void doDiscovery() {
		setTitle(R.string.scanning);
		findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);
		if (adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
		adapter.startDiscovery();
	}

	private AdapterView.OnItemClickListener deviceClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Discovery is cancelled on every tap, even a tap on a placeholder row.
			adapter.cancelDiscovery();
			String info = ((TextView) v).getText().toString();
			if (info.length() < ADDRESS_LENGTH || !info.contains("\n")) {
				return; // the "none" row
			}
			Intent intent = new Intent();
			// For example, "Analyzer\n00:11:22:33:44:55" has length 26, so substring(9) gives the
			// 17-character address.
			intent.putExtra(EXTRA_DEVICE_ADDRESS, info.substring(info.length() - ADDRESS_LENGTH));
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Bonded devices are left out here because the paired list already shows them.
				if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
					newDevices.add(device.getName() + "\n" + device.getAddress());
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
				setTitle(R.string.select_device);
				// The placeholder is added only when a scan ends without finding any new device.
				if (newDevices.getCount() == 0) {
					newDevices.add(getString(R.string.none_found));
				}
			}
		}
	};
}
