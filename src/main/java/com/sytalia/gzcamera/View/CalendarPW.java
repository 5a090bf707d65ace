/*
 * Builds a popup window that shows a calendar in a RecyclerView driven by CalendarViewManager,
 * with a title view above it. Both constructors set up the window the same way and inflate
 * popwindow_calendar. They differ only in whether the manager starts from a given start time. The
 * manager reports title changes, which are shortened for tv_title, and item clicks, which are
 * forwarded to the OnItemClick the caller set. The file map is handed to the manager after init,
 * and again whenever setFileList replaces it.
 */
package com.sytalia.gzcamera.View;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.gzsdk.R;
import com.sytalia.gzcamera.View.calendarview.calendarview.CalendarViewManager;

import java.util.HashMap;

public class CalendarPW extends PopupWindow {
    View contentView;
    Context context;
    CalendarViewManager calendarViewManager;
    RecyclerView rcv_calendar;
    TextView tv_title;
    /**
     * Starts as an empty map, so the manager receives a non-null map during initView even if
     * setFileList is never called.
     */
    HashMap<String,String> fileList = new HashMap<>();
    /**
     * Read only when a click arrives, so it can be set after construction; clicks are dropped
     * while it is null.
     */
    OnItemClick onItemClick;
    public CalendarPW(Context context) {
        super(context);
        this.context = context;
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        // 设置点击窗口外边窗口消失
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_calendar, null, false);
        this.setContentView(contentView);
        initView();
    }


    public CalendarPW(Context context,String startTime) {
        super(context);
        this.context = context;
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        // 设置点击窗口外边窗口消失
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_calendar, null, false);
        this.setContentView(contentView);
        initView(startTime);
    }

    private void initView() {
        rcv_calendar = contentView.findViewById(R.id.rcv_calendar);
        tv_title = contentView.findViewById(R.id.tv_title);

        calendarViewManager = new CalendarViewManager(context, rcv_calendar);
        calendarViewManager.setTitleChangeListenr(new CalendarViewManager.IntfTitleChangeListener() {
            @Override
            public void onTitlechange(String title) {
                // Keeps only the first two dash-separated parts of the manager's title, so "x-y-z"
                // is shown as "x-y".
                String[] s = title.split("-");
                tv_title.setText(s[0]+"-"+s[1]);
            }

            @Override
            public void onClick(String item) {
                if(onItemClick!=null){
                    onItemClick.onClick(item);
                }
            }
        });
        // The listener is registered before init, so any title change or click the manager reports
        // from init onward is handled.
        calendarViewManager.init();
        calendarViewManager.setFileList(fileList);
    }

    private void initView(String startTime) {
        rcv_calendar = contentView.findViewById(R.id.rcv_calendar);
        tv_title = contentView.findViewById(R.id.tv_title);

        calendarViewManager = new CalendarViewManager(context, rcv_calendar);
        calendarViewManager.setTitleChangeListenr(new CalendarViewManager.IntfTitleChangeListener() {
            @Override
            public void onTitlechange(String title) {
                String[] s = title.split("-");
                tv_title.setText(s[0]+"-"+s[1]);
            }

            @Override
            public void onClick(String item) {
                if(onItemClick!=null){
                    onItemClick.onClick(item);
                }
            }
        });
        // Same steps as the no-argument path, except the manager starts from startTime.
        calendarViewManager.init(startTime);
        calendarViewManager.setFileList(fileList);
    }

    public void setFileList(HashMap<String,String> fileList) {
        // Stores the map and passes it straight on to the manager, which both constructors create
        // before any caller can reach this method.
        this.fileList = fileList;
        if(calendarViewManager!=null)
            calendarViewManager.setFileList(fileList);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick{
        /**
         * Receives the string the manager passes to its own onClick callback.
         */
        void onClick(String date);
    }
}
