/*
 * Backs a ListView with a list of maps. getView inflates a row once and keeps the views found for
 * `ids` as a View array in the row's tag. On every call it starts a picture load for holder[0] and
 * sets the text of the remaining views from their keys.
 */
package com.jalnovik.projectadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldadex.project.util.AsyncBitmapLoader;

import java.util.List;
import java.util.Map;

/**
 * Adapts a list of maps to rows of one layout. The picture whose URL is under the first key is
 * loaded into the ImageView of the first id; the text under each further key is set on the
 * TextView of the id at the same place.
 */
public class MapListAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<Map<String,Object>>list;
	private int layout;
	/**
	 * ids and keys are matched by index. keys needs at least as many entries as ids. getView casts
	 * the view of ids[0] to ImageView and every other view to TextView.
	 */
	private int[] ids;
	private String[] keys;
	/**
	 * One loader serves all rows, but each getView call starts a new download thread, recycled
	 * rows included.
	 */
	private AsyncBitmapLoader asyncBitmapLoader = new AsyncBitmapLoader();
	public MapListAdapter(List<Map<String,Object>>list,Context context,int layout,int[] ids,String... keys){
		this.list=list;
		this.layout=layout;
		this.ids=ids;
		this.keys=keys;
		inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it follows the row's place and not its data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View[] holder;
		// A recycled row already carries its views as its tag.
		if (convertView == null) {
			convertView=inflater.inflate(layout, null);
			holder=new View[ids.length];
			for (int i = 0; i < ids.length; i++) {
				holder[i]=convertView.findViewById(ids[i]);
			}
			convertView.setTag(holder);
		}
		else {
			holder=(View[]) convertView.getTag();
		}
		Map<String,Object>map=list.get(position);
		// The map value under keys[0] is cast to String and used as the URL. The bitmap is set
		// later, on the main thread, on whatever ImageView was passed in here.
		asyncBitmapLoader.loadBitmap((ImageView) holder[0], (String)map.get(keys[0]), new AsyncBitmapLoader.ImageCallBack() {
			
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		});
		// Starts at 1 because index 0 is the picture. With ids of length 4, the keys at indices 1
		// to 3 fill three TextViews.
		for (int i = 1; i < ids.length; i++) {
			((TextView) holder[i]).setText((String)map.get(keys[i]));
		}
		// The row is returned at once, before its picture has arrived.
		return convertView;
	}
}
