/*
 * Lists the cameras whose own flag is 1, showing how many users each is shared with, and opens
 * DeviceShareActivity for a tapped camera. initData creates the DeviceDao, registers this activity
 * as the GzUtils message and log callback and requests the account's camera list. The
 * "GetCameraList" reply in setMessage is parsed with Gson, filtered by the own flag, given names
 * from the local device table and loaded into the list. deviceList is the adapter's backing list,
 * so it is cleared and refilled in place before the adapter is notified.
 */
package com.sytalia.gzcamera.Activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.gzsdk.GzUtils;
import com.example.gzsdk.mqtt.LogCallBack;
import com.example.gzsdk.mqtt.MessageCallBack;
import com.sytalia.gzcamera.Adapter.CommonAdapter;
import com.sytalia.gzcamera.Adapter.CommonViewHolder;
import com.sytalia.gzcamera.Bean.Camerainfolist;
import com.sytalia.gzcamera.Bean.Data;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.IntentUtils;
import com.sytalia.gzcamera.Utils.ProgressDialogUitls;
import com.sytalia.gzcamera.Utils.ToastUtil;
import com.sytalia.gzcamera.Utils.Utils;
import com.sytalia.gzcamera.db.DeviceDao;
import com.sytalia.gzcamera.db.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShareManagementActivity extends BaseActivity implements MessageCallBack, LogCallBack {

    private TextView textView1;
    private ListView lv_share;
    /**
     * The same list instance is handed to the adapter in initView, so the list is changed in place
     * and never reassigned.
     */
    private List<Camerainfolist> deviceList;
    private ShareManageAdapter devInfoAdapter;
    private DeviceDao deviceDao;
    /**
     * Cache of the local device rows, filled on the first name lookup and reused for every later
     * one.
     */
    private List<DeviceInfo> all;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_share_manage_layout;
    }

    public void onEventMainThread(EventBean event) {

    }

    @Override
    public void initView() {
        textView1 = (TextView) findView(R.id.textView1);
        lv_share = (ListView) findView(R.id.lv_share);

        deviceList = new ArrayList<>();
        devInfoAdapter = new ShareManageAdapter(this, deviceList, R.layout.item_share_manage);
        lv_share.setAdapter(devInfoAdapter);
    }

    @Override
    public void initListener() {
        devInfoAdapter.setOnitemClickListenr(new CommonAdapter.OnItemClickListener<Camerainfolist>() {
            @Override
            public void onItemClick(Camerainfolist camerainfolist, int i, int i1) {
                Intent intent = new Intent(ShareManagementActivity.this, DeviceShareActivity.class);
                intent.putExtra("deviceId", camerainfolist.getCameraid());
                intent.putExtra("deviceName", camerainfolist.getCameraname());
                IntentUtils.startActivity(ShareManagementActivity.this, intent);
            }
        });
    }

    @Override
    public void initData() {
        textView1.setText(R.string.share_manage);
        // The DAO is created before the list request goes out, because getCameraName uses it while
        // handling the reply.
        deviceDao = new DeviceDao(this);
        ProgressDialogUitls.showDarkProgressDialog(this);
        GzUtils.setMessageCallBack(this);
        GzUtils.setLogCallBack(this);
        GzUtils.accountGetDeviceList(null);
    }

    class ShareManageAdapter extends CommonAdapter<Camerainfolist> {
        public ShareManageAdapter(Activity context, List<Camerainfolist> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void resetView(int position, CommonViewHolder holder, Camerainfolist item) {
            ImageView civ_share = (ImageView) holder.getView(R.id.civ_share);
            TextView tv_name = (TextView) holder.getView(R.id.tv_name);
            TextView tv_shared_with = (TextView) holder.getView(R.id.tv_shared_with);
            civ_share.setImageResource(R.mipmap.img_camera_default);
            tv_name.setText(item.getCameraname());
            String shared_with = getString(R.string.shared_with);
            String people = getString(R.string.people);
            tv_shared_with.setText(shared_with + item.getShareuserlist().size() + people);
        }
    }

    /**
     * Linear search over the cached rows by exact device id: the first match wins and an unknown
     * id yields "". Because the rows are only loaded while all is null, devices stored later are
     * not seen by this screen.
     */
    private String getCameraName(String deviceId) {
        if (all == null) {
            all = deviceDao.findAll();
        }
        for (DeviceInfo deviceInfo : all) {
            if (deviceInfo.getDeviceId().equals(deviceId)) {
                return deviceInfo.getDeviceName();
            }
        }
        return "";
    }


    @Override
    public void setMessage(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            String msgid = "";
            String errorcode;
            String dataStr = "";
            if (jsonObject.has("msgid"))
                msgid = msgid + jsonObject.get("msgid");
            errorcode = "" + jsonObject.get("statuscode");
            if (jsonObject.has("data")) {
                dataStr = "" + jsonObject.get("data");
            }
            if ("GetCameraList".equals(msgid)) {
                // The list is emptied before the status check, so any GetCameraList reply,
                // successful or not, discards the previous entries.
                deviceList.clear();
                ProgressDialogUitls.dismissDarkProgressDialog(context);
                if ("200".equals(errorcode)) {
                    // A 200 reply without a data field parses nothing, leaving the list empty.
                    if (!TextUtils.isEmpty(dataStr)) {
                        Data data = (Data) Utils.getGsonObjectbean(dataStr, Data.class);
                        List<Camerainfolist> camerainfolist = data.getCamerainfolist();
                        for (Camerainfolist cinfolist : camerainfolist) {
                            // Only entries with own equal to 1 are kept; any other value is
                            // skipped.
                            if (cinfolist.getOwn() == 1) {
                                // The name sent by the server is overwritten with the locally
                                // stored name, or "" if the id is not stored.
                                String name = getCameraName(cinfolist.getCameraid());
                                cinfolist.setCameraname(name);
                                deviceList.add(cinfolist);
                            }
                        }
                        devInfoAdapter.notifyDataSetChanged();
                    }
                } else {
                    showToast(getText(R.string.error));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setMsg(String s) {
        // A timeout closes the progress dialog opened in initData and shows the timeout toast;
        // other log text is ignored.
        if (s.contains("timeout")) {
            ProgressDialogUitls.dismissDarkProgressDialog(context);
            ToastUtil.show(context, getText(R.string.time_out));
        }
    }
}
