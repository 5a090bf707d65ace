/*
 * Lets the user pick a server region or a server address for a camera, depending on the "type"
 * extra. With type 1 it lists two fixed entries named after the first two country names. A choice
 * is stored in GzApplication as server host, region name and country name, and then the screen
 * closes. Otherwise it asks GzUtils for the link-point list and fills the rows from the
 * "getlinkpointlist" reply; a choice sends setmodifylinkpoint for the camera id. The objects list
 * is shared by the adapter and both paths, and each entry's type field marks the selected row.
 */
package com.sytalia.gzcamera.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.gzsdk.GzUtils;
import com.example.gzsdk.mqtt.MessageCallBack;
import com.sytalia.gzcamera.Adapter.CommonAdapter;
import com.sytalia.gzcamera.Adapter.CommonViewHolder;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.Bean.Linkpointlist;
import com.sytalia.gzcamera.Bean.LinkpointlistBean;
import com.sytalia.gzcamera.GzApplication;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.ProgressDialogUitls;
import com.sytalia.gzcamera.Utils.ToastUtil;
import com.sytalia.gzcamera.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SelectIpActivity extends BaseActivity implements MessageCallBack {


    private ArrayList<Linkpointlist> objects;
    private SelectIpAdapter alarmAdapter;
    private ListView lv_ips;
    private TextView tv_ip_name;
    private TextView textView1;
    /**
     * 1 selects the fixed region list; any other value, 0 when absent, selects the server list for
     * cameraid.
     */
    private int type;
    private String cameraid;
    private String regionName;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_select_ip_layout;
    }

    /**
     * Reads the extras and views that initData relies on.
     */
    @Override
    public void initView() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        cameraid = intent.getStringExtra("cameraid");
        regionName = intent.getStringExtra("regionName");
        textView1 = (TextView) findView(R.id.textView1);
        lv_ips = (ListView) findView(R.id.lv_ips);
        tv_ip_name = (TextView) findView(R.id.tv_ip_name);

    }

    @Override
    public void initData() {
        // Only the first two names are used, so in type 1 mode the array must hold at least two.
        String[] countryscode = getResources().getStringArray(R.array.array_country_name);
        objects = new ArrayList<>();
        alarmAdapter = new SelectIpAdapter(this, objects, R.layout.item_ip_layout);
        lv_ips.setAdapter(alarmAdapter);
        if (type == 1) {
            textView1.setText(getText(R.string.select_region));
            Linkpointlist linkpointlist = new Linkpointlist();
            linkpointlist.setLocation(countryscode[0]);
            linkpointlist.setLinkpoint("mqtt.server-one.example");
            Linkpointlist linkpointlist1 = new Linkpointlist();
            linkpointlist1.setLocation(countryscode[1]);
            linkpointlist1.setLinkpoint("mqtt.server-two.example");
            objects.add(linkpointlist);
            objects.add(linkpointlist1);
            alarmAdapter.notifyDataSetChanged();

            // Shows the passed region name as the current choice; with none, the label keeps its
            // layout text.
            if (!TextUtils.isEmpty(regionName)) {
                tv_ip_name.setText(regionName);

            }

        } else {
            textView1.setText(getText(R.string.select_server_address));

            // Registers for the reply before sending the request, since the list is filled only in
            // setMessage.
            GzUtils.setMessageCallBack(this);
            GzUtils.getLinkPointList();
        }

        alarmAdapter.setOnitemClickListenr(new CommonAdapter.OnItemClickListener<Linkpointlist>() {
            @Override
            public void onItemClick(Linkpointlist bean, int position, int index) {

                tv_ip_name.setText(bean.getLocation());
                // Marks the row at index as selected (type 1) and every other row 0, so the
                // adapter shows one selected mark.
                for (int i = 0; i < objects.size(); i++) {
                    Linkpointlist item = objects.get(i);
                    item.setType(index == i ? 1 : 0);
                }
                alarmAdapter.notifyDataSetChanged();
                if (type == 1) {
                    GzApplication.getInstance().saveServerIp(bean.getLinkpoint());

                    GzApplication.getInstance().saveRegionName(bean.getLocation());
                    GzApplication.getInstance().saveCountryNanme(bean.getLocation());

                    // Closes after 500 ms, during which the list shows the new mark.
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            finish();
                        }
                    }, 500);


                } else {
                    // The dialog stays up until the "modifylinkpoint" reply reaches setMessage.
                    ProgressDialogUitls.showDarkProgressDialog(SelectIpActivity.this);

                    GzUtils.setmodifylinkpoint("", bean.getUuid(), cameraid);
                }
                // Shown as soon as the choice is handled, before any reply; a later non-200
                // "modifylinkpoint" reply adds a request-error toast.
                ToastUtil.show(SelectIpActivity.this, getText(R.string.set_alarm_param_succeed));
            }
        });


    }


    @Override
    public void initListener() {

    }


    /**
     * Any exception, such as a missing key, is only printed. statuscode is compared as a string,
     * so a numeric 200 and "200" both count as success.
     */
    @Override
    public void setMessage(String str) {
        try {
            JSONObject myjsonUser = new JSONObject(str);
            String msgid = "" + myjsonUser.get("msgid");
            if ("getlinkpointlist".equals(msgid)) {
                String statuscode = "" + myjsonUser.get("statuscode");
                if ("200".equals(statuscode)) {
                    String data = "" + myjsonUser.get("data");
                    LinkpointlistBean linkpointlistBean = (LinkpointlistBean) Utils.getGsonObjectbean(data, LinkpointlistBean.class);
                    List<Linkpointlist> linkpointlist = linkpointlistBean.getLinkpointlist();
                    // The last entry of the reply becomes the label, and each entry whose location
                    // equals it is marked selected. For example, with locations A, B and C the
                    // label shows C and only C gets type 1.
                    if (linkpointlist.size() > 0) {
                        Linkpointlist item = linkpointlist.get(linkpointlist.size() - 1);
                        tv_ip_name.setText(item.getLocation());
                    }
                    for (Linkpointlist item : linkpointlist) {

                        if (tv_ip_name.getText().toString().equals(item.getLocation())) {
                            item.setType(1);
                        } else {
                            item.setType(0);
                        }
                        // Entries are appended to objects, the list the adapter holds, so
                        // notifyDataSetChanged below shows them.
                        objects.add(item);
                    }
                    alarmAdapter.notifyDataSetChanged();
                    Log.i("==>", "==================================linkpointlistBean=" + linkpointlistBean.toString());
                } else {
                    ToastUtil.show(SelectIpActivity.this, getString(R.string.request_error));

                }

            } else if ("modifylinkpoint".equals(msgid)) {
                ProgressDialogUitls.dismissDarkProgressDialog(SelectIpActivity.this);

                String statuscode = "" + myjsonUser.get("statuscode");
                if (!"200".equals(statuscode)) {
                    ToastUtil.show(SelectIpActivity.this, getString(R.string.request_error));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adapter over the shared objects list.
     */
    class SelectIpAdapter extends CommonAdapter<Linkpointlist> {
        Activity context;
        List<Linkpointlist> mDataList;

        public SelectIpAdapter(Activity context, List<Linkpointlist> dataList, int layoutId) {
            super(context, dataList, layoutId);
            this.mDataList = dataList;
            this.context = context;

        }

        @Override
        public void resetView(int positon, CommonViewHolder commonViewHolder, Linkpointlist bean) {
            TextView tv_name = (TextView) commonViewHolder.getView(R.id.tv_name);
            ImageView iv_ip_type = (ImageView) commonViewHolder.getView(R.id.iv_ip_type);
            ImageView iv_ip_type2 = (ImageView) commonViewHolder.getView(R.id.iv_ip_type2);
            tv_name.setText(bean.getLocation());
            // A selected entry (type other than 0) shows iv_ip_type and hides iv_ip_type2, and an
            // unselected one the reverse, so exactly one of the two is visible per row.
            iv_ip_type.setVisibility(bean.getType() == 0 ? View.GONE : View.VISIBLE);
            iv_ip_type2.setVisibility(bean.getType() == 0 ? View.VISIBLE : View.GONE);


        }
    }

    public void onEventMainThread(EventBean bean) {
    }
}
