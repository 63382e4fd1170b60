package com.valrolio.testing;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.valrolio.whitelabellib.WhiteLabelApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import stubs.platform.PlatformServer;

/**
 * Starts the platform stand-in (stubs/platform) on the port of `platform_uriprefix`, and waits for
 * web-client results by idling the main looper. As the base of a test class, it starts the stand-in
 * before the tests and resets the app state before each.
 */
public class TestPlatform {

	public static final int PORT = 8765;

	/** The app of the running test. */
	protected WhiteLabelApplication _app;

	/** Starts the stand-in once per JVM; it runs until the JVM ends. */
	@BeforeClass
	public static void start() {
		PlatformServer.start(PORT);
	}

	/**
	 * Clears the app's static state that outlives one test's application: the preferences
	 * singletons (they keep the first application's files) and the notifications' screen count; takes the app.
	 */
	@Before
	public void resetAppState() throws Exception {
		for (String name : new String[] {"com.valrolio.whitelabellib.data.preferences.SearchesPreferences",
				"com.valrolio.whitelabellib.data.preferences.AnnouncesPreferences"}) {
			_setStatic(Class.forName(name), "_instance", null);
		}
		_setStatic(Class.forName("com.valrolio.whitelabellib.data.notifications.NotificationsService"), "_disablingCount", 0);
		_app = (WhiteLabelApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Drops the web requests and image loads a test leaves running: their results would go to that
	 * test's main looper, which Robolectric clears, and they would keep places of the shared
	 * operation queue and image slots marked as loading.
	 */
	@After
	public void dropPendingLoads() throws Exception {
		final Object queue = _field(com.talrirex.mobile.web.WebClient.class, null, "_downloadManager");
		((java.util.Collection<?>) _field(queue.getClass(), queue, "_runningOperations")).clear();
		((java.util.Collection<?>) _field(queue.getClass(), queue, "_operationsWaitingQueue")).clear();
		final Object cache = com.talrirex.mobile.cache.CacheSingleton.getInstance();
		((java.util.Map<?, ?>) _field(cache.getClass(), cache, "_slotByIdentifierMap")).clear();
		((java.util.Collection<?>) _field(cache.getClass(), cache, "_strongSlots")).clear();
		final java.lang.reflect.Field size = cache.getClass().getDeclaredField("_strongSize");
		size.setAccessible(true);
		size.setInt(cache, 0);
	}

	private static Object _field(Class<?> type, Object owner, String name) throws Exception {
		final java.lang.reflect.Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** Idles until the app has the white label of the stand-in's master M100, and returns the app. */
	public static WhiteLabelApplication whiteLabelApp() {
		final WhiteLabelApplication app = (WhiteLabelApplication) RuntimeEnvironment.getApplication();
		assertTrue(idleUntil(() -> app.getWhiteLabelHolder().get() != null));
		return app;
	}

	/** The base of the tests that start once the app has its white label. */
	public abstract static class WhiteLabelLoaded extends TestPlatform {
		@Before
		public void whiteLabel() {
			whiteLabelApp();
		}
	}

	private static void _setStatic(Class<?> type, String name, Object value) throws Exception {
		final java.lang.reflect.Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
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
