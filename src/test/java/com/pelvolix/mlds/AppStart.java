/*
 * Starts MainActivity, gives it window focus, and prints the visible text of the screen that ends
 * up shown. When MainActivity finishes itself on focus, as it does on a first start, the activity
 * it started is built and printed instead. print walks the view tree depth first.
 */
package com.pelvolix.mlds;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolix.mlds.business.main.view.MainActivity;

import org.junit.Test;

/** Starts the app as the system does (run: mvn -q test -Dtest=AppStart) and prints the screen that shows. */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		MainActivity main = start(intent(MainActivity.class));
		main.onWindowFocusChanged(true);
		Activity shown = main.isFinishing() ? start(next(main)) : main;
		System.out.println("Screen: " + shown.getClass().getSimpleName());
		print(shown.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		// A view that is not visible skips its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Also covers EditText and Button, since both extend TextView, and adds the hint in
		// parentheses when one is set.
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			System.out.println(indent + view.getClass().getSimpleName() + ": " + textView.getText()
					+ (textView.getHint() == null ? "" : " (" + textView.getHint() + ")"));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
