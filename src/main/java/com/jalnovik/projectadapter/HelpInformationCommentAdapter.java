/*
 * Binds comment rows to the list of maps given at construction, one row per map in list order.
 * getView inflates help_information_comment_item only for a new row view and keeps its four views
 * in a ViewHolder. It then sets the avatar through one shared AsyncBitmapLoader and the nick,
 * content and time texts from the map.
 */
package com.jalnovik.projectadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldadex.project.util.AsyncBitmapLoader;
import com.example.babygohome.R;

import java.util.List;
import java.util.Map;

public class HelpInformationCommentAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<Map<String,Object>>list;
	/**
	 * One loader per adapter, used by every row.
	 */
	private AsyncBitmapLoader asyncBitmapLoader = new AsyncBitmapLoader();
	/**
	 * list must not be null: its size is read for the log line before anything else.
	 */
	public HelpInformationCommentAdapter(Context context ,List<Map<String,Object>>list){
		Log.i("info","getCount()-------------------"+list.size());
		this.list=list;
		this.context=context;
		inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		Log.i("info","getCount()-------------------"+list.size());
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the positions, so an id follows the row's place in the list, not its
		// content.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row already carries its ViewHolder as its tag, so the view lookups run
		// only when a row is first inflated.
		if (convertView == null) {
			convertView=inflater.inflate(R.layout.help_information_comment_item, null);
			viewHolder=new ViewHolder();
			viewHolder.imageView=(ImageView) convertView.findViewById(R.id.help_information_comment_item_pic);
			viewHolder.nicktextView=(TextView) convertView.findViewById(R.id.help_information_comment_item_nick);
			viewHolder.contentTextView=(TextView) convertView.findViewById(R.id.help_information_comment_item_content);
			viewHolder.timeTextView=(TextView) convertView.findViewById(R.id.help_information_comment_item_time);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		try {
			final Map<String,Object>map=list.get(position);
			// Without a "pic" key no load starts, and the image view is cleared.
			if (map.containsKey("pic")) {
				// The "pic" value must be a String; the callback sets the bitmap on the view it is
				// handed.
				asyncBitmapLoader.loadBitmap(viewHolder.imageView, (String)map.get("pic"), new AsyncBitmapLoader.ImageCallBack() {
					
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
					}
				});
			}
			else {
				viewHolder.imageView.setImageDrawable(null);
			}
			// A missing "nick", "content" or "time" key leaves its text view empty.
			viewHolder.nicktextView.setText((CharSequence)map.get("nick"));
			viewHolder.contentTextView.setText((CharSequence)map.get("content"));
			viewHolder.timeTextView.setText((CharSequence)map.get("time"));
		} catch (Exception e) {
		}
		// Reached even when binding threw: the catch above drops any exception, such as a
		// ClassCastException from a non-text value, and the row may keep a recycled row's old
		// content.
		return convertView;
	}
	/**
	 * Inner, non-static holder for the four row views, looked up once per inflated row.
	 */
	class ViewHolder{
		ImageView imageView;
		TextView nicktextView;
		TextView contentTextView;
		TextView timeTextView;
	}
	
}
