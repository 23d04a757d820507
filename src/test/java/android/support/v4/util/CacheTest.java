/*
 * Builds UnityPlayerNativeActivity under Robolectric and checks the start window: a showing dialog
 * with an image as its first child, two toasts, and flags "a" and "b" in the "start" preferences.
 * Clicking the neutral button and idling the main looper clears "a" and brings the toast count to
 * 6. A second launch adds two toasts and no new dialog.
 */
package android.support.v4.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velviro.player.UnityPlayerNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start window as the game's launch shows it. */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {

	private static Context launch() {
		return Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
	}

	@Test
	public void firstLaunchShowsTheWindowOnceAndItsButtonClearsIt() {
		Context game = launch();
		SharedPreferences start = game.getSharedPreferences("start", Context.MODE_PRIVATE);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(2, ShadowToast.shownToastCount());
		// With true as the default, only a stored false passes, so "b" must have been written,
		// while "a" passes whether it is true or absent.
		assertFalse(start.getBoolean("b", true));
		assertTrue(start.getBoolean("a", true));
		ImageView image = (ImageView) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
		assertNotNull(image.getDrawable());

		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(start.getBoolean("a", true));
		assertEquals(6, ShadowToast.shownToastCount());

		launch();
		assertEquals(8, ShadowToast.shownToastCount());
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
