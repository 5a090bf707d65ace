/*
 * Lets the user pick a cloud storage plan for one camera, shows its price, and creates an order
 * that is then paid in CloudPayActivity. initData requests the plan list, and setMessage keeps up
 * to four matching plans from the AccountGetPayInfoList reply. Two flags, for 7 or 30 day coverage
 * and month or year, combine into payIndex to select one stored plan. pay creates an order for
 * that plan, and the AccountCreateCloudOrder reply opens the payment page with the new order id.
 */
package com.sytalia.gzcamera.Activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.gzsdk.GzUtils;
import com.example.gzsdk.mqtt.LogCallBack;
import com.example.gzsdk.mqtt.MessageCallBack;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.Bean.Paylist;
import com.sytalia.gzcamera.Bean.PayplanInfoListBean;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.IntentUtils;
import com.sytalia.gzcamera.Utils.ProgressDialogUitls;
import com.sytalia.gzcamera.Utils.StringUtil;
import com.sytalia.gzcamera.Utils.ToastUtil;
import com.sytalia.gzcamera.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CloudStorageActivity extends BaseActivity implements View.OnClickListener, MessageCallBack, LogCallBack {


    private String remainingdays;
    private TextView remaining_days;
    private TextView tv_day_7;
    private TextView tv_day_30;
    private TextView tv_month;
    private TextView tv_year;
    private TextView tv_money;
    private String cameraid;


    /**
     * Filled only by the AccountGetPayInfoList reply, in the order the plans arrive, and never
     * cleared, so at most four plans are ever held.
     */
    private List<Paylist> paylists = new ArrayList<>();
    /**
     * Holds the plan last picked by onClick or pay. Its price is shown, its paytype is sent when
     * the order is created, and its price becomes the amount passed to the payment page.
     */
    private Paylist pay = new Paylist();
    /**
     * The start values are the 7-day and month choice, which maps to payIndex 0.
     */
    boolean is7DayPlan = true;
    boolean isMonthPlan = true;
    /**
     * Index into paylists: 0 for 7-day and month, 1 for 7-day and year, 2 for 30-day and month, 3
     * for 30-day and year.
     */
    int payIndex = 0;


    @Override
    public void initView() {

        if (getIntent() != null) {
            cameraid = getIntent().getStringExtra("cameraid");
            remainingdays = getIntent().getStringExtra("remaining_days");
        }


        tv_day_7 = (TextView) findView(R.id.tv_day_7);
        tv_day_30 = (TextView) findView(R.id.tv_day_30);
        tv_month = (TextView) findView(R.id.tv_month);
        tv_year = (TextView) findView(R.id.tv_year);
        tv_money = (TextView) findView(R.id.tv_money);


        remaining_days = (TextView) findView(R.id.tv_cloud_storage_2);
        // Starts the plan labels at the values used for the 7-day choice, matching the initial
        // flags.
        toMonth("2", "20");
    }

    /**
     * Fills the month and year labels from format resources with the given texts. Only the
     * coverage buttons call it, so choosing month or year leaves these labels unchanged.
     */
    private void toMonth(String day, String month) {
        Resources resources = getResources();
        String month_str = String.format(resources.getString(R.string.month_40), day);
        tv_month.setText(month_str);
        String year_str = String.format(resources.getString(R.string.year_338), month);
        tv_year.setText(year_str);
    }

    @Override
    public void initListener() {

        tv_day_7.setOnClickListener(this);
        tv_day_30.setOnClickListener(this);
        tv_month.setOnClickListener(this);
        tv_year.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_day_7:
                is7DayPlan = true;
                // Each click changes one flag and recomputes payIndex from both; for example,
                // choosing 30-day while year is selected gives 3.
                payIndex = isMonthPlan ? 0 : 1;
                toMonth("2", "20");
                break;
            case R.id.tv_day_30:
                is7DayPlan = false;
                payIndex = isMonthPlan ? 2 : 3;
                toMonth("4", "40");
                break;
            case R.id.tv_month:
                isMonthPlan = true;
                payIndex = is7DayPlan ? 0 : 2;
                break;
            case R.id.tv_year:
                isMonthPlan = false;
                payIndex = is7DayPlan ? 1 : 3;
                break;
        }

        // Selected buttons get the blue background and white text, and the others get the white
        // background and blue text, so each pair always shows exactly one choice.
        tv_day_7.setBackground(is7DayPlan ? getResources().getDrawable(R.drawable.bg_blue_round) : getResources().getDrawable(R.drawable.bg_white_round));
        tv_day_30.setBackground(!is7DayPlan ? getResources().getDrawable(R.drawable.bg_blue_round) : getResources().getDrawable(R.drawable.bg_white_round));


        tv_month.setBackground(isMonthPlan ? getResources().getDrawable(R.drawable.bg_blue_round) : getResources().getDrawable(R.drawable.bg_white_round));
        tv_year.setBackground(!isMonthPlan ? getResources().getDrawable(R.drawable.bg_blue_round) : getResources().getDrawable(R.drawable.bg_white_round));

        tv_day_7.setTextColor(is7DayPlan ? getResources().getColor(R.color.white) : getResources().getColor(R.color.btn_blue));
        tv_day_30.setTextColor(!is7DayPlan ? getResources().getColor(R.color.white) : getResources().getColor(R.color.btn_blue));

        tv_month.setTextColor(isMonthPlan ? getResources().getColor(R.color.white) : getResources().getColor(R.color.btn_blue));
        tv_year.setTextColor(!isMonthPlan ? getResources().getColor(R.color.white) : getResources().getColor(R.color.btn_blue));

        // The price is shown only when exactly four plans are loaded. With fewer, every click
        // shows the toast, even though pay may still work for a lower index.
        if (paylists.size() == 4) {

            pay = paylists.get(payIndex);

            // The price is followed by a literal 0, so a price of 4.9 shows as "￥4.90".
            tv_money.setText("￥" + pay.getPrice() + 0);


        } else {
            showToast(getText(R.string.failed_to_get_payment_plan_type));

        }


    }

    @Override
    public void initData() {

        // An expired marker from the list page is shown as "0"; any other text is shown as passed.
        remaining_days.setText(remainingdays.equals(getResources().getString(R.string.expired)) ? "0" : remainingdays);

        // Without network the plan list is not requested, so paylists stays empty and both onClick
        // and pay show the plan failure toast.
        if (!Utils.netWorkIsAvailable(context)) {
            Utils.showToast(context, getText(R.string.network_error));
            return;
        }
        GzUtils.setLogCallBack(this);
        GzUtils.setMessageCallBack(this);
        GzUtils.deviceGetCloudPayList(cameraid);
    }


    private void toPay() {
        if (!Utils.netWorkIsAvailable(context)) {
            Utils.showToast(context, getText(R.string.network_error));
            return;
        }

        ProgressDialogUitls.showDarkProgressDialog(this);
        // v and money are used only by the log line; the order request sends just the camera id
        // and the plan's paytype.
        int v = StringUtil.Local2UTC();
        float money = convertToFloat(pay.getPrice());
        Log.i("==>", "==AccountCreateCloudOrder==" + cameraid + "==" + pay.getRectype() + "==" + pay.getRectype() + "==" + v + "==" + pay.getValiditydays() + "==" + money);
        GzUtils.setLogCallBack(this);
        GzUtils.setMessageCallBack(this);

        // The reply arrives in setMessage as AccountCreateCloudOrder, which closes the dialog
        // opened above.
        GzUtils.deviceCreateOrder(cameraid, pay.getPaytype());

    }

    public Float convertToFloat(Double di) {
        return di == null ? null : di.floatValue();
    }


    @Override
    public int getLayoutResID() {
        return R.layout.activity_cloud_storage_layout;
    }

    public void onEventMainThread(EventBean bean) {
    }

    /**
     * Opens a drop-down menu under the tapped view, shifted right by half its width, so a 120
     * pixel wide view gives 60. One item opens this camera's orders and the other opens cloud
     * help; each closes the menu and passes cameraid to the new screen.
     */
    public void OnClickRight(View v) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_right_bg, null);
        View tv_1 = view.findViewById(R.id.tv_1);
        View tv_2 = view.findViewById(R.id.tv_2);
        PopupWindow popupWindow = new PopupWindow(view,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_top_right_pop);
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.showAsDropDown(v, v.getWidth() / 2, 0);
        tv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("==>", "my_order");
                popupWindow.dismiss();
                Intent intent = new Intent(context, MyOrderActivity.class);
                intent.putExtra("cameraid", cameraid);


                IntentUtils.startActivity(context, intent);
            }
        });
        tv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(context, CloudHelpActivity.class);
                intent.putExtra("cameraid", cameraid);

                IntentUtils.startActivity(context, intent);
            }
        });
    }

    public void pay(View v) {

        // Unlike onClick, this only needs a plan at payIndex, so with three plans loaded, indexes
        // 0 to 2 can still be paid.
        if (paylists.size() > payIndex) {
            pay = paylists.get(payIndex);
            toPay();
        } else {
            showToast(getText(R.string.failed_to_get_payment_plan_type));
        }

    }

    @Override
    public void setMessage(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (jsonObject.has("msgid")) {
                String msgid = (jsonObject.get("msgid") + "");
                if (msgid.equals("AccountGetPayInfoList")) {
                    ProgressDialogUitls.dismissDarkProgressDialog(this);
                    PayplanInfoListBean paybean = (PayplanInfoListBean) Utils.getGsonObjectbean(str, PayplanInfoListBean.class);
                    if (200 == paybean.getStatuscode()) {
                        List<Paylist> paylist = paybean.getData().getPaylist();
                        // The loop variable hides the pay field, so filtering never changes the
                        // selected plan.
                        for (Paylist pay : paylist) {

                            // Keeps plans with rectype 1, coverage of 7 or 30 days and validity
                            // other than 90 days, adding at most four. Which plan lands at which
                            // index follows the order of the reply.
                            if (pay.getRectype() == 1 && (pay.getCoverdays() == 7 || pay.getCoverdays() == 30) && pay.getValiditydays() != 90) {


                                if (paylists.size() < 4) {
                                    paylists.add(pay);
                                }
                            }
                        }


                        Log.i("==>paybean", "paylists" + paylists.size());

                    } else {
                        showToast(getText(R.string.failed_to_get_payment_plan_type));

                    }

                } else if (msgid.equals("AccountCreateCloudOrder")) {
                    ProgressDialogUitls.dismissDarkProgressDialog(this);
                    // The status code is cast directly to int, so it has to arrive as a JSON
                    // number; anything else throws and is swallowed by the catch.
                    int code = (int) jsonObject.get("statuscode");
                    if (200 == code) {
                        Object data = jsonObject.get("data");
                        JSONObject json = new JSONObject(data + "");
                        String orderid = json.get("orderid") + "";
                        double pay_money = pay.getPrice();
                        // A zero price opens no payment page; the dialog is already closed, so the
                        // screen simply stays as it is.
                        if (0d == pay_money) return;
                        Intent intent = new Intent(context, CloudPayActivity.class);
                        intent.putExtra("orderid", orderid);
                        intent.putExtra("cameraid", cameraid);
                        intent.putExtra("pay_money", pay_money);
                        Log.i("==>paybean", "pay.getPaytype()" + pay.getPaytype());

                        // CloudPayActivity reads "orderid", "cameraid" and the double "pay_money".
                        // It fills its number from the order id, not from this "pay_number" extra.
                        intent.putExtra("pay_number", pay.getPaytype());
                        IntentUtils.startActivity(context, intent);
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
    public void setMsg(String str) {
        // A timeout log line closes any open progress dialog and shows the time-out toast.
        if (str.contains("timeout")) {
            ProgressDialogUitls.dismissDarkProgressDialog(this);
            ToastUtil.show(context, getText(R.string.time_out));
        }

    }


}
