/*
 * Shows the screenshots and recordings saved on the device as a timeline grouped by day, and lets
 * the user select and delete them. initData rebuilds groupList and childList from scratch.
 * getScreenshot and getRecord scan their folders, parse a date, a compact timestamp and a device
 * id from each file name, and add one group key per distinct day. Groups are sorted newest first,
 * and each child list is sorted with PhotoComparator. Edit mode is driven by the tvDelete and
 * tvChoose flags, with selectSize kept as the count of selected items. A delete that empties a
 * group broadcasts event 106, which rebuilds the whole list.
 */
package com.sytalia.gzcamera.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.example.gzsdk.utils.Manager;
import com.sytalia.gzcamera.Adapter.PhotoTimeLineAdapter;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.Bean.PhotoBean;
import com.sytalia.gzcamera.GzApplication;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.EventUtil;
import com.sytalia.gzcamera.Utils.FileUtils;
import com.sytalia.gzcamera.Utils.ToastUtil;
import com.sytalia.gzcamera.db.Notice;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class MainFragment3 extends Fragment implements View.OnClickListener {
    private String TAG = "MainFragment3";
    private Context mContext;
    private ExpandableListView eListView;
    private RelativeLayout tv_no_photo;
    private PhotoTimeLineAdapter photoTimeLineAdapter;
    private TextView tv_delete, tv_choose, tv_delete_number;
    private LinearLayout ll_bottom;
    /**
     * Day keys, one per distinct value produced by splitTime; childList.get(i) holds the items for
     * groupList.get(i).
     */
    private List<String> groupList;
    private List<List<PhotoBean>> childList;
    private View contentView;
    /**
     * Static, so it holds whichever folder listing was scanned last, across all instances;
     * getRecord overwrites what getScreenshot stored.
     */
    private static ArrayList<String> paths = new ArrayList<>();
    /**
     * tvDelete is true when edit mode is off, and tvChoose is true when the next select-all tap
     * will select everything.
     */
    private boolean tvDelete = true, tvChoose = true;
    /**
     * Running count of selected items, shown on the delete button.
     */
    private int selectSize = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_main_fragment3, container, false);
        // Registration is paired with EventUtil.unregister in onDestroyView.
        EventUtil.register(this);
        init();
        return contentView;
    }

    private void init() {
        eListView = contentView.findViewById(R.id.eListView);
        tv_no_photo = contentView.findViewById(R.id.tv_no_photo);
        tv_delete = contentView.findViewById(R.id.tv_delete);
        ll_bottom = contentView.findViewById(R.id.ll_bottom);
        tv_choose = contentView.findViewById(R.id.tv_choose);
        tv_delete_number = contentView.findViewById(R.id.tv_delete_number);
        photoTimeLineAdapter = new PhotoTimeLineAdapter(this);
        groupList = new ArrayList<>();
        childList = new ArrayList<>();
        photoTimeLineAdapter.setGroupDatas(groupList);
        photoTimeLineAdapter.setChildDatas(childList);
        eListView.setAdapter(photoTimeLineAdapter);
        eListView.setEmptyView(tv_no_photo);
        tv_delete.setOnClickListener(this);
        tv_choose.setOnClickListener(this);
        tv_delete_number.setOnClickListener(this);
        initData();
    }

    private void initData() {
        // Both lists are cleared first because getScreenshot and getRecord append day keys to
        // groupList while they scan.
        groupList.clear();
        childList.clear();
        List<PhotoBean> photoBeans = new ArrayList<>();
        List<PhotoBean> photoBeans1 = new ArrayList<>();
        List<PhotoBean> photoBeans2 = new ArrayList<>();
        // If a scan throws, the day keys already added stay in groupList, so those groups can end
        // up with empty child lists.
        try {
            photoBeans = getScreenshot();
            photoBeans1 = getRecord();
            photoBeans2.addAll(photoBeans);
            photoBeans2.addAll(photoBeans1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //按照时间顺序进行排序
        Collections.sort(groupList, Collections.<String>reverseOrder());
        for (String group : groupList) {
            List<PhotoBean> children = new ArrayList<>();
            // Every item is checked against every group, so the cost grows with groups times
            // items.
            for (PhotoBean bean : photoBeans2) {
                if (group.equals(bean.getTime())) {
                    children.add(bean);
                }
            }
            //按照时间顺序进行排序
            Collections.sort(children,new PhotoComparator());
            childList.add(children);
        }
        photoTimeLineAdapter.setGroupDatas(groupList);
        photoTimeLineAdapter.setChildDatas(childList);
        photoTimeLineAdapter.notifyDataSetChanged();
        // Every group is expanded so all items are visible without tapping a header.
        for (int i = 0; i < groupList.size(); i++) {
            //展开列表
            eListView.expandGroup(i);
        }
        //当列表有数据时才显示删除按钮
        tv_delete.setVisibility(groupList.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Event 106 leaves edit mode if it is on, which also clears selections, and then reloads from
     * disk.
     */
    public void onEventMainThread(EventBean eventBean) {
        if (106 == eventBean.getMsg()) {
            if (!tvDelete) {
                deleteEditor();
            }
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventUtil.unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * 判断SDCard是否存在
     */
    public boolean checkSDCardAvailable() {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Uses Manager.Path_ScreenShotpic when external storage is mounted; otherwise it uses the app
     * files dir, then gzcamera_sdk, then the current username, then Manager.file_shot.
     */
    public String takePicRootDir(Context mContext) {
        String takeRootDir;
        if (checkSDCardAvailable()) {
            takeRootDir = Manager.Path_ScreenShotpic;
        } else {
            takeRootDir = mContext.getFilesDir().getAbsolutePath() + File.separator + "gzcamera_sdk" + File.separator + GzApplication.getInstance().getUsername() + File.separator + Manager.file_shot;
        }
        return takeRootDir;
    }

    /**
     * Same choice as takePicRootDir, but for the recording folder.
     */
    public String takePicRootDir2(Context mContext) {
        String takeRootDir;
        if (checkSDCardAvailable()) {
            takeRootDir = Manager.Path_Record;
        } else {
            takeRootDir = mContext.getFilesDir().getAbsolutePath() + File.separator + "gzcamera_sdk" + File.separator + GzApplication.getInstance().getUsername() + File.separator + Manager.file_record;
        }
        return takeRootDir;
    }

    /**
     * 遍历截图目录下的文件，获取绝对路径 保存到List
     */
    private List<PhotoBean> getScreenshot() {
        List<PhotoBean> photoBeans = new ArrayList<>();
        File file = new File(takePicRootDir(mContext));
        if (file.exists()) {
            paths = imagePath(file);
            if (!paths.isEmpty()) {
                for (int i = 0; i < paths.size(); i++) {
                    String time = splitTime(paths.get(i));
                    String time2 = splitTime2(paths.get(i));
                    String did = splitDid(paths.get(i));
                    // The first argument is 0 for screenshots and 1 for recordings, as in
                    // getRecord.
                    PhotoBean bean = new PhotoBean(0, paths.get(i), time, time2, did, false);
                    photoBeans.add(bean);
                    if (!groupList.contains(time)) {
                        groupList.add(time);
                    }
                }
            }
        }
        return photoBeans;
    }

    private List<PhotoBean> getRecord() {
        List<PhotoBean> photoBeans = new ArrayList<>();
        File file = new File(takePicRootDir2(mContext));
        if (file.exists()) {
            paths = imagePath(file);
            if (!paths.isEmpty()) {
                for (int i = 0; i < paths.size(); i++) {
                    String time = splitTime(paths.get(i));
                    String time2 = splitTime2(paths.get(i));
                    String did = splitDid(paths.get(i));
                    PhotoBean bean = new PhotoBean(1, paths.get(i), time, time2, did, false);
                    photoBeans.add(bean);
                    if (!groupList.contains(time)) {
                        groupList.add(time);
                    }
                }
            }
        }
        return photoBeans;
    }

    /**
     * Side effect: any file whose size from FileUtils is at most 50,000 is deleted from disk
     * instead of being listed. The paths that remain are sorted in string order.
     */
    private static ArrayList<String> imagePath(File file) {
        ArrayList<String> list = new ArrayList<String>();
        for (File f : file.listFiles()) {
            if (FileUtils.getFileSize(f) > 50 * 1000) {
                list.add(f.getAbsolutePath());
            } else {
                f.delete();
            }
        }

        Collections.sort(list);

        return list;
    }

    /**
     * Returns the text between the last slash and the last dot, so /a/b/x_y.jpg gives x_y; it
     * returns null if either mark is absent.
     */
    public String getFileName(String pathAndName) {
        int start = pathAndName.lastIndexOf("/");
        int end = pathAndName.lastIndexOf(".");
        if (start != -1 && end != -1) {
            return pathAndName.substring(start + 1, end);
        } else {
            return null;
        }
    }

    /**
     * Expects a name with exactly seven underscore-separated parts: year, month, day, hour,
     * minute, second and device id. Any other name gives the empty string.
     */
    private String splitTime(String num) {
        String time = "";
        String fileName = getFileName(num);
        if (null != fileName) {
            String[] strings = fileName.split("_");
            if (7 == strings.length) {
                // A zero is prefixed and the last two characters are kept, so 5 becomes 05 and 12
                // stays 12 (012 becomes 12).
                String month = "0" + strings[1];
                String day = "0" + strings[2];
                month = month.substring(month.length() - 2);
                day = day.substring(day.length() - 2);
                time = strings[0] + "-" + month + "-" + day;
            }
        }
        return time;
    }

    private String splitDid(String num) {
        String did = "";
        String fileName = getFileName(num);
        if (null != fileName) {
            String[] strings = fileName.split("_");
            if (7 == strings.length) {
                // The seventh part is taken as the device id.
                did = strings[6];
            }
        }
        return did;
    }

    private String splitTime2(String num) {
        String time = "";
        String fileName = getFileName(num);
        if (null != fileName) {
            String[] strings = fileName.split("_");
            if (7 == strings.length) {
                String month = "0" + strings[1];
                String day = "0" + strings[2];
                String hour = "0" + strings[3];
                String minute = "0" + strings[4];
                String second = "0" + strings[5];
                month = month.substring(month.length() - 2);
                day = day.substring(day.length() - 2);
                hour = hour.substring(hour.length() - 2);
                minute = minute.substring(minute.length() - 2);
                second = second.substring(second.length() - 2);
                // Joins the padded fields with no separators, so every stamp with the same year
                // width has the same length and string comparison matches time order.
                time = strings[0] + month +
                        day + hour +
                        minute + second;
            }
        }
        return time;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:
                deleteEditor();
                break;
            case R.id.tv_choose:
                chooseEditor();
                break;
            case R.id.tv_delete_number:
                // The button still showing the zero-count label means nothing is selected, so only
                // a prompt is shown.
                if (tv_delete_number.getText().equals(getText(R.string.delete_0))) {
                    ToastUtil.show(mContext, getText(R.string.please_select));
                } else {
                    new AlertView(getString(R.string.prompt), getString(R.string.is_delete_sele), getString(R.string.cancel), new String[]{getString(R.string.confirm)},
                            null, mContext, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            // Position 0 is the only entry in the others array, the confirm
                            // button.
                            if (position == 0) {
                                boolean is = false;
                                for (int i = 0; i < childList.size(); i++) {
                                    List<PhotoBean> bean = childList.get(i);
                                    // Uses the iterator's remove so items can be dropped from the
                                    // child list while it is being walked.
                                    for (Iterator iterator = bean.iterator(); iterator.hasNext(); ) {
                                        PhotoBean next = (PhotoBean) iterator.next();
                                        if (next.getSelect()) {
                                            String url = next.getUrl();
                                            iterator.remove();
                                            deleteFile(url);
                                        }
                                    }
                                    // Set when any group is left empty after the pass, including a
                                    // group that was already empty.
                                    if (bean.size() < 1) {
                                        is = true;
                                    }
                                }
                                tv_delete_number.setText(R.string.delete_0);
                                if (is) {
                                    // An emptied group needs a full rebuild to drop its header;
                                    // the event handler also leaves edit mode.
                                    EventUtil.sendEvent(new EventBean(106));
                                } else {
                                    deleteEditor();
                                }
                            }
                        }
                    }).setCancelable(true).show();

                }
                break;
        }
    }

    public boolean deleteFile(String fileName) {
        File file = new File(fileName);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Toggles edit mode. Leaving it always clears every selection, either through checkAll(false)
     * or, if select-all was active, through chooseEditor, which clears them and resets tvChoose to
     * true.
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
        if (tvDelete) {
            if (tvChoose) {
                checkAll(false);
            } else {
                chooseEditor();
            }
        }
    }

    private void showChoose(boolean delete) {
        photoTimeLineAdapter.setChoose(delete);
        photoTimeLineAdapter.notifyDataSetChanged();
    }

    /**
     * Selects all items when tvChoose is true and clears them otherwise, then flips the flag and
     * swaps the button label.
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


    /**
     * Sets the delete label from the size of the given list rather than from selectSize.
     */
    public void checkItem(List<Notice> number) {
        int change_number = number.size();
        tv_delete_number.setText(getText(R.string.delete) + "(" + change_number + ")");
    }

    /**
     * Applies one selection state to every item, then recounts so that selectSize and the label
     * match the data.
     */
    public void checkAll(boolean b) {
        for (List<PhotoBean> photoBeans : childList) {
            for (PhotoBean bean : photoBeans) {
                bean.setSelect(b);
            }
        }
        int number = 0;
        for (List<PhotoBean> photoBeans : childList) {
            for (PhotoBean bean : photoBeans) {
                if (bean.getSelect()) {
                    number++;
                }
            }
        }
        tv_delete_number.setText(getText(R.string.delete) + "(" + number + ")");
        photoTimeLineAdapter.notifyDataSetChanged();
        selectSize = number;
    }

    /**
     * Updates the count incrementally, so it stays correct only if each call actually changes the
     * item's selection state.
     */
    public void setImgSelect(boolean imgSelect, int position, int parentPosition) {
        childList.get(parentPosition).get(position).setSelect(imgSelect);
        if (imgSelect) {
            selectSize += 1;
        } else {
            selectSize -= 1;
        }
        tv_delete_number.setText(getText(R.string.delete) + "(" + selectSize + ")");
    }

    /**
     * Enters edit mode only if it is currently off.
     */
    public void goLongImg() {
        if (tvDelete) {
            deleteEditor();
        }
    }

    /**
     * Newest first by createTime. Equal stamps compare as equal.
     */
    public class PhotoComparator implements Comparator<PhotoBean> {
        @Override
        public int compare(PhotoBean lhs, PhotoBean rhs) {
            return rhs.getCreateTime().compareTo(lhs.getCreateTime());
        }
    }
}
