package com.torridor.smartdiet;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs the main looper until a condition gives a value (about 5 s at most). */
public final class MainLooper {
	private MainLooper() {
	}

	public static <T> T await(Callable<T> until) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = until.call();
			if (value != null)
				return value;
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}
}
