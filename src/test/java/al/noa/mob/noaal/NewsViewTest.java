/*
 * Robolectric tests that drive MainActivity and its NewsView through start-up, link clicks, Back
 * and sideways swipes, both online and offline. A test calls setOffline before start when the view
 * must see no network while the activity is built. Helpers read the newest alert dialog and feed
 * raw touch pairs to the view. Checks compare the shadow's last loaded URL with the view's
 * currentUrl.
 */
package al.noa.mob.noaal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NewsViewTest {
	
	private static final String PAGE = "http://www.news-portal.example/mob/lajm.php?id=1";
	private MainActivity activity;
	private NewsView view;
	
	private void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// setContentView makes the NewsView the only child of the content frame, so child 0 is
		// that view.
		view = (NewsView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}
	
	private void setOffline() {
		// A null active network is how these tests make the view see no connection.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
	}
	
	private void click(String title, int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		dialog.getButton(which).performClick();
		// Idling the main looper runs any work the button's click posts, before the next
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	private void swipe(float toX, float toY) {
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 450, 400, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
	}
	
	@Test
	public void startLoadsHomeWithJavaScript() {
		start();
		assertEquals("al.noa.mob.noaal", activity.getPackageName());
		assertEquals(view.homeUrl, shadowOf(view).getLastLoadedUrl());
		assertEquals(view.homeUrl, view.currentUrl);
		assertTrue(view.getSettings().getJavaScriptEnabled());
	}
	
	@Test
	public void startOfflineLoadsNothingAndCloses() {
		setOffline();
		start();
		assertNull(shadowOf(view).getLastLoadedUrl());
		assertEquals("", view.currentUrl);
		click("S'ka internet", DialogInterface.BUTTON_POSITIVE);
		assertTrue(shadowOf(activity).isTaskMovedToBack());
	}
	
	@Test
	public void linkOpensInViewAndKeepsUrlOffline() {
		start();
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, PAGE));
		assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
		assertEquals(PAGE, view.currentUrl);
		setOffline();
		// While offline, the override loads nothing and leaves currentUrl on the page shown
		// before.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, view.homeUrl);
		assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
		assertEquals(PAGE, view.currentUrl);
	}
	
	@Test
	public void backGoesBackOrAsksBeforeLeaving() {
		start();
		shadowOf(view).pushEntryToHistory(view.homeUrl);
		shadowOf(view).pushEntryToHistory(PAGE);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Keys other than Back fall through unconsumed.
		assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		activity.dispatchKeyEvent(back);
		assertEquals(view.homeUrl, view.currentUrl);
		activity.dispatchKeyEvent(back);
		// At the first history entry Back asks before leaving, and the negative button keeps the
		// task in front.
		click("Dil nga programi", DialogInterface.BUTTON_NEGATIVE);
		assertFalse(shadowOf(activity).isTaskMovedToBack());
		activity.dispatchKeyEvent(back);
		click("Dil nga programi", DialogInterface.BUTTON_POSITIVE);
		assertTrue(shadowOf(activity).isTaskMovedToBack());
	}
	
	@Test
	public void sidewaysSwipeGoesBackOrForward() {
		start();
		shadowOf(view).pushEntryToHistory(view.homeUrl);
		view.loadUrl(PAGE);
		shadowOf(view).pushEntryToHistory(PAGE);
		// Sets the right edge to 900 so the view has a width to swipe across.
		view.setRight(900);
		// Every swipe starts at (450, 400). A move 200 px right, then one 400 px right with 500 px
		// down, navigate nowhere. A move 401 px right with 100 px down goes back, and 401 px left
		// goes forward.
		swipe(650, 400);
		swipe(850, 900);
		assertEquals(PAGE, view.currentUrl);
		swipe(851, 500);
		assertEquals(view.homeUrl, view.currentUrl);
		swipe(49, 500);
		assertEquals(PAGE, view.currentUrl);
	}
}
