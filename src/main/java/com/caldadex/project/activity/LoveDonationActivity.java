/*
 * Shows the donation home screen: three counters, a cover image and a list of cases that need
 * help, all from one server reply. initHttp posts an empty request. parseResponse reads the
 * counters, the image path and the needHelp array into fields and sends message 1, or message 0
 * when status is not "1". The handler then fills the text views, starts the async cover load and
 * sets the list adapter. Three rows open other activities, and a header row opens a popup menu
 * that a touch down reaching the activity, a scroll or a scroll-state change closes.
 */
package com.caldadex.project.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnovik.projectadapter.LoveDonationListViewAdapter;
import com.caldadex.project.base.CaldaDexActivity;
import com.caldadex.project.fragment.LoveDonationMorePopupWindow;
import com.caldadex.project.util.AsyncBitmapLoader;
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

public class LoveDonationActivity extends CaldaDexActivity implements View.OnClickListener
											,AbsListView.OnScrollListener{
	private LinearLayout lovedonation_back,lovedonation_morell,lovedonation_assdll,lovedonation_OFDll,lovedonation_PIGll;
	private LoveDonationMorePopupWindow morePopupWindow;
	private ImageView lovedonation_ImageView;
	private TextView lovedonation_OFD,lovedonation_assD,lovedonation_PIG;
	private ListView loveDonationListView;
	private LoveDonationListViewAdapter adapter;
	private List<Map<String,Object>> loveDonationList;
	/**
	 * Written by parseResponse before message 1 and read by the handler; they stay null until a
	 * reply with status "1" is parsed.
	 */
	private String ODFW_num,assD_num,TDW_num,love_pic;
	private static final String LOVEDONATION_PATH = "http://203.0.113.10:18080/1512/babycomehome/handle/donate_index.php";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lovedonation_layout);
		initView();
		initHttp();
	}
	/**
	 * 初始化，绑定
	 * 描述：初始化，绑定
	 */
	private void initView() {
		lovedonation_morell=(LinearLayout) findViewById(R.id.lovedonation_more_ll);
		lovedonation_ImageView=(ImageView) findViewById(R.id.lovedonation_imageview);
		lovedonation_OFD=(TextView) findViewById(R.id.lovedonation_OFD);
		lovedonation_assD=(TextView) findViewById(R.id.lovedonation_assD);
		lovedonation_PIG=(TextView) findViewById(R.id.lovedonation_PIG);
		lovedonation_assdll=(LinearLayout) findViewById(R.id.lovedonation_assDll);
		lovedonation_OFDll=(LinearLayout) findViewById(R.id.lovedonation_OFDll);
		lovedonation_back=(LinearLayout) findViewById(R.id.lovedonation_back_ll);
		lovedonation_PIGll=(LinearLayout) findViewById(R.id.lovedonation_PIGll);
		loveDonationListView=(ListView) findViewById(R.id.lovedonation_listview);
		//绑定监听器
		lovedonation_PIGll.setOnClickListener(this);
		lovedonation_assdll.setOnClickListener(this);
		lovedonation_OFDll.setOnClickListener(this);
		lovedonation_back.setOnClickListener(this);
		lovedonation_morell.setOnClickListener(this);
		// The activity is also the scroll listener, so moving the list closes the popup.
		loveDonationListView.setOnScrollListener(this);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.lovedonation_back_ll://返回键
			finish();
			break;
		case R.id.lovedonation_more_ll://更多选项
			// A click while the popup is showing does nothing; otherwise a new
			// LoveDonationMorePopupWindow replaces the previous reference.
			if (morePopupWindow!=null&&morePopupWindow.isShowing()) {
			}
			else {
				showTitleMenu();
			}
			break;
		case R.id.lovedonation_OFDll:
			Intent OFDWIntent=new Intent(LoveDonationActivity.this,OFDWActivity.class);
			startActivity(OFDWIntent);
			break;
		case R.id.lovedonation_assDll:
			Intent ASSDIntent=new Intent(LoveDonationActivity.this,ASSDActivity.class);
			startActivity(ASSDIntent);
			break;
		case R.id.lovedonation_PIGll:
			Intent PIGIntent=new Intent(LoveDonationActivity.this,TenDonationActivity.class);
			startActivity(PIGIntent);
			break;
		}
	}
	/**
	 * 显示更多选项菜单
	 */
	private void showTitleMenu() {
		morePopupWindow=new LoveDonationMorePopupWindow(this);
		// Anchored below the more row, shifted 10 pixels to the right and not moved vertically.
		morePopupWindow.showAsDropDown(lovedonation_morell,10,0);
	}
	/**
	 * 异步加载图片方法
	 * @param love_pic_path
	 */
	private void initImage(String  love_pic_path){
		// A new loader is made per call; the callback sets the bitmap on the view it is handed,
		// here lovedonation_ImageView.
		AsyncBitmapLoader loader=new AsyncBitmapLoader();
		loader.loadBitmap(lovedonation_ImageView, love_pic_path, new AsyncBitmapLoader.ImageCallBack() {
			
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		});
	}
	/**
	 * 请求网络
	 */
	private void initHttp(){
		List<NameValuePair> httplists = new ArrayList<NameValuePair>();
		// The endpoint is sent an empty "request" form field.
		httplists.add(new BasicNameValuePair("request", ""));
		HttpUtil.HttpClientRequest(LOVEDONATION_PATH, httplists, new HttpInterface() {
					
			@Override
			public void onSuccess(String response) {
				parseResponse(response);
			}
					
			// A failed request does nothing, so the screen stays unfilled.
			@Override
			public void onFail() {
			}
		});
	}
	/**
	 * 解析服务器返回的数据
	 * @param response
	 */
	private void parseResponse(String response){
		// The JSON is taken to start at index 1 of the reply.
		String body = response.substring(1);
		Map<String, Object> map = null;
		try {
			JSONObject json = new JSONObject(body);
			String status = json.getString("status");
			// status is compared as text, so only the string "1" counts as success; anything else
			// sends message 0 and a long error toast.
			if (status.equals("1")) {
				// Created fresh on each successful parse, so the adapter never sees rows from an
				// earlier reply.
				loveDonationList = new ArrayList<Map<String,Object>>();
				JSONObject resultJson = json.getJSONObject("result");
				ODFW_num = resultJson.getString("ODFW_num");
				assD_num = resultJson.getString("assD_num");
				TDW_num = resultJson.getString("TDW_num");
				love_pic = resultJson.getString("love_pic");
				// Each needHelp entry must hold all eight fields. A missing one throws, the catch
				// only prints the trace and no message is sent, so nothing is shown.
				JSONArray needHelpArray=resultJson.getJSONArray("needHelp");
				for (int i = 0; i < needHelpArray.length(); i++) {
					JSONObject jsonObject=needHelpArray.getJSONObject(i);
					System.out.println("jsonjsonjsonjsonjson+++++++++++++"+jsonObject);
					String nhelp_pic=jsonObject.getString("nhelp_pic");
					String nhelp_title=jsonObject.getString("nhelp_title");
					String nhelp_introduce=jsonObject.getString("nhelp_introduce");
					String donation_num=jsonObject.getString("donation_num");
					String nhelp_nmoney=jsonObject.getString("nhelp_nmoney");
					String nhelp_lessMoney=jsonObject.getString("nhelp_lessMoney");
					String nhelp_id=jsonObject.getString("nhelp_id");
					String is_donate=jsonObject.getString("is_donate");
					// Each map uses the JSON field names as its keys, eight per entry.
					map = new HashMap<String, Object>();
					map.put("nhelp_pic", nhelp_pic);
					map.put("nhelp_id", nhelp_id);
					map.put("nhelp_title", nhelp_title);
					map.put("nhelp_introduce", nhelp_introduce);
					map.put("donation_num", donation_num);
					map.put("nhelp_nmoney", nhelp_nmoney);
					map.put("nhelp_lessMoney", nhelp_lessMoney);
					map.put("is_donate", is_donate);
					loveDonationList.add(map);
				}
				handler.sendEmptyMessage(1);
			}else {
				handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Declared after the methods that use it, but as a field initializer it exists before onCreate
	 * runs. It overrides dispatchMessage, so each message is handled there directly: 0 shows an
	 * error toast, and 1 fills the screen from the fields parseResponse set.
	 */
	private Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
				switch (msg.what) {
				case 0:
					setUIToastLong("请求错误");
					break;
				case 1:
					//填充数字
					lovedonation_OFD.setText(ODFW_num);
					lovedonation_assD.setText(assD_num);
					lovedonation_PIG.setText(TDW_num);
					//填充封面图片
					initImage(love_pic);
					//填充listView列表
					adapter=new LoveDonationListViewAdapter(loveDonationList, LoveDonationActivity.this);
					// A new adapter is built for each message 1.
					loveDonationListView.setAdapter(adapter);
				break;
			}
		}
	};
	//触摸事件，点空白处关闭更多选项
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN closes the popup.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (morePopupWindow!=null&&morePopupWindow.isShowing()) {
				morePopupWindow.dismiss();
			}
			break;

		default:
			break;
		}
		// Returning false leaves the event unconsumed.
		return false;
	}
	//视图滚动事件
	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		// onScroll is reported repeatedly while the list moves; the showing check keeps dismiss
		// from being called on a closed or absent popup.
		if (morePopupWindow!=null&&morePopupWindow.isShowing()) {
			morePopupWindow.dismiss();
		}
	}
	//视图状态改变事件
	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		if (morePopupWindow!=null&&morePopupWindow.isShowing()) {
			morePopupWindow.dismiss();
		}
	}
}
