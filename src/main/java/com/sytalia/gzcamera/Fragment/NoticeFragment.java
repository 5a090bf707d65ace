/*
 * Shows the devices that have stored notices, one row per device with a red dot while its
 * new-message flag is nonzero, and opens the alarm message screen for a tapped row. The rows come
 * from matching every saved device against the saved notices by device id, and are rebuilt on load
 * and on bus events 114, 118 and 120. Tapping a row or event 119 clears that device's flag in the
 * database and in memory, and fires the callback when no row still has flag 1. A tap also runs the
 * chained testLogin1, testLogin01, testLogin2 and testLogin3 calls for that device when
 * MainFragment1.fef is set, and records returned by testLogin2 are parsed off the main thread and
 * stored as notices.
 */
package com.sytalia.gzcamera.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sytalia.gzcamera.Activity.AlarmMessageActivity;
import com.sytalia.gzcamera.Adapter.CommonAdapter;
import com.sytalia.gzcamera.Adapter.CommonViewHolder;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.Bean.KafkaBean;
import com.sytalia.gzcamera.Bean.Value;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.EventUtil;
import com.sytalia.gzcamera.Utils.IntentUtils;
import com.sytalia.gzcamera.Utils.Utils;
import com.sytalia.gzcamera.db.DeviceDao;
import com.sytalia.gzcamera.db.DeviceInfo;
import com.sytalia.gzcamera.db.Notice;
import com.sytalia.gzcamera.kafka.testLogin01;
import com.sytalia.gzcamera.kafka.testLogin1;
import com.sytalia.gzcamera.kafka.testLogin2;
import com.sytalia.gzcamera.kafka.testLogin3;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;

/**
 * Registers itself as its own adapter's item click listener, so row taps arrive in onItemClick
 * with a position into objects.
 */
public class NoticeFragment extends Fragment implements CommonAdapter.OnItemClickListener {
    private ListView alarmList;
    private AlarmAdapter alarmAdapter;
    private RelativeLayout tv_no_photo;

    /**
     * The same list object is handed to alarmAdapter, so every clear or add here needs a
     * notifyDataSetChanged before the rows on screen change.
     */
    private ArrayList<DeviceInfo> objects = new ArrayList<>();
    private CallBack callBack;

    /**
     * Copied from MainFragment1.fef on each row tap and read again by getNotcie, so the chained
     * calls use the value current at that tap.
     */
    public String fef;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root element's layout_ attributes are not resolved
        // against the container.
        View inflate = inflater.inflate(R.layout.fragment_notice_msg, null);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView so registration follows the view's lifetime.
        EventUtil.register(this);

        initDatas();
    }

    private void initDatas() {
        // Reads views through getView, so this can run only once onCreateView has returned a view,
        // which is why it is called from onViewCreated.
        alarmList = getView().findViewById(R.id.lv_alarm);
        tv_no_photo = (RelativeLayout) getView().findViewById(R.id.tv_no_photo);
        alarmAdapter = new AlarmAdapter(getActivity(), objects, R.layout.item_notice_info_layout);
        alarmList.setAdapter(alarmAdapter);

        alarmList.setEmptyView(tv_no_photo);
        alarmAdapter.setOnitemClickListenr(this);

        // Fills objects before the first notifyDataSetChanged, so the first draw already has the
        // rows.
        getNoticeDevice();

        alarmAdapter.notifyDataSetChanged();
    }


    /**
     * 获取有推送的设备列表
     */
    private void getNoticeDevice() {
        List<Notice> allNotice = new DeviceDao(getContext()).findAllNotice();
        List<DeviceInfo> all = new DeviceDao(getContext()).findAll();

        // A device is kept once if any notice carries its id, in findAll order; for example
        // devices A, B, C with notices for C, A, A give [A, C]. The list is appended to, never
        // cleared here, so callers that rebuild must clear objects first.
        for (DeviceInfo device :
                all) {
            String deviceId = device.getDeviceId();
            for (Notice n :
                    allNotice) {
                if (n.getId().equals(deviceId)) {
                    objects.add(device);
                    break;
                }
            }
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventUtil.unregister(this);


    }

    @Override
    public void onItemClick(Object itemDate, int viewType, int position) {
        // The position indexes objects directly, which holds because the adapter was built on this
        // same list in the same order.
        DeviceInfo deviceInfo = objects.get(position);

        Intent intent = new Intent(getContext(), AlarmMessageActivity.class);
        intent.putExtra("deviceId", deviceInfo.getDeviceId());
        intent.putExtra("type", 0);
        intent.putExtra("time", 0);
        IntentUtils.startActivity(getActivity(), intent);

        //已读
        new DeviceDao(getContext()).updateNewMessage(deviceInfo.getDeviceId(), 0);
        // The in-memory flag decides whether to redraw and recheck; a row already at 0 changes
        // nothing here, though the database write above still runs.
        if (objects.get(position).getNewMessage() != 0) {
            objects.get(position).setNewMessage(0);
            alarmAdapter.notifyDataSetChanged();

            // Looks for any row whose flag is exactly 1; flags [0, 1] keep the callback from
            // firing, [0, 0] fire it. A value other than 0 or 1 still shows a red dot but does not
            // hold the callback back.
            boolean flag = false;
            for (DeviceInfo o :
                    objects) {
                if (o.getNewMessage() == 1) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                if (callBack != null) callBack.getResult();
            }

        }

        //****************kafka*******************
        fef = MainFragment1.fef;
        // A null or empty fef skips the whole chain.
        if (!TextUtils.isEmpty(fef)) {
            List<String> topics = new ArrayList<>();
            // The chain subscribes with one topic, the tapped device's id.
            topics.add(deviceInfo.getDeviceId());


            new testLogin1(fef).excute(new testLogin1.Callback() {
                @Override
                public void onSucess(String msg) {

                    getNotcie(topics);

                }

                @Override
                public void onError(Exception e) {
                    Log.i("==>", "=========================kafka22222=" + e.toString());
                }
            });
        }


    }



    /**
     * Runs three steps in order, each started only from the previous one's success: testLogin01
     * with the topics, then testLogin2, then testLogin3. Failures of testLogin01 and testLogin3
     * are logged; a failure of testLogin2 ends the chain without a log.
     */
    private void getNotcie(List<String> topics) {
        new testLogin01(fef, topics).excute(new testLogin01.Callback() {//订阅
            @Override
            public void onSucess(String msg) {
                Log.i("==>", "订阅成功");
                new testLogin2(fef).excute(new testLogin2.Callback() {
                    @Override
                    public void onSucess(String msg) {
                        Log.i("==>", "=========================kafka消息111=" + msg);
                        // Skips empty replies and the literal empty JSON array before starting a
                        // parse; testLogin3 starts whether or not a task was started.
                        if (!TextUtils.isEmpty(msg)&&!msg.equals("[]"))
                            new KafkaTask().execute(msg);

                        new testLogin3(fef).excute(new testLogin3.Callback() {
                            @Override
                            public void onSucess(String msg) {


                            }

                            @Override
                            public void onError(Exception e) {
                                Log.i("==>", "=========================kafka3333333333333333333=" + e.toString());
                            }
                        });

                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                Log.i("==>", "订阅失败" + e.toString());
            }
        });
    }

    /**
     * 异步保存kafka推送的告警消息
     */
    private class KafkaTask extends AsyncTask<String, String, Boolean> {

        /**
         * Expects a JSON array whose elements are each a JSON text for KafkaBean, and stores each
         * parsed record through addNotice. Any exception, such as bad JSON or an unparsable time,
         * ends the loop for the remaining records and is printed; the task reports true either
         * way.
         */
        @Override
        protected Boolean doInBackground(String... args) {
            JSONArray jsonArray = null;
            try {
                String msg = args[0];
                jsonArray = new JSONArray(msg);
                for (int i = 0; i < jsonArray.length(); i++) {//循环添加数据
                    String record = jsonArray.getString(i);

                    // A record that yields no bean is skipped and the loop moves on.
                    KafkaBean kafkaBean = (KafkaBean) Utils.getGsonObjectbean(record, KafkaBean.class);
                    if (kafkaBean != null) {

                        Value value = kafkaBean.getValue();

                        String deviceid = value.getDeviceid();
                        // Strips separators so an ISO time parses as digits only, e.g.
                        // "2020-01-02T03:04:05Z" becomes "20200102030405". The parser uses UTC
                        // when the time carries a trailing Z, else the device's default time zone.
                        String alarmtime = value.getAlarmtime().replace("-", "").replace("T", "").replace("Z", "").replace(":", "");
                        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
                        if (value.getAlarmtime().endsWith("Z")) df.setTimeZone(TimeZone.getTimeZone("UTC"));
                        long alarmtimeTime = df.parse(alarmtime).getTime();

                        int alarmtype = value.getAlarmtype();
                        int result;
                        int type;
                        // Maps the alarm type to the stored type and result: 1 gives type 1 result
                        // 1; 16 and 32 give type 2 with result 1 and 2; 65 and 67 give type 3 with
                        // result 1 and 2; any other value, such as 2, gives type 4 result 1.
                        switch (alarmtype) {
                            case 1:
                                result = 1;
                                type = 1;
                                break;
                            case 16:
                                result = 1;
                                type = 2;
                                break;
                            case 32:
                                result = 2;
                                type = 2;
                                break;
                            case 65:
                                result = 1;
                                type = 3;
                                break;
                            case 67:
                                result = 2;
                                type = 3;
                                break;
                            default:
                                result = 1;
                                type = 4;
                                break;
                        }


                        // Stores the notice with the alarm time in epoch milliseconds.
                        new DeviceDao(getContext()).addNotice(deviceid, alarmtimeTime, type, result, "null");


                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Only logs; the list on screen is not rebuilt when the task ends.
            Log.i("==>", "====kafka完成==");


        }

    }

    /**
     * 设置回调
     *
     * @param callBack 没有新消息时的回调
     */
    public void getData(CallBack callBack) {
        // Holds one listener, replaced by a later call; it is invoked from row taps, event 119 and
        // refreshView.
        this.callBack = callBack;
    }


    private class AlarmAdapter extends CommonAdapter<DeviceInfo> {

        public AlarmAdapter(Activity context, List<DeviceInfo> mDataList, int layoutResId) {
            super(context, mDataList, layoutResId);
        }

        @Override
        public void resetView(int position, final CommonViewHolder helper, final DeviceInfo item) {

                ImageView iv_red_dot = (ImageView) helper.getView(R.id.iv_red_dot);
                TextView tv_name = (TextView) helper.getView(R.id.tv_name);
                TextView tv_cram_id = (TextView) helper.getView(R.id.tv_cram_id);

                String devName = item.getDeviceName();
                // An empty name falls back to the device id for the title.
                if (devName.isEmpty()) {
                    tv_name.setText(item.getDeviceId());
                } else {
                    tv_name.setText(devName);
                }
                tv_cram_id.setText(item.getDeviceId());
                // Any nonzero flag shows the dot, not only 1.
                iv_red_dot.setVisibility(item.getNewMessage() == 0 ? View.GONE : View.VISIBLE);

        }

    }

    /**
     * getResult is called when no row has flag 1 after a clear, or when refreshView finds no
     * devices with notices.
     */
    public interface CallBack {
        void getResult();
    }


    public void onEventMainThread(EventBean event) {
        switch (event.getMsg()) {
            case 119://清除一个设备的新消息标记

                // For code 119 the second message field carries the device id.
                String deviceId = event.getMsg2();

                new DeviceDao(getContext()).updateNewMessage(deviceId, 0);

                // position stays -1 when no row has that id, so the database write still happens
                // but nothing on screen changes.
                int position = -1;
                int index = -1;
                for (DeviceInfo o :
                        objects) {
                    index++;
                    if (o.getDeviceId().equals(deviceId)) {
                        position = index;
                        break;
                    }
                }

                // Same clear-and-check rule as a row tap, including the callback when no flag 1 is
                // left.
                if (position >= 0 && objects.get(position).getNewMessage() != 0) {
                    objects.get(position).setNewMessage(0);
                    alarmAdapter.notifyDataSetChanged();
                    boolean flag = false;
                    for (DeviceInfo o : objects) {
                        if (o.getNewMessage() == 1) {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        if (callBack != null) callBack.getResult();
                    }
                }
                break;


            case 120://刷新列表

                refreshView();
                break;

            case 114:
            // Rebuilds the list like refreshView, but without the empty-list callback.
            case 118://刷新全部设备


                objects.clear();
                getNoticeDevice();
                alarmAdapter.notifyDataSetChanged();


                break;
            default:
                break;
        }
    }

    /**
     * 刷新界面,如果没有推送设备了,回调通知
     */
    private void refreshView() {
        // Rebuilds from the database; the callback here depends on the list being empty, not on
        // the flags.
        objects.clear();
        getNoticeDevice();
        // alarmAdapter is null until initDatas has run, so an event before that only fills
        // objects.
        if (alarmAdapter != null) {
            alarmAdapter.notifyDataSetChanged();
        }
        if (objects.size() == 0) {
            if (callBack != null) {
                callBack.getResult();
            }
        }

    }

}
