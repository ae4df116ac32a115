/*
 * A vertical picker showing five rows, with the current item in the center band. The scroll state
 * is currentItem plus scrollingOffset; each frame, onDraw builds seven adapter rows into an
 * off-screen LinearLayout and draws it shifted by that offset. Drags call doScroll directly, while
 * flings, scroll() and the closing justify animation all run the one Scroller, which scrollStep
 * advances every 16 ms. doScroll moves currentItem whenever the offset passes half an item and
 * notifies the change listeners; startScrolling and justify bracket each movement with one started
 * event and one finished event. scroll() needs an adapter already set.
 */
package com.raldeno.xiaozhi.mkview.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.raldeno.xiaozhi.R;

import java.util.ArrayList;

/**
 * 滚轮选择控件：显示5项，中间一项为当前项；拖动、甩动后自动对齐到整项
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private static final int STEP_TIME = 16;
	private static final int JUSTIFY_TIME = 300;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private boolean isCyclic;
	// 内容相对当前项的偏移(px)，正数为向下移动，露出前面的项
	private int scrollingOffset;
	private int itemHeight;
	/**
	 * Set by the first movement and cleared by the justify that finds no offset left, so the
	 * started and finished events fire once per movement.
	 */
	private boolean isScrollingPerformed;
	/**
	 * The previous Scroller y. Each animation starts the Scroller at 0 with this reset to 0, so
	 * every step sees a relative delta.
	 */
	private int lastScrollY;
	private Scroller scroller;
	private GestureDetector gestureDetector;
	// 画出的各项放在这里测量和排版，不加入界面
	private LinearLayout itemsLayout;
	private Paint linePaint = new Paint();
	private GradientDrawable topShadow, bottomShadow;
	private ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private ArrayList<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			// Scroller progress toward positive y becomes a negative delta, which shifts the
			// content up and advances to later items.
			int delta = lastScrollY - y;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (!scroller.isFinished()) {
				postDelayed(this, STEP_TIME);
			} else {
				justify();
			}
		}
	};

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is the old position minus the new one, so dragging down gives a positive
			// delta that reveals earlier items.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			lastScrollY = 0;
			// The y limits are unbounded; on a non-cyclic wheel, doScroll ends the fling at the
			// first or last item.
			scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
			startScrolling();
			postDelayed(scrollStep, STEP_TIME);
			return true;
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		linePaint.setColor(context.getResources().getColor(R.color.mk_title_back));
		int[] shadow = new int[] { 0xEEFFFFFF, 0x00FFFFFF };
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadow);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadow);
	}

	/**
	 * 更换适配器，当前项超出新的项数时移到最后一项（通知改变监听）
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		itemHeight = 0;
		itemsLayout.removeAllViews();
		int count = viewAdapter.getItemsCount();
		if (currentItem >= count) {
			changeItem(Math.max(count - 1, 0));
		}
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * 在time毫秒内滚动itemsToScroll项，正数向后
	 */
	public void scroll(int itemsToScroll, int time) {
		removeCallbacks(scrollStep);
		lastScrollY = 0;
		// Adding scrollingOffset cancels any partial offset, so the wheel stops exactly on an
		// item. With offset 10 and height 40, scroll(2, t) animates 90 px and ends two items on
		// with offset 0.
		scroller.startScroll(0, 0, 0, itemsToScroll * getItemHeight() + scrollingOffset, time);
		startScrolling();
		postDelayed(scrollStep, STEP_TIME);
	}

	private void changeItem(int index) {
		if (index != currentItem) {
			int oldItem = currentItem;
			currentItem = index;
			for (int i = 0; i < changingListeners.size(); i++) {
				changingListeners.get(i).onChanged(this, oldItem, index);
			}
		}
	}

	// 偏移每超过半项就换到相邻的一项；非循环时到首项、末项后不再越过
	private void doScroll(int delta) {
		int count = viewAdapter.getItemsCount();
		int height = getItemHeight();
		int item = currentItem;
		scrollingOffset += delta;
		// With height 40, an offset of 25 passes 20, so item 3 becomes 2 and the offset becomes
		// -15.
		while (scrollingOffset > height / 2 && (isCyclic || item > 0)) {
			item--;
			scrollingOffset -= height;
		}
		while (scrollingOffset < -height / 2 && (isCyclic || item < count - 1)) {
			item++;
			scrollingOffset += height;
		}
		// A non-cyclic wheel drops any pull past its first or last item and stops the Scroller, so
		// it never overscrolls.
		if (!isCyclic && (item == 0 && scrollingOffset > 0 || item == count - 1 && scrollingOffset < 0)) {
			scrollingOffset = 0;
			scroller.forceFinished(true);
		}
		// The double modulo wraps negative indexes in cyclic mode, so item -1 of 10 gives 9, and
		// it leaves in-range indexes unchanged.
		changeItem((item % count + count) % count);
		invalidate();
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (int i = 0; i < scrollingListeners.size(); i++) {
				scrollingListeners.get(i).onScrollingStarted(this);
			}
		}
	}

	// 把剩余的偏移滚回0，对齐后结束滚动
	private void justify() {
		// The 300 ms return animation ends by calling justify again, which then finds offset 0 and
		// fires the finished events.
		if (scrollingOffset != 0) {
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, scrollingOffset, JUSTIFY_TIME);
			postDelayed(scrollStep, STEP_TIME);
		} else if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (int i = 0; i < scrollingListeners.size(); i++) {
				scrollingListeners.get(i).onScrollingFinished(this);
			}
		}
	}

	private int getItemHeight() {
		if (itemHeight == 0) {
			// Measures the first item, or the empty item when there are none, without constraints;
			// every row is then laid out at this height.
			View item = viewAdapter.getItemsCount() > 0 ? viewAdapter.getItem(0, null, itemsLayout)
					: viewAdapter.getEmptyItem(null, itemsLayout);
			int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			item.measure(unspecified, unspecified);
			itemHeight = item.getMeasuredHeight();
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = viewAdapter != null ? getItemHeight() * VISIBLE_ITEMS + getPaddingTop()
				+ getPaddingBottom() : 0;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return true;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			removeCallbacks(scrollStep);
			scroller.forceFinished(true);
			// Stops any running animation and keeps parent scroll containers from taking over the
			// gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// An up or cancel that the detector does not consume as a fling snaps to the nearest item;
		// a fling instead justifies when its animation ends.
		if (!gestureDetector.onTouchEvent(event)
				&& (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (viewAdapter == null) {
			return;
		}
		int height = getItemHeight();
		int count = viewAdapter.getItemsCount();
		// half is 3, so seven rows are built, currentItem - 3 to currentItem + 3, leaving a spare
		// row on each side for rows sliding into view.
		int half = VISIBLE_ITEMS / 2 + 1;
		// 上次画过的项作为convertView重复使用
		View[] recycled = new View[itemsLayout.getChildCount()];
		for (int i = 0; i < recycled.length; i++) {
			recycled[i] = itemsLayout.getChildAt(i);
		}
		itemsLayout.removeAllViews();
		for (int i = 0; i <= half * 2; i++) {
			int index = currentItem - half + i;
			if (isCyclic && count > 0) {
				index = (index % count + count) % count;
			}
			View convertView = i < recycled.length ? recycled[i] : null;
			View item = index >= 0 && index < count ? viewAdapter.getItem(index, convertView, itemsLayout)
					: viewAdapter.getEmptyItem(convertView, itemsLayout);
			itemsLayout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());

		int centerTop = (getHeight() - height) / 2;
		canvas.save();
		// Row 3 is the current item: shifting the strip up by three rows puts it at centerTop, and
		// scrollingOffset then moves the whole strip.
		canvas.translate(getPaddingLeft(), centerTop - half * height + scrollingOffset);
		itemsLayout.draw(canvas);
		canvas.restore();

		topShadow.setBounds(0, 0, getWidth(), centerTop);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, centerTop + height, getWidth(), getHeight());
		bottomShadow.draw(canvas);
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + height, getWidth(), centerTop + height, linePaint);
	}
}
