/*
 * Describes donation rows for MapListAdapter: the picture under nhelp_pic and five texts. Each id
 * is paired by position with the key at the same index, so the two lists must stay the same length
 * and order.
 */
package com.jalnovik.projectadapter;

import android.content.Context;

import com.example.babygohome.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of lovedonation_item for the maps of LoveDonationActivity.
 */
public class LoveDonationListViewAdapter extends MapListAdapter{
	public LoveDonationListViewAdapter(List<Map<String,Object>>list,Context context){
		super(list, context, R.layout.lovedonation_item,
				new int[]{R.id.lovedonation_item_pic, R.id.lovedonation_item_title, R.id.lovedonation_item_introduce, R.id.lovedonation_item_donation_num, R.id.lovedonation_item_nmoney, R.id.lovedonation_item_lessMoney},
				"nhelp_pic", "nhelp_title", "nhelp_introduce", "donation_num", "nhelp_nmoney", "nhelp_lessMoney");
	}
}
