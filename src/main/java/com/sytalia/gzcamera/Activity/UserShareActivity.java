/*
 * Shows, as a grid, the devices shared with one other account ("touser") and lets the owner select
 * some and unshare them. deviceList is the one list shared by the activity and UserShareAdapter.
 * It starts empty and is refilled in place when a GetShareUserDevList reply with status 200
 * arrives through setMessage or the handler. Tapping delete shows the checkboxes and the bottom
 * bar. Each checkbox change goes to checkItem, which rewrites the "delete(n)" label. Tapping that
 * label opens a confirm dialog whose confirm button leads through onItemClick to deleteDev.
 */
package com.sytalia.gzcamera.Activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.example.gzsdk.GzUtils;
import com.example.gzsdk.mqtt.LogCallBack;
import com.example.gzsdk.mqtt.MessageCallBack;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.Bean.Sharedevlist;
import com.sytalia.gzcamera.Bean.UserShareBean;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.EventUtil;
import com.sytalia.gzcamera.Utils.StringUtil;
import com.sytalia.gzcamera.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserShareActivity extends BaseActivity implements
		View.OnClickListener, OnItemClickListener, MessageCallBack,
		LogCallBack {

	private TextView tv_choose;
	private TextView tv_delete;
    private UserShareAdapter devUserAdapter;
	private GridView gv_user_share;

	private LinearLayout ll_bottom;
	private TextView tv_delete_number;
	/**
	 * Every list update clears and refills this same instance in place, so the adapter built in
	 * initData keeps seeing current data.
	 */
	private ArrayList<Sharedevlist> deviceList;
	private String touser;
	private String name;
	private TextView tv_name1;
	private TextView tv_name2;
	private String deviceName;

	@Override
	public void initView() {
		if (getIntent() == null)
			finish();
		// The other account's name. It is passed to accountUnshareDevice and shown after
		// formatting by StringUtil.settingemail.
		touser = getIntent().getStringExtra("touser");
		name = getIntent().getStringExtra("name");
		tv_delete = (TextView) findView(R.id.tv_delete);
		gv_user_share = (GridView) findView(R.id.gv_user_share);
		ll_bottom = (LinearLayout) findView(R.id.ll_bottom);
		tv_choose = (TextView) findView(R.id.tv_choose);
		// Serves both as the counter label and as the button that opens the confirm dialog.
		tv_delete_number = (TextView) findView(R.id.tv_delete_number);
		tv_name1 = (TextView) findView(R.id.tv_name1);
		tv_name2 = (TextView) findView(R.id.tv_name2);

	}

	@Override
	public void initListener() {
		tv_choose.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		tv_delete_number.setOnClickListener(this);
	}

	@Override
	public int getLayoutResID() {
		return R.layout.activit_user_share_layouy;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initData() {
		tv_name1.setText(name);
		tv_name2.setText(StringUtil.settingemail(touser));
		deviceList = new ArrayList<Sharedevlist>();
		// The adapter is given deviceList itself, not a copy, so notifyDataSetChanged after
		// refilling deviceList redraws the new contents.
		devUserAdapter = new UserShareAdapter(UserShareActivity.this, deviceList);
		gv_user_share.setAdapter(devUserAdapter);

	}

	@Override
	public void setMsg(String msg) {
	}

	/**
	 * Each cell shows a camera id plus a checkbox. Selection state is kept in each item's choose
	 * flag, not in the views, so it survives view recycling.
	 */
	class UserShareAdapter extends BaseAdapter {

		private UserShareActivity context;
		private List<Sharedevlist> itemGridList;
		/**
		 * False by default, so checkboxes stay hidden until delete mode turns them on.
		 */
		private boolean show;

		public UserShareAdapter(UserShareActivity context,
				List<Sharedevlist> itemGridList) {
			super();
			this.context = context;
			this.itemGridList = itemGridList;
		}

		/**
		 * Returns a new list of the items whose choose flag is set, in grid order. The list is
		 * empty when nothing is checked.
		 */
		public List<Sharedevlist> getNotice() {
			List<Sharedevlist> l = new ArrayList<Sharedevlist>();
			for (Sharedevlist aInstruc : itemGridList) {
				if (aInstruc.isChoose()) {
					l.add(aInstruc);
				}
			}
			return l;
		}

		public void setShow(Boolean show) {
			this.show = show;
		}

		@Override
		public int getCount() {
			return itemGridList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemGridList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			GvHolder gvHolder;
			if (convertView == null) {
				gvHolder = new GvHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_user_share, null);
				gvHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				gvHolder.cb_alar = (CheckBox) convertView.findViewById(R.id.cb_alar);
				convertView.setTag(gvHolder);
			} else {
				gvHolder = (GvHolder) convertView.getTag();
			}
			final Sharedevlist sharedev = itemGridList.get(position);
			gvHolder.tv_name.setText(sharedev.getCameraid());
			gvHolder.cb_alar.setVisibility(show ? View.VISIBLE : View.GONE);
			// A recycled view still carries the previous row's listener. Removing it before
			// setChecked stops that listener from firing and changing the choose flag of another
			// item.
			gvHolder.cb_alar.setOnCheckedChangeListener(null);
			gvHolder.cb_alar.setChecked(sharedev.isChoose());
			Log.i("==>", "==========checkItem4==="+sharedev.isChoose());
			gvHolder.cb_alar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					sharedev.setChoose(isChecked);
					// Removes and reinserts the same object at the same index, so the list's order
					// and size do not change.
					itemGridList.remove(position);
					itemGridList.add(position, sharedev);
					// Recounts the checked items and passes them to the activity to refresh the
					// label and the grid.
					context.checkItem(getNotice());
				}
			});

			return convertView;
		}

	}

	class GvHolder {
		private TextView tv_name;
		private CheckBox cb_alar;

	}

	/**
	 * Writes the delete string followed by the count in brackets. For example, two checked items
	 * give "(2)" after the text, and then the grid is redrawn.
	 */
	public void checkItem(List<Sharedevlist> itemId) {
		int count = itemId.size();
		tv_delete_number.setText(getText(R.string.delete) + "("
					+ count + ")");
		devUserAdapter.notifyDataSetChanged();

	}

	private void showChoose(boolean flag) {
		devUserAdapter.setShow(flag);
		devUserAdapter.notifyDataSetChanged();
	}

	/**
	 * Sets every item's flag at once, so the count is either the full list size or 0 without
	 * scanning the list.
	 */
	public void checkAll(boolean flag) {
		for (Sharedevlist aInstruc : deviceList) {
			aInstruc.setChoose(flag);
		}
		int count = 0;
		if (flag){
			count = deviceList.size();
		}
		tv_delete_number.setText(getText(R.string.delete) + "("
				+ count + ")");
		devUserAdapter.notifyDataSetChanged();

	}

	/**
	 * Each flag holds the action the next tap will perform: true means enter delete mode or select
	 * all. onClick applies the current value and then flips it.
	 */
	boolean tvDelete = true;
	boolean tvChoose = true;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_choose:
			if (tvChoose) {
				tv_choose.setText(R.string.cancel_select_all);
			} else {
				tv_choose.setText(R.string.select_all);
			}
			checkAll(tvChoose);
			tvChoose = !tvChoose;
			break;
		case R.id.tv_delete:
			if (tvDelete) {
				ll_bottom.setVisibility(View.VISIBLE);
				tv_delete.setText(R.string.cancel);
			} else {
				ll_bottom.setVisibility(View.GONE);
				tv_delete.setText(R.string.delete);
			}
			showChoose(tvDelete);
			tvDelete = !tvDelete;
			break;

		case R.id.tv_delete_number:
			// The confirm dialog opens only when the label text differs from the delete_0 string,
			// which deleteDev writes after a removal.
			if (!tv_delete_number.getText().equals(getText(R.string.delete_0))) {
				// The dialog has a single extra button, "confirm", and this activity is its item
				// listener, so confirming arrives in onItemClick at position 0.
				new AlertView(getString(R.string.prompt), getString(R.string.remove_device),
						getString(R.string.cancel), new String[]{getString(R.string.confirm)}, null,
						this, AlertView.Style.Alert, this).setCancelable(true)
						.show();
			}
			break;

		}
	}

	@Override
	public void onItemClick(Object o,int position) {
		// Position 0 is the only entry in the dialog's button array, the confirm button.
		if(position==0){
			deleteDev();
		}
	}

     /**
      * 点击确定删除设备
      */
	private void deleteDev() {
		// Each checked device is unshared on the server and dropped from the local list at once;
		// event 107 is posted three seconds later for each one, using a new Handler on this thread.
		List<Sharedevlist> newDeviceList = new ArrayList<Sharedevlist>();
		for (final Sharedevlist aInstruc : deviceList) {
			if (aInstruc.isChoose()) {
				GzUtils.accountUnshareDevice(aInstruc.getCameraid(), touser, this);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						EventUtil.sendEvent(new EventBean(107));
					}
				}, 3000);
				
			} else {
				newDeviceList.add(aInstruc);
			}
		}
		// The list is refilled in place with only the unchecked devices, so the adapter's
		// reference stays valid.
		deviceList.clear();
		deviceList.addAll(newDeviceList);
		devUserAdapter.notifyDataSetChanged();
		// Resets the label to the delete_0 string, so tapping it again does not reopen the dialog
		// until a new selection rewrites the label.
		tv_delete_number.setText(R.string.delete_0);

	}
	
	public void onEventMainThread(EventBean event){
	};
	
	/**
	 * Created during field setup, so it runs on the thread that builds the activity. It parses
	 * msg.obj as JSON with the same msgid and statuscode branches as setMessage.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.obj!=null){
				try {
					JSONObject json=new JSONObject(""+msg.obj);
					String msgid;
					String statuscode;
					if(json.has("msgid")){
						msgid=""+json.get("msgid");
						if(msgid.equals("GetShareUserDevList")){
							if(json.has("statuscode")){
								statuscode=""+json.get("statuscode");
								if(statuscode.equals("200")){
									if(json.has("data")){
										// The "data" object is parsed with Gson into
										// UserShareBean, and its device list replaces the grid
										// contents.
										UserShareBean userShareList=(UserShareBean) Utils.getGsonObjectbean(""+json.get("data").toString(), UserShareBean.class);
										List<Sharedevlist> list=userShareList.getSharedevlist();
										deviceList.clear();
										deviceList.addAll(list);
										devUserAdapter.notifyDataSetChanged();
										
									}
								}else{
									Toast.makeText(UserShareActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
								}
							}
						}else if(msgid.equals("DelDeviceShare")){
							if(json.has("statuscode")){
								statuscode=""+json.get("statuscode");
								if(statuscode.equals("200")){
									showToast(getText(R.string.delete_success));
								}else{
									showToast(getText(R.string.delete_fail));
								}
							}
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void setMessage(String msg) {
		try {
			JSONObject json=new JSONObject(msg);
			String msgid;
			String statuscode;
			// A reply without "msgid", or a GetShareUserDevList or DelDeviceShare reply without
			// "statuscode", is ignored.
			if(json.has("msgid")){
				msgid=""+json.get("msgid");
				if(msgid.equals("GetShareUserDevList")){
					if(json.has("statuscode")){
						statuscode=""+json.get("statuscode");
						if(statuscode.equals("200")){
							if(json.has("data")){
								UserShareBean userShareList=(UserShareBean) Utils.getGsonObjectbean(""+json.get("data").toString(), UserShareBean.class);
								List<Sharedevlist> list=userShareList.getSharedevlist();
								deviceList.clear();
								deviceList.addAll(list);
								devUserAdapter.notifyDataSetChanged();
								
							}
						}else{
							Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
						}
					}
				}else if(msgid.equals("DelDeviceShare")){
					if(json.has("statuscode")){
						statuscode=""+json.get("statuscode");
						if(statuscode.equals("200")){
							showToast(getText(R.string.delete_success));
						}else{
							showToast(getText(R.string.delete_fail));
						}
					}
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}


}
