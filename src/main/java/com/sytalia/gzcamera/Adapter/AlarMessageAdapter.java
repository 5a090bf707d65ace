/*
 * Binds a list of Notice records, held by reference, to recycled rows through a ViewHolder. Each
 * row's check box writes straight into its notice's choose flag. Every toggle then rebuilds the
 * full set of checked notices and hands it to AlarmMessageActivity.checkItem, so the activity
 * always gets the whole selection rather than a single change. The adapter's own choose flag only
 * controls visibility; the checked state lives in the Notice objects, so it survives scrolling and
 * recycling.
 */
package com.sytalia.gzcamera.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.gzsdk.utils.Manager;
import com.sytalia.gzcamera.Activity.AlarmMessageActivity;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.GlideUtil;
import com.sytalia.gzcamera.Utils.StringUtil;
import com.sytalia.gzcamera.db.Notice;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the alarm message list: a frame of the notice's short video, the alarm kind and the
 * time. In choose mode each row shows a check box that marks the notice for deletion; row taps
 * are left to the activity's list listener.
 */
public class AlarMessageAdapter extends BaseAdapter {
    /**
     * Kept as the concrete activity rather than a plain Context, because check changes are
     * reported to its checkItem.
     */
    private AlarmMessageActivity context;
    /**
     * Shared with the caller; items added or removed there show up after notifyDataSetChanged.
     */
    private List<Notice> data;
    private boolean choose = false;

    public AlarMessageAdapter(AlarmMessageActivity context, List<Notice> data) {
        this.context = context;
        this.data = data;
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
        // Child views are looked up once, when a row is inflated, and reused through the tag on
        // later binds.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_alarm_message_layout, parent, false);
            holder = new ViewHolder();
            holder.cb_choose = (CheckBox) convertView.findViewById(R.id.cb_choose);
            holder.iv_alarm = (ImageView) convertView.findViewById(R.id.iv_alarm);
            holder.tv_alarm_type = (TextView) convertView.findViewById(R.id.tv_alarm_type);
            holder.tv_alarm_time = (TextView) convertView.findViewById(R.id.tv_alarm_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Notice notice = data.get(position);
        holder.tv_alarm_type.setText(getTypeName(notice));
        holder.tv_alarm_time.setText(StringUtil.getNoticeTime(notice.getTime()));
        // The video is stored as <Path_push>/<path>.mp4; without it the default picture shows.
        GlideUtil.loadAlarRecord(Manager.Path_push + File.separator + notice.getPath() + ".mp4", holder.iv_alarm);

        // Hidden boxes use GONE, so outside choose mode the row does not keep the box's space.
        holder.cb_choose.setVisibility(choose ? View.VISIBLE : View.GONE);
        // The listener is removed first so that restoring a recycled box does not report a change
        // for the notice the row showed before.
        holder.cb_choose.setOnCheckedChangeListener(null);
        // The box state comes from the notice, not from the recycled view, so a row scrolled back
        // into view shows its earlier choice.
        holder.cb_choose.setChecked(notice.isChoose());
        holder.cb_choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The notice is captured final, so the listener updates the item this row shows
                // now.
                notice.setChoose(isChecked);
                // The chosen list is rebuilt on every toggle, which is one pass over all notices
                // per click.
                context.checkItem(getChosen());
            }
        });
        return convertView;
    }

    /**
     * Same groups as the activity's type filter: 1 motion detection, 4 doorbell, 2 with subtype 2
     * SD card error, everything else other.
     */
    private String getTypeName(Notice notice) {
        // For example, maintype 2 with subtype 1 leaves the switch by break and returns other, and
        // maintype 3 has no case and does the same.
        switch (notice.getMaintype()) {
            case 1:
                return context.getString(R.string.motion_detection);
            case 4:
                return context.getString(R.string.doorbell);
            case 2:
                if (notice.getSubtype() == 2) {
                    return context.getString(R.string.sd_card_error);
                }
                break;
        }
        return context.getString(R.string.other);
    }

    /**
     * The notices now checked, in list order.
     */
    private List<Notice> getChosen() {
        // A new list is built on each call, so the caller can keep it without seeing later
        // toggles.
        List<Notice> list = new ArrayList<>();
        for (Notice notice : data) {
            if (notice.isChoose()) {
                list.add(notice);
            }
        }
        return list;
    }

    /**
     * Shows or hides the check boxes; the caller redraws with notifyDataSetChanged.
     */
    public void setChoose(boolean choose) {
        // The notices' choose flags are not cleared, so earlier checks reappear when the boxes are
        // shown again.
        this.choose = choose;
    }

    /**
     * Non-static inner class that holds the four child views of one row, so getView skips
     * findViewById on recycled rows.
     */
    class ViewHolder {
        CheckBox cb_choose;
        ImageView iv_alarm;
        TextView tv_alarm_type;
        TextView tv_alarm_time;
    }
}
