package com.valrolio.whitelabellib.ui.searches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolio.testing.TestPlatform;
import com.valrolio.whitelabellib.R;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The stand-in, the started app, the screens a screen opens, their results, the texts shown. */
@RunWith(RobolectricTestRunner.class)
abstract class SearchesTestSupport extends TestPlatform {

	/** The screen that `from` started last, built from that very intent. */
	static <A extends Activity> ActivityController<A> next(Activity from, Class<A> type) {
		return _build(shadowOf(from).getNextStartedActivity(), type);
	}

	/** The screen that `from` started last for a result, built from that very intent. */
	static <A extends Activity> ActivityController<A> nextForResult(Activity from, Class<A> type) {
		return _build(shadowOf(from).getNextStartedActivityForResult().intent, type);
	}

	/** Clicks the button, and builds the screen it started for a result. */
	static <A extends Activity> ActivityController<A> open(Activity from, int buttonId, Class<A> type) {
		click(from, buttonId);
		return nextForResult(from, type);
	}

	/** Hands the finished screen's result back to `from` as the framework would, and destroys it. */
	static void giveResult(Activity from, ActivityController<? extends Activity> screen) {
		final Activity activity = screen.get();
		assertTrue(activity.isFinishing());
		shadowOf(from).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		screen.pause().stop().destroy();
	}

	/** Clicks the screen's confirm button and hands its result back to `from`. */
	static void confirm(Activity from, ActivityController<? extends Activity> screen, int confirmId) {
		click(screen.get(), confirmId);
		giveResult(from, screen);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	static String text(View parent, int id) {
		return text(parent.findViewById(id));
	}

	/** The row at that position as the list's adapter binds it. */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Answers yes to the delete dialog of the searches screen. */
	static void confirmDeletion() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Answers the search form's register dialog: a name saves it, null just searches. */
	static void answerRegisterDialog(String name) {
		final android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		if (name != null) {
			((EditText) dialog.findViewById(R.id.register_name)).setText(name);
			dialog.findViewById(R.id.register_confirm).performClick();
		} else {
			dialog.findViewById(R.id.register_cancel).performClick();
		}
	}

	static <A extends Activity> ActivityController<A> start(Class<A> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup();
	}

	private static <A extends Activity> ActivityController<A> _build(Intent intent, Class<A> type) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}
}
