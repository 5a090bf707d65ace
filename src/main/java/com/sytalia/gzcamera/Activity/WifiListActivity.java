/*
 * Lists the Wi-Fi networks a device can see and opens WifiSetActivity to configure one of them.
 * When devicemodel is 1, no scan is requested and only the add button is offered. Otherwise a
 * progress dialog shows while GzUtils.deviceGetWiFiList runs, and the scanwifi reply in setMessage
 * fills the shared objects list that backs the adapter. An EventBean 115 puts the new network name
 * in the header and closes the screen.
 */
package com.sytalia.gzcamera.Activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.gzsdk.GzUtils;
import com.example.gzsdk.mqtt.MessageCallBack;
import com.sytalia.gzcamera.Adapter.CommonAdapter;
import com.sytalia.gzcamera.Adapter.CommonViewHolder;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.Bean.Wifi;
import com.sytalia.gzcamera.Bean.WifiListBean;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.IntentUtils;
import com.sytalia.gzcamera.Utils.ProgressDialogUitls;
import com.sytalia.gzcamera.Utils.ToastUtil;
import com.sytalia.gzcamera.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WifiListActivity extends BaseActivity implements MessageCallBack {
	ListView lv_ips;
	private String deviceId;
	private SelectWifiAdapter alarmAdapter;
	private ArrayList<Wifi> objects;
	private int devicemodel;
	private String wifi_name;
	TextView textView1;
	TextView tv_wifi_name;
	private TextView tv_add_wifi;

	@Override
	public int getLayoutResID() {
		return R.layout.activity_wifi_list_layout;
	}

	@Override
	public void initView() {
		Intent intent = getIntent();
		wifi_name = intent.getStringExtra("wifi_name");
		deviceId = intent.getStringExtra("deviceId");
		// Defaults to 0 when the extra is absent, which takes the scan path in initData.
		devicemodel = intent.getIntExtra("devicemodel", 0);
		textView1 = (TextView) findView(R.id.textView1);
		lv_ips = (ListView) findView(R.id.lv_ips);
		tv_wifi_name = (TextView) findView(R.id.tv_wifi_name);
		tv_add_wifi = (TextView) findView(R.id.tv_add_wifi);

	}

	@Override
	public void initListener() {
		tv_add_wifi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(WifiListActivity.this,
						WifiSetActivity.class);
				// Passes an empty network name, unlike a row tap, which passes the chosen
				// network's id.
				intent.putExtra("wifi_name", "");
				intent.putExtra("deviceId", deviceId);
				IntentUtils.startActivity(WifiListActivity.this, intent);

			}
		});

	}

	@Override
	public void initData() {
		textView1.setText(getText(R.string.wifi_set));
		tv_wifi_name.setText(wifi_name);
		objects = new ArrayList<Wifi>();
		alarmAdapter = new SelectWifiAdapter(WifiListActivity.this, objects,
				R.layout.item_wifi_layout);
		lv_ips.setAdapter(alarmAdapter);
		// The callback is registered before the scan request, so the reply reaches setMessage.
		GzUtils.setMessageCallBack(this);
		if (devicemodel == 1) {
			tv_add_wifi.setVisibility(View.VISIBLE);
		} else {
			tv_add_wifi.setVisibility(View.GONE);
           // This dialog is dismissed only by a scanwifi reply in setMessage.
           ProgressDialogUitls.showDarkProgressDialog(WifiListActivity.this);
			GzUtils.deviceGetWiFiList(deviceId);
		}

		alarmAdapter.setOnitemClickListenr(new CommonAdapter.OnItemClickListener<Wifi>() {

			@Override
			public void onItemClick(Wifi wifi, int position, int row) {
				Intent intent = new Intent(WifiListActivity.this,
						WifiSetActivity.class);
				// The network id is both the text shown in the row and the name handed to
				// WifiSetActivity.
				intent.putExtra("wifi_name", wifi.getId());
				intent.putExtra("deviceId", deviceId);
				IntentUtils.startActivity(WifiListActivity.this, intent);

			}
		});
	}

	class SelectWifiAdapter extends CommonAdapter<Wifi> {
		Activity context;
		List<Wifi> mDataList;

		public SelectWifiAdapter(Activity context, List<Wifi> mDataList,
				int layoutId) {
			super(context, mDataList, layoutId);
			this.mDataList = mDataList;
			this.context = context;
		}

		@Override
		public void resetView(int position, CommonViewHolder holder,
				final Wifi wifi) {
			TextView tv_name = (TextView) holder.getView(R.id.tv_name);
			tv_name.setText(wifi.getId());

		}

	}

	@Override
	public void setMessage(String msg) {
		// 获取路由器列表
		try {
			JSONObject json=new JSONObject(msg);
			String cmd=""+json.get("cmd");
			String statuscode;
			// Replies with any other command are ignored.
			if("scanwifi".equals(cmd)){
				ProgressDialogUitls.dismissDarkProgressDialog(WifiListActivity.this);
				statuscode=""+json.get("statuscode");
				if("200".equals(statuscode)){
					WifiListBean ipListBean=(WifiListBean) Utils.getGsonObjectbean(""+json.get("data"),WifiListBean.class);
					List<Wifi> ipinfo=ipListBean.getWifi();
					// An empty scan shows the add button so a network can be entered by hand. A
					// non-empty scan appends its networks to the adapter's list.
					if(ipinfo.size()==0){
						tv_add_wifi.setVisibility(View.VISIBLE);
					}else{
						tv_add_wifi.setVisibility(View.GONE);
						objects.addAll(ipinfo);
						alarmAdapter.notifyDataSetChanged();
					}
				}else{
					ToastUtil.show(WifiListActivity.this, getString(R.string.request_error));
				}
			}
		} catch (Exception e) {
       // A reply that fails to parse, or that has no "cmd" key, is dropped before the dialog is
       // dismissed.
       e.printStackTrace();
		}

	}

	public void addwifi(View v) {
	}

	public void onEventMainThread(EventBean event) {
		// Event 115 carries the new network name in msg2. The header is updated before the screen
		// closes.
		if (event.getMsg() == 115) {
			String wifi_name = event.getMsg2();
			tv_wifi_name.setText(wifi_name);
			finish();
		}
	};

}
