/*
 * Shows a list of system info entries, each row with title, content, time and a red dot for new
 * items, and switches to the empty view while the list has no rows. The list starts empty, so the
 * empty view shows until rows are added to it. Long-pressing a row opens a one-item dialog whose
 * choice shows a toast with the delete text and closes the dialog.
 */
package com.sytalia.gzcamera.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sytalia.gzcamera.Adapter.CommonAdapter;
import com.sytalia.gzcamera.Adapter.CommonViewHolder;
import com.sytalia.gzcamera.Bean.SystemInfoBean;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SystemInfoFragment extends Fragment {

    /**
     * Passes content through the arguments Bundle under the key "text", so it survives the
     * fragment being recreated by the system.
     */
    public static SystemInfoFragment newInstance(String content) {
        Bundle args = new Bundle();
        args.putString("text", content);
        SystemInfoFragment fragment = new SystemInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private ListView alarmList;
    private RelativeLayout tv_no_photo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_system_info, null);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        alarmList = getView().findViewById(R.id.lv_alarm);
        tv_no_photo = (RelativeLayout) getView().findViewById(R.id.tv_no_photo);

        // The adapter holds this same list, so rows added to it appear after a
        // notifyDataSetChanged.
        List<SystemInfoBean> sysData = new ArrayList<>();
        AlarmAdapter alarmAdapter = new AlarmAdapter(getActivity(), sysData, R.layout.item_system_info_layout);
        alarmList.setAdapter(alarmAdapter);
        alarmList.setEmptyView(tv_no_photo);
    }

    /**
     * Keeps its own references to the list and activity it was built with, alongside those given
     * to the base class.
     */
    class AlarmAdapter extends CommonAdapter<SystemInfoBean> {
        List<SystemInfoBean> mDataList;
        Activity context;

        public AlarmAdapter(Activity context, List<SystemInfoBean> mDataList, int layoutResId) {
            super(context, mDataList, layoutResId);
            this.mDataList = mDataList;
            this.context = context;
        }

        @Override
        public void resetView(int position, final CommonViewHolder helper, final SystemInfoBean item) {


            RelativeLayout ll_dev_info = (RelativeLayout) helper.getView(R.id.ll_dev_info);
            TextView tv_title = (TextView) helper.getView(R.id.tv_title);
            ImageView iv_red_dot = (ImageView) helper.getView(R.id.iv_red_dot);
            TextView tv_content = (TextView) helper.getView(R.id.tv_content);
            TextView tv_time = (TextView) helper.getView(R.id.tv_time);

            tv_title.setText(item.getTitle());
            tv_content.setText(item.getContent());
            tv_time.setText(item.getTime());
            // Items that are not new use INVISIBLE rather than GONE, so the dot's space stays and
            // the row layout does not shift.
            iv_red_dot.setVisibility(item.isIsnew() ? View.VISIBLE : View.INVISIBLE);
            //长按弹出删除菜单
            ll_dev_info.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(AlarmAdapter.this.getContext());
                    String[] items = new String[]{getString(R.string.delete)};

                    ArrayAdapter<String> adapter = new ArrayAdapter<>(AlarmAdapter.this.getContext(), android.R.layout.simple_list_item_1, items);
                    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Choosing the single item shows a toast with the delete text and then
                            // closes the dialog.
                            Utils.showToast(getActivity(), getText(R.string.delete));
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    // Returning false reports the long press as not consumed to the view.
                    return false;
                }
            });

        }


    }

}
