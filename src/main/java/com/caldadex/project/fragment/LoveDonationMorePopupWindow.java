/*
 * Builds a popup whose size wraps its content. The content is inflated from
 * lovedonation_more_popup with no parent, and the caller shows and dismisses the popup.
 */
package com.caldadex.project.fragment;

import android.app.Activity;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.example.babygohome.R;

/**
 * The "more" popup of the donation screen, with a plain content layout of its own.
 */
public class LoveDonationMorePopupWindow extends PopupWindow{
	public LoveDonationMorePopupWindow(Activity activity){
		super(activity.getLayoutInflater().inflate(R.layout.lovedonation_more_popup, null),
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
}
