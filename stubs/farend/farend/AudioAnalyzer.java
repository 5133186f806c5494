package farend;

import android.media.AudioFormat;
import android.media.AudioTrack;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the analyzer's audio side (a device, not rebuilt): it hears what the app plays through
 * AudioTrack (Robolectric's shadow), decodes the byte tones by counting their zero crossings, and answers
 * on the microphone (the shadow AudioRecord's source) with the tones of assets wav/data_XX.wav.
 * Requests are the frames of bt.PacketBuilder: 0x01 (version) is answered with the connection marker 90;
 * 0x07 (start measuring: height, weight, age in tenths, sex 1 man / 2 woman) with 11 values computed from
 * the body (percent body fat, fat mass, muscle, BMR as hundreds and units, BMI, each with its tenths, then
 * battery), or with errorCode three times when it is set. Frames with a wrong checksum get no answer.
 */
public class AudioAnalyzer implements ShadowAudioTrack.OnAudioDataWrittenListener, ShadowAudioRecord.AudioRecordSource {
	private static final int RATE = 22050, LATENCY = RATE / 20, GAP = 100;

	/** A device error code to answer measurements with; 0 measures. */
	public int errorCode;
	public int battery = 80;

	private final ByteArrayOutputStream heard = new ByteArrayOutputStream();
	private short[] reply = new short[0];
	private int replied;

	/** Plugs the stand-in into the audio jack of this test's Robolectric environment. */
	public static AudioAnalyzer plugIn() {
		AudioAnalyzer analyzer = new AudioAnalyzer();
		ShadowAudioTrack.addAudioDataListener(analyzer);
		ShadowAudioRecord.setSource(analyzer);
		return analyzer;
	}

	@Override
	public synchronized void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
		heard.write(data, 0, data.length);
	}

	@Override
	public synchronized int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
		if (heard.size() > 0) {
			answer(hear(heard.toByteArray()));
			heard.reset();
		}
		for (int i = 0; i < size; i++)
			buffer[offset + i] = replied < reply.length ? reply[replied++] : 0;
		return size;
	}

	/** Bytes of the tones in 16-bit PCM: each tone is a run of sound between silences of GAP samples. */
	private static byte[] hear(byte[] pcm) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int crossings = 0, silent = GAP, last = 0;
		for (int i = 0; i + 1 < pcm.length; i += 2) {
			int s = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
			if (s == 0) {
				if (++silent == GAP && last != 0) {
					bytes.write((crossings + 1) / 2 - 16);	// a tone of 16 + XX cycles
					last = 0;
				}
				continue;
			}
			if (last != 0 && (s > 0) != (last > 0))
				crossings++;
			if (last == 0)
				crossings = 0;
			last = s;
			silent = 0;
		}
		if (last != 0)
			bytes.write((crossings + 1) / 2 - 16);
		return bytes.toByteArray();
	}

	private void answer(byte[] frame) {
		int sum = 0;
		for (byte b : frame)
			sum += b;
		if (frame.length < 4 || frame[0] != 0x02 || (sum & 0xff) != 0)
			return;
		int[] values;
		if (frame[1] == 0x01) {
			values = new int[] {90};
		} else if (frame[1] == 0x07 && errorCode != 0) {
			values = new int[] {errorCode, errorCode, errorCode};
		} else if (frame[1] == 0x07 && frame.length == 11) {
			double height = word(frame, 3) / 10.0, weight = word(frame, 5) / 10.0, age = word(frame, 7) / 10.0;
			boolean man = frame[9] == 1;
			double bmi = weight / (height / 100) / (height / 100);
			double percentFat = Math.max(3, 1.2 * bmi + 0.23 * age - (man ? 10.8 : 0) - 5.4);
			double fat = weight * percentFat / 100;
			double muscle = (weight - fat) / 2;
			int bmr = (int) Math.round(10 * weight + 6.25 * height - 5 * age + (man ? 5 : -161));
			int[] f = tenths(percentFat), m = tenths(fat), k = tenths(muscle), b = tenths(bmi);
			values = new int[] {f[0], f[1], m[0], m[1], k[0], k[1], bmr / 100, bmr % 100, b[0], b[1], battery};
		} else {
			return;
		}
		ByteArrayOutputStream pcm = new ByteArrayOutputStream();
		pcm.write(new byte[LATENCY * 2], 0, LATENCY * 2);
		for (int value : values) {
			try (InputStream in = RuntimeEnvironment.getApplication().getAssets()
					.open(String.format("wav/data_%02x.wav", value & 0xff))) {
				byte[] wav = in.readAllBytes();
				pcm.write(wav, 44, wav.length - 44);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		byte[] bytes = pcm.toByteArray();
		reply = new short[bytes.length / 2];
		for (int i = 0; i < reply.length; i++)
			reply[i] = (short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8));
		replied = 0;
	}

	private static int word(byte[] frame, int index) {
		return (frame[index] & 0xff) | (frame[index + 1] & 0xff) << 8;
	}

	private static int[] tenths(double value) {
		long t = Math.round(value * 10);
		return new int[] {(int) Math.min(255, t / 10), (int) (t % 10)};
	}
}
