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
		try {
			PlatformServer.start(PORT);
		} catch (java.io.UncheckedIOException e) {
			// Another test JVM on this machine already serves the same data on the port.
			if (!(e.getCause().getCause() instanceof java.net.BindException)) {
				throw e;
			}
		}
	}

	/**
	 * Clears the app's static state that outlives one test's application: the preferences
	 * singletons (they keep the first application's files) and the notifications' screen count.
	 */
	public static void resetAppState() throws Exception {
		for (String name : new String[] {"com.valrolio.whitelabellib.data.preferences.SearchesPreferences",
				"com.valrolio.whitelabellib.data.preferences.AnnouncesPreferences"}) {
			_setStatic(Class.forName(name), "_instance", null);
		}
		_setStatic(Class.forName("com.valrolio.whitelabellib.data.notifications.NotificationsService"), "_disablingCount", 0);
	}

	private static void _setStatic(Class<?> type, String field, Object value) throws Exception {
		final java.lang.reflect.Field theField = type.getDeclaredField(field);
		theField.setAccessible(true);
		theField.set(null, value);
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
