/*
 * Shows photos and videos as an expandable timeline. Each group row shows one label from
 * groupDatas with an up or down arrow, and each group has exactly one child, a grid of the
 * PhotoBean list at the same index in childDatas. Grid cells open PhotoDetailsActivity when
 * tapped. A long press hands control to MainFragment3 through goLongImg and checks the cell, and
 * checkbox changes report the cell and group index back through setImgSelect. The choose flag, set
 * from outside, decides whether checkboxes are shown the next time cells are drawn.
 */
package com.sytalia.gzcamera.Adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytalia.gzcamera.Activity.PhotoDetailsActivity;
import com.sytalia.gzcamera.Bean.PhotoBean;
import com.sytalia.gzcamera.Fragment.MainFragment3;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.GlideUtil;
import com.sytalia.gzcamera.Utils.IntentUtils;
import com.sytalia.gzcamera.View.CustomRoundAngleImageView;
import com.sytalia.gzcamera.View.PhotoGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片时间轴
 */

public class PhotoTimeLineAdapter extends BaseExpandableListAdapter {
    private MainFragment3 context;
    /**
     * Read only while cells are bound, so changing it affects cells when they are next drawn.
     */
    private boolean choose;
    private List<String> groupDatas;
    /**
     * The list at index i holds the photos for the label at index i in groupDatas; it may be
     * shorter than groupDatas.
     */
    private List<List<PhotoBean>> childDatas;

    public PhotoTimeLineAdapter(MainFragment3 context) {
        this.context = context;
    }

    public List<String> getGroupDatas() {
        return groupDatas;
    }

    public void setGroupDatas(List<String> groupDatas) {
        this.groupDatas = groupDatas;
    }

    public List<List<PhotoBean>> getChildDatas() {
        return childDatas;
    }

    public void setChildDatas(List<List<PhotoBean>> childDatas) {
        this.childDatas = childDatas;
    }

    @Override
    public int getGroupCount() {
        // With no labels set, the adapter reports zero groups, so the list can be attached before
        // the data arrives.
        return groupDatas == null ? 0 : groupDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The one child of every group is the whole photo grid for that group.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupDatas == null ? 0 : groupDatas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder gHolder;
        if (null == convertView) {
            convertView = View.inflate(context.getActivity(), R.layout.item_photo_line, null);
            gHolder = new ViewHolder();
            gHolder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            gHolder.tv_photo_time = (TextView) convertView.findViewById(R.id.tv_photo_time);
            convertView.setTag(gHolder);
        } else {
            gHolder = (ViewHolder) convertView.getTag();
        }

        String groupName = groupDatas.get(groupPosition);

        gHolder.tv_photo_time.setText(groupName);

        // The arrow points up when the group is open and down when it is closed.
        if (isExpanded) {
            gHolder.iv_arrow.setImageResource(R.mipmap.ic_arrow_up);
        } else {
            gHolder.iv_arrow.setImageResource(R.mipmap.ic_arrow_down);
        }
        return convertView;
    }

    /**
     * Shared by group rows and child rows: group rows fill iv_arrow and tv_photo_time, and child
     * rows fill only child_gv.
     */
    class ViewHolder {
        private ImageView iv_arrow;
        private TextView tv_photo_time;
        private PhotoGridView child_gv;
    }

    /**
     * 重写获取子view的方法
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder gHolder;
        if (null == convertView) {
            gHolder = new ViewHolder();
            convertView = View.inflate(context.getActivity(), R.layout.item_photo_list, null);
            gHolder.child_gv = (PhotoGridView) convertView.findViewById(R.id.child_gv);
            convertView.setTag(gHolder);
        } else {
            gHolder = (ViewHolder) convertView.getTag();
        }
        // A group with no matching photo list gets an empty grid instead of an index error;
        // childDatas must be set before any group is opened, or this throws.
        if (childDatas.size() > groupPosition) {
            MyGridViewAdapter gadapter = new MyGridViewAdapter(childDatas.get(groupPosition), groupPosition);
            gHolder.child_gv.setAdapter(gadapter);
        } else {
            List<PhotoBean> t = new ArrayList<>();
            MyGridViewAdapter gadapter = new MyGridViewAdapter(t, groupPosition);
            gHolder.child_gv.setAdapter(gadapter);
        }
        return convertView;
    }

    /**
     * Grid of one group's photos. pareposition is the group index, sent with the cell position so
     * the fragment can find the selected photo.
     */
    class MyGridViewAdapter extends BaseAdapter {
        private List<PhotoBean> itemGridList3 = new ArrayList<>();
        private int pareposition = 0;

        public MyGridViewAdapter(List<PhotoBean> albumGridList2, int position) {
            this.itemGridList3 = albumGridList2;
            this.pareposition = position;
        }

        /**
         * Only swaps the list; the grid does not redraw until the view is next asked for.
         */
        public void setAdaperDatas(List<PhotoBean> itemGridList3) {
            this.itemGridList3 = itemGridList3;
        }

        @Override
        public int getCount() {
            return itemGridList3.size();
        }

        @Override
        public Object getItem(int position) {
            return itemGridList3.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            final GvHolder gvHolder;
            if (convertView == null) {
                gvHolder = new GvHolder();
                view = LayoutInflater.from(context.getActivity()).inflate(R.layout.item_gv, null);
                gvHolder.gv_iv = (CustomRoundAngleImageView) view.findViewById(R.id.gv_iv);
                gvHolder.iv_play = (ImageView) view.findViewById(R.id.iv_play);
                gvHolder.cb_ok = (CheckBox) view.findViewById(R.id.cb_ok);
                view.setTag(gvHolder);
            } else {
                view = convertView;
                gvHolder = (GvHolder) view.getTag();
            }

            PhotoBean albumBean = itemGridList3.get(position);
            final int type = albumBean.getType();
            final String did = albumBean.getDid();
            final String url = albumBean.getUrl();
            final boolean t = 1 == type;//1 视频 0 图片
            // A snapshot taken at bind time; the long press handlers below test this value, not
            // the checkbox's current state.
            final boolean select = albumBean.getSelect();//是否选中
            gvHolder.iv_play.setVisibility(t ? View.VISIBLE : View.GONE);
            gvHolder.cb_ok.setVisibility(choose ? View.VISIBLE : View.GONE);
            gvHolder.iv_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context.getActivity(), PhotoDetailsActivity.class);
                    // The extra "type" is the video flag as a boolean, not the bean's int type.
                    intent.putExtra("type", t);
                    intent.putExtra("url", url);
                    intent.putExtra("did", did);
                    IntentUtils.startActivity(context.getActivity(), intent);
                }
            });
            gvHolder.iv_play.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The fragment is called before the box is checked. Checking the box fires the
                    // listener set below, so setImgSelect(true, ...) follows. Returning true
                    // consumes the press, so no click follows the long press.
                    context.goLongImg();
                    if (!select) {
                        gvHolder.cb_ok.setChecked(true);
                    }
                    return true;
                }
            });
            gvHolder.gv_iv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    context.goLongImg();
                    if (!select) {
                        gvHolder.cb_ok.setChecked(true);
                    }
                    return true;
                }
            });
            gvHolder.gv_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context.getActivity(), PhotoDetailsActivity.class);
                    intent.putExtra("type", t);
                    intent.putExtra("url", url);
                    intent.putExtra("did", did);
                    IntentUtils.startActivity(context.getActivity(), intent);
                }
            });

            // The old listener is removed before the box is set from the bean, so redrawing a
            // recycled cell is not reported to the fragment as a selection change. A new listener
            // is then attached with this cell's positions.
            gvHolder.cb_ok.setOnCheckedChangeListener(null);
            gvHolder.cb_ok.setChecked(select);
            gvHolder.cb_ok.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    context.setImgSelect(isChecked, position, pareposition);
                }
            });
            // Videos are loaded through loadRecord and pictures through loadImage, both into the
            // same image view.
            if (t) {
                GlideUtil.loadRecord(url, gvHolder.gv_iv);
            } else {
                GlideUtil.loadImage(url, gvHolder.gv_iv);
            }

            return view;
        }
    }

    class GvHolder {
        private CustomRoundAngleImageView gv_iv;//图片
        private ImageView iv_play;
        private CheckBox cb_ok;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The grid row itself cannot be selected; taps and long presses are handled by each cell.
        return false;
    }

    /**
     * The Boolean is unboxed on assignment, so passing null throws.
     */
    public void setChoose(Boolean choose) {
        this.choose = choose;
    }
}
