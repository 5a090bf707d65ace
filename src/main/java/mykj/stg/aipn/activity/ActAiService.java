/*
 * Runs the purchase screen for a device's AI service, showing its current plan, its history and
 * the prices it can be bought at. Each network call runs on its own worker thread and posts the
 * raw JSON string to dataHandler, which parses it on the main thread by message code and updates
 * views. Loading is chained: the status reply triggers the history request, and the history reply
 * fills the list and closes the loading dialog. Payment first asks the server for an order for the
 * selected priceId, then hands that order to the Alipay, WeChat or PayPal client. A PayPal payment
 * ends with one more server call that reports the payment id.
 */
package mykj.stg.aipn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.AlbeLio.AiPNAIInfoManager;
import com.AlbeLio.AiPNAIModel;
import com.AlbeLio.AiPNDataCenter;
import com.AlbeLio.AiPNDeviceModel;
import com.sytalia.gzcamera.R;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mykj.stg.aipn.adapter.AIHistoryAdapter;
import mykj.stg.aipn.adapter.AIPriceSetAdapter;
import mykj.stg.aipn.adapter.ViewPagerAdapter;
import mykj.stg.aipn.lgUtil.lgUtil;
import mykj.stg.aipn.mView.lxBtn;
import mykj.stg.aipn.mView.lxDialog;
import mykj.stg.aipn.pay.PayType;
import mykj.stg.aipn.pay.alipay.AliPay;
import mykj.stg.aipn.pay.paypal.PayPalUtils;
import mykj.stg.aipn.pay.weixin.WXPay;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements lxDialog.Callback so the shared loading dialog can report timeouts back here by tag.
 */
public class ActAiService extends AppCompatActivity implements lxDialog.Callback {

    /**
     * Dialog tags. Only eAILoadPriceList shows a timeout message in onlxDialogTimeOut;
     * eAILoadPayPayResult only closes the dialog.
     */
    private static final int eAILoadPriceList = 100;
    private static final int eAILoadPayPayResult = 101;
    /**
     * Extras keys that a caller uses to name the device this screen works on.
     */
    public static final String eDevDidKey = "eDevDidKey";
    public static final String eDevChannelKey = "eDevChannelKey";
    public static final String eIptMmodelKey = "eIptMmodelKey";
    private TextView TitleText = null; // title文字
    private lxBtn ReturnBtn = null; // 返回按钮
    private static final String TAG = "ActAiService";
    private TextView devidTv, currentTv, periodTv;
    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Message.what codes that dataHandler switches on; each worker thread posts exactly one of
     * these.
     */
    private final int HANDLER_CURRAI = 0x0;
    private final int HANDLER_HISTORY = 0x4;
    private final int HANDLER_PRICESET = 0x1;
    private final int HANDLER_ALIPAY = 0x2;
    private final int HANDLER_WXPAY = 0x3;
    private final int HANDLER_PAYPAL = 0x5;
    private final int HANDLER_PAYPAL_REP = 0x6;

    /**
     * A single shared dialog instance, so showLoad and close from any step act on the same loading
     * indicator.
     */
    private lxDialog mDialog = lxDialog.getInstance();

    /**
     * Filled from the price reply; the checked entry's id and price are copied into priceId and
     * price, which the pay calls read.
     */
    private List<AiPNAIModel> priceSets = new ArrayList<>();
    private AIPriceSetAdapter priceSetAdapter;
    private RelativeLayout pricesetLayout;
    private ListView pricesetLv = null;

    /**
     * Collects entries from both the status reply and the history reply, so both end up in the
     * history list.
     */
    private List<AiPNAIModel> historyAI = new ArrayList<>();
    private AIHistoryAdapter historyAdapter;
    private ListView historyLv = null;

    //pay layout
    LinearLayout payLayout;
    /**
     * Defaults to Alipay until the user picks another method in selectPay; onResume also reads it.
     */
    private PayType payType = PayType.ALIPAY;
    Button payBtn;

    AiPNDeviceModel curDev = null;

    /**
     * Set from the first price entry on load or from a list click; price must parse as a decimal
     * for the PayPal BigDecimal.
     */
    private String price;
    private int priceId;
    /**
     * Set from the PayPal order reply and sent back in reportPayPalResultWithPaymentId, so the
     * report names the same order.
     */
    private String orderNo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ai);
        lgApplication.getInstance().addActivity(this);
        lgUtil.setAttributes(this, true);
        // Resolves curDev from the extras; every later request reads curDev.DID, so the caller
        // must pass a DID and channel the data center already holds.
        Bundle arg = getIntent().getExtras();
        if (arg != null) {
            String DID = arg.getString(ActAiService.eDevDidKey, null);
            int Channel = arg.getInt(ActAiService.eDevChannelKey, 0);
            curDev = AiPNDataCenter.getInstance().existDevice(DID, Channel);
        }
        onFindView();
        lgSetLayout();
        initViewPager();
    }

    @Override
    protected void onResume() {
        // Leaving for the PayPal screen and returning resumes this activity. With PAYPAL chosen,
        // the reload is skipped, which keeps the pending order and the chosen price in place
        // instead of resetting price to the first entry.
        if (payType != PayType.PAYPAL) {
            // The price request starts first, but its reply is handled later on the main thread.
            // So the list clear in resumeView always runs before the new entries are added.
            getPriceSets();
            resumeView();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        lgUtil.lgMsgCancel();
        lgApplication.getInstance().finishActivity(this);
        // Lets the PayPal helper release whatever it set up while paying.
        PayPalUtils.onDestroy();
        super.onDestroy();
    }

    private float BarH = 0;
    private boolean isNS = false;

    private void onFindView() {
        TitleText = (TextView) this.findViewById(R.id.ActAITitleText);
        ReturnBtn = (lxBtn) this.findViewById(R.id.ActAIReturnBtn);
        devidTv = findViewById(R.id.ai_deviceid_tv);
        currentTv = findViewById(R.id.ai_current_tv);
        periodTv = findViewById(R.id.ai_period_tv);
        viewPager = findViewById(R.id.viewpager);
        pricesetLayout = findViewById(R.id.priceset_layout);

        payLayout = findViewById(R.id.pay_layout);
        payBtn = findViewById(R.id.pay_btn);
        // Sets up the back button with its normal and pressed images.
        ReturnBtn.Init(false, false, R.mipmap.nav_btn_return, R.mipmap.nav_btn_return_1);
    }

    private void initViewPager() {
        // Page order matters: index 0 is the price list and index 1 the history. onPageSelected
        // and switchViewpager rely on those positions.
        List<View> pages = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(this);
        View curView = inflater.inflate(R.layout.view_ai_priceset, null);
        View hisView = inflater.inflate(R.layout.view_ai_hisotry, null);
        pages.add(curView);
        pages.add(hisView);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moves the tab underline and shows the pay button only on the price page, so
                // paying cannot start from the history tab.
                if (position == 0) {
                    findViewById(R.id.line_1).setVisibility(View.VISIBLE);
                    findViewById(R.id.line_2).setVisibility(View.GONE);
                    findViewById(R.id.show_pay_btn).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.line_1).setVisibility(View.GONE);
                    findViewById(R.id.line_2).setVisibility(View.VISIBLE);
                    findViewById(R.id.show_pay_btn).setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPagerAdapter = new ViewPagerAdapter(pages);
        viewPager.setAdapter(viewPagerAdapter);

        //price set View
        pricesetLv = curView.findViewById(R.id.ai_lv);
        pricesetLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Single choice: all entries are unchecked, then the tapped one is checked. For
                // example, tapping row 2 of 3 leaves only row 2 checked and copies its id and
                // price for the pay calls.
                for (AiPNAIModel priceSet : priceSets) {
                    priceSet.isChecked = false;
                }

                priceSets.get(position).isChecked = true;
                priceSetAdapter.setData(priceSets);
                priceId = priceSets.get(position).id;
                price = priceSets.get(position).price;
                payBtn.setText(String.format(getString(R.string.ai_pay_ok), priceSets.get(position).price));
            }
        });
        priceSetAdapter = new AIPriceSetAdapter(this);
        pricesetLv.setAdapter(priceSetAdapter);

        //history View
        historyLv = hisView.findViewById(R.id.ai_lv);
        historyAdapter = new AIHistoryAdapter(this);
        historyLv.setAdapter(historyAdapter);

    }

    /**
     * Resets the screen to the price view and reloads status and history. It runs on resume and
     * again after a PayPal payment is confirmed.
     */
    private void resumeView() {
        priceSets.clear();
        historyAI.clear();
        TitleText.setText(R.string.ActDevList_AiServer);
        pricesetLayout.setVisibility(View.VISIBLE);
        payLayout.setVisibility(View.GONE);
        accodeCheckDID();
    }

    /**
     * Takes the tapped View so it can serve as a click handler for the two tab titles.
     */
    public void switchViewpager(View view) {
        switch (view.getId()) {
            case R.id.viewpager_curr_title:
                viewPager.setCurrentItem(0);
                break;
            case R.id.viewpager_history_title:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Sends the PayPal payment id together with the stored orderNo and the device DID. The reply
     * arrives as HANDLER_PAYPAL_REP, where the dialog is closed.
     */
    private void reportPayPalResultWithPaymentId(final String paymentId) {
        mDialog.showLoad(this, this, eAILoadPriceList, 300000L, null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = AiPNAIInfoManager.getInstance().reportPayPalResultWithPaymentId(paymentId, orderNo, 1, curDev.DID, true);
                Message msg = new Message();
                msg.obj = result;
                msg.what = HANDLER_PAYPAL_REP;
                dataHandler.sendMessage(msg);
                Log.d(TAG, "reportPayPal:" + result);
            }
        }).start();

    }

    /**
     * Second step of the load chain, started only from the HANDLER_CURRAI branch. Its reply is the
     * one that closes the loading dialog.
     */
    private void accodeCheckHistoryForDID() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = AiPNAIInfoManager.getInstance().accodeCheckHistoryForDID(curDev.DID, AiPNAIInfoManager.g_CKey, AiPNAIInfoManager.g_CID);
                Message msg = new Message();
                msg.obj = result;
                msg.what = HANDLER_HISTORY;
                dataHandler.sendMessage(msg);
                Log.d(TAG, "accodeCheckHistoryForDID:" + result);
            }
        }).start();
    }

    /**
     * Shows the DID at once, opens the loading dialog and starts the status request. The dialog
     * stays open until the history reply, an error reply or a timeout.
     */
    private void accodeCheckDID() {
        devidTv.setText(curDev.DID);
        mDialog.showLoad(this, this, eAILoadPriceList, 300000L, null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = AiPNAIInfoManager.getInstance().accodeCheckDID(curDev.DID, AiPNAIInfoManager.g_CKey, AiPNAIInfoManager.g_CID);
                Message msg = new Message();
                msg.obj = result;
                msg.what = HANDLER_CURRAI;
                dataHandler.sendMessage(msg);
                Log.d(TAG, "accodeCheckDID:" + result);
            }
        }).start();
    }

    /**
     * Runs without the loading dialog. A failed or malformed reply still reaches dataHandler,
     * whose catch ends the activity.
     */
    private void getPriceSets() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String priceSet = AiPNAIInfoManager.getInstance().getPriceSets();
                Message msg = new Message();
                msg.obj = priceSet;
                msg.what = HANDLER_PRICESET;
                dataHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Swaps the price panel for the payment-method panel. No request is made until pay is tapped.
     */
    public void showPay(View view) {
        TitleText.setText(R.string.ai_pay_type);
        pricesetLayout.setVisibility(View.GONE);
        payLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps exactly one check mark visible, matching the payType that pay will use.
     */
    public void selectPay(View view) {
        switch (view.getId()) {
            case R.id.pay_paypal_layout:
                payType = PayType.PAYPAL;
                findViewById(R.id.zhi_check).setVisibility(View.GONE);
                findViewById(R.id.wx_check).setVisibility(View.GONE);
                findViewById(R.id.pp_check).setVisibility(View.VISIBLE);
                break;
            case R.id.pay_wx_layout:
                payType = PayType.WEIXIN;
                findViewById(R.id.zhi_check).setVisibility(View.GONE);
                findViewById(R.id.pp_check).setVisibility(View.GONE);
                findViewById(R.id.wx_check).setVisibility(View.VISIBLE);
                break;
            case R.id.pay_zhi_layout:
                payType = PayType.ALIPAY;
                findViewById(R.id.zhi_check).setVisibility(View.VISIBLE);
                findViewById(R.id.wx_check).setVisibility(View.GONE);
                findViewById(R.id.pp_check).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Each branch asks the server for an order for the current priceId. The reply code decides
     * which payment client is opened.
     */
    public void pay(View view) {
        switch (payType) {
            case WEIXIN:
                callWxPay();
                break;
            case ALIPAY:
                callAliPay();
                break;
            case PAYPAL:
                callPayPal();
                break;
        }
    }

    private void callPayPal() {
        // Only the PayPal path shows the loading dialog here. It is closed once the order reply
        // arrives, just before the PayPal screen opens.
        mDialog.showLoad(this, this, eAILoadPayPayResult, 300000L, null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = AiPNAIInfoManager.getInstance().createPaypalPayUrlByPriceId(priceId);
                Message msg = new Message();
                msg.obj = result;
                msg.what = HANDLER_PAYPAL;
                dataHandler.sendMessage(msg);

            }
        }).start();
    }

    private void callAliPay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = AiPNAIInfoManager.getInstance().createAliPayUrlByPriceId(priceId, curDev.DID, AiPNAIInfoManager.g_CKey, AiPNAIInfoManager.g_CID, true);
                Message msg = new Message();
                msg.obj = result;
                msg.what = HANDLER_ALIPAY;
                dataHandler.sendMessage(msg);
            }
        }).start();
    }

    private void callWxPay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = AiPNAIInfoManager.getInstance().createWeixinPayUrlByPriceId(priceId, curDev.DID, AiPNAIInfoManager.g_CKey, AiPNAIInfoManager.g_CID, true);
                Message msg = new Message();
                msg.obj = result;
                msg.what = HANDLER_WXPAY;
                dataHandler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result of the PayPal screen to PayPalUtils so it can invoke the Back callback
        // given in the HANDLER_PAYPAL branch.
        PayPalUtils.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 99: payment finished with a result string, -1: payment failed
    private Handler alipayHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 99:
                    String payResult = (String) msg.obj;
                    if (payResult.contains("Success")) {
                        lgUtil.lgShowMsg(ActAiService.this, getString(R.string.ai_pay_success));
                    } else
                        lgUtil.lgShowMsg(ActAiService.this, getString(R.string.ai_pay_fail));
                    break;
                case -1:
                    lgUtil.lgShowMsg(ActAiService.this, getString(R.string.ai_pay_fail));
                    break;
            }
            return false;
        }
    });

    /**
     * Created as a field, so it binds to the thread that builds the activity. Worker replies are
     * therefore parsed and applied on that thread, where views may be touched.
     */
    private Handler dataHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String result = (String) msg.obj;
            try {
                // A null or non-JSON result, a missing key or a wrong type all throw here or
                // below. The catch then shows the message and finishes the activity.
                JSONObject jsObj = new JSONObject(result);
                switch (msg.what) {
                    case HANDLER_CURRAI:
                    case HANDLER_HISTORY: {
                        // The status and history replies share one format. An ERR reply shows
                        // ErrDesc and leaves the screen, since the chain cannot go on.
                        if (jsObj.getString("RET").equals("ERR")) {
                            String errDesc = jsObj.getString("ErrDesc");
                            lgUtil.lgShowMsg(ActAiService.this, errDesc);
                            mDialog.close();
                            ActAiService.this.finish();
                        } else {
                            String serviceName = "";
                            String expireDate = "";
                            JSONArray jsonArray = jsObj.getJSONArray("ResultInfo");
                            // Every entry is added to historyAI, but serviceName and expireDate
                            // keep only the last one. For entries A then B, the current plan shows
                            // B; an empty array leaves both texts empty.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject curAI = jsonArray.getJSONObject(i);
                                serviceName = curAI.getString("ServiceName");
                                expireDate = curAI.getString("ExpireDate");
                                String ActivateDate = curAI.getString("ActivateDate");
                                AiPNAIModel aiModel = new AiPNAIModel(serviceName, ActivateDate, expireDate);
                                historyAI.add(aiModel);
                            }
                            // The status reply starts the history request, so the two requests
                            // never overlap.
                            if (msg.what == HANDLER_CURRAI) {
                                currentTv.setText(serviceName);
                                periodTv.setText(expireDate);
                                accodeCheckHistoryForDID();
                            }

                            if (msg.what == HANDLER_HISTORY) {
                                historyAdapter.setData(historyAI);
                                mDialog.close();
                            }
                        }
                    }
                    break;
                case HANDLER_PRICESET: {
                    // The first entry becomes the default choice. For example, with entries of id
                    // 7 at "9.99" and id 8 at "19.99", priceId becomes 7 and the button shows
                    // "9.99". If data is empty, priceId and price keep their earlier values.
                    JSONArray jsonArray = jsObj.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject curPriceSet = jsonArray.getJSONObject(i);
                        int id = curPriceSet.getInt("id");
                        String name = curPriceSet.getString("name");
                        String price = curPriceSet.getString("price");
                        String validDay = curPriceSet.getString("validDay");
                        AiPNAIModel priceModel = new AiPNAIModel(id, price, name, validDay);
                        if (i == 0) {
                            priceModel.isChecked = true;
                            ActAiService.this.price = price;
                            payBtn.setText(String.format(getString(R.string.ai_pay_ok), price));
                            priceId = id;
                        }
                        priceSets.add(priceModel);
                    }
                    priceSetAdapter.setData(priceSets);
                }
                break;
                case HANDLER_ALIPAY:
                    Log.d(TAG, result);
                    // The server signs the Alipay order. Only its aliPayMsg string goes to the
                    // client, which reports back through alipayHandler.
                    JSONObject jsonObject = jsObj.getJSONObject("data");
                    String payContent = jsonObject.getString("aliPayMsg");
                    new AliPay().pay(ActAiService.this, payContent, alipayHandler);
                    break;
                case HANDLER_WXPAY:
                    Log.d(TAG, result);
                    JSONObject jsonObject2 = jsObj.getJSONObject("data");
                    // All six WeChat order fields must be present as strings; a missing one throws
                    // and ends the activity through the catch.
                    String appId = jsonObject2.getString("appId");
                    String paySign = jsonObject2.getString("paySign");
                    String nonceStr = jsonObject2.getString("nonceStr");
                    String packageStr = jsonObject2.getString("packageStr");
                    String timeStamp = jsonObject2.getString("timeStamp");
                    String prepayid = jsonObject2.getString("prepayid");
                    new WXPay().pay(ActAiService.this, appId, paySign, nonceStr, packageStr, timeStamp, prepayid);
                    break;
                case HANDLER_PAYPAL:
                    Log.d(TAG, result);
                    JSONObject paypalPayPre = jsObj.getJSONObject("data");
                    // Kept for the later report, because the PayPal confirmation carries only the
                    // payment id.
                    orderNo = paypalPayPre.getString("orderNo");
                    mDialog.close();
                    new PayPalUtils(ActAiService.this, PayPalUtils.paypal_product_clientId, new PayPalUtils.Back() {
                        @Override
                        public void onResult(PaymentConfirmation paymentConfirmation, String error) {
                            if (error != null) {
                                lgUtil.lgShowMsg(ActAiService.this, error);
                            } else {
                                // Reports to the server only when a payment id is present. A
                                // missing confirmation or proof is shown as a failure, and no
                                // request is sent.
                                if (paymentConfirmation != null && paymentConfirmation.getProofOfPayment() != null && paymentConfirmation.getProofOfPayment().getPaymentId() != null) {
                                    final String paymentId = paymentConfirmation.getProofOfPayment().getPaymentId();
                                    reportPayPalResultWithPaymentId(paymentId);
                                } else {
                                    lgUtil.lgShowMsg(ActAiService.this, getString(R.string.ai_pay_fail));
                                }
                            }
                        }
                    }).startPay(new BigDecimal(price), "USD", "示例云存储", orderNo);
                    break;
                case HANDLER_PAYPAL_REP:
                    mDialog.close();
                    String message = jsObj.getString("message");
                    // retCode 0 means the server accepted the payment; the screen then reloads so
                    // status and history show the new period.
                    if (jsObj.getInt("retCode") == 0) {
                        lgUtil.lgShowMsg(ActAiService.this, getString(R.string.ai_pay_success));
                        resumeView();
                    } else {
                        lgUtil.lgShowMsg(ActAiService.this, getString(R.string.ai_pay_fail) + ":" + message);
                    }
                    break;
            }
        } catch (Exception e) {
            lgUtil.lgShowMsg(ActAiService.this, e.getMessage());
            e.printStackTrace();
            ActAiService.this.finish();
        }
        return false;
    }

    });

    private void lgSetLayout() {
        // Sizes the title bar from screen size. Example: 1080x2340 on a notch screen with BarH 80
        // gives height 2420, TopH 169.4 and StartX 21.6.
        DisplayMetrics metrics = getResources().getDisplayMetrics();// 获取像素密度
        isNS = lgUtil.isNotchScreen(this);
        BarH = lgUtil.getBarHeight(this);
        float ScreenWidth = metrics.widthPixels; // 屏幕的宽度
        float ScreenHeight = metrics.heightPixels; // 屏幕的高度
        // On notch screens the bar height is added to the measured height before the 7% share is
        // taken.
        if (isNS) {
            ScreenHeight += BarH;
        }
        float TopH = ScreenHeight * 0.07f; // Top视图: 7%
        float StartX = ScreenWidth * 0.02f; // 用于计算ReturnBtn的StartX
        lgUtil.setViewFLayout(0, BarH, ScreenWidth, TopH, TitleText);
        lgUtil.setViewFLayout(StartX, BarH, TopH, TopH, ReturnBtn);
        // Left padding clears the back button (StartX + TopH, 191 px in the example), and right
        // padding is 1.5 TopH (254 px), so the title stays clear of both edges.
        TitleText.setPadding((int) (StartX + TopH), 0, (int) (TopH * 1.5f), 0);
        // Text size is 45% of the bar height, about 76 px in the example.
        TitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TopH * 0.45f);
    }

    public void onReturn() {
        this.finish();
    }

    /**
     * Click handler for the back button; it closes the screen through onReturn.
     */
    public void onActAIReturnBtn(View v) {
        onReturn();
    }

    @Override
    public void onlxDialogTimeOut(int _Tag) {
        // Both loading tags close the dialog, but only the load tag also shows a timeout message.
        if (_Tag == eAILoadPriceList) {
            lgUtil.lgShowMsg(this, getString(R.string.ShowMsg_TimeOut));
        }
        mDialog.close();
    }

    @Override
    public void onlxDialotChose(int _Tag, Map.Entry<String, Integer> position) {
    }

    @Override
    public void onlxDialogCancel(int _Tag) {
    }

    @Override
    public void onlxDialogCommit(int _Tag) {
    }

    @Override
    public void onlxDialogDismiss(int _Tag) {
    }

}
