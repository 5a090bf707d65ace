/*
 * Lets the user pick a time zone for one camera from a sorted, searchable list and sends the
 * choice to that device. onCreate reads the "cameraid" extra, builds the views and adapter, wires
 * the listeners, and then fills mAllCountryList from the timezone_text string array. Choosing a
 * row shows a progress dialog and calls GzUtils.deviceSetTimeZone. The answer arrives through
 * setMessage, which closes the dialog and finishes on status 200. setMsg closes the dialog and
 * shows a toast when a log line contains "timeout".
 */
package com.sytalia.gzcamera.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.gzsdk.GzUtils;
import com.example.gzsdk.mqtt.LogCallBack;
import com.example.gzsdk.mqtt.MessageCallBack;
import com.sytalia.gzcamera.Adapter.CountrySortAdapter;
import com.sytalia.gzcamera.Bean.CountryComparator;
import com.sytalia.gzcamera.Bean.CountrySortModel;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.Bean.GetCountryNameSort;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.CharacterParserUtil;
import com.sytalia.gzcamera.Utils.EventUtil;
import com.sytalia.gzcamera.Utils.ProgressDialogUitls;
import com.sytalia.gzcamera.Utils.ToastUtil;
import com.sytalia.gzcamera.Utils.Utils;
import com.sytalia.gzcamera.View.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class TimeZoneActivity extends Activity implements LogCallBack,MessageCallBack{

	String TAG=TimeZoneActivity.class.getSimpleName();
	/**
	 * Holds every parsed time-zone entry, sorted by pinyinComparator. While the user searches, the
	 * adapter is pointed at separate filtered lists from search, and this list keeps all entries.
	 */
	private List<CountrySortModel> mAllCountryList;
	private CountryComparator pinyinComparator;
	private GetCountryNameSort countryChangeUtil;
	private CharacterParserUtil characterParserUtil;
	private CountrySortAdapter adapter;
	private SideBar sideBar;
    private ListView country_lv_countryList;
    private EditText country_edt_search;
    private ImageView country_iv_clearText;
    private TextView dialog;
    private String cameraid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coogame_country_layout);
		
		if(getIntent()==null)
			finish();
		// Identifies the device in the later deviceSetTimeZone call. A missing extra leaves it
		// null.
		cameraid=getIntent().getStringExtra("cameraid");
		
		// initView must run before getCountryList, because getCountryList calls
		// adapter.updateListView and the adapter is only created in initView.
		initView();
		setListener();
		getCountryList();
		// The activity is registered as both SDK callbacks, so device replies reach setMessage and
		// log lines reach setMsg.
		GzUtils.setMessageCallBack(this);
		GzUtils.setLogCallBack(this);
	}

	private void initView() {
		TextView title= (TextView) findViewById(R.id.textView1);
		title.setText(R.string.time_zone_text);
		country_edt_search = (EditText) findViewById(R.id.country_et_search);		
		country_lv_countryList = (ListView) findViewById(R.id.country_lv_list);
		country_iv_clearText = (ImageView) findViewById(R.id.country_iv_cleartext);
		dialog = (TextView) findViewById(R.id.country_dialog);
		sideBar = (SideBar) findViewById(R.id.country_sidebar);
		sideBar.setTextView(dialog);
		mAllCountryList = new ArrayList<CountrySortModel>();
		pinyinComparator = new CountryComparator();
		countryChangeUtil = new GetCountryNameSort();
		characterParserUtil = new CharacterParserUtil();

		Collections.sort(mAllCountryList, pinyinComparator);
		adapter = new CountrySortAdapter(this,
				mAllCountryList);
		country_lv_countryList.setAdapter(adapter);
	}
	
    private void setListener() {
		country_iv_clearText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting the text to empty also fires afterTextChanged below, which hides this
				// icon and points the adapter back at the full list.
				country_edt_search.setText("");
				Collections.sort(mAllCountryList, pinyinComparator);
				adapter.updateListView(mAllCountryList);
			}
		});
		// 对EditText的输入值进行监听，来动态显示
		country_edt_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String countryString = country_edt_search.getText().toString();

				// Hides the clear icon when the search box is empty and shows it whenever there is
				// text.
				if (countryString.equals("")) {
					country_iv_clearText.setVisibility(View.INVISIBLE);
				} else {
					country_iv_clearText.setVisibility(View.VISIBLE);
				}

				// Any non-empty text is matched with countryChangeUtil.search against the full
				// list. The adapter then shows only the result.
				if (countryString.length() > 0) {
					ArrayList<CountrySortModel> filterCountryList = (ArrayList<CountrySortModel>) countryChangeUtil
							.search(countryString, mAllCountryList);
					adapter.updateListView(filterCountryList);
				} else {
					// 输入为空时显示原始数据
					adapter.updateListView(mAllCountryList);
				}
				// Scrolls back to the top after every edit, so the view does not stay at an offset
				// taken from the previous, possibly longer, list.
				country_lv_countryList.setSelection(0);
			}
		});
		// 设置右侧[A-Z]快速导航栏触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					country_lv_countryList.setSelection(position);
				}

			}
		});
		// 设置ListView的点击事件
		country_lv_countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String countryString = country_edt_search.getText().toString();
				String countryName=null;
				String countyrCode = null;//国家代码
				// The row position indexes whatever list the adapter is showing. While a search is
				// active, the same search is run again on the current text so the position maps to
				// the same entry.
				if (countryString.length() > 0) {
					ArrayList<CountrySortModel> filterCountryList = (ArrayList<CountrySortModel>) countryChangeUtil
							.search(countryString, mAllCountryList);
					countryName = filterCountryList.get(position).countryName;
					countyrCode = filterCountryList.get(position).countryNumber;
				} else {
					countryName = mAllCountryList.get(position).countryName;
					countyrCode = mAllCountryList.get(position).countryNumber;
				}
				// Characters at indexes 4 through 9 of the entry's first token are sent as the
				// zone code. For example, a token of at least ten characters yields exactly six
				// characters here, and a shorter token makes substring throw.
				String code=countyrCode.substring(4, 10);
		        ProgressDialogUitls.showDarkProgressDialog(TimeZoneActivity.this);
				// The zone code is sent together with Utils.getLocalTime(). The dialog shown above
				// stays up until setMessage or setMsg dismisses it.
				GzUtils.deviceSetTimeZone(cameraid,code,Utils.getLocalTime());

			}
		});
	}
    
    private void getCountryList() {
		String[] timeZones = getResources().getStringArray(R.array.timezone_text);// 每个国家名和它的区号以字符串的方式存到对应数组中
		for (String str : timeZones) {
			// Each array line is split on single spaces. Token 0 becomes countryNumber and token 1
			// becomes the display name, so a line "A B C" gives number "A" and name "B", and any
			// later words are dropped.
			String[] country = str.split(" ");// 读取每行的国家名和区号

            String countryName=country[1];
			String countryNumber=country[0];
			
			String countryPinyin = characterParserUtil
					.getSelling(countryName);
			CountrySortModel item = new CountrySortModel(
					countryName,countryNumber,countryPinyin);
			String sort = countryChangeUtil
					.getSortLetterBySortKey(countryPinyin);// 获取该国的首字母大写
			// If no sort letter can be taken from the pinyin, the first letter is taken from the
			// raw name instead.
			if (sort == null) {
				sort = countryChangeUtil
						.getSortLetterBySortKey(countryName);// 拼音取不到时用名字取首字母
			}
			item.sortLetters = sort;
			mAllCountryList.add(item);
		}

		// Sorting happens once, after all entries are added, so the adapter's sections and the
		// side bar see the final order.
		Collections.sort(mAllCountryList, pinyinComparator);
		adapter.updateListView(mAllCountryList);
	}
    
    public void back(View v){
    	finish();
    }

	@Override
	public void setMsg(String msg) {
		// Only log lines containing "timeout" are handled here. Every other log line is ignored.
		if(msg.contains("timeout")){
			 ProgressDialogUitls.dismissDarkProgressDialog(TimeZoneActivity.this);
			ToastUtil.show(TimeZoneActivity.this, getText(R.string.time_out));
		}
	}

	@Override
	public void setMessage(String msg) {
		try {
			JSONObject json=new JSONObject(msg);
			// Prefixing with "" turns any JSON value into a string, so a numeric 200 and a string
			// "200" both match the check below. A missing key throws and is caught at the end.
			String cmd=""+json.get("cmd");
			String statuscode=""+json.get("statuscode");
			// Replies for other commands are ignored and leave the progress dialog showing.
			if("setcurrenttime".equals(cmd)){
				ProgressDialogUitls.dismissDarkProgressDialog(TimeZoneActivity.this);
				// On success, EventBean 111 is posted and the screen closes. On any other status,
				// it stays open so another zone can be picked.
				if("200".equals(statuscode)){
					EventUtil.sendEvent(new EventBean(111));
					ToastUtil.show(TimeZoneActivity.this, getText(R.string.set_alarm_param_succeed));
					finish();
					
				}else{
					ToastUtil.show(TimeZoneActivity.this, getText(R.string.set_alarm_param_fail));
					
				}
			}
		} catch (Exception e) {
			// Malformed JSON, or a reply without "cmd" or "statuscode", is printed and dropped
			// before the dialog is dismissed.
			e.printStackTrace();
		}
	}

	
	
}
