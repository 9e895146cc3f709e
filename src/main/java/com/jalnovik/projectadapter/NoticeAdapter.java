/*
 * Pairs notice_item's picture view with notice_pic and its four text views with title, body, time
 * and pcs, in that order. MapListAdapter loads the picture and sets the texts.
 */
package com.jalnovik.projectadapter;

import android.content.Context;

import com.example.babygohome.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of notice_item for the maps of NoticeActivity.
 */
public class NoticeAdapter extends MapListAdapter{
	public NoticeAdapter(List<Map<String,Object>>list,Context context){
		super(list, context, R.layout.notice_item,
				new int[]{R.id.notice_item_pic, R.id.notice_item_title, R.id.notice_item_body, R.id.notice_item_time, R.id.notice_item_pcs},
				"notice_pic", "title", "body", "time", "pcs");
	}
}
