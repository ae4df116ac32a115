/*
 * Lays out adapter views in two vertical columns, with a header image at the top of the left
 * column. The columns and all items are built once, on the first onMeasure; isLoad then blocks
 * later measures from rebuilding. Because of that, setImgPath and setAdapter belong before the
 * first measure, since that pass reads the margin, image id and adapter. Afterwards notifyData
 * appends new positions or rebuilds on shrink, and notifyDataSetChanged always rebuilds.
 * notifyDataAll clears the columns and resets isLoad, so the items are added again only when
 * onMeasure next runs.
 */
package com.raldeno.xiaozhi.mkview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.raldeno.xiaozhi.utility.MkIgUtility;

public class WaterfallView extends LinearLayout {

	/* 上下文 */
	private Context context;
	/* 数据适配器 */
	private BaseAdapter viewAdapter;
	/* 左右两列的垂直布局 */
	private LinearLayout leftLayout, rightLayout;
	/* 上一次视图中有的视图中数量 */
	private int itemSize;
	/* View的真实高宽 */
	private int realHeight, realWidth;
	/* 是否已完成加载 */
	private boolean isLoad;
	/* 图片工具 */
	private MkIgUtility iu;
	/* 所要显示的图 */
	private Integer ImgPath;
	/* 中间间隔的距离 */
	private Integer margId;
	
	/**
	 * The header's click callback. It is attached only when a header image id was given.
	 */
	private ImageClick imageClick;

	
	public WaterfallView(Context context) {
		super(context);
		initStart(context);
	}

	public WaterfallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initStart(context);
	}

	public WaterfallView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initStart(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Only the first measure after construction or after notifyDataAll builds content, so
		// later layout passes do not duplicate views.
		if (!isLoad) {
			// 获取View的高度
			realHeight = MeasureSpec.getSize(heightMeasureSpec);
			// 获取View的宽度
			realWidth = MeasureSpec.getSize(widthMeasureSpec);
			// 获取布局中间的间隔
			int marg = 0;
			if (margId != null) {
				marg = context.getResources().getDimensionPixelSize(margId);
			}

			// 左边布局的规范
			LayoutParams leftParam = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Example: width 720 with a 20 px margin gives each column (720 - 20) / 2 = 350 px.
			leftParam.width = (realWidth - marg) / 2;
			leftLayout.setLayoutParams(leftParam);

			// 右边布局的规范
			LayoutParams rightParam = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rightParam.width = (realWidth - marg) / 2;
			// The margin sits only to the left of the right column, forming the middle gap.
			rightParam.setMargins(marg, 0, 0, 0);
			rightLayout.setLayoutParams(rightParam);

			// 查看layout中是否存在有子视图
			View v = leftLayout.findViewById(0);
			// The header uses id 0. Finding it in the left column means the header is already
			// present, for example after notifyDataAll, so none is added.
			if (v == null) {
				// 向left左布局添加视图
				leftLayout.addView(setFirstImage());
			}

			// 获取上一次加视图的数量
			if (viewAdapter != null) {
				// itemSize records how many positions are on screen, which notifyData compares
				// against.
				itemSize = viewAdapter.getCount();
			} else {
				itemSize = 0;
			}

			// 向本控件中添加子视图
			for (int position = 0; position < itemSize; position++) {
				setAddView(position);
			}

			// Set only after all items are added, so notifyData knows the columns exist.
			isLoad = true;
		}
	}

	/**
	 * 初始化参数
	 * @param context
	 */
	private void initStart(Context context) {
		isLoad = false;
		this.context = context;
		// The outer layout is horizontal with two vertical child columns added in order, left then
		// right.
		setOrientation(LinearLayout.HORIZONTAL);
		leftLayout = new LinearLayout(context);
		leftLayout.setOrientation(LinearLayout.VERTICAL);
		rightLayout = new LinearLayout(context);
		rightLayout.setOrientation(LinearLayout.VERTICAL);
		addView(leftLayout);
		addView(rightLayout);
	}

	/**
	 * 设置适配器
	 * @param adapterView 所要设置的适配器
	 */
	public void setAdapter(BaseAdapter adapterView) {
		viewAdapter = adapterView;
	}

	/**
	 * 刷新数据
	 */
	public void notifyData() {
		// Once isLoad is set, an adapter is required, because getCount is called without a null
		// check.
		if (isLoad) {
			//新一次需要加载的item数量
			int sizeNow = viewAdapter.getCount();
			// 如果sizeNow>=itemSize
			if (sizeNow >= itemSize) {
				// On growth, only positions from the old count onward are added, and existing
				// views are kept. For example, going from 4 to 6 adds positions 4 and 5.
				for (int posititon = itemSize; posititon < sizeNow; posititon++) {
					setAddView(posititon);
				}

				// 相当于添加item
				itemSize = sizeNow;
			}

			// 如果数量减少
			else if (sizeNow < itemSize) {

				// item去除所有的子控件
				leftLayout.removeAllViews();
				// On shrink both columns are emptied and refilled from position 0, after the header.
				leftLayout.addView(setFirstImage());
				// The header is added back before any item, so it stays first in the left column.
				rightLayout.removeAllViews();

				// 本次sizeNow
				for (int posititon = 0; posititon < sizeNow; posititon++) {
					setAddView(posititon);
				}

				itemSize = sizeNow;

			}

		}
		// The invalidate is posted in every case, including before the first load.
		postInvalidate();
	}
	
	/**
	 * 动态加载删除数据，同时一起刷新
	 */
	public void notifyDataSetChanged()
	{
		// Unlike notifyData, every call rebuilds both columns, so changed items show up even when
		// the count stays the same.
		if(isLoad)
		{
			int sizeNow = viewAdapter.getCount();
			
			// item去除所有的子控件
			leftLayout.removeAllViews();
			
			//添加头部图
			leftLayout.addView(setFirstImage());
			
			rightLayout.removeAllViews();

			// 本次sizeNow
			for (int posititon = 0; posititon < sizeNow; posititon++) {
				setAddView(posititon);
			}

			itemSize = sizeNow;
		}
		
		postInvalidate();
	}

	/**
	 * 清除所有视图并重新加载
	 */
	public void notifyDataAll() {
		// 清除所有的子View
		leftLayout.removeAllViews();
		// After the reset isLoad is false, so the notifyData call below only posts an invalidate.
		rightLayout.removeAllViews();

		// 将背景图添加进入
		leftLayout.addView(setFirstImage());

		// 数据不加载
		isLoad = false;

		// 设置背景图
		setFirstImage();

		// 调用notifyData方法
		notifyData();
	}

	/**
	 * 设置中间间隔、头部图片和图片点击事件
	 * 
	 * @param midMargin
	 *            中间间隔的尺寸id
	 * @param imgPath
	 *            图片资源id
	 * @param imageClick
	 *            图片点击监听
	 */
	public void setImgPath(Integer midMargin, Integer imgPath,ImageClick imageClick) {
		ImgPath = imgPath;
		this.imageClick=imageClick;
		// The image helper is created here, so a header image is only loaded when setImgPath came
		// first.
		iu = new MkIgUtility(context);
		margId = midMargin;
	}

	/**
	 * 给所有的Item设置事件
	 */
	public interface OnItemClickListener {
		void OnItemClickListener(View view, int pooistion);
	}

	private OnItemClickListener onItemClickListener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
	/**
	 * ImageView的监听事件
	 *
	 */
	public interface ImageClick
	{
		public void  ImageClick();
	}

	
	/**
	 * 设置第一个图片显示
	 */
	@SuppressWarnings("deprecation")
	private ImageView setFirstImage() {
		ImageView imageView = new ImageView(context);
		// Id 0 is what onMeasure searches for to detect the header. An item at position 0 also
		// gets id 0, but it goes to the right column.
		imageView.setId(0);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// 控件的规范
		final LayoutParams imgParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		int marg = 0;
		if (margId != null) {
			marg = context.getResources().getDimensionPixelSize(margId);
		}
		// The margin below the header matches the gap between the columns.
		imgParams.setMargins(0, 0, 0, marg);

		final int imgWidth = (realWidth - marg) / 2;
		if (ImgPath != null) {

			// 异步加载图片
			iu.ShowResImage(imageView, ImgPath,
					new ImageLoadingListener() {

						@SuppressWarnings("deprecation")
						@Override
						public void onLoadingCancelled(String arg0, View arg1) {

						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap loadedImage) {
							int width = loadedImage.getWidth();
							int heigth = loadedImage.getHeight();

							imgParams.width = imgWidth;
							// The header keeps the bitmap's aspect ratio at column width. For
							// example, a 1000x500 bitmap in a 350 px column gets a height of 175.
							imgParams.height = imgWidth * heigth / width;

							imageView.setLayoutParams(imgParams);

						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {

						}

						@Override
						public void onLoadingStarted(String arg0, View arg1) {

						}
					});
			
			imageView.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					// Reached only when ImgPath was set, because the listener is attached inside
					// that branch.
					imageClick.ImageClick();
				}
			});
		}

		return imageView;
	}

	/**
	 * 添加视图方法
	 * 
	 * @param position
	 *            添加视图的位置
	 */
	private void setAddView(final int position) {
		// 添加view到waterFallContainerView中，并且固定view的宽高
		LayoutParams itemParam = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// itemLayout is only the parent argument for getView. It is never added, so the returned
		// view goes straight into a column.
		itemParam.width = realWidth / 2;
		itemParam.gravity = Gravity.CENTER;
		LinearLayout itemLayout = new LinearLayout(context);
		itemLayout.setLayoutParams(itemParam);
		itemLayout.setGravity(Gravity.CENTER);

		// 适配器创建view
		final View addView = viewAdapter.getView(position, null, itemLayout);
		// The view id equals its adapter position.
		addView.setId(position);

		// 添加到不同的控件中
		if (position % 2 == 0) {
			// Even positions go to the right column and odd ones to the left, below the header.
			// Positions 0 to 3 give right: 0, 2 and left: header, 1, 3.
			rightLayout.addView(addView);
		} else {
			leftLayout.addView(addView);
		}
		// This replaces any click listener the adapter set on the view, and reports the view and
		// its position when a listener is registered.
		addView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (onItemClickListener != null) {
					onItemClickListener.OnItemClickListener(addView, position);
				}

			}
		});
	}
}
