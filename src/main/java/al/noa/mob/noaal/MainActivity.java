/*
 * Shows one NewsView as the whole screen and passes every key press to it, so the view's answer is
 * the activity's answer.
 */
package al.noa.mob.noaal;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

public class MainActivity extends Activity {
	
	private NewsView newsView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		newsView = new NewsView(this);
		setContentView(newsView);
	}
	
	// Back reaches the view even when it doesn't have the focus.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Super's default key handling never runs here.
		return newsView.onKeyDown(keyCode, event);
	}
}
