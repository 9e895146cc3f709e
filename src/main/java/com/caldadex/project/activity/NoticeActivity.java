/*
 * Shows a list of notices from the server. onCreate sets the layout, creates the list once and
 * calls initView, which wires the back text. When hasIntenet() is true it starts the request;
 * otherwise it shows a long toast. On success, parseResponse appends one map per notice and
 * message 1 makes the handler set a NoticeAdapter over the list field.
 */
package com.caldadex.project.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnovik.projectadapter.NoticeAdapter;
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

public class NoticeActivity extends CaldaDexActivity implements View.OnClickListener{
private ListView listView;
private	List<Map<String, Object>> list;
private static final String NOTICE_URL="http://203.0.113.10:18080/1512/babycomehome/handle/notice.php";
private	NoticeAdapter adapter;
private TextView textView;
private TextView back;
/**
 * Overrides dispatchMessage, handling each message directly; only what 1 builds the adapter, from
 * the list field.
 */
private Handler handler=new Handler(){
public void dispatchMessage(Message msg) {
	switch (msg.what) {
	case 1:
		adapter=new NoticeAdapter(list, NoticeActivity.this);
		listView.setAdapter(adapter);
		break;
	}
};
};
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.police_layout);
	// The list is created once, before the request, and parseResponse appends to it.
	list = new ArrayList<Map<String,Object>>();
	initView();
}
private void initView() {
	textView=(TextView) findViewById(R.id.fanhui);
	textView.setOnClickListener(this);
	listView=(ListView) findViewById(R.id.list);
	List<NameValuePair> httplists =new ArrayList<NameValuePair>();
	httplists.add(new BasicNameValuePair("request",""));
	if (hasIntenet()) {
		HttpUtil.HttpClientRequest(NOTICE_URL, httplists, new HttpInterface() {
			@Override
			public void onSuccess(String response) {
				Message message = new Message();
				// parseResponse runs in the callback and returns the list field it just filled.
				message.obj=parseResponse(response);
				message.what=1;
				handler.sendMessage(message);
			}			
			// A failed request does nothing, so the list gets no adapter.
			@Override
			public void onFail() {
				
			}
		});
	}else {setUIToastLong("没有网络");}
	
}
@Override
public void onClick(View arg0) {
	// Any click this listener receives finishes the activity; only the back text is wired to it.
	finish();
}
public List<Map<String, Object>> parseResponse(String response) {

	// Drops the first character of the reply, so the JSON must start at index 1.
	String body=response.substring(1);
	try {
		JSONObject json=new JSONObject(body);
		JSONArray resultJSON=json.getJSONArray("result");
		for (int i = 0; i < resultJSON.length(); i++) {
			JSONObject resultjsonobject=resultJSON.getJSONObject(i);
			String notice_pic = resultjsonobject.getString("notice_pic");
			String notice_title = resultjsonobject.getString("notice_title");
			String notice_content = resultjsonobject.getString("notice_content");
			String notice_time = resultjsonobject.getString("notice_time");
			String notice_source = resultjsonobject.getString("notice_source");
			// Fields are renamed as they are stored: notice_title to "title", notice_content to
			// "body", notice_time to "time", notice_source to "pcs"; notice_pic keeps its name.
			Map<String,Object> map=new HashMap<String, Object>();
			map.put("notice_pic", notice_pic);
			map.put("title", notice_title);
			map.put("body", notice_content);
			map.put("time",notice_time );
			map.put("pcs",notice_source );
			list.add(map);
		}
	} catch (JSONException e) {
		// A bad or incomplete entry stops the loop; earlier notices stay appended and are still
		// shown.
		e.printStackTrace();
		}
	return list;
	}
}
