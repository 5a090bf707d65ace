/*
 * Lists the account's cameras with their cloud storage time left and opens the plan page for a
 * tapped camera. initData shows a progress dialog, registers this activity for SDK messages and
 * logs, and requests the account device list. setMessage parses the GetCameraList reply into
 * Camerainfolist entries and names each one from the local device database. It then appends them
 * to the list the adapter shows. A timeout line in setMsg only closes the dialog and shows a
 * toast.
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
import com.example.gzsdk.utils.Manager;
import com.sytalia.gzcamera.Adapter.CommonAdapter;
import com.sytalia.gzcamera.Adapter.CommonViewHolder;
import com.sytalia.gzcamera.Bean.Camerainfolist;
import com.sytalia.gzcamera.Bean.Data;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.GlideUtil;
import com.sytalia.gzcamera.Utils.IntentUtils;
import com.sytalia.gzcamera.Utils.ProgressDialogUitls;
import com.sytalia.gzcamera.Utils.RequestHanler;
import com.sytalia.gzcamera.Utils.ToastUtil;
import com.sytalia.gzcamera.Utils.Utils;
import com.sytalia.gzcamera.db.DeviceDao;
import com.sytalia.gzcamera.db.DeviceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CloudServicesActivity extends BaseActivity implements CommonAdapter.OnItemClickListener<Camerainfolist>, MessageCallBack, LogCallBack {
    ListView lv_clouds;
    List<Camerainfolist> deviceList;
    CloudServiceAdapter cloudsAdapter;
    DeviceDao deviceDao;
    List<DeviceInfo> all;
    /**
     * Handles a GetCameraList result the same way setMessage does: it hides the dialog, parses the
     * JSON into Data, names each camera from the local database and appends to the shown list. An
     * empty body is ignored, and a failure shows the error toast.
     */
    private RequestHanler handler = new RequestHanler()
            .setRequestCallBack("GetCameraList", new RequestHanler.RequestCallBack() {
                @Override
                public void succeed(String jsonObject) {
                    ProgressDialogUitls.dismissDarkProgressDialog(context);
                    if (TextUtils.isEmpty(jsonObject))
                        return;
                    Data data = (Data) Utils.getGsonObjectbean(jsonObject, Data.class);
                    List<Camerainfolist> camerainfolist = data.getCamerainfolist();
                    for (Camerainfolist camera : camerainfolist) {
                        camera.setCameraname(getCameraName(camera.getCameraid()));
                    }
                    deviceList.addAll(camerainfolist);
                    cloudsAdapter.notifyDataSetChanged();

                }

                @Override
                public void fail() {
                    ProgressDialogUitls.dismissDarkProgressDialog(context);
                    showToast(getText(R.string.error));
                }
            });

    @Override
    public void initView() {
        ((TextView) findView(R.id.textView1)).setText(R.string.main_device_cloud);

        lv_clouds = (ListView) findView(R.id.lv_clouds);

        // The adapter keeps this list object, so results are added to it in place and followed by
        // notifyDataSetChanged. Each response adds to what is already shown.
        deviceList = new ArrayList<>();
        cloudsAdapter = new CloudServiceAdapter(this, deviceList, R.layout.item_cloud_services);
        lv_clouds.setAdapter(cloudsAdapter);

        cloudsAdapter.setOnitemClickListenr(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        deviceDao = new DeviceDao(this);
        ProgressDialogUitls.showDarkProgressDialog(this);
        GzUtils.setMessageCallBack(this);
        GzUtils.setLogCallBack(this);
        // The dialog shown above is closed by the GetCameraList reply in setMessage or by a
        // timeout in setMsg.
        GzUtils.accountGetDeviceList(null);
    }

    /**
     * Loads every stored device once on first use and keeps it in all, then searches by device id
     * in order. A camera with no local record gets an empty name, and all is never reloaded while
     * the activity lives.
     */
    private String getCameraName(String cameraId) {
        if (all == null) {
            all = deviceDao.findAll();
        }
        for (DeviceInfo info : all) {
            if (info.getDeviceId().equals(cameraId)) {
                return info.getDeviceName();
            }
        }
        return "";
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_cloud_services_layout;
    }

    @Override
    public void onItemClick(Camerainfolist cameraInfo, int position, int id) {
        Intent intent = new Intent(this, CloudStorageActivity.class);
        intent.putExtra("cameraid", cameraInfo.getCameraid());
        // Remaining time is passed as a string because CloudStorageActivity reads it with
        // getStringExtra and compares it with the expired text.
        intent.putExtra("remaining_days", cameraInfo.getPayeffecttime() + "");
        IntentUtils.startActivity(this, intent);
    }

    public void onEventMainThread(EventBean bean) {
    }


    class CloudServiceAdapter extends CommonAdapter<Camerainfolist> {
        public CloudServiceAdapter(Activity context, List<Camerainfolist> data, int resource) {
            super(context, data, resource);
        }

        @Override
        public void resetView(int position, CommonViewHolder holder, Camerainfolist cameraInfo) {
            TextView tv_name = (TextView) holder.getView(R.id.tv_name);
            ImageView iv_bg = (ImageView) holder.getView(R.id.iv_bg);
            TextView tv_time = (TextView) holder.getView(R.id.tv_time);
            tv_name.setText(cameraInfo.getCameraname());
            // The thumbnail is a local file named after the camera id; for example, camera "abc"
            // loads Manager.Path_pic + "/abc.jpg".
            GlideUtil.loadDevImage(Manager.Path_pic + File.separator + cameraInfo.getCameraid() + ".jpg", iv_bg);
            // The text is the residue label, the value and the days label, so a value of 15 shows
            // the residue text, "15" and the days text run together.
            tv_time.setText(getString(R.string.residue) + cameraInfo.getPayeffecttime() + getString(R.string.days));
        }
    }

    @Override
    public void setMessage(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            String msgid = jsonObject.has("msgid") ? (jsonObject.get("msgid") + "") : "";
            // statuscode is read without a has check, so a message lacking it throws and is
            // dropped by the catch before msgid is looked at.
            String statuscode = (jsonObject.get("statuscode") + "");
            // data stays a JSON string here and is parsed into Data below. An empty value returns
            // early and leaves the list unchanged.
            String data = jsonObject.has("data")?(jsonObject.get("data") + ""):"";


            if ("GetCameraList".equals(msgid)) {
                ProgressDialogUitls.dismissDarkProgressDialog(context);
                if ("200".equals(statuscode)) {
                    if (TextUtils.isEmpty(data))
                        return;
                    Data d = (Data) Utils.getGsonObjectbean(data, Data.class);
                    List<Camerainfolist> camerainfolist = d.getCamerainfolist();
                    for (Camerainfolist camera : camerainfolist) {
                        camera.setCameraname(getCameraName(camera.getCameraid()));
                    }
                    deviceList.addAll(camerainfolist);
                    cloudsAdapter.notifyDataSetChanged();
                } else {
                    showToast(getText(R.string.error));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setMsg(String str) {
        // Only log lines containing "timeout" are acted on: they close the progress dialog opened
        // in initData and show the time-out toast.
        if (str.contains("timeout")) {
            ProgressDialogUitls.dismissDarkProgressDialog(context);
            ToastUtil.show(context, getText(R.string.time_out));
        }
    }
}
