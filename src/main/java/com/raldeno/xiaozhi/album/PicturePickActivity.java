/*
 * Lets the user pick local images from a grid, up to a requested limit, and hands their file paths
 * back to the caller. On creation it reads the limit and gathers image paths. It wraps each path
 * in a map row with a checked flag and binds the rows through a SimpleAdapter whose binder loads
 * each image from a file URI. Each tap updates the chosen list and the row flag together, and the
 * title button returns the chosen list with RESULT_OK.
 */
package com.raldeno.xiaozhi.album;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.utility.MkIgUtility;
import com.raldeno.xiaozhi.utility.ToastUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 相册选图：列出本机图片（媒体库，没有时取图片文件夹），最多选pictureNum张，
 * 以choicePicture返回文件路径；返回键不带数据
 */
public class PicturePickActivity extends BaseActivity {
	/**
	 * Intent extra key for the maximum number of picks; when it is absent the limit is 1.
	 */
	public static final String PICTURE_NUM = "pictureNum";
	/**
	 * Result extra key; the chosen paths come back under it as a string list.
	 */
	public static final String CHOICE_PICTURE = "choicePicture";

	private GridView gvPicture;
	private Button btnFinish;

	private int pictureNum;
	private ArrayList<HashMap<String, Object>> listPicture;
	/**
	 * Chosen paths in tap order; its size drives both the limit check and the count on the title
	 * button.
	 */
	private ArrayList<String> listChoice;
	private SimpleAdapter pictureAdapter;
	private MkIgUtility iu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_pick);
		initView();
		// initInstance must follow initView, because it sets the adapter on gvPicture and writes
		// text to btnFinish.
		initInstance();
		initListener();
	}

	private void initView() {
		gvPicture = (GridView) findViewById(R.id.gvPicture);
		btnFinish = getTitleOterButton("完成");
		setTitleText("选择图片");
	}

	private void initInstance() {
		pictureNum = getIntent().getIntExtra(PICTURE_NUM, 1);
		iu = new MkIgUtility(context);
		listChoice = new ArrayList<String>();
		listPicture = new ArrayList<HashMap<String, Object>>();
		for (String path : getLocalPicture()) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("path", path);
			item.put("check", false);
			listPicture.add(item);
		}
		pictureAdapter = new SimpleAdapter(context, listPicture, R.layout.item_picture_pick,
				new String[] { "path", "check" }, new int[] { R.id.igPicture, R.id.cbPicture });
		pictureAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				if (view instanceof ImageView) {
					// Only the image view is handled here; returning false lets SimpleAdapter bind
					// the Boolean "check" value to the checkbox itself.
					iu.ShowHttpImage((ImageView) view, "file://" + data);
					return true;
				}
				return false;
			}
		});
		gvPicture.setAdapter(pictureAdapter);
		setFinishText();
	}

	private void initListener() {
		gvPicture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, Object> item = listPicture.get(position);
				String path = (String) item.get("path");
				// A tap on a chosen picture unchooses it. Otherwise the picture is added only
				// while fewer than pictureNum are chosen: with a limit of 3 and 3 already chosen,
				// a fourth tap only shows a toast.
				if (listChoice.contains(path)) {
					listChoice.remove(path);
					item.put("check", false);
				} else if (listChoice.size() >= pictureNum) {
					ToastUtility.showToast(context, "最多只能选择" + pictureNum + "张图片");
				} else {
					listChoice.add(path);
					item.put("check", true);
				}
				// The row flag was changed in place, so the adapter must be notified before the
				// checkbox redraws.
				pictureAdapter.notifyDataSetChanged();
				setFinishText();
			}
		});
		btnFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty choice is refused with a toast, so RESULT_OK always carries at least
				// one path.
				if (listChoice.size() == 0) {
					ToastUtility.showToast(context, "请选择图片");
				} else {
					Intent intent = new Intent();
					intent.putStringArrayListExtra(CHOICE_PICTURE, listChoice);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	/** 例如已选1张、最多3张时显示“完成(1/3)” */
	private void setFinishText() {
		btnFinish.setText(new StringBuffer("完成(").append(listChoice.size()).append("/")
				.append(pictureNum).append(")"));
	}

	/** 媒体库中的图片，新的在前；媒体库没有图片时取图片文件夹中的图片 */
	private ArrayList<String> getLocalPicture() {
		ArrayList<String> listPath = new ArrayList<String>();
		// Only the DATA column, the file path, is queried, newest first by DATE_ADDED.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				listPath.add(cursor.getString(0));
			}
			cursor.close();
		}
		// The folder is read only when the media store gave nothing. It is not searched
		// recursively, and only .jpg, .jpeg and .png names are kept, compared in lower case.
		if (listPath.size() == 0) {
			File[] files = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES).listFiles();
			// listFiles returns null when the folder is missing or unreadable; the list then stays
			// empty.
			if (files != null) {
				for (File file : files) {
					String name = file.getName().toLowerCase();
					if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
						listPath.add(file.getAbsolutePath());
					}
				}
			}
		}
		return listPath;
	}
}
