/*
 * Renders a list of camera cards and routes taps on them to play, share, delete and network-setup
 * screens. getView recycles rows through a ViewHolder and hands each one to showHoldView, which
 * sets the name, online look, owner-or-shared controls, cached thumbnail and one of two layouts
 * chosen by bSwitch. Every click listener stores only a row position and reads data at click time,
 * so it acts on whatever entry that index holds then. updataView lets callers replace one entry
 * and redraw it in place without refreshing the whole list.
 */
package com.sytalia.gzcamera.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.example.gzsdk.GzUtils;
import com.example.gzsdk.bean.DeviceBean;
import com.example.gzsdk.utils.Manager;
import com.example.gzsdk.utils.P2pDevManager;
import com.sytalia.gzcamera.Activity.BatteryNetworkTypeActivity;
import com.sytalia.gzcamera.Activity.CameraSetActivity;
import com.sytalia.gzcamera.Activity.DevNetworkTypeActivity;
import com.sytalia.gzcamera.Activity.DeviceLivePlayActivity2;
import com.sytalia.gzcamera.Activity.DeviceSetActivity;
import com.sytalia.gzcamera.Activity.DeviceShareActivity;
import com.sytalia.gzcamera.Activity.RecordPlayActivity;
import com.sytalia.gzcamera.Bean.Camerainfolist;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.GzApplication;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.EventUtil;
import com.sytalia.gzcamera.Utils.IntentUtils;
import com.sytalia.gzcamera.Utils.ToastUtil;
import com.sytalia.gzcamera.Utils.Utils;
import com.sytalia.gzcamera.View.DevRoundAngleImageView;

import java.io.File;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {

    private Context context;
    private List<Camerainfolist> data;
    private LayoutInflater layoutInflater;
    /**
     * When true, rows hide rl_img and ll_iv_bottom and show ll_iv_bottom2; setSwitch does not
     * refresh the list, so the change shows only when rows are next bound.
     */
    private boolean bSwitch;

    public DeviceAdapter(Context context, List<Camerainfolist> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }
    public void setSwitch(boolean bSwitch){
        this.bSwitch = bSwitch;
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
        ViewHolder holder;
        if (convertView == null) {
            // Inflates with a null parent; later calls reuse the row and fetch its holder from the
            // tag instead of repeating findViewById.
            convertView = layoutInflater.inflate(R.layout.card_adapter_device,
                    null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        showHoldView(holder, data.get(position), position);
        return convertView;
    }
    /**
     * Returns false when the file is absent or when any exception is thrown while checking, such
     * as a null path, so callers fall back to the default image.
     */
    private boolean fileIsExists(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
    private void showHoldView(ViewHolder holder, Camerainfolist deviceNode, int position) {
        // Falls back to the camera id when the name is empty, for both name views.
        holder.tv_name.setText(!TextUtils.isEmpty(deviceNode.getCameraname())?deviceNode.getCameraname():deviceNode.getCameraid());
        holder.tv_name2.setText(!TextUtils.isEmpty(deviceNode.getCameraname())?deviceNode.getCameraname():deviceNode.getCameraid());
        // isline of 1 gives the online look: no shadow, no help text, play button visible and gray
        // state icon.
        if (deviceNode.getIsline() == 1) {
            holder.rl_shadow.setVisibility(View.GONE);
            holder.tv_help.setVisibility(View.GONE);
            holder.img_bg_play.setVisibility(View.VISIBLE);
            holder.iv_dev_state.setImageResource(R.mipmap.icon_device_gray);
            holder.iv_dev_state2.setImageResource(R.mipmap.icon_device_gray);
        } else {
            // Battery devices (model 1) get the same online look even when isline is not 1; other
            // offline devices show the shadow, the help text and the off icon, and hide the play
            // button.
            if(deviceNode.getDevicemodel()==1) {
                //电池机
                holder.rl_shadow.setVisibility(View.GONE);
                holder.tv_help.setVisibility(View.GONE);
                holder.img_bg_play.setVisibility(View.VISIBLE);
                holder.iv_dev_state.setImageResource(R.mipmap.icon_device_gray);
                holder.iv_dev_state2.setImageResource(R.mipmap.icon_device_gray);
            } else{
                holder.rl_shadow.setVisibility(View.VISIBLE);
                holder.tv_help.setVisibility(View.VISIBLE);
                holder.img_bg_play.setVisibility(View.GONE);
                holder.iv_dev_state.setImageResource(R.mipmap.icon_device_off);
                holder.iv_dev_state2.setImageResource(R.mipmap.icon_device_off);
        }
    }
        // Only owned devices (own of 1) show share buttons and get a help-text tap that opens
        // network setup.
        if (deviceNode.getOwn()==1) {
            holder.ll_share.setVisibility(View.VISIBLE);
            holder.ll_share2.setVisibility(View.VISIBLE);
            holder.tv_name3.setVisibility(View.GONE);

            holder.tv_help.setOnClickListener(new SetNetworkClick(position));
        } else {
            holder.ll_share.setVisibility(View.GONE);
            holder.ll_share2.setVisibility(View.GONE);
            String name = !TextUtils.isEmpty(deviceNode.getCameraname()) ? deviceNode.getCameraname() : deviceNode.getCameraid();
            if (!TextUtils.isEmpty(deviceNode.getUsername())) {
                String str = context.getResources().getString(R.string.home_share_name);
                // Replaces every "@" in the resource text with the quoted username; for a text
                // "from @" and username user1 the result is: from "user1".
                String shareName = str.replace("@", "\"" + deviceNode.getUsername() + "\"");
                holder.tv_name2.setText(name);
                holder.tv_name3.setText(shareName);
                holder.tv_name3.setVisibility(View.VISIBLE);
            } else {
                // With no username, tv_name2 is blanked and tv_name3 hidden, overriding the name
                // set above.
                holder.tv_name2.setText("");
                holder.tv_name3.setVisibility(View.GONE);
            }

            // Recycled rows may still carry an owned device's network-setup listener, so it is
            // cleared for shared devices.
            holder.tv_help.setOnClickListener(null);
        }

        // The own flag travels as the delete type, choosing which account call DeleteClick makes.
        holder.ll_set.setOnClickListener(new DeleteClick(position, deviceNode.getOwn()));
        holder.ll_set2.setOnClickListener(new DeleteClick(position, deviceNode.getOwn()));

        holder.img_bg_play.setOnClickListener(new intoPlayClick(position));
        holder.ll_share.setOnClickListener(new ShareClick(position));
        holder.ll_share2.setOnClickListener(new ShareClick(position));
        holder.ll_iv_bottom2.setOnClickListener(new intoPlayClick(position));
        // Thumbnail is looked up as <Path_pic>/<cameraid>.jpg; a missing file or a failed decode
        // both show img_camera_default.
        String path = Manager.Path_pic+ File.separator +deviceNode.getCameraid()+".jpg";
        boolean bIsFileExits = fileIsExists(path);
        if(bIsFileExits){
            Bitmap bitmap = Utils.getLoacalBitmap(path);
            if(bitmap!=null) {
                holder.img_device.setImageBitmap(bitmap);
            } else{
                holder.img_device.setImageResource(R.mipmap.img_camera_default);
            }
        } else{
            holder.img_device.setImageResource(R.mipmap.img_camera_default);
        }
        if(bSwitch){
            holder.rl_img.setVisibility(View.GONE);
            holder.ll_iv_bottom.setVisibility(View.GONE);
            holder.ll_iv_bottom2.setVisibility(View.VISIBLE);
        } else{
            holder.rl_img.setVisibility(View.VISIBLE);
            holder.ll_iv_bottom.setVisibility(View.VISIBLE);
            holder.ll_iv_bottom2.setVisibility(View.GONE);
        }

    }

    /**
     * Stores the new entry in both cases but redraws only when the row is on screen; child index
     * is position minus first visible, so with first visible 5, position 7 uses child 2.
     */
    public void updataView(int position, ListView listView, Camerainfolist deviceNode) {
        int visibleFirstPosi = listView.getFirstVisiblePosition();
        int visibleLastPosi = listView.getLastVisiblePosition();

        if (position >= visibleFirstPosi && position <= visibleLastPosi) {
            View view = listView.getChildAt(position - visibleFirstPosi);
            showHoldView((ViewHolder) view.getTag(), deviceNode, position);

            data.set(position, deviceNode);
        } else {
            data.set(position, deviceNode);
        }
    }
    /**
     * Used for devices not owned: drops the device from the P2P manager and removes the share for
     * the logged-in username.
     */
    private void deleteDev(String did){
        P2pDevManager.getInstance().deletDevice(did);
        GzUtils.accountRemoveSharedDevice(did, GzApplication.getInstance().getUsername());
    }
    /**
     * Used for owned devices: drops the device from the P2P manager and deletes it from the
     * account.
     */
    private void deleteDev2(String did){
        P2pDevManager.getInstance().deletDevice(did);
        GzUtils.accountDeleteDevice(did);
    }

    class cautionClick implements View.OnClickListener {

        int position;

        public cautionClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            String deviceId = data.get(position).getCameraid();
            boolean isAlarm = data.get(position).isCaution();
            // Sends the inverse of the current isCaution flag, then posts event 113 with the id
            // and that new value.
            GzUtils.deviceSetMotionDecetionEnable(deviceId, !isAlarm);
            EventUtil.sendEvent(new EventBean(113, deviceId, !isAlarm));
        }
    }

    class setbtnClick implements View.OnClickListener {

        int position;

        public setbtnClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View arg0) {
            Intent intent;
            // Battery devices (model 1) open DeviceSetActivity, others CameraSetActivity; both get
            // cameraid and isline.
            if(data.get(position).getDevicemodel()==1){
                intent = new Intent(context, DeviceSetActivity.class);
            } else {
                intent = new Intent(context, CameraSetActivity.class);
            }
            intent.putExtra("cameraid", data.get(position).getCameraid());
            intent.putExtra("isline", data.get(position).getIsline());
            IntentUtils.startActivity(context, intent);

        }

    }

    class intoPlayClick implements View.OnClickListener {

        int position;

        public intoPlayClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View arg0) { // 转到视频播放页面
            Camerainfolist deviceNode = data.get(position);
            // Battery devices skip the online check: the manager's DeviceBean is unpaused and live
            // play opens; a null bean aborts silently, while an exception is only printed and the
            // screen still opens.
            if (deviceNode.getDevicemodel() == 1) {
                try {
                    DeviceBean deviceBean = P2pDevManager.getInstance().getDevice(deviceNode.getCameraid());
                    if(deviceBean == null){
                        return;
                    }
                    deviceBean.setPause(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(context,
                        DeviceLivePlayActivity2.class);
                intent.putExtra("did", deviceNode.getCameraid());
                intent.putExtra("is_own", deviceNode.getOwn() == 1);
                intent.putExtra("is_caution", deviceNode.isCaution());
                intent.putExtra("devicemodel", deviceNode.getDevicemodel()==1);

                IntentUtils.startActivity(context, intent);
            } else {
                // Non-battery devices open live play only when online, with an extra int model;
                // otherwise a toast reports the device offline.
                if (deviceNode.getIsline() == 1) {
                    Intent intent = new Intent(context,
                            DeviceLivePlayActivity2.class);
                    intent.putExtra("did", deviceNode.getCameraid());
                    intent.putExtra("is_own", deviceNode.getOwn() == 1);
                    intent.putExtra("is_caution", deviceNode.isCaution());
                    intent.putExtra("devicemodel", deviceNode.getDevicemodel()==1);
                    intent.putExtra("model", deviceNode.getDevicemodel());
                    IntentUtils.startActivity(context, intent);
                } else {
                    ToastUtil.show(context, R.string.main_device_offline);
                }
            }
        }

    }

    class ShareClick implements View.OnClickListener {

        int position;

        public ShareClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent(context,
                    DeviceShareActivity.class);
            intent.putExtra("deviceId", data.get(position).getCameraid());
            // Both extras carry the camera id.
            intent.putExtra("deviceName", data.get(position).getCameraid());
            IntentUtils.startActivity(context, intent);
        }

    }

    class DeleteClick implements View.OnClickListener {
        int type;
        int position;

        public DeleteClick(int position, int type) {
            this.position = position;
            this.type = type;
        }

        @Override
        public void onClick(View arg0) {
            // Asks for confirmation first; nothing is deleted unless the confirm button is chosen.
            new AlertView(context.getString(R.string.prompt),
                    context.getString(R.string.is_delete_device),
                    context.getString(R.string.cancel),
                    new String[]{context.getString(R.string.confirm)}, null,
                    context, AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    // The confirm button is the sole entry of the others array, so it arrives as
                    // index 0; the parameter shadows the field, which is why the stored row is
                    // read through DeleteClick.this.position.
                    if (position == 0) {
                        if (type == 1) {
                            deleteDev2(data.get(DeleteClick.this.position).getCameraid());
                        } else {
                            deleteDev(data.get(DeleteClick.this.position).getCameraid());
                        }
                    }
                }
            }).setCancelable(true).show();
        }
    }

    class SetNetworkClick implements View.OnClickListener {
        int position;

        public SetNetworkClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Battery devices go to BatteryNetworkTypeActivity, others to DevNetworkTypeActivity,
            // each passing the camera id as "did".
            if(data.get(position).getDevicemodel()==1) {
                Intent intent = new Intent(context,
                        BatteryNetworkTypeActivity.class);
                intent.putExtra("did", data.get(position).getCameraid());
                IntentUtils.startActivity(context, intent);
            }else {
                Intent intent = new Intent(context,
                        DevNetworkTypeActivity.class);
                intent.putExtra("did", data.get(position).getCameraid());
                IntentUtils.startActivity(context, intent);
            }
        }
    }

    class clouClick implements View.OnClickListener {

        int position;

        public clouClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View arg0) { // 转到视频播放页面
            Camerainfolist deviceNode = data.get(position);
            // Online devices open RecordPlayActivity with isSDCard set to true; offline ones only
            // get the offline toast.
            if (deviceNode.getIsline() == 1) {
                Intent intent = new Intent(context,
                        RecordPlayActivity.class);
                intent.putExtra("did", deviceNode.getCameraid());
                intent.putExtra("isSDCard", true);
                IntentUtils.startActivity(context, intent);
            } else {
                ToastUtil.show(context, R.string.main_device_offline);
            }
        }

    }

    /**
     * Caches one row's views; the pairs ending in 2 are the counterparts bound alongside the first
     * set and shown in the alternate layout that bSwitch selects.
     */
    private class ViewHolder {
        DevRoundAngleImageView img_device;
        LinearLayout ll_iv_bottom;
        LinearLayout ll_iv_bottom2;
        RelativeLayout rl_shadow;
        RelativeLayout rl_play;
        ImageView img_bg_play;
        ImageView img_share;
        ImageView img_set;
        TextView tv_help;
        TextView tv_name;
        TextView tv_name2;
        LinearLayout ll_share;
        LinearLayout ll_share2;
        LinearLayout ll_set;
        LinearLayout ll_set2;
        ImageView iv_dev_state;
        ImageView iv_dev_state2;
        ConstraintLayout rl_img;
        TextView tv_name3;

        ViewHolder(View view) {
            img_device = (DevRoundAngleImageView) view.findViewById(R.id.img_device);
            ll_iv_bottom = (LinearLayout) view.findViewById(R.id.ll_iv_bottom);
            ll_iv_bottom2 = (LinearLayout) view.findViewById(R.id.ll_iv_bottom2);

            rl_shadow = (RelativeLayout) view.findViewById(R.id.rl_shadow);
            rl_play = (RelativeLayout) view.findViewById(R.id.rl_play);
            img_bg_play = (ImageView) view.findViewById(R.id.img_bg_play);
            img_share = (ImageView) view.findViewById(R.id.img_share);
            img_set = (ImageView) view.findViewById(R.id.img_set);
            tv_help = (TextView) view.findViewById(R.id.tv_help);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_name2 = (TextView) view.findViewById(R.id.tv_name2);
            ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
            ll_share2 = (LinearLayout) view.findViewById(R.id.ll_share2);
            ll_set = (LinearLayout) view.findViewById(R.id.ll_set);
            ll_set2 = (LinearLayout) view.findViewById(R.id.ll_set2);
            iv_dev_state = (ImageView) view.findViewById(R.id.iv_dev_state);
            iv_dev_state2 = (ImageView) view.findViewById(R.id.iv_dev_state2);
            rl_img = (ConstraintLayout)view.findViewById(R.id.rl_img);
            tv_name3 = (TextView)view.findViewById(R.id.tv_name3);
        }

    }
}
