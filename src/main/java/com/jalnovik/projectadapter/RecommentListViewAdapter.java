/*
 * Pairs recommend_item's picture view with rec_pic and its three text views with title, intro and
 * price, matched by index for MapListAdapter.
 */
package com.jalnovik.projectadapter;

import android.content.Context;

import com.example.babygohome.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of recommend_item for the maps of IntelligentActivity.
 */
public class RecommentListViewAdapter extends MapListAdapter{
	public RecommentListViewAdapter(List<Map<String,Object>>list,Context context){
		super(list, context, R.layout.recommend_item,
				new int[]{R.id.recommend_item_pic, R.id.recommend_item_title, R.id.recommend_item_intro, R.id.recommend_item_price},
				"rec_pic", "title", "intro", "price");
	}
}
