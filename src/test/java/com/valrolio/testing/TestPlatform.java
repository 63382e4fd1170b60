package com.valrolio.testing;

import android.os.Looper;

import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import stubs.platform.PlatformServer;

/**
 * Starts the platform stand-in (stubs/platform) on the port of `platform_uriprefix`, and waits for
 * web-client results by idling the main looper.
 */
public final class TestPlatform {

	public static final int PORT = 8765;

	/** Starts the stand-in once per JVM; it runs until the JVM ends. */
	public static void start() {
		PlatformServer.start(PORT);
	}

	/** Idles the main looper until the condition holds, for at most 15 s; returns whether it held. */
	public static boolean idleUntil(BooleanSupplier condition) {
		final long end = System.nanoTime() + 15_000_000_000L;
		while(true) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if(condition.getAsBoolean()) return true;
			if(System.nanoTime() > end) return false;
			try {
				Thread.sleep(20);
			} catch(InterruptedException exception) {
				Thread.currentThread().interrupt();
				return condition.getAsBoolean();
			}
		}
	}
}
