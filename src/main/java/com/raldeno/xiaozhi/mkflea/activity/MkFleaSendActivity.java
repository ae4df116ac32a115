/*
 * Lets the user post a flea-market goods item with up to three pictures, a title, a description, a
 * category, a price, a contact name and a phone number. Tapping a picture slot opens
 * PicturePickActivity for as many pictures as there are free slots. initPictureShow merges the
 * reply into listPicture and keeps a trailing null placeholder while there is room. The category
 * comes back from MkFleaClassActivity through onActivityResult. On send, checkSend validates the
 * fields in order and stops at the first failure. bitCompre then writes compressed copies into
 * listSend, and getHttpSend posts the fields with those files and deletes the copies when the
 * request ends.
 */
package com.raldeno.xiaozhi.mkflea.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.album.PicturePickActivity;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.mkbean.MallFleaCategory;
import com.raldeno.xiaozhi.mkflea.adapter.MkPictureShowAdapter;
import com.raldeno.xiaozhi.mkview.UnSlideGridView;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.FileUtil;
import com.raldeno.xiaozhi.utility.MkIgUtility;
import com.raldeno.xiaozhi.utility.MkSignUtility;
import com.raldeno.xiaozhi.utility.PhoneUtility;
import com.raldeno.xiaozhi.utility.ToastUtility;
import com.raldeno.xiaozhi.utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MkFleaSendActivity extends BaseActivity {

	/**
	 * Request codes that let onActivityResult tell the picture picker's reply (241) from the
	 * category screen's (242).
	 */
	private int pictureCode = 241;
	private int classCode = 242;

	private int clickPosition;
	/**
	 * Maximum number of pictures, set to 3 in initInstance. It is used both to size each picker
	 * request and to decide when the placeholder is dropped.
	 */
	private int countPicture;// 照片个数

	private LinearLayout linClass;

	private TextView vClass;

	private Button btnSend;

	private UnSlideGridView gvPicture;// 预览图片和添加图片的

	private EditText edTitle, edContent, edPrice, edName, edPhone;

	/**
	 * Paths shown in the grid. While fewer than countPicture are chosen, the list ends with a null
	 * placeholder.
	 */
	private volatile ArrayList<String> listPicture;// 存储图片的数据

	private ArrayList<String> listSend;// 压缩后上传的图片

	private MallFleaCategory categorySource;

	private MkPictureShowAdapter showAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_flea_send);

		initView();
		initInstance();
		initListener();
	}

	private void initView() {
		gvPicture = (UnSlideGridView) findViewById(R.id.gvPicture);
		edTitle = (EditText) findViewById(R.id.edTitle);
		edContent = (EditText) findViewById(R.id.edContent);
		linClass = (LinearLayout) findViewById(R.id.linClass);
		vClass = (TextView) findViewById(R.id.vClass);
		edPrice = (EditText) findViewById(R.id.edPrice);
		edName = (EditText) findViewById(R.id.edName);
		edPhone = (EditText) findViewById(R.id.edPhone);
		btnSend = (Button) findViewById(R.id.btnSend);

		setTitleText("发布商品");
		PhoneUtility.setInputPhone(edPhone,null);
	}

	private void initInstance() {
		countPicture = 3;
		listPicture = new ArrayList<String>();
		// Starting with only the placeholder makes the grid show a single empty slot.
		listPicture.add(null);
		showAdapter = new MkPictureShowAdapter(context, listPicture, new MkPictureShowAdapter.AdapterItemCallBack() {
			@Override
			public void ItemReplyClick(Object objct) {
				// The adapter hands back the tapped position as an Object, which is turned into an
				// int through its string form.
				initItemPosition(Integer.valueOf(String.valueOf(objct)));
			}
		});
		gvPicture.setAdapter(showAdapter);
	}

	private void initListener() {
		linClass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, MkFleaClassActivity.class);
				intent.putExtra("fleaSend", true);
				startActivityForResult(intent, classCode);
			}
		});
		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断一系列内容
				checkSend();
			}
		});
	}

	/**
	 * 取得点击的位置 图片已满时只能选一张替换
	 *
	 * @param position
	 */
	private void initItemPosition(int position) {
		clickPosition = position;
		int nowCount;
		// With a placeholder the filled count is size - 1, so the free slots are countPicture -
		// size + 1. For example, [a, null] gives 3 - 2 + 1 = 2. Without a placeholder the grid is
		// full and the result is 0.
		if (listPicture.get(listPicture.size() - 1) == null) {
			nowCount = countPicture - listPicture.size() + 1;
		} else {
			nowCount = countPicture - listPicture.size();
		}

		// A full grid still opens the picker, limited to one picture, which replaces the tapped
		// one.
		if (nowCount == 0) {
			Intent intent = new Intent();
			intent.setClass(context, PicturePickActivity.class);
			intent.putExtra("pictureNum", 1);
			startActivityForResult(intent, pictureCode);
		} else {
			Intent intent = new Intent();
			intent.setClass(context, PicturePickActivity.class);
			intent.putExtra("pictureNum", nowCount);
			startActivityForResult(intent, pictureCode);
		}
	}

	/**
	 * 发送前数据的验证
	 */
	private void checkSend() {
		// 列表里只有添加占位的null时表示没有选图片
		if (listPicture == null || listPicture.size() == 0 || listPicture.get(0) == null) {
			ToastUtility.showToast(context, "请选择商品图片");
			return;
		}
		String title = edTitle.getText().toString().trim();
		if (isNullText(title)) {
			ToastUtility.showToast(context, "标题不能为空");
			return;
		}
		String description = edContent.getText().toString().trim();
		if (isNullText(description)) {
			ToastUtility.showToast(context, "描述不能为空");
			return;
		}

		// categorySource is set only by a reply from the category screen, so a category must be
		// picked before anything is sent.
		if (categorySource == null) {
			ToastUtility.showToast(context, "您没有选择分类");
			return;
		}

		String price = edPrice.getText().toString().trim();
		if (isNullText(price)) {
			ToastUtility.showToast(context, "请输入商品价格");
			return;
		}

		String name = edName.getText().toString().trim();
		if (isNullText(name)) {// 名字
			ToastUtility.showToast(context, "请输入联系人");
			return;
		}

		// The phone checks run on what PhoneUtility.checkPhone returns, not on the raw field text.
		String phone = PhoneUtility.checkPhone(context, edPhone.getText().toString().trim());
		if (isNullText(phone)) {
			ToastUtility.showToast(context, "手机号码不能为空");
			return;
		} else if (Utility.isPhoneNO(phone) == false) {
			ToastUtility.showToast(context, "手机号码格式错误");
			return;
		}
		// Compression must come before the upload: it fills listSend with compressed copies and
		// leaves the shown list, with its null placeholder, as it is.
		bitCompre();
		getHttpSend(title, description, price, name, phone);
	}

	// 压缩图片后存入List里面
	private void bitCompre() {
		// Null placeholders and empty paths are skipped, and a picture whose compression returns
		// null adds nothing, so listSend can hold fewer entries than were picked.
		ArrayList<String> listPic = new ArrayList<String>();
		Bitmap bit;
		String path;
		for (int i = 0; i < listPicture.size(); i++) {
			path = null;
			if (listPicture.get(i) != null && listPicture.get(i).length() > 0) {
				bit = MkIgUtility.compressImageFromFile(listPicture.get(i));
				if (bit != null) {
					MkIgUtility iu = new MkIgUtility(context);
					// Each compressed bitmap is written to a file through MkIgUtility, and only
					// that file's path is kept, which is why the bitmap can be recycled right
					// after.
					File file = iu.BitmapToFile(bit);
					if (file.exists()) {
						path = file.getAbsolutePath();
					}
					listPic.add(path);
					bit.recycle();// 及时释放图片资源
				}
			}
		}
		// The copies go to their own list, so after a failed send the picked pictures can still be
		// edited or sent again.
		listSend = listPic;
	}

	/**
	 * 相册回来图片路径的list转换
	 * @param data
	 */
	private void initPictureShow(Intent data) {
		// Empty paths from the picker are dropped before merging.
		ArrayList<String> listResult = new ArrayList<String>();
		ArrayList<String> listPath = data.getStringArrayListExtra("choicePicture");
		for (int index = 0; index < listPath.size(); index++) {
			String path = listPath.get(index);
			if (!isNullText(path)) {
				listResult.add(path);
			}
		}
		// When the grid still has a placeholder, the new paths are inserted at the tapped position
		// and the last entry is removed. For example, [null] with a tap on 0 and two picks becomes
		// [a, b, null] and then [a, b].
		if (listPicture.get(listPicture.size() - 1) == null && listResult.size() > 0) {
			listPicture.addAll(clickPosition, listResult);
			listPicture.remove(listPicture.size() - 1);
		}
		// A placeholder is added back while there is room, so [a, b] becomes [a, b, null].
		if (listPicture.get(listPicture.size() - 1) != null && listPicture.size() < countPicture) {
			listPicture.add(null);
		}
		// With three entries the first new path is written at the tapped position. For a full grid
		// [a, b, c] with a tap on 1 and pick d this gives [a, d, c], which is how a picture is
		// replaced.
		if (listPicture.size() == countPicture) {
			listPicture.set(clickPosition, listResult.get(0));
		}
		showAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A reply without data leaves pictures and category unchanged, whichever screen it came
		// from.
		if (data == null) {
			return;
		}
		if (requestCode == pictureCode) {
			initPictureShow(data);
		} else if(requestCode == classCode){
			// The chosen category is read from the fleaClass extra and its name is shown;
			// checkSend and getHttpSend rely on it being set.
			categorySource = (MallFleaCategory) data.getSerializableExtra("fleaClass");
			vClass.setText(categorySource.getName());
		}
	}

	private void getHttpSend(String title, String description, String price, String name, String phone) {
		HttpTask httpTask = new HttpTask(context);
		// map and mfilemap are not declared in this class, and both are replaced on each send.
		map = new HashMap<String, Object>();
		map.put("clientId", MkSignUtility.getClientId());
		map.put("token", MkSignUtility.getClientToken());
		map.put("name", title);
		map.put("description", description);
		map.put("price", price);
		map.put("categoryId", categorySource.getFleaCategoryId());
		map.put("linkman", name);
		map.put("linkPhone", phone);

		// 做文件处理
		mfilemap = new HashMap<String, String>();
		for (int i = 0; i < listSend.size(); i++) {
			// Files are keyed image0, image1 and so on in listSend order, so two compressed
			// pictures give image0 and image1.
			mfilemap.put("image" + i, listSend.get(i));
		}

		httpTask.excutePosetRequest(ServerUrlEnum.FLEA_ADDFLEAGOODS, map, mfilemap, true, new HttpCallBack() {
			@Override
			public void callSuccess(String result) {
				ToastUtility.showToast(context, "发布成功");
				// RESULT_OK tells the activity that opened this screen that a goods item was
				// posted.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void callAll() {
				// The compressed copies are removed once the upload has ended, whatever its outcome.
				for (int i = 0; i < listSend.size(); i++) {
					FileUtil.deleteFile(listSend.get(i));
				}
			}
		});
	}

}
