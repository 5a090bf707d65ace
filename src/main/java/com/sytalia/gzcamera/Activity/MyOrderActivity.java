/*
 * Lists one camera's cloud-storage orders and opens a detail screen for a tapped order. initView
 * reads the camera id from the launching intent and finds the views. initData binds an adapter to
 * orderList. If the network is up, it then shows a progress dialog, registers this activity for
 * the SDK's message and log callbacks, and requests the order list. The reply reaches setMessage,
 * which appends the orders and refreshes the adapter, while setMsg closes the dialog on a timeout.
 * onItemClick reads the same list by row position, so rows and orderList entries stay in step.
 */
package com.sytalia.gzcamera.Activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.gzsdk.GzUtils;
import com.example.gzsdk.mqtt.LogCallBack;
import com.example.gzsdk.mqtt.MessageCallBack;
import com.sytalia.gzcamera.Adapter.CommonAdapter;
import com.sytalia.gzcamera.Adapter.CommonViewHolder;
import com.sytalia.gzcamera.Bean.DataOrderlist;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.Bean.Orderlist;
import com.sytalia.gzcamera.Bean.OrderlistBean;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.IntentUtils;
import com.sytalia.gzcamera.Utils.ProgressDialogUitls;
import com.sytalia.gzcamera.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity implements CommonAdapter.OnItemClickListener, MessageCallBack, LogCallBack {
    private ListView listView;
    /**
     * Backing list shared by the adapter and onItemClick; setMessage only appends to it, so rows
     * appear in reply order after any earlier entries.
     */
    private List<Orderlist> orderList = new ArrayList<>();
    private MyOrderAdapter devInfoAdapter;
    /**
     * Taken from the "cameraid" extra; it is null when the extra is absent and is passed as is to
     * deviceGetOrderList.
     */
    private String cameraid;
    private TextView textView1;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_my_order_layout;
    }

    @Override
    public void initView() {
        if (getIntent() == null) {
            finish();
        }
        cameraid = getIntent().getStringExtra("cameraid");
        textView1 = (TextView) findView(R.id.textView1);
        listView = (ListView) findView(R.id.lv_my_order);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        textView1.setText(R.string.my_order);
        devInfoAdapter = new MyOrderAdapter(this, orderList, R.layout.item_my_order);
        listView.setAdapter(devInfoAdapter);
        devInfoAdapter.setOnitemClickListenr(this);

        // When offline this returns before the dialog and callbacks are set up, so no request is
        // sent and the list stays empty.
        if (!Utils.netWorkIsAvailable(context)) {
            Utils.showToast(context, getText(R.string.network_error));
            return;
        }

        ProgressDialogUitls.showDarkProgressDialog(this);

        // Registered before the request so the reply is delivered to this activity.
        GzUtils.setMessageCallBack(this);
        GzUtils.setLogCallBack(this);
        GzUtils.deviceGetOrderList(cameraid);
    }

    @Override
    public void onItemClick(Object o, int group, int position) {
        Log.i("==>", "rl_my_order");

        // The row position indexes orderList directly; the group argument plays no part here.
        Orderlist orderlist = orderList.get(position);
        String orderid=orderlist.getOrderid();
        Intent intent = new Intent(this, OrderDetailsActivity.class);
        intent.putExtra("orderid", orderid);
        // Sent as an int; OrderDetailsActivity reads it with default 0 and uses it to decide
        // whether paying needs a new order.
        intent.putExtra("orderstate", orderlist.getOrderstate());
        IntentUtils.startActivity(this, intent);
    }

    @Override
    public void setMessage(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);

            if (jsonObject.has("msgid")) {
                // Concatenation turns the id into text, so numeric and string ids are compared the
                // same way.
                String msgid = "" + jsonObject.get("msgid");
                if (msgid.equals("AccountGetCloudOrderList")) {
                    // Dismissed before parsing, so the dialog closes even when the bean is null or
                    // the status is not 200.
                    ProgressDialogUitls.dismissDarkProgressDialog(MyOrderActivity.this);
                    OrderlistBean orderlist = (OrderlistBean) Utils.getGsonObjectbean(msg, OrderlistBean.class);
                    if (orderlist == null) {
                        return;
                    }
                    // Only status 200 counts as success; any other code shows the request-error
                    // toast and leaves the list as it was.
                    if (200 == orderlist.getStatuscode()) {
                        DataOrderlist data = orderlist.getData();
                        orderList.addAll(data.getOrderlist());

                        devInfoAdapter.notifyDataSetChanged();
                    } else {
                        showToast(getText(R.string.request_error));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setMsg(String msg) {
        // Log messages without "timeout" are ignored; a timeout closes the dialog and shows a
        // toast.
        if (msg.contains("timeout")) {
            ProgressDialogUitls.dismissDarkProgressDialog(this);
            showToast(getText(R.string.time_out));
        }
    }

    class MyOrderAdapter extends CommonAdapter<Orderlist> {

        public MyOrderAdapter(Activity context, List<Orderlist> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void resetView(int position, CommonViewHolder holder, Orderlist item) {
            ImageView iv_1 = holder.getView(R.id.iv_1);
            TextView tv_1 = holder.getView(R.id.tv_1);
            TextView tv_2 = holder.getView(R.id.tv_2);
            TextView tv_details = holder.getView(R.id.tv_details);
            TextView tv_payment_amount = holder.getView(R.id.tv_payment_amount);
            // Both numbers become strings before formatting, so a cover type of 7 and 365 validity
            // days fill the two placeholders as "7" and "365".
            tv_1.setText(String.format(MyOrderActivity.this.getResources().getString(R.string.product_name_7day_cycle_one_year), item.getCoverrectype() + "", item.getValiditydays() + ""));
            tv_2.setText(item.getCameraid());
            tv_payment_amount.setText("￥"+item.getPrice() + "");
            // State 1 gets the blue marker and the details label; every other state gets gray and
            // the invalid-order label.
            if (item.getOrderstate() == 1) {
                iv_1.setBackgroundResource(R.color.btn_blue);//蓝色
                tv_details.setText(R.string.details);
            } else {
                iv_1.setBackgroundResource(R.color.text_gray_shallow);//灰色
                tv_details.setText(R.string.order_invalid);
            }
        }
    }

    public void onEventMainThread(EventBean msg) {

    }
}
