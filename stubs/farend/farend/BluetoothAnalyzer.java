package farend;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.UUID;

/**
 * STAND-IN for the body-composition analyzer, a device at the far end of the Bluetooth serial
 * link; not the real device. Under Robolectric it pairs itself with the shadow BluetoothAdapter at
 * ADDRESS and sits on the far ends of the shadow socket's streams: it reads the start frame (STX,
 * 0x07, 7, height, weight and age in tenths, little-endian, sex, checksum), checks that the frame's
 * bytes sum to 0, and answers the 18-byte reply frame with values computed by plain formulas from
 * the frame's height, weight, age and sex, or with the chosen device error code.
 */
public class BluetoothAnalyzer {
	public static final String ADDRESS = "00:11:22:AA:BB:CC";

	/** The device error code of the reply; 0 is a measurement. */
	public volatile int errorCode;
	/** The reply goes out in pieces of this many bytes. */
	public volatile int chunk = 18;
	public volatile float battery = 87.5f;
	/** The start frames answered. */
	public volatile int starts;

	private final BluetoothSocket socket;

	public BluetoothAnalyzer() throws IOException {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
		shadowOf(device).setName("Analyzer");
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		// The shadow device hands every RFCOMM socket out as this one object.
		socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				serve();
			}
		}, "analyzer");
		thread.setDaemon(true);
		thread.start();
	}

	private void serve() {
		InputStream in = shadowOf(socket).getOutputStreamSink();
		OutputStream out = shadowOf(socket).getInputStreamFeeder();
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		boolean wasConnected = false;
		try {
			while (true) {
				if (in.available() == 0) {
					// Once the app has closed the socket, end its reads too.
					wasConnected |= socket.isConnected();
					if (wasConnected && !socket.isConnected()) {
						out.close();
						return;
					}
					Thread.sleep(5);
					continue;
				}
				int b = in.read();
				if (frame.size() == 0 && b != 0x02) {
					continue;
				}
				frame.write(b);
				byte[] f = frame.toByteArray();
				if (f.length >= 3 && f.length == (f[2] & 0xFF) + 4) {
					frame.reset();
					answer(f, out);
				}
			}
		} catch (IOException e) {
		} catch (InterruptedException e) {
		}
	}

	private void answer(byte[] f, OutputStream out) throws IOException, InterruptedException {
		int sum = 0;
		for (byte b : f) {
			sum += b;
		}
		if (f[1] != 0x07 || f.length != 11 || (sum & 0xFF) != 0) {
			return; // not a whole start frame: the device stays silent
		}
		starts++;
		byte[] reply = reply(word(f, 3) / 10f, word(f, 5) / 10f, word(f, 7) / 10, f[9]);
		for (int i = 0; i < reply.length; i += chunk) {
			out.write(reply, i, Math.min(chunk, reply.length - i));
			out.flush();
			Thread.sleep(20);
		}
	}

	/** The reply frame: STX, 0x87, 14, charging, battery, result, body fat %, fat mass, muscle, BMI, BMR, checksum. */
	private byte[] reply(float heightCm, float weight, int age, int sex) {
		boolean man = sex == 1;
		float m = heightCm / 100f;
		float bmi = weight / (m * m);
		// Deurenberg's body-fat estimate from BMI, age and sex
		float pbf = 1.2f * bmi + 0.23f * age - (man ? 16.2f : 5.4f);
		float fat = weight * pbf / 100f;
		// Mifflin-St Jeor
		float bmr = 10f * weight + 6.25f * heightCm - 5f * age + (man ? 5f : -161f);
		byte[] r = new byte[18];
		r[0] = 0x02;
		r[1] = (byte) 0x87;
		r[2] = 14;
		r[3] = 0;
		put(r, 4, battery);
		r[6] = (byte) errorCode;
		if (errorCode == 0) {
			put(r, 7, pbf);
			put(r, 9, fat);
			put(r, 11, weight - fat);
			put(r, 13, bmi);
			put(r, 15, bmr);
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += r[i];
		}
		r[17] = (byte) -sum;
		return r;
	}

	private static int word(byte[] f, int i) {
		return (f[i] & 0xFF) | (f[i + 1] & 0xFF) << 8;
	}

	/** In tenths, little-endian. */
	private static void put(byte[] r, int i, float value) {
		int v = Math.round(value * 10f);
		r[i] = (byte) v;
		r[i + 1] = (byte) (v >> 8);
	}
}
