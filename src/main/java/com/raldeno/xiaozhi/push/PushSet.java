/*
 * Registers JPush aliases and tags through a static Handler. Each public setter stores the
 * caller's Context, checks and packs its input, and posts a message; the handler turns that
 * message into one JPushInterface.setAliasAndTags call. Each kind of request has its own callback.
 * On result code 6002, and only while ExampleUtil.isConnected is true, the callback posts the same
 * payload again one minute later, and it does so each time that code comes back. The handler and
 * the callbacks read the static Context, which only the setters assign.
 */
package com.raldeno.xiaozhi.push;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public class PushSet {
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;
	private static final int MSG_TAGS_ALIAS = 1003;
	/**
	 * Every setter call overwrites this, so the handler and the retries use whichever Context was
	 * stored last.
	 */
	private static Context contexts;
	/**
	 * The no-argument Handler binds to the Looper of the thread that first loads this class, so
	 * that thread must have a Looper or class initialisation fails.
	 */
	private static final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				JPushInterface.setAliasAndTags(contexts.getApplicationContext(),
						(String) msg.obj, null, mAliasCallback);
				break;

			case MSG_SET_TAGS:
				JPushInterface.setAliasAndTags(contexts.getApplicationContext(),
						null, (Set<String>) msg.obj, mTagsCallback);
				break;

			case MSG_TAGS_ALIAS:
				HashMap<String, Object> mapAll = 
						(HashMap<String, Object>) msg.obj;
				Set<String> tagSet = (Set<String>) mapAll.get("tag");
				String alias = (String) mapAll.get("alias");
				JPushInterface.setAliasAndTags(contexts.getApplicationContext(),
						alias, tagSet, mTagsAliasCallback);
				break;

			default:
				break;
			}
		}
	};

	private static final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				break;

			// Retries the same alias after 60000 ms (1000 * 60), and only when connected; any
			// other non-zero code is dropped.
			case 6002:
				if (ExampleUtil.isConnected(contexts)) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_ALIAS, alias),
							1000 * 60);
				}
				break;

			default:
			}

		}

	};

	private static final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				break;

			case 6002:
				if (ExampleUtil.isConnected(contexts)) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_TAGS, tags),
							1000 * 60);
				}
				break;

			default:
			}

		}

	};

	private static final TagAliasCallback mTagsAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			// Unlike the other two callbacks this has no case 0; every code except 6002 falls to
			// the empty default.
			case 6002:
				if (ExampleUtil.isConnected(contexts)) {
					// the handler expects the tag/alias map for this message
					HashMap<String, Object> mapAll = new HashMap<String, Object>();
					mapAll.put("tag", tags);
					mapAll.put("alias", alias);
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_TAGS_ALIAS, mapAll),
							1000 * 60);
				}
				break;
			default:

			}

		}

	};
	// 设置标签表
	public static void setTag(Context context, String tag) {
		contexts = context;
		if (!TextUtils.isEmpty(tag)) {
			// String.split drops trailing empty pieces, so "a,b," gives two items; the
			// LinkedHashSet keeps first-seen order and merges duplicates.
			String[] sArray = tag.split(",");
			Set<String> tagSet = new LinkedHashSet<String>();
			for (String sTagitem : sArray) {
				// A single invalid piece abandons the whole request, with no message posted and no
				// error reported.
				if (!ExampleUtil.isValidTagAndAlias(sTagitem)) {
					return;
				}
				tagSet.add(sTagitem);
			}
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
		}
	}
	// 设置别名
	public static void setAlias(Context context, String alias) {
		contexts = context;
		if (TextUtils.isEmpty(alias)) {
			return;
		}

		if (!ExampleUtil.isValidTagAndAlias(alias)) {
			return;
		}

		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}
	// 设置别名和标签
	public static void setTagAlias(Context context, String tag, String alias) {
		contexts = context;
		// An empty tag string sends nothing at all, even when the alias is valid, because both
		// tags and alias must be present and must pass validation.
		if (!TextUtils.isEmpty(tag)) {
			String[] sArray = tag.split(",");
			Set<String> tagSet = new LinkedHashSet<String>();
			for (String sTagitem : sArray) {
				if (!ExampleUtil.isValidTagAndAlias(sTagitem)) {
					return;
				}
				tagSet.add(sTagitem);
			}
			if (TextUtils.isEmpty(alias)) {
				return;
			}

			if (!ExampleUtil.isValidTagAndAlias(alias)) {
				return;
			}
			// These keys must match the ones the MSG_TAGS_ALIAS branch reads back.
			HashMap<String, Object> mapAll=new HashMap<String,Object>();
			mapAll.put("tag", tagSet);
			mapAll.put("alias", alias);
			mHandler.sendMessage(mHandler.obtainMessage(MSG_TAGS_ALIAS, mapAll));
		}
	}
}
