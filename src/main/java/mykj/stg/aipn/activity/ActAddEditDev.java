/*
 * Screen that collects a device's DID, channel and subscribe key and saves them to the shared
 * AiPNDataCenter. onCreate reads the intent extras to choose add or edit mode and looks up the
 * device to edit. It then fills three input rows and lays them out under a top bar. onSave runs
 * when the bar's right button is pressed. It checks the fields in order, stops at the first
 * failure with a toast, then either updates the looked-up device or builds and adds a new one, and
 * closes the screen only after a successful save. The left button leaves without saving.
 */
package mykj.stg.aipn.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.AlbeLio.AiPNDataCenter;
import com.AlbeLio.AiPNDeviceModel;
import com.sytalia.gzcamera.R;

import java.util.Locale;
import java.util.Map;

import mykj.stg.aipn.lgUtil.lgUtil;
import mykj.stg.aipn.mView.lgInputView;
import mykj.stg.aipn.mView.lxDialog;
import mykj.stg.aipn.mView.lxDidEdit;
import mykj.stg.aipn.mView.lxTextEdit;
import mykj.stg.aipn.mView.lxTopView;

/**
 * Adds a device (eIptMmodelKey 0) or edits one (1, found by eDevDidKey + eDevChannelKey) in the
 * AiPN device list: DID, channel and subscribe key. A device being edited keeps its DID; changing
 * channel or key drops its subscription state (AiPNDataCenter.updateDevice).
 */
public class ActAddEditDev extends AppCompatActivity implements lxTopView.Callback, lxDialog.Callback {
    private static final String TAG = "ActAddEditDev";
    public static final String eIptMmodelKey = "eIptMmodelKey";
    public static final String eDevDidKey = "eDevDidKey";
    public static final String eDevChannelKey = "eDevChannelKey";
    private static final int eModelAdd = 0;
    private static final int eModelEdit = 1;
    /**
     * Upper bound checked in onSave; a 33-character DID is rejected with ShowMsg_InvalDevDid.
     */
    private static final int eMaxDidLen = 32;
    /**
     * The channel and key lengths are only handed to the input rows in onCreate; onSave does not
     * check them again.
     */
    private static final int eMaxChLen = 3;
    private static final int eMaxKeyLen = 64;

    private lxTopView TopView = null;
    private lxDidEdit DidEdit = null;
    private lxTextEdit ChEdit = null;
    private lxTextEdit KeyEdit = null;

    private int mModel = eModelAdd;
    /**
     * Device being edited, as returned by existDevice. It stays null in add mode, and onSave
     * compares it by reference to tell it apart from another entry with the same DID and channel.
     */
    private AiPNDeviceModel mDev = null;
    /**
     * Shared lxDialog instance from getInstance; onDestroy closes it when the screen goes away.
     */
    private final lxDialog mDialog = lxDialog.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_addeditdev);
        lgApplication.getInstance().addActivity(this);
        lgUtil.setAttributes(this, true);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing mode extra means add; a missing channel extra reads as 0 below.
            mModel = bundle.getInt(eIptMmodelKey, eModelAdd);
            if (mModel == eModelEdit) {
                // Edit looks the device up by DID and channel; a missing DID extra searches for an
                // empty DID.
                mDev = AiPNDataCenter.getInstance().existDevice(bundle.getString(eDevDidKey, ""), bundle.getInt(eDevChannelKey, 0));
            }
        }
        // an edit of a device that is gone falls back to adding
        if (mDev == null) {
            mModel = eModelAdd;
        }

        TopView = findViewById(R.id.ActAddDevTopView);
        DidEdit = findViewById(R.id.ActAddDevDidEdit);
        ChEdit = findViewById(R.id.ActAddDevChEdit);
        KeyEdit = findViewById(R.id.ActAddDevKeyEdit);

        TopView.Interface = this;
        TopView.SetText(getString((mModel == eModelAdd) ? R.string.ActAddDev_TitleAdd : R.string.ActAddDev_TitleEdit));
        TopView.LeftImg().setText(R.string.ActAddDev_Back);
        TopView.RightImg().setText(R.string.ActAddDev_Save);
        TopView.setRlBtnType(1);

        DidEdit.setText(R.string.ActAddDev_Did, R.string.ActAddDev_DidHint);
        ChEdit.setText(R.string.ActAddDev_Channel, eMaxChLen, lgInputView.Type.TEXT);
        KeyEdit.setText(R.string.ActAddDev_SubKey, eMaxKeyLen, lgInputView.Type.TEXT);

        // Edit mode shows the stored values and locks the DID field, since onSave passes no DID to
        // updateDevice; add mode starts with channel 0.
        if (mModel == eModelEdit) {
            DidEdit.setVaue(mDev.DID);
            DidEdit.setIptEnable(false);
            ChEdit.setVaue(String.valueOf(mDev.channel));
            KeyEdit.setVaue(mDev.subscribKey);
        } else {
            ChEdit.setVaue("0");
        }
        lgSetLayout();
    }

    @Override
    protected void onDestroy() {
        mDialog.close(false);
        lgUtil.lgMsgCancel();
        lgApplication.getInstance().finishActivity(this);
        super.onDestroy();
    }

    /**
     * Stacks the top bar and the three rows by absolute pixel offsets taken from the screen size.
     * Example: a 1080x2340 screen, no notch and an 80 px status bar give a top bar of 243.8 (80
     * plus 7% of 2340) and a margin of 43.2 (4% of 1080), then rows of 175.5 px at y 287, 462.5
     * and 638.
     */
    private void lgSetLayout() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float BarH = lgUtil.getBarHeight(this);
        float ScrW = dm.widthPixels;
        // On a notched screen the status bar height is added to the usable height.
        float ScrH = dm.heightPixels + (lgUtil.isNotchScreen(this) ? BarH : 0);
        float Tvh = ScrH * 0.07f;
        float margin = ScrW * 0.04f;
        float rowH = ScrH * 0.075f;

        float y = 0;
        lgUtil.setViewFLayout(0, y, ScrW, BarH + Tvh, TopView);
        TopView.setBackgroundColor(Color.WHITE);
        y += BarH + Tvh + margin;
        View[] rows = new View[]{DidEdit, ChEdit, KeyEdit};
        for (View row : rows) {
            lgUtil.setViewFLayout(0, y, ScrW, rowH, row);
            row.setBackgroundColor(Color.WHITE);
            y += rowH;
        }
        // The text padding is passed as a fraction of the row height, 43.2 / 175.5 ≈ 0.246 in the
        // example above.
        DidEdit.setTextPdAndSize(margin / rowH, 0.35f);
        DidEdit.setBLendPd(margin, 0);
        ChEdit.setTextPdAndSize(margin / rowH, 0.35f);
        ChEdit.setBLendPd(margin, 0);
        KeyEdit.setTextPdAndSize(margin / rowH, 0.35f);
        KeyEdit.setBLineHid(true);
    }

    /**
     * Checks the fields and adds or updates the device; returns to the list when saved.
     */
    private void onSave() {
        // Fields are read and trimmed first. Each check below runs in order, and a failure shows
        // one toast and returns, leaving the screen open with its input intact.
        String did = DidEdit.toUpperCase();
        did = (did == null) ? "" : did.trim();
        String chStr = ChEdit.getValue();
        String key = KeyEdit.getValue();
        key = (key == null) ? "" : key.trim();
        if (TextUtils.isEmpty(did)) {
            lgUtil.lgShowMsg(this, getString(R.string.ActAddDev_NoDid));
            return;
        }
        if (did.length() > eMaxDidLen) {
            lgUtil.lgShowMsg(this, getString(R.string.ShowMsg_InvalDevDid));
            return;
        }
        int channel;
        try {
            // A blank or non-numeric channel throws and is mapped to -1, so it fails the same
            // check as a negative number: " 7 " gives 7, while "abc" and "-2" are both rejected.
            channel = Integer.parseInt((chStr == null) ? "" : chStr.trim());
        } catch (NumberFormatException e) {
            channel = -1;
        }
        if (channel < 0) {
            lgUtil.lgShowMsg(this, getString(R.string.ActAddDev_BadChannel));
            return;
        }
        if (TextUtils.isEmpty(key)) {
            lgUtil.lgShowMsg(this, getString(R.string.ActAddDev_NoSubKey));
            return;
        }

        AiPNDataCenter center = AiPNDataCenter.getInstance();
        if (mModel == eModelEdit) {
            // another entry may already use the new DID + channel pair
            AiPNDeviceModel other = center.existDevice(did, channel);
            // Finding mDev itself is accepted, since an unchanged DID and channel match the device
            // being edited.
            if (other != null && other != mDev) {
                lgUtil.lgShowMsg(this, String.format(Locale.ENGLISH, getString(R.string.ActAddDev_Exists), did, channel));
                return;
            }
            center.updateDevice(key, channel, mDev);
        } else {
            AiPNDeviceModel dev = new AiPNDeviceModel();
            dev.DID = did;
            dev.channel = channel;
            dev.subscribKey = key;
            dev.isValidDID = true;
            // A negative result from addDevice is reported as an existing DID and channel pair,
            // and the screen stays open.
            if (center.addDevice(dev) < 0) {
                lgUtil.lgShowMsg(this, String.format(Locale.ENGLISH, getString(R.string.ActAddDev_Exists), did, channel));
                return;
            }
        }
        // Success toast, then finish returns to the previous screen.
        lgUtil.lgShowMsg(this, getString(R.string.ActAddDev_Saved));
        finish();
    }

    @Override
    public void OnlxTopViewBtnClick(lxTopView view, lxTopView.Type type) {
        if (type == lxTopView.Type.Left) {
            finish();
        } else if (type == lxTopView.Type.Right) {
            onSave();
        }
    }

    @Override
    public void onlxDialogCommit(int what) {
        mDialog.close();
    }

    @Override
    public void onlxDialogCancel(int what) {
    }

    @Override
    public void onlxDialotChose(int what, Map.Entry<String, Integer> entry) {
    }

    @Override
    public void onlxDialogDismiss(int what) {
    }

    /**
     * A timed-out dialog is closed the same way as a committed one.
     */
    @Override
    public void onlxDialogTimeOut(int what) {
        mDialog.close();
    }
}
