/*
 * Shows the comments on one help entry. initHttp sends the entry id from the launching intent as a
 * JSON form field. On success, getComment turns the reply's result array into a list of maps and
 * sends message 1, and the handler then sets a HelpInformationCommentAdapter on listView. The back
 * row finishes the activity.
 */
package com.caldadex.project.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalnovik.projectadapter.HelpInformationCommentAdapter;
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
import org.json.JSONObject;

public class HelpInformationCommentActivity extends CaldaDexActivity implements View.OnClickListener{
	private LinearLayout backll;
	private ListView listView;
	private List<NameValuePair>httplists;
	private static final String PATH="http://203.0.113.10:18080/1512/babycomehome/handle/helpInfo_comment.php";
	/**
	 * Scratch field reused by getComment, which assigns a fresh map for each result row before
	 * adding it to list.
	 */
	private Map<String,Object>map;
	private List<Map<String,Object>>list;
	private HelpInformationCommentAdapter adapter;
	private String id;
	/**
	 * As a field initializer, this no-argument Handler binds to the looper of the thread that
	 * builds the activity; only message 1 is acted on.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter=new HelpInformationCommentAdapter(HelpInformationCommentActivity.this, list);
				listView.setAdapter(adapter);
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Requires the launching intent to carry extras with an "id" string; the value is also kept in
	 * the id field as a side effect.
	 */
	private String getId(){
		Intent intent = getIntent();
		id =  intent.getExtras().getString("id");
		Log.i("info", "从上一个Activity获取返回结果：-------"+id);
		return id;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_information_comment);
		initView();
		initHttp();
		backll.setOnClickListener(this);
	}
	private void initView(){
		backll=(LinearLayout) findViewById(R.id.help_information_comment_back_linear);
		listView=(ListView) findViewById(R.id.help_information_comment_listView);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help_information_comment_back_linear:
			finish();
			break;
		default:
			break;
		}
	}
	private void initHttp(){
		JSONObject jsonRoot = null;
		try {
			jsonRoot = new JSONObject();
			JSONObject jsonRequest=new JSONObject();
			// For id "7" the form value becomes {"request":{"helpInfo_id":"7"}}.
			jsonRequest.put("helpInfo_id", getId());
			jsonRoot.put("request", jsonRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("info", "jsonRoot.toString()-----1"+jsonRoot.toString());
		httplists=new ArrayList<NameValuePair>();
		Log.i("info", "jsonRoot.toString()-----2"+jsonRoot.toString());
		httplists.add(new BasicNameValuePair("request", jsonRoot.toString()));
		Log.i("info", "jsonRoot.toString()-----3"+jsonRoot.toString());
		
			HttpUtil.HttpClientRequest(PATH, httplists, new HttpInterface() {
				
				@Override
				public void onSuccess(String response) {
					Log.i("info", "jsonRoot.toString()-----4");
					getComment(response);
				}
				
				@Override
				public void onFail() {
					Log.i("info", "jsonRoot.toString()-----5");
					// Failure only shows a short toast through setThreadToastShort; list stays
					// unset and no adapter is attached.
					setThreadToastShort("请求网络失败");
				}
			});	
	}
	private void getComment(String response){
		// The JSON is taken to start at index 2 of the reply, so the reply needs at least two
		// characters, since this substring runs outside the try block.
		String body = response.substring(2);
		String status = "";
		list=new ArrayList<Map<String,Object>>();
		Log.i("info", "评论返回3："+body);
		Log.i("info", "status：-----------"+status);
		try {
			Log.i("info", "list.size()----------");
			JSONObject jsonResponse=new JSONObject(body);
			Log.i("info", "list.size()1----------");
			// getString returns the "result" value as text, which is then parsed again as an
			// array, so the value must be a JSON array or a string holding one.
			JSONArray jsonResult=new JSONArray(jsonResponse.getString("result"));
			Log.i("info", "jsonResult------"+jsonResult.toString());
			Log.i("info", "list.size()2----------");
			for (int i = 0; i < jsonResult.length(); i++) {
				Log.i("info", "11111111111111111111111111111");
				JSONObject json=jsonResult.getJSONObject(i);
				Log.i("info", "11111111111111111111111111111");
				map=new HashMap<String,Object>();
				map.put("pic", json.getString("user_icon"));
				Log.i("info", "22222222222222222");
				map.put("nick", json.getString("user_nick"));
				map.put("time", json.getString("helpComment_time"));
				map.put("content", json.getString("helpComment_content"));
				list.add(map);
			}Log.i("info", "list.size()3----------"+list.size());
		} catch (Exception e) {
			// A parse error keeps the rows already added: with three results where the second
			// lacks user_nick, list holds one map and that row is still shown.
			e.printStackTrace();
		}
		// Sent after a parse failure too, so the adapter is attached even when list is empty.
		handler.sendEmptyMessage(1);
	}
}
