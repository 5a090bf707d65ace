/*
 * Binds each settings bean to a recycled row and forwards user actions on the row to the Host
 * screen. getView renders a bean into a ViewHolder. updataView repeats the same rendering for one
 * row already on screen, so a single setting can change without rebuilding the list. The shared
 * data list is written by updataView and read by getView, so a row that is off screen picks up the
 * new bean when it scrolls back in. Switch and seek bar changes reach the host only after its
 * toastShow check passes; clicks on text rows go through onRowClick.
 */
package com.sytalia.gzcamera.Adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sytalia.gzcamera.Bean.CameraSetBean;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.View.BlueSwitchButton;

import java.util.List;

/**
 * List adapter for the device settings screen. Every row inflates the same layout, and the bean's
 * type decides which of three sections is shown: 1 is a text row, 2 is a switch row, 3 is a seek
 * bar row. Any other type (CameraSetActivity uses 5 for settings the camera model lacks) leaves all
 * three sections hidden. The screen is reached through Host, which DeviceSetActivity and
 * CameraSetActivity both implement; CameraSetAdapter only changes the click routing.
 */
public class DeviceSetAdapter extends BaseAdapter {
    private String TAG="CameraSetAdapter";
    private LayoutInflater layoutInflater;
    private Host context;
    private List<CameraSetBean> data;

    /**
     * The generic bound makes the caller pass one object that is both an Activity, which
     * LayoutInflater needs, and a Host, which receives every row callback.
     */
    public <A extends Activity & Host> DeviceSetAdapter(A context, List<CameraSetBean> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are recycled, so a reused view brings its holder back through the tag instead of
        // looking up every child view again.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.icamera_set_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CameraSetBean bean = data.get(position);
        //隐藏所有背景
        holder.ll_type_1.setVisibility(View.GONE);
        holder.ll_type_2.setVisibility(View.GONE);
        holder.rl_type_3.setVisibility(View.GONE);
        //判断是否需要增高
        holder.tv_heighten.setVisibility(bean.getHeighten() ? View.VISIBLE : View.GONE);
        //根据type取出相对应的背景
        switch (bean.getType()) {
            case 1:
                holder.ll_type_1.setVisibility(View.VISIBLE);
                holder.tv_type_1_left.setText(bean.getLeftText());
                holder.tv_type_1_right.setText(bean.getRightText());
                break;
            case 2:
                holder.ll_type_2.setVisibility(View.VISIBLE);
                holder.tv_type_2_left.setText(bean.getLeftText());
                // Only the exact text "1" turns the switch on and any other text turns it off; a
                // null right text on a type 2 row would throw here.
                holder.sbt_type_2_right.setCheckedNoEvent(bean.getRightText().equals("1"));
                break;
            case 3:
                holder.rl_type_3.setVisibility(View.VISIBLE);
                // Type 3 rows show tv_heighten whatever getHeighten returned just above.
                holder.tv_heighten.setVisibility(View.VISIBLE);
                holder.sb_type_3_left.setProgress(bean.getRight());
                break;
        }
        //设置监听事件
        holder.sb_type_3_left.setOnSeekBarChangeListener(new setSeekBarClick(position));
        holder.ll_type_1.setOnClickListener(new setCardStorage(position));
        holder.sbt_type_2_right.setOnCheckedChangeListener(new menuClick(holder, position));
        return convertView;
    }

    class ViewHolder {
        LinearLayout ll_type_1;
        LinearLayout ll_type_2;
        RelativeLayout rl_type_3;

        TextView tv_type_1_right;
        TextView tv_type_1_left;

        BlueSwitchButton sbt_type_2_right;
        TextView tv_type_2_left;

        TextView tv_heighten;
        SeekBar sb_type_3_left;

        ViewHolder(View convertView) {
            ll_type_1 = (LinearLayout) convertView.findViewById(R.id.ll_type_1);
            ll_type_2 = (LinearLayout) convertView.findViewById(R.id.ll_type_2);
            rl_type_3 = (RelativeLayout) convertView.findViewById(R.id.rl_type_3);

            tv_type_1_right = (TextView) convertView.findViewById(R.id.tv_type_1_right);
            tv_type_1_left = (TextView) convertView.findViewById(R.id.tv_type_1_left);

            sbt_type_2_right = (BlueSwitchButton) convertView.findViewById(R.id.sbt_type_2_right);
            tv_type_2_left = (TextView) convertView.findViewById(R.id.tv_type_2_left);

            tv_heighten = (TextView) convertView.findViewById(R.id.tv_heighten);
            sb_type_3_left = (SeekBar) convertView.findViewById(R.id.sb_type_3_left);
        }
    }
    /**
     * Holds the row position captured at bind time, so the host learns which switch row changed.
     */
    class menuClick implements CompoundButton.OnCheckedChangeListener {
        ViewHolder holder;
        int position;
        public menuClick(ViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
            if (context.toastShow()) {
                context.onCheckedChanged(position, isChecked);
            }else {
                // When the host refuses the change, the switch is put back to its earlier state,
                // so the row keeps showing what the device actually has.
                buttonView.setChecked(!isChecked);
            }
        }
    }

    /**
     * Handles a click on the type 1 section and passes the position captured at bind time to
     * onRowClick.
     */
    class setCardStorage implements View.OnClickListener {
        int position;
        public setCardStorage(int position) {
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            Log.i("==>","======position=="+position);
            onRowClick(position);
        }
    }

    /**
     * Opens the screen of a type 1 row, by the row positions of DeviceSetActivity.
     */
    protected void onRowClick(int position) {
        // Positions not listed here, such as 2 and 3, do nothing when clicked.
        switch (position){
            case 0://SD卡信息
                context.toCardStorageActivity();
                break;
            case 1://WiFi配置
                context.toWifiListActivity();
                break;
            case 4://PIR设置
                context.toPIRActivity();
                break;
            case 5://选择国家
                context.toCountryActivity();
                break;
            case 6://设备信息
                context.toDevInfoActivity();
                break;
        }
    }

    /**
     * What the rows need from the settings screen.
     */
    public interface Host {
        /** false (after telling the user) when the device is offline and nothing may be set */
        boolean toastShow();
        void onCheckedChanged(int position, Boolean checked);
        /**
         * Only the progress is passed and no row position, so the host cannot tell one seek bar
         * row from another through this call.
         */
        void onSeekBarChanged(int progress);
        void toCardStorageActivity();
        void toWifiListActivity();
        void toPIRActivity();
        void toCountryActivity();
        void toDevInfoActivity();
    }
    /**
     * The is flag is true only between the start and end of a touch. Progress set from code, as in
     * getView and updataView, is therefore never forwarded, while each step of a drag is
     * forwarded, and each step passes through the host's toastShow check.
     */
    class setSeekBarClick implements SeekBar.OnSeekBarChangeListener {
        int position;
        boolean is = false;
        public setSeekBarClick( int position) {
            this.position = position;
        }
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (is && context.toastShow()) {
               context.onSeekBarChanged(progress);
            }
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            is = true;
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            is = false;
        }
    }


    /**
     * Updates one bean. If the row is off screen, only the list entry changes. If it is visible,
     * the row's holder is redrawn in place the same way getView does it, so the two render blocks
     * must be kept in step. Listeners are not attached again because the positions have not
     * changed. Position must be a valid index into data, or data.set throws.
     */
    public void updataView(int position,ListView lv,CameraSetBean bean) {
         int underStart = lv.getFirstVisiblePosition();
        int underEnd = lv.getLastVisiblePosition();
        // Both bounds count as visible, because getLastVisiblePosition returns the last shown
        // position itself.
        if (position < underStart || position > underEnd) {
            data.set(position,bean);
        }
        else {
            // Child views are indexed from the first visible row. With row 3 first on screen,
            // position 5 is child 5 - 3 = 2.
            ViewHolder holder = (ViewHolder) lv.getChildAt(position - underStart).getTag();
            //隐藏所有背景
            holder.ll_type_1.setVisibility(View.GONE);
            holder.ll_type_2.setVisibility(View.GONE);
            holder.rl_type_3.setVisibility(View.GONE);
            //判断是否需要增高
            holder.tv_heighten.setVisibility(bean.getHeighten() ? View.VISIBLE : View.GONE);
            //根据type取出相对应的背景
            switch (bean.getType()) {
                case 1:
                    holder.ll_type_1.setVisibility(View.VISIBLE);
                    holder.tv_type_1_left.setText(bean.getLeftText());
                    holder.tv_type_1_right.setText(bean.getRightText());
                    break;
                case 2:
                    holder.ll_type_2.setVisibility(View.VISIBLE);
                    holder.tv_type_2_left.setText(bean.getLeftText());
                    holder.sbt_type_2_right.setCheckedNoEvent(bean.getRightText().equals("1"));
                    break;
                case 3:
                    holder.rl_type_3.setVisibility(View.VISIBLE);
                    holder.tv_heighten.setVisibility(View.VISIBLE);
                    holder.sb_type_3_left.setProgress(bean.getRight());
                    break;
            }
            data.set(position,bean);
        }
    }
}
