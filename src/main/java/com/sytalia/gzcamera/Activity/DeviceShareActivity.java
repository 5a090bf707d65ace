/*
 * Manages sharing of one camera with other accounts. On every resume the screen re-registers
 * itself for SDK replies and asks for the current share list. Share and unshare requests show a
 * blocking progress dialog. setMessage closes that dialog on the matching reply, and setMsg closes
 * it on a timeout log line. After a successful change the list is requested again, so users always
 * mirrors the last list the server returned.
 */
package com.sytalia.gzcamera.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.gzsdk.GzUtils;
import com.example.gzsdk.mqtt.LogCallBack;
import com.example.gzsdk.mqtt.MessageCallBack;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.ProgressDialogUitls;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares the camera in "deviceId" ("deviceName" is shown) with another account and lists the
 * accounts it is shared with; tapping one stops sharing with it. Replies are told apart by msgid:
 * DeviceShare, GetDevShareUserList (data.shareuserlist[] of {touser}, the key the share requests
 * use for the other account) and DelDeviceShare.
 */
public class DeviceShareActivity extends BaseActivity implements MessageCallBack, LogCallBack {

    /**
     * Read once in initView. Every request on this screen is about this camera.
     */
    private String deviceId;
    private EditText etAccount;
    private Button btnShare;
    private ListView lvUsers;
    /**
     * The adapter wraps this same list, so clearing or adding here followed by
     * notifyDataSetChanged is what updates the ListView.
     */
    private final List<String> users = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_device_share_layout;
    }

    @Override
    public void initView() {
        deviceId = getIntent().getStringExtra("deviceId");
        String deviceName = getIntent().getStringExtra("deviceName");
        ((TextView) findView(R.id.textView1)).setText(R.string.share_device_title);
        ((TextView) findView(R.id.tv_share_device)).setText(TextUtils.isEmpty(deviceName) ? deviceId : deviceName);
        etAccount = findView(R.id.et_share_account);
        btnShare = findView(R.id.btn_share);
        lvUsers = findView(R.id.lv_share_users);
        // While users is empty, the ListView shows the tv_share_empty view instead of rows.
        lvUsers.setEmptyView(findView(R.id.tv_share_empty));
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, users);
        lvUsers.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are removed, so an input made only of spaces counts as empty
                // and is refused with a toast.
                String account = etAccount.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    showToast(getText(R.string.share_account_empty));
                    return;
                }
                // The dialog stays up until a DeviceShare reply or a timeout line reaches setMsg.
                ProgressDialogUitls.showDarkProgressDialog(DeviceShareActivity.this);
                GzUtils.accountShareDevice(deviceId, account);
            }
        });
        lvUsers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped entry is captured now, so the confirm button unshares exactly the
                // account named in the dialog even if the list is refreshed meanwhile.
                final String user = users.get(position);
                new AlertDialog.Builder(DeviceShareActivity.this)
                        .setMessage(getString(R.string.unshare_confirm, user))
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ProgressDialogUitls.showDarkProgressDialog(DeviceShareActivity.this);
                                GzUtils.accountUnshareDevice(deviceId, user);
                            }
                        }).show();
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering on every resume takes the SDK replies back after another screen has set its
        // own callbacks, and the list is reloaded each time the screen returns.
        GzUtils.setMessageCallBack(this);
        GzUtils.setLogCallBack(this);
        GzUtils.accountGetShareList(deviceId);
    }

    @Override
    public void setMessage(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            String msgid = json.optString("msgid");
            // Only the string "200" counts as success. Any other or missing statuscode takes the
            // failure branch.
            boolean ok = "200".equals(json.optString("statuscode"));
            if ("GetDevShareUserList".equals(msgid)) {
                // The list is cleared before it is refilled, so a failed or empty reply leaves an
                // empty list rather than stale entries.
                users.clear();
                JSONObject data = json.optJSONObject("data");
                JSONArray list = data == null ? null : data.optJSONArray("shareuserlist");
                // When ok is false or shareuserlist is absent, the loop body never runs.
                for (int i = 0; ok && list != null && i < list.length(); i++) {
                    users.add(list.getJSONObject(i).optString("touser"));
                }
                adapter.notifyDataSetChanged();
            } else if ("DeviceShare".equals(msgid)) {
                ProgressDialogUitls.dismissDarkProgressDialog(this);
                showToast(getText(ok ? R.string.share_device_success : R.string.share_device_fail));
                // On success the input is cleared and the list is fetched again to show the new
                // share. On failure the typed account is kept for another try.
                if (ok) {
                    etAccount.setText("");
                    GzUtils.accountGetShareList(deviceId);
                }
            } else if ("DelDeviceShare".equals(msgid)) {
                ProgressDialogUitls.dismissDarkProgressDialog(this);
                showToast(getText(ok ? R.string.delete_success : R.string.delete_fail));
                if (ok) {
                    GzUtils.accountGetShareList(deviceId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setMsg(String msg) {
        // A timeout line is the only log text acted on. It closes any pending dialog, since no
        // matching reply will come.
        if (msg != null && msg.contains("timeout")) {
            ProgressDialogUitls.dismissDarkProgressDialog(this);
            showToast(getText(R.string.time_out));
        }
    }

    public void onEventMainThread(EventBean event) {
    }
}
