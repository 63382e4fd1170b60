/*
 * Builds the home activity through setup and waits until the white label is loaded and the command
 * bar is visible. It then prints the white label's name, its agency count and each command
 * button's label, marking disabled ones. Finally it draws the window's decor view into a PNG file.
 * Its only assertion is that the wait succeeds, so it demonstrates the screen rather than checking
 * it.
 */
package com.valrolio.whitelabellib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.valrolio.testing.TestPlatform;
import com.valrolio.whitelabellib.ui.home.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the host, Robolectric, starts the app through its manifest with the
 * platform stand-in, opens the home screen, prints what it offers and saves a screenshot to
 * target/screens/home.png. Not part of the test command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenStart {
	@BeforeClass
	public static void platform() {
		// This class does not extend TestPlatform, so the platform is started here explicitly,
		// once before the test.
		TestPlatform.start();
	}

	@Test
	public void start() throws Exception {
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final WhiteLabelApplication app = home.getWhiteLabelApp();
		assertTrue(TestPlatform.idleUntil(() -> app.getWhiteLabelHolder().get() != null
				&& home.findViewById(R.id.home_commands).getVisibility() == View.VISIBLE));
		// One more second of main-looper time lets delayed posts run before the screen is printed
		// and drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		System.out.println("Home screen of " + home.getString(R.string.whitelabel_name) + " ("
				+ app.getWhiteLabelHolder().get().getAgencies().size() + " agencies):");
		for (int id : new int[] {R.id.home_commands_searches, R.id.home_commands_whitelabel, R.id.home_commands_favorites}) {
			final Button button = home.findViewById(id);
			System.out.println("  [" + button.getText() + "]" + (button.isEnabled() ? "" : " (disabled)"));
		}

		final View root = home.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps alpha; NATIVE
		// graphics mode is what lets draw produce real pixels.
		final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		final File file = new File("target/screens/home.png");
		// The return value of mkdirs is ignored, so an existing directory is fine; a directory
		// that cannot be made surfaces as an exception from FileOutputStream.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
