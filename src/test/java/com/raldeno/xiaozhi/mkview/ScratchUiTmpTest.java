package com.raldeno.xiaozhi.mkview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import com.raldeno.xiaozhi.base.BaseVPLayoutAdapter;
import com.raldeno.xiaozhi.mksenum.MkSexEnum;
import com.raldeno.xiaozhi.mkview.indicator.UnderlinePageIndicator;
import com.raldeno.xiaozhi.mkview.verticalpager.VerViewPager;
import com.raldeno.xiaozhi.mkview.wheel.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ScratchUiTmpTest {
	@Test
	public void all() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(a);
		a.setContentView(root);
		VerViewPager vp = new VerViewPager(a);
		ArrayList<View> pages = new ArrayList<View>();
		for (int i = 0; i < 3; i++) { TextView t = new TextView(a); t.setText("p" + i); pages.add(t); }
		vp.setAdapter(new BaseVPLayoutAdapter(pages));
		vp.setOffscreenPageLimit(3);
		root.addView(vp, new FrameLayout.LayoutParams(400, 100));
		shadowOf(Looper.getMainLooper()).idle();
		vp.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		vp.layout(0,0,400,100);
		vp.setCurrentItem(1, false);
		shadowOf(Looper.getMainLooper()).idle();
		for (View p : pages) System.out.println("page left=" + p.getLeft() + " tx=" + p.getTranslationX() + " ty=" + p.getTranslationY() + " scrollX=" + vp.getScrollX());

		UnderlinePageIndicator pi = new UnderlinePageIndicator(a);
		root.addView(pi, new FrameLayout.LayoutParams(300, 10));
		pi.setViewPager(vp);
		pi.setFades(false);
		pi.onPageScrolled(1, 0.5f, 200);
		Bitmap b = Bitmap.createBitmap(300, 10, Bitmap.Config.ARGB_8888);
		pi.layout(0,0,300,10);
		pi.draw(new Canvas(b));
		System.out.println("pixel at 160: " + Integer.toHexString(b.getPixel(160, 5)) + " at 50: " + Integer.toHexString(b.getPixel(50,5)));

		CircleImageView c = new CircleImageView(a);
		c.setImageResource(com.raldeno.xiaozhi.R.mipmap.defult_person);
		c.layout(0,0,50,50);
		Bitmap cb = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
		c.draw(new Canvas(cb));
		System.out.println("circle centre " + Integer.toHexString(cb.getPixel(25,25)) + " corner " + Integer.toHexString(cb.getPixel(1,1)));

		final MkSexEnum[] got = new MkSexEnum[1];
		ChangeSexDialog d = new ChangeSexDialog(a, e -> got[0] = e);
		d.show();
		d.findViewById(com.raldeno.xiaozhi.R.id.vWoman).performClick();
		assertEquals(MkSexEnum.WOMAN, got[0]);
		assertFalse(d.isShowing());

		WheelView w = new WheelView(a);
		root.addView(w, new FrameLayout.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT));
		w.setViewAdapter(new ArrayWheelAdapter<Object>(a, new Object[]{"a","b","c"}));
		final ArrayList<String> ev = new ArrayList<>();
		w.addScrollingListener(new OnWheelScrollListener(){ public void onScrollingStarted(WheelView x){ev.add("start");} public void onScrollingFinished(WheelView x){ev.add("finish");}});
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("wheel h=" + w.getHeight());
		Bitmap wb = Bitmap.createBitmap(200, Math.max(1,w.getHeight()), Bitmap.Config.ARGB_8888);
		w.draw(new Canvas(wb));
		// drag up by one item
		long t0 = android.os.SystemClock.uptimeMillis();
		android.view.MotionEvent down = android.view.MotionEvent.obtain(t0, t0, android.view.MotionEvent.ACTION_DOWN, 100, 150, 0);
		w.dispatchTouchEvent(down);
		for (int i = 1; i <= 10; i++) {
			w.dispatchTouchEvent(android.view.MotionEvent.obtain(t0, t0 + i * 50, android.view.MotionEvent.ACTION_MOVE, 100, 150 - i * 6, 0));
		}
		w.dispatchTouchEvent(android.view.MotionEvent.obtain(t0, t0 + 2000, android.view.MotionEvent.ACTION_UP, 100, 90, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		System.out.println("wheel item=" + w.getCurrentItem() + " events=" + ev);
	}
}
