package com.torridor.smartdiet.bt;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.torridor.smartdiet.util.AndroidLog;
import com.torridor.smartdiet.util.PreferenceUtil;

import org.apache.http.util.ByteArrayBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The serial (RFCOMM) link to the analyzer. Every state change goes to the handler as what=10 with
 * arg1 = the state (an index of STR_STATE), every whole reply frame as what=11 with obj = a
 * ByteArrayBuffer. The host activity gets request 2 (enable Bluetooth) and request 1 (the device
 * list) and hands their results back through scanDevice and getDeviceInfo. Host and handler may be
 * null.
 */
public class BluetoothService {
	private static final int STATE_NONE = 0;
	private static final int STATE_CONNECTING = 1;
	private static final int STATE_CONNECTED = 2;
	public static final String[] STR_STATE = {"Disconnected", "Connecting", "Connected"};

	private static final int MESSAGE_STATE_CHANGE = 10;
	private static final int MESSAGE_READ = 11;
	private static final int REQUEST_CONNECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT = 2;

	/** The serial port profile. */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private AndroidLog log = AndroidLog.getLogger(getClass());
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private Activity host;
	/** The application's context, kept from the first host, for the stored address. */
	private Context context;
	private Handler handler;
	private int state = STATE_NONE;
	private ConnectThread connectThread;
	private ConnectedThread connectedThread;

	public synchronized void setHost(Activity activity, Handler handler) {
		this.host = activity;
		this.handler = handler;
		if (activity != null) {
			context = activity.getApplicationContext();
		}
	}

	public synchronized void setHandler(Handler handler) {
		this.handler = handler;
	}

	public synchronized int getState() {
		return state;
	}

	public boolean isConnected() {
		return getState() == STATE_CONNECTED;
	}

	/** Whether this device has Bluetooth at all. */
	public boolean getDeviceState() {
		return adapter != null;
	}

	/** Asks the user to turn Bluetooth on (request 2), or goes straight to the device list when it is on. */
	public void enableBluetooth() {
		if (host == null || adapter == null) {
			return;
		}
		if (adapter.isEnabled()) {
			scanDevice();
		} else {
			host.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
		}
	}

	/** Opens the device list (request 1); its result goes to getDeviceInfo. */
	public void scanDevice() {
		if (host != null) {
			host.startActivityForResult(new Intent(host, DeviceListActivity.class), REQUEST_CONNECT_DEVICE);
		}
	}

	/** Starts a discovery without the device list, so that the stored analyzer is seen before a later autoConnect. */
	public void scanDeviceSilently() {
		if (adapter != null && adapter.isEnabled() && !adapter.isDiscovering()) {
			adapter.startDiscovery();
		}
	}

	/** Stores the address chosen in the device list and connects to it. */
	public void getDeviceInfo(Intent data) {
		String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
		log.d("device chosen : " + address);
		if (context != null) {
			PreferenceUtil.setBluetooth(context, address);
		}
		stop();
		autoConnect(address);
	}

	/** Connects to the stored address unless a connection is already made or under way. */
	public synchronized void autoConnect(String address) {
		if (adapter == null || state != STATE_NONE || !BluetoothAdapter.checkBluetoothAddress(address)) {
			return;
		}
		try {
			connectThread = new ConnectThread(adapter.getRemoteDevice(address));
		} catch (IOException e) {
			log.e("no socket for " + address, e);
			return;
		}
		setState(STATE_CONNECTING);
		connectThread.start();
	}

	public void write(byte[] data) {
		ConnectedThread thread;
		synchronized (this) {
			if (state != STATE_CONNECTED) {
				return;
			}
			thread = connectedThread;
		}
		thread.write(data);
	}

	public synchronized void stop() {
		if (connectThread != null) {
			close(connectThread.socket);
			connectThread = null;
		}
		if (connectedThread != null) {
			close(connectedThread.socket);
			connectedThread = null;
		}
		if (state != STATE_NONE) {
			setState(STATE_NONE);
		}
	}

	private synchronized void setState(int state) {
		this.state = state;
		if (handler != null) {
			handler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
		}
	}

	private synchronized void connected(ConnectThread from, BluetoothSocket socket) {
		if (connectThread != from) {
			return; // stopped meanwhile
		}
		connectThread = null;
		try {
			connectedThread = new ConnectedThread(socket);
		} catch (IOException e) {
			log.e("no streams", e);
			close(socket);
			setState(STATE_NONE);
			return;
		}
		setState(STATE_CONNECTED);
		connectedThread.start();
	}

	private synchronized void failed(Thread from) {
		if (connectThread == from || connectedThread == from) {
			connectThread = null;
			connectedThread = null;
			setState(STATE_NONE);
		}
	}

	private synchronized void deliver(ByteArrayBuffer frame) {
		if (handler != null) {
			handler.obtainMessage(MESSAGE_READ, frame).sendToTarget();
		}
	}

	private void close(BluetoothSocket socket) {
		try {
			socket.close();
		} catch (IOException e) {
			log.e("close", e);
		}
	}

	private class ConnectThread extends Thread {
		final BluetoothSocket socket;

		ConnectThread(BluetoothDevice device) throws IOException {
			socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
		}

		@Override
		public void run() {
			// A discovery under way slows the connection down.
			adapter.cancelDiscovery();
			try {
				socket.connect();
			} catch (IOException e) {
				log.e("connect failed", e);
				close(socket);
				failed(this);
				return;
			}
			connected(this, socket);
		}
	}

	private class ConnectedThread extends Thread {
		final BluetoothSocket socket;
		private final InputStream in;
		private final OutputStream out;

		ConnectedThread(BluetoothSocket socket) throws IOException {
			this.socket = socket;
			in = socket.getInputStream();
			out = socket.getOutputStream();
		}

		/** Gathers the bytes into frames (STX, command, length, length bytes, checksum), however the reads split them. */
		@Override
		public void run() {
			byte[] buffer = new byte[64];
			ByteArrayBuffer frame = new ByteArrayBuffer(32);
			while (true) {
				int n;
				try {
					n = in.read(buffer);
				} catch (IOException e) {
					n = -1;
				}
				if (n < 0) {
					log.d("connection lost");
					failed(this);
					return;
				}
				for (int i = 0; i < n; i++) {
					if (frame.length() == 0 && buffer[i] != PacketBuilder.STX) {
						continue; // not the start of a frame
					}
					frame.append(buffer[i]);
					if (frame.length() >= 3 && frame.length() == (frame.byteAt(2) & 0xFF) + 4) {
						deliver(frame);
						frame = new ByteArrayBuffer(32);
					}
				}
			}
		}

		void write(byte[] data) {
			try {
				out.write(data);
				out.flush();
			} catch (IOException e) {
				log.e("write failed", e);
				failed(this);
			}
		}
	}
}
