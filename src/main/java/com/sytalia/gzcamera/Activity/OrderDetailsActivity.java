/*
 * Shows one cloud order's details and lets the user pay for it. initView takes the order id and
 * order state from the intent. initData shows the id, opens a progress dialog, registers the SDK
 * callbacks and requests the detail. setMessage handles two replies: the detail reply is stored in
 * data and rendered, and the create-order reply hands its new order id to goPay. pay returns at
 * once until a detail reply has succeeded, and goPay reads camera id and price from data. Together
 * they lead to CloudPayActivity, either directly or after a new order is created.
 */
package com.sytalia.gzcamera.Activity;

import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.example.gzsdk.GzUtils;
import com.example.gzsdk.mqtt.LogCallBack;
import com.example.gzsdk.mqtt.MessageCallBack;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.Bean.OrderBean;
import com.sytalia.gzcamera.Bean.OrderDetailBean;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.IntentUtils;
import com.sytalia.gzcamera.Utils.ProgressDialogUitls;
import com.sytalia.gzcamera.Utils.StringUtil;
import com.sytalia.gzcamera.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class OrderDetailsActivity extends BaseActivity implements MessageCallBack, LogCallBack {
    private TextView textView1;
    /**
     * Holds the detail from the last successful reply; it stays null until then, and pay returns
     * early while it is null.
     */
    private OrderDetailBean data;
    private TextView tv_order_mun;
    private TextView tv_order_price;
    private TextView tv_device_name;
    private TextView dev_serial_num;
    private TextView dev_service_period;
    private TextView dev_order_time;
    private TextView payment_amount;
    private String orderid;
    private TextView tv_product_info_2;
    private TextView tv_product_name;
    private TextView only_rec_lastest_7days_1year;
    /**
     * Read with default 0 when the extra is missing; in pay, 0 pays the existing order directly
     * and any other value creates a new order first.
     */
    private int orderstate;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_order_details_layout;
    }

    @Override
    public void initView() {
        if (getIntent() == null) {
            finish();
        }
        orderid = getIntent().getStringExtra("orderid");
        orderstate = getIntent().getIntExtra("orderstate", 0);
        textView1 = (TextView) findView(R.id.textView1);
        tv_order_mun = (TextView) findView(R.id.tv_order_mun);
        tv_order_price = (TextView) findView(R.id.tv_order_price);
        tv_device_name = (TextView) findView(R.id.tv_device_name);
        dev_serial_num = (TextView) findView(R.id.dev_serial_num);
        dev_service_period = (TextView) findView(R.id.dev_service_period);
        dev_order_time = (TextView) findView(R.id.dev_order_time);
        payment_amount = (TextView) findView(R.id.payment_amount);
        tv_product_info_2 = (TextView) findView(R.id.tv_product_info_2);
        tv_product_name = (TextView) findView(R.id.tv_product_name);
        only_rec_lastest_7days_1year = (TextView) findView(R.id.only_rec_lastest_7days_1year);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        textView1.setText(R.string.my_order);
        // The id is shown at once, before the detail reply arrives.
        tv_order_mun.setText(orderid);
        ProgressDialogUitls.showDarkProgressDialog(this);

        GzUtils.setLogCallBack(this);
        GzUtils.setMessageCallBack(this);
        // The reply comes back through setMessage with msgid AccountGetCloudOrderDetail.
        GzUtils.deviceGetOrderDetail("", orderid);

    }

    /**
     * 时间戳格式化输出
     */
    public static String timeStamp2Date(long timeStamp, String format) {
        // A null or empty pattern falls back to the default; timeStamp is milliseconds since the
        // epoch, as java.util.Date expects, formatted in the device's default time zone.
        if (format == null || format.isEmpty())
            format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(timeStamp));
    }

    @Override
    public void setMessage(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            if (jsonObject.has("msgid")) {
                String msgid = "" + jsonObject.get("msgid");
                if (msgid.equals("AccountGetCloudOrderDetail")) {
                    // Closed before parsing, so a null bean or a failed status still dismisses the
                    // dialog.
                    ProgressDialogUitls.dismissDarkProgressDialog(OrderDetailsActivity.this);
                    OrderBean orderBean = (OrderBean) Utils.getGsonObjectbean(msg, OrderBean.class);
                    if (orderBean == null) {
                        return;
                    }
                    if (200 == orderBean.getStatuscode()) {
                        data = orderBean.getData();
                        String cameraid = data.getCameraid();
                        double price = data.getPrice();
                        // Both values are turned into strings and passed in the same order to all
                        // three format resources below.
                        String coverrectype = data.getCoverrectype() + "";
                        String rectimelength = data.getValiditydays() + "";
                        Resources resources = getResources();
                        String day_7_cycle_one_year = String.format(resources.getString(R.string.day_7_cycle_one_year), coverrectype, rectimelength);
                        tv_product_info_2.setText(day_7_cycle_one_year);
                        String product_name_7day_cycle_one_year = String.format(resources.getString(R.string.product_name_7day_cycle_one_year), coverrectype, rectimelength);
                        tv_product_name.setText(product_name_7day_cycle_one_year);
                        String value = String.format(resources.getString(R.string.only_rec_lastest_7days_1year), coverrectype, rectimelength);
                        only_rec_lastest_7days_1year.setText(value);
                        int payeffecttime = data.getPayeffecttime();

                        // The double is concatenated directly, so a price of 9.9 shows as "￥9.9"
                        // and 10 as "￥10.0".
                        tv_order_price.setText("￥" + price);
                        tv_device_name.setText(getText(R.string.device_name) + ":" + cameraid);
                        dev_serial_num.setText(getText(R.string.dev_serial_num) + ":" + cameraid);
                        // An effect time of 0 shows only the label; any other value is converted
                        // to a date by Utils.getDateFormUTCSec.
                        if (payeffecttime != 0) {
                            dev_service_period.setText(getText(R.string.service_period) + ":" + Utils.getDateFormUTCSec(payeffecttime));//服务周期
                        } else {
                            dev_service_period.setText(getText(R.string.service_period));//服务周期
                        }

                        //创建订单的时间
                        dev_order_time.setText(getText(R.string.order_time) + ":" + StringUtil.getFormatedDateTime(data.getBuytime()));
                        payment_amount.setText(getText(R.string.payment_amount) + ":" + "￥" + price);
                    } else {
                        showToast(getText(R.string.request_error));
                    }
                }
                 else if (msgid.equals("AccountCreateCloudOrder")) {
                    ProgressDialogUitls.dismissDarkProgressDialog(OrderDetailsActivity.this);
                    // The cast expects an integer in the JSON; any other type throws and is
                    // swallowed by the catch below, leaving nothing shown.
                    int statuscode = (int) jsonObject.get("statuscode");
                    if (200 == statuscode) {
                        String data2 = jsonObject.get("data") + "";
                        JSONObject jsonObject1 = new JSONObject(data2);
                        // This local shadows the orderid field, so the field keeps the id this
                        // screen was opened with while goPay receives the new one.
                        String orderid = jsonObject1.get("orderid") + "";
                        goPay(orderid);
                    } else {
                        showToast(getText(R.string.request_error));
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depends on data being set, because camera id and price come from the loaded detail; price is
     * sent as a double under "pay_money".
     */
    private void goPay(String orderid) {
        Intent intent = new Intent(context, CloudPayActivity.class);
        intent.putExtra("orderid", orderid);
        intent.putExtra("cameraid", data.getCameraid());
        intent.putExtra("pay_money", data.getPrice());
        IntentUtils.startActivity(context, intent);
    }




    @Override
    public void setMsg(String msg) {
        if (msg.contains("timeout")) {
            ProgressDialogUitls.dismissDarkProgressDialog(this);
            showToast(getText(R.string.time_out));
        }
    }


    public void onEventMainThread(EventBean msg) {

    }
    /**
     * Converts without unboxing a null, so null stays null instead of throwing.
     */
    public Float convertToFloat(Double value) {
        return value == null ? null : value.floatValue();
    }

    /**
     * The checks run in order: no loaded detail, then no network, each stop before any request or
     * navigation.
     */
    public void pay(View view) {
        if (data == null) {
            return;
        }
        if (!Utils.netWorkIsAvailable(context)) {
            Utils.showToast(context, getText(R.string.network_error));
            return;
        }

        // Order state 0 goes straight to payment with the existing id, with no dialog and no
        // server call.
        if (orderstate == 0) {
            goPay(orderid);
            return;
        }
        ProgressDialogUitls.showDarkProgressDialog(OrderDetailsActivity.this);
        int i = StringUtil.Local2UTC();
        String cameraid = data.getCameraid();
        String coverrectype = data.getRectype() + "";
        float price = convertToFloat(data.getPrice());
        Log.i("==>","==AccountCreateCloudOrder=="+cameraid+"=="+coverrectype+"=="+coverrectype+"=="+i+"=="+data.getValiditydays()+"=="+price);

        GzUtils.setLogCallBack(this);
        GzUtils.setMessageCallBack(this);
        // Creates an order from the detail's camera id and id; the reply arrives as
        // AccountCreateCloudOrder in setMessage, which then calls goPay with the new id.
        GzUtils.deviceCreateOrder(data.getCameraid(),data.getId());
    }
}
