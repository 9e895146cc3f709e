/*
 * Shows a list of recommendations fetched from the server. onCreate sets the layout and calls
 * initView, which starts the request when hasIntenet() is true and otherwise shows a long toast.
 * It then creates handler and wires the back text to finish. On success, parseResponse fills the
 * reclist field and message 1 makes the handler build a RecommentListViewAdapter from it.
 */
package com.caldadex.project.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnovik.projectadapter.RecommentListViewAdapter;
import com.caldadex.project.base.CaldaDexActivity;
import com.caldadex.project.util.HttpUtil;
import com.caldadex.projectinterface.HttpInterface;
import com.example.babygohome.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntelligentActivity extends CaldaDexActivity{
	private ListView recommendListView;
	/**
	 * Replaced by each parseResponse call; the handler reads this field, not the method's return
	 * value.
	 */
	private List<Map<String,Object>> reclist;
	private Handler handler;
	private String text;
	private TextView textviewBack;
	private static final String RECOMMENTURL="http://203.0.113.10:18080/1512/babycomehome/handle/recommend.php";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_layout);
		textviewBack=(TextView) findViewById(R.id.recommend_backtv);
		initView();
		handler=new Handler(){
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					RecommentListViewAdapter adapter = new RecommentListViewAdapter(reclist,context);
					recommendListView.setAdapter(adapter);
				}
				};
		};
		textviewBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	private void initView(){
		recommendListView=(ListView) findViewById(R.id.recommend_listview);
		List<NameValuePair> httplists=new ArrayList<NameValuePair>();
		// The endpoint is sent an empty "request" form field.
		httplists.add(new BasicNameValuePair("request", ""));
		if (hasIntenet()) {
			HttpUtil.HttpClientRequest(RECOMMENTURL, httplists, new HttpInterface() {
				
				@Override
				public void onSuccess(String response) {
					parseResponse(response);
					handler.sendEmptyMessage(1);
				}
				
				// A failed request does nothing, so the list gets no adapter.
				@Override
				public void onFail() {
				}
			});
		}
		else {
			setUIToastLong("没有网络");
		}
	}
	private List<Map<String, Object>> parseResponse(String response){
		// Drops the first character before parsing, so the JSON must start at index 1.
		String body=response.substring(1);
    	reclist = new ArrayList<Map<String,Object>>();
		try {
			JSONObject json=new JSONObject(body);
			JSONArray resultJSON=json.getJSONArray("result");
			for (int i = 0; i < resultJSON.length(); i++) {
				JSONObject resultjsonobject=resultJSON.getJSONObject(i);
				// The JSON field rec_name is stored under the key "title"; rec_intro, rec_price
				// and rec_pic go under "intro", "price" and "rec_pic".
				String rec_title=resultjsonobject.getString("rec_name");
				String rec_price=resultjsonobject.getString("rec_price");
				String rec_intro=resultjsonobject.getString("rec_intro");
				String rec_pic=resultjsonobject.getString("rec_pic");
				Map<String,Object> map=new HashMap<String,Object>();
				map.put("title", rec_title);
				map.put("intro", rec_intro);
				map.put("price", rec_price);
				map.put("rec_pic", rec_pic);
				reclist.add(map);
			}
		} catch (JSONException e) {
			// A missing field or bad JSON stops the loop; rows already added stay in reclist and
			// onSuccess still sends message 1.
			e.printStackTrace();
		}
		return reclist;
	}
}
