/*
 * Runs under Robolectric to check NumericWheelAdapter on its own and inside a WheelView. The
 * adapter part reads the count and the first and last labels of a year range. The wheel part
 * attaches a changing listener that records each move as an "old>new" string. It then scrolls far
 * past the end and runs the main looper so the scroll can settle. Finally it swaps in a shorter
 * adapter and checks that the index and the single reported change both follow the new end.
 */
package com.raldeno.xiaozhi.mkview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.raldeno.xiaozhi.mkview.wheel.NumericWheelAdapter;
import com.raldeno.xiaozhi.mkview.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

/** The wheel's value range: item i of NumericWheelAdapter is min+i; the index stays in range. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	@Test
	public void numericItemsAndIndexRange() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NumericWheelAdapter years = new NumericWheelAdapter(activity, 2016, 2025);
		// The range is inclusive at both ends: 2025 - 2016 + 1 = 10 items, so index 9 is the last
		// one.
		assertEquals(10, years.getItemsCount());
		assertEquals("2016", ((TextView) years.getItem(0, null, null)).getText().toString());
		assertEquals("2025", ((TextView) years.getItem(9, null, null)).getText().toString());

		WheelView wheel = new WheelView(activity);
		activity.setContentView(wheel);
		// Only the listener writes to this list; each entry has the form "old>new".
		final ArrayList<String> changes = new ArrayList<String>();
		wheel.addChangingListener((w, oldValue, newValue) -> changes.add(oldValue + ">" + newValue));
		wheel.setViewAdapter(new NumericWheelAdapter(activity, 1, 31));
		// The scroll distance is far more than 31 items, so the wheel must stop at its end rather
		// than wrap.
		wheel.scroll(40, 300);
		// The scroll runs as work posted to the main looper; advancing the fake clock two seconds
		// lets it run to its resting position before the index is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// stops at the last day, index 30
		assertEquals(30, wheel.getCurrentItem());

		// The entries logged during the scroll are dropped, so the next assertion sees only the
		// change caused by the adapter swap.
		changes.clear();
		// Index 30 does not exist among 28 items (indices 0 to 27). The current item is pulled to
		// 27, and the listener gets exactly one change, "30>27".
		wheel.setViewAdapter(new NumericWheelAdapter(activity, 1, 28));
		assertEquals(27, wheel.getCurrentItem());
		assertEquals("[30>27]", changes.toString());
	}
}
