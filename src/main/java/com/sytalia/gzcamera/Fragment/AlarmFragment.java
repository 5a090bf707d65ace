/*
 * Shows every saved device as a row in a list and opens that device's alarm messages when a row is
 * tapped. When the view is created, the fragment binds an AlarmAdapter to the ListView and fills
 * the shared objects list from DeviceDao.findAll(). It then asks the adapter to redraw. Each row
 * shows the device name, the device id and a picture loaded from a per-device file. A tap looks up
 * the row's DeviceInfo by position and starts AlarmMessageActivity with that device id.
 */
package com.sytalia.gzcamera.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.gzsdk.utils.Manager;
import com.sytalia.gzcamera.Activity.AlarmMessageActivity;
import com.sytalia.gzcamera.Adapter.CommonAdapter;
import com.sytalia.gzcamera.Adapter.CommonViewHolder;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.GlideUtil;
import com.sytalia.gzcamera.Utils.IntentUtils;
import com.sytalia.gzcamera.db.DeviceDao;
import com.sytalia.gzcamera.db.DeviceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlarmFragment extends Fragment implements CommonAdapter.OnItemClickListener{
    private ListView alarmList;
    private RelativeLayout tv_no_photo;
    /**
     * Backing rows for the adapter; onItemClick indexes into it by position, so it must hold the
     * same order the list displays.
     */
    private ArrayList<DeviceInfo> objects=new ArrayList<>();

    /**
     * Factory that stores the given text in the arguments under the key "text".
     */
    public static AlarmFragment newInstance(String text){
        Bundle bundle=new Bundle();
        bundle.putString("text",text);
        AlarmFragment fragment=new AlarmFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alarm_msg,null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        alarmList=view.findViewById(R.id.lv_alarm);
        tv_no_photo=view.findViewById(R.id.tv_no_photo);
        AlarmFragment.AlarmAdapter adapter=new AlarmFragment.AlarmAdapter(getActivity(),objects,R.layout.item_alarm_info_layout);
        alarmList.setAdapter(adapter);
        // The tv_no_photo layout is shown in place of the list whenever the adapter reports no
        // rows.
        alarmList.setEmptyView(tv_no_photo);
        adapter.setOnitemClickListenr(this);
        DeviceDao deviceDao=new DeviceDao(getContext());
        List<DeviceInfo> list=deviceDao.findAll();
        // Replaces the previous contents, so creating the view again on the same instance does not
        // list devices twice.
        objects.clear();
        objects.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(Object o, int batchId, int position) {
        DeviceInfo info = objects.get(position);
        Intent intent=new Intent(getContext(), AlarmMessageActivity.class);
        // AlarmMessageActivity receives the device id under the extra key "deviceId".
        intent.putExtra("deviceId",info.getDeviceId());
        IntentUtils.startActivity(getActivity(),intent);
    }

    /**
     * Binds one DeviceInfo to a row built from item_alarm_info_layout.
     */
    class AlarmAdapter extends CommonAdapter<DeviceInfo>{
        public AlarmAdapter(Activity context, List<DeviceInfo> list, int itemLayoutResID) {
            super(context, list, itemLayoutResID);
        }

        @Override
        public void resetView(int postion, CommonViewHolder vh, DeviceInfo item) {
            TextView tv_name=(TextView) vh.getView(R.id.tv_name);
            TextView tv_cram_id=(TextView) vh.getView(R.id.tv_cram_id);
            ImageView iv_bg=(ImageView) vh.getView(R.id.iv_bg);
            tv_name.setText(item.getDeviceName());
            tv_cram_id.setText(item.getDeviceId());
            // Builds the image path from the device id, so a device with id ABC maps to
            // Manager.Path_pic, then a separator, then ABC.jpg.
            String path=Manager.Path_pic+ File.separator+item.getDeviceId()+".jpg";
            GlideUtil.loadDevImage(path,iv_bg);
        }
    }
}
