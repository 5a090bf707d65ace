/*
 * Shows the alarm notices stored for one camera, filtered by day and by alarm category, and plays
 * or deletes their short video clips. initView loads every notice for deviceId into AllNoticeList
 * and marks the days that have notices for the calendar popup. initData binds the adapter to
 * noticeList, which showNotice, getNoticeInfo and DeleteMessage refill from AllNoticeList using
 * the chosen day and alarmType. Playing a clip uses the local mp4 under Manager.Path_push if it is
 * at least 100000 bytes; otherwise the clip is requested through GzUtils and the file is checked
 * again after a fixed delay. For devices stored with type "1", the P2P device is unpaused when the
 * screen opens and paused again in onDestroy.
 */
package com.sytalia.gzcamera.Activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.example.gzsdk.GzUtils;
import com.example.gzsdk.bean.DeviceBean;
import com.example.gzsdk.utils.Manager;
import com.example.gzsdk.utils.P2pDevManager;
import com.sytalia.gzcamera.Adapter.AlarMessageAdapter;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.EventUtil;
import com.sytalia.gzcamera.Utils.FileUtils;
import com.sytalia.gzcamera.Utils.ProgressDialogUitls;
import com.sytalia.gzcamera.Utils.StringUtil;
import com.sytalia.gzcamera.Utils.Utils;
import com.sytalia.gzcamera.View.CalendarPW;
import com.sytalia.gzcamera.View.SelectPopupWindow;
import com.sytalia.gzcamera.db.DeviceDao;
import com.sytalia.gzcamera.db.DeviceInfo;
import com.sytalia.gzcamera.db.Notice;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Receives the category choice from SelectPopupWindow through selectCategory, and the taps on the
 * three edit-bar views registered in initListener.
 */
public class AlarmMessageActivity extends BaseActivity implements SelectPopupWindow.SelectCategory, View.OnClickListener {
    private DeviceDao deviceDao;
    private String deviceId;
    private AlarMessageAdapter alarMessageAdapter;
    private TextView textView1;
    private ListView lv_minivideo;
    private TextView tv_delete;
    private LinearLayout ll_top;
    private Button btn_top_time;
    private Button btn_top_name;
    private TextView tv_delete_number;
    private TextView tv_choose;
    private LinearLayout ll_bottom;
    private View v_translucence;
    private CalendarPW mWindow;
    /**
     * Keys are the first ten characters of each notice's formatted time, and every value is "2";
     * the calendar popup receives this map through setFileList.
     */
    private HashMap<String, String> mapCalendar = new HashMap<>();
    private ArrayList<String> listName;
    /**
     * Rows bound to the adapter: a filtered subset of AllNoticeList that is refilled by
     * showNotice, getNoticeInfo and DeleteMessage.
     */
    private ArrayList<Notice> noticeList = new ArrayList<>();
    /**
     * Every notice stored for deviceId, loaded in initView and loaded again after a deletion.
     */
    private List<Notice> AllNoticeList;
    /**
     * Device list read from the database on the first call to getCameraName or getCameraId and
     * reused afterwards.
     */
    private List<DeviceInfo> all;
    /**
     * Set to 1 only when the stored device type is "1"; onDestroy checks it before pausing the P2P
     * device.
     */
    private int deviceType = 0;
    private SelectPopupWindow namePop;
    /**
     * Clip path of the last tapped row; the delayed check in the item listener reads this field
     * when it runs, so it sees the path of the latest tap.
     */
    String path;
    /**
     * Each setDrawable call draws the arrow for the current flag value and then flips it, so
     * calling it on open and again on dismiss alternates the button's look.
     */
    boolean nameArrowDown = false;
    boolean timeArrowDown = false;
    private int alarmType = 0;//0：全部,1:移动侦测，2:SD卡故障，3.其他

    @Override
    public int getLayoutResID() {
        return R.layout.activity_alarm_message_layout;
    }

    @Override
    public void initView() {
        if (getIntent() == null) finish();
        deviceId = getIntent().getStringExtra("deviceId");
        // The type defaults to 1, so an intent without it is handled like a tap on a notification
        // and plays the clip for the "time" extra when that extra is non-zero.
        int type = getIntent().getIntExtra("type", 1);
        textView1 = (TextView) findView(R.id.textView1);
        lv_minivideo = (ListView) findView(R.id.lv_minivideo);
        tv_delete = (TextView) findView(R.id.tv_delete);
        ll_top = (LinearLayout) findView(R.id.ll_top);
        btn_top_time = (Button) findView(R.id.btn_top_time);
        btn_top_name = (Button) findView(R.id.btn_top_name);
        tv_delete_number = (TextView) findView(R.id.tv_delete_number);
        tv_choose = (TextView) findView(R.id.tv_choose);
        ll_bottom = (LinearLayout) findView(R.id.ll_bottom);
        v_translucence = (View) findView(R.id.v_translucence);
        deviceDao = new DeviceDao(this);
        String cameraName = getCameraName(deviceId);
        textView1.setText(cameraName);
        btn_top_time.setText(StringUtil.getNowTime());
        AllNoticeList = deviceDao.findAllNotice(deviceId);
        for (Notice notice : AllNoticeList) {
            String noticeTime = StringUtil.getNoticeTime(notice.getTime());
            String substring = noticeTime.substring(0, 10);
            mapCalendar.put(substring, "2");
        }
        // Only devices stored with type "1" are resumed through P2pDevManager; if the manager has
        // no such device, initView returns here and the notification playback below is never
        // attempted.
        DeviceInfo deviceInfo = deviceDao.findById(deviceId);
        if ("1".equals(deviceInfo.getDeviceType())) {
            deviceType = 1;
            try {
                DeviceBean device = P2pDevManager.getInstance().getDevice(deviceId);
                if (device == null) {
                    return;
                }
                device.setPause(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (type == 1) {//点击通知栏消息，获取直接播放
            final long time = getIntent().getLongExtra("time", 0);
            if (time == 0) return;
            EventUtil.sendEvent(new EventBean(119, deviceId));
            // The expected clip name is the alarm time formatted as yyyyMMddHHmmss in the default
            // time zone, followed by .mp4.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String time_str = sdf.format(new Date(time));
            final String path = Manager.Path_push + File.separator + time_str + ".mp4";
            ProgressDialogUitls.showDarkProgressDialog(context);
            // The request is not awaited; after a fixed 2500 ms the file is checked instead,
            // whether or not the download has finished.
            GzUtils.deviceGetAlarmShortVideo(deviceId, time);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ProgressDialogUitls.dismissDarkProgressDialog(context);
                    File file = new File(path);
                    // A file under 100000 bytes is treated as missing or incomplete, so the user
                    // is asked to try again.
                    if (file.exists() && file.length() >= 100000) {
                        // FileProvider with this authority turns the file into a content Uri,
                        // which the external player can read because of the read-grant flag.
                        Uri uri = FileProvider.getUriForFile(context, "com.sytalia.gzcamera.fileProvider", new File(path));
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                        intent.setDataAndType(uri, "video/*");
                        startActivity(intent);
                    } else {
                        Utils.showToast(context, context.getString(R.string.please_try_again_later));
                    }
                }
            }, 2500);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the unpause in initView, so the P2P device is paused only when initView resumed
        // it.
        if (deviceType == 1) {
            try {
                DeviceBean device = P2pDevManager.getInstance().getDevice(deviceId);
                if (device == null) {
                    return;
                }
                device.setPause(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initListener() {
        tv_delete.setOnClickListener(this);
        tv_choose.setOnClickListener(this);
        tv_delete_number.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // initData runs again after every category change, so each time a new adapter is bound
        // over the same noticeList and the item listener is replaced.
        alarMessageAdapter = new AlarMessageAdapter(this, noticeList);
        lv_minivideo.setAdapter(alarMessageAdapter);
        showNotice();
        lv_minivideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // only motion detection and doorbell messages carry a video
                if (noticeList.get(position).getMaintype() != 1 && noticeList.get(position).getMaintype() != 4) {
                    return;
                }
                // The notice path is the clip's base file name; Utils.getTime derives from it the
                // alarm time that is sent with the clip request.
                String pathName = noticeList.get(position).getPath();
                path = Manager.Path_push + File.separator + pathName + ".mp4";
                String time = Utils.getTime(pathName);
                final String deviceId = noticeList.get(position).getId();
                File imgFile = new File(path);
                // A local clip of at least 100000 bytes is played at once; otherwise it is
                // requested and checked again after 3000 ms.
                if (imgFile.exists() && imgFile.length() >= 100000) {
                    Uri uri = FileProvider.getUriForFile(context, "com.sytalia.gzcamera.fileProvider", new File(path));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                    intent.setDataAndType(uri, "video/*");
                    context.startActivity(intent);
                } else {
                    ProgressDialogUitls.showDarkProgressDialog(context);
                    GzUtils.deviceGetAlarmShortVideo(deviceId, Long.valueOf(time));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ProgressDialogUitls.dismissDarkProgressDialog(context);
                            File imgFile = new File(path);
                            if (imgFile.exists() && imgFile.length() >= 100000) {
                                Uri uri = FileProvider.getUriForFile(context, "com.sytalia.gzcamera.fileProvider", new File(path));
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                                intent.setDataAndType(uri, "video/*");
                                startActivity(intent);
                                // Refreshes the rows once the downloaded clip has been found.
                                notifyDataSetChanged();
                            } else {
                                Utils.showToast(context, context.getString(R.string.please_try_again_later));
                            }
                        }
                    }, 3000);
                }
            }
        });
    }

    /**
     * Linear search over the cached devices; it returns an empty string when no device has this
     * id.
     */
    private String getCameraName(String id) {
        if (all == null) {
            all = deviceDao.findAll();
        }
        for (DeviceInfo deviceInfo : all) {
            if (deviceInfo.getDeviceId().equals(id)) {
                return deviceInfo.getDeviceName();
            }
        }
        return "";
    }

    /**
     * Returns the id of the first device whose name matches, or an empty string when none does.
     */
    private String getCameraId(String name) {
        if (all == null) {
            all = deviceDao.findAll();
        }
        for (DeviceInfo deviceInfo : all) {
            if (deviceInfo.getDeviceName().equals(name)) {
                return deviceInfo.getDeviceId();
            }
        }
        return "";
    }

    /**
     * Keeps the notices whose formatted time contains the time button's text and that fit
     * alarmType, then appends them; callers clear noticeList first when they want a full refill.
     */
    private void showNotice() {
        List<Notice> list = new ArrayList<>();
        for (Notice notice : AllNoticeList) {
            String noticeTime = StringUtil.getNoticeTime(notice.getTime());
            if (!noticeTime.contains(btn_top_time.getText().toString())) {
                continue;
            }
            // Category rules: 1 keeps maintype 1 or 4; 2 keeps only maintype 2 with subtype 2; 3
            // keeps maintypes other than 1, 2 and 4, plus maintype 2 with subtype 1. For example,
            // maintype 2 with subtype 1 is listed under 3, maintype 2 with subtype 2 only under 2,
            // and maintype 2 with any other subtype only under 0.
            switch (alarmType) {
                case 0:
                    list.add(notice);
                    break;
                case 1://移动侦测、门铃按钮
                    if (1 == notice.getMaintype() || 4 == notice.getMaintype()) {
                        list.add(notice);
                    }
                    break;
                case 2://SD卡故障
                    if (alarmType == notice.getMaintype() && alarmType == notice.getSubtype()) {
                        list.add(notice);

                    }
                    break;
                case 3://其他
                    if (1 == notice.getMaintype() || 2 == notice.getMaintype() || 4 == notice.getMaintype()) {
                        if (2 == notice.getMaintype() && 1 == notice.getSubtype()) {
                            list.add(notice);

                        }
                    } else {
                        list.add(notice);
                    }
                    break;
            }
        }
        noticeList.addAll(list);
        alarMessageAdapter.notifyDataSetChanged();
    }

    /**
     * The three labels are in the order that selectCategory maps to alarmType 1, 2 and 3.
     */
    public void topName(View view) {
        listName = new ArrayList<>();
        listName.add(getResources().getString(R.string.motion_detection));
        listName.add(getResources().getString(R.string.sd_card_error));
        listName.add(getResources().getString(R.string.other));
        // The popup is built once; later calls show it again and replace its dismiss listener.
        if (namePop == null) {
            namePop = new SelectPopupWindow(listName, this, this);
        }
        namePop.showAsDropDown(ll_top, 0, 1);
        namePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setDrawableName();
                v_translucence.setVisibility(View.GONE);
            }
        });
        setDrawableName();
        v_translucence.setVisibility(View.VISIBLE);
        // tvDelete is false while edit mode is on, so opening the filter first leaves edit mode
        // and clears the checks.
        if (!tvDelete) deleteEditor();
    }

    private void setDrawableName() {
        // A false flag gives the up arrow with gray text and a true flag gives the down arrow with
        // blue text; the flag then flips.
        Drawable drawable = getResources().getDrawable(
                nameArrowDown ? R.mipmap.ic_arrow_down : R.mipmap.ic_arrow_up);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        btn_top_name.setCompoundDrawables(null, null, drawable, null);
        btn_top_name.setTextColor(getResources().getColor(nameArrowDown ? R.color.app_edit_stroke_blue : R.color.text_gray_shallow));
        nameArrowDown = !nameArrowDown;
    }

    private void setDrawableTime() {
        Drawable drawable = getResources().getDrawable(
                timeArrowDown ? R.mipmap.ic_arrow_down : R.mipmap.ic_arrow_up);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        btn_top_time.setCompoundDrawables(null, null, drawable, null);
        btn_top_time.setTextColor(getResources().getColor(timeArrowDown ? R.color.app_edit_stroke_blue : R.color.text_gray_shallow));
        timeArrowDown = !timeArrowDown;
    }

    @Override
    public void selectCategory(int id) {
        namePop.dismiss();
        int index = 0;
        switch (id) {
            case 0:
                index = 1;
                break;
            case 1:
                index = 2;
                break;
            case 2:
                index = 3;
                break;
        }
        if (index == alarmType) {
            alarmType = 0;
        } else {
            alarmType = index;
        }
        noticeList.clear();
        initData();
    }

    public void topTime(View view) {
        // The calendar is created, filled with the day map and wired to its click handler on first
        // use only.
        if (mWindow == null) {
            mWindow = new CalendarPW(this);
            mWindow.setWidth(ll_top.getWidth());
            // The height is 2.5 times the top bar's height in integer math; for example, 90 px
            // gives 225.
            mWindow.setHeight(ll_top.getHeight() * 5 / 2);
            mWindow.showAsDropDown(ll_top, 0, 1);
            mWindow.setFileList(mapCalendar);
            mWindow.setOnItemClick(new CalendarPW.OnItemClick() {
                @Override
                public void onClick(String time) {//时间
                    // The button shows characters 5 to 9 of the picked value, while getNoticeInfo
                    // filters by the whole value.
                    String substring = time.substring(5, 10);
                    btn_top_time.setText(substring);
                    getNoticeInfo(time);
                    mWindow.dismiss();
                }
            });
        } else {
            mWindow.showAsDropDown(ll_top, 0, 1);
        }
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setDrawableTime();
                v_translucence.setVisibility(View.GONE);
            }
        });
        setDrawableTime();
        v_translucence.setVisibility(View.VISIBLE);
        if (!tvDelete) deleteEditor();
    }

    private void showChoose(boolean choose) {
        alarMessageAdapter.setChoose(choose);
        alarMessageAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(EventBean data) {
    }

    /**
     * Uses the same category rules as showNotice, but matches the given date and replaces
     * noticeList instead of appending to it.
     */
    private void getNoticeInfo(String date) {
        List<Notice> list = new ArrayList<>();
        for (Notice notice : AllNoticeList) {
            String noticeTime = StringUtil.getNoticeTime(notice.getTime());
            if (!noticeTime.contains(date)) {
                continue;
            }
            switch (alarmType) {
                case 0:
                    list.add(notice);
                    break;
                case 1://移动侦测、门铃按钮
                    if (alarmType == notice.getMaintype() || 4 == notice.getMaintype()) {
                        list.add(notice);
                    }
                    break;
                case 2://SD卡故障
                    if (alarmType == notice.getMaintype() && alarmType == notice.getSubtype()) {
                        list.add(notice);

                    }
                    break;
                case 3://其他
                    if (1 == notice.getMaintype() || 2 == notice.getMaintype() || 4 == notice.getMaintype()) {
                        if (2 == notice.getMaintype() && 1 == notice.getSubtype()) {
                            list.add(notice);
                        }
                    } else {
                        list.add(notice);
                    }
                    break;
            }
        }
        noticeList.clear();
        noticeList.addAll(list);
        alarMessageAdapter.notifyDataSetChanged();
    }

    public void delete(View view) {
    }

    /**
     * Receives the currently checked notices; the delete label shows their count, so three checked
     * notices give the delete text followed by (3).
     */
    public void checkItem(List<Notice> images) {
        int size = images.size();
        tv_delete_number.setText(getText(R.string.delete) + "(" + size + ")");
        alarMessageAdapter.notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        alarMessageAdapter.notifyDataSetChanged();
    }

    /**
     * Sets or clears the check on every shown row; the count shown is the full list size when
     * checking and 0 when clearing.
     */
    public void checkAll(boolean tvCHoose) {
        for (Notice notice : noticeList) {
            notice.setChoose(tvCHoose);
        }
        int size = tvCHoose ? noticeList.size() : 0;
        tv_delete_number.setText(getText(R.string.delete) + "(" + size + ")");
        alarMessageAdapter.notifyDataSetChanged();
    }

    /**
     * True means the next tap on tv_delete enters edit mode; the flag stays false while edit mode
     * is on.
     */
    boolean tvDelete = true;
    /**
     * True means the next tap on tv_choose checks every row; the flag stays false while all rows
     * are checked.
     */
    boolean tvChoose = true;

    /**
     * Toggles edit mode: entering it shows the bottom bar and the check boxes. On leaving, all
     * checks are cleared either directly or through chooseEditor, which also resets the select-all
     * label and sets tvChoose back to true.
     */
    private void deleteEditor() {
        if (tvDelete) {
            ll_bottom.setVisibility(View.VISIBLE);
            tv_delete.setText(R.string.cancel);
        } else {
            ll_bottom.setVisibility(View.GONE);
            tv_delete.setText(R.string.delete);
        }
        showChoose(tvDelete);
        tvDelete = !tvDelete;
        if (tvDelete) {//删除完毕，或点击删除再次点击取消时
            if (tvChoose) {
                checkAll(false);
            } else {
                chooseEditor();
            }
        }
    }

    /**
     * Switches between checking every shown row and clearing them all, and changes the button
     * label to offer the opposite action.
     */
    private void chooseEditor() {
        if (tvChoose) {
            tv_choose.setText(R.string.cancel_select_all);
        } else {
            tv_choose.setText(R.string.select_all);
        }
        checkAll(tvChoose);
        tvChoose = !tvChoose;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_delete://删除
                deleteEditor();
                break;
            case R.id.tv_choose:
                chooseEditor();
                break;
            case R.id.tv_delete_number:
                // A label equal to the delete_0 text means no row is checked, so a prompt is shown
                // instead of the confirmation dialog.
                if (!tv_delete_number.getText().equals(getText(R.string.delete_0))) {
                    new AlertView(getString(R.string.prompt), getString(R.string.is_delete_sele),
                            getString(R.string.cancel), new String[]{getString(R.string.confirm)},
                            null, this, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            // Position 0 is the single confirm entry in the other-buttons array;
                            // the deletion then runs in DeleteMessage, behind the progress dialog.
                            if (position == 0) {
                                ProgressDialogUitls.showDarkProgressDialog(context);
                                DeleteMessage deleteMessage = new DeleteMessage();
                                deleteMessage.execute();
                            }
                        }
                    }).setCancelable(true).show();
                } else {
                    showToast(getText(R.string.please_select));
                }
                break;
        }
    }

    /**
     * 异步删除选中的报警消息及其本地视频
     */
    private class DeleteMessage extends AsyncTask<String, String, Boolean> {
        /**
         * Unchecked notices, collected in the background and copied into noticeList in
         * onPostExecute.
         */
        private final List<Notice> temp = new ArrayList<>();

        @Override
        protected Boolean doInBackground(String[] objects) {
            for (Notice image : noticeList) {
                if (image.isChoose()) {
                    // Each checked notice is deleted from the database by its time, and its mp4 is
                    // removed from Manager.Path_push.
                    deviceDao.deleteNotice(image.getTime());
                    FileUtils.removeFile(Manager.Path_push + File.separator + image.getPath() + ".mp4");
                } else {
                    temp.add(image);
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The shown list keeps only unselected notices, changed here on the main thread.
            noticeList.clear();
            noticeList.addAll(temp);
            alarMessageAdapter.notifyDataSetChanged();
            tv_delete_number.setText(R.string.delete_0);
            // AllNoticeList is reloaded so that later filtering no longer finds the deleted
            // notices.
            AllNoticeList = deviceDao.findAllNotice(deviceId);
            // Edit mode is still on at this point, so deleteEditor leaves it, hides the bottom bar
            // and clears the checks.
            deleteEditor();
            ProgressDialogUitls.dismissDarkProgressDialog(context);
        }
    }
}
