/*
 * Builds a flat list of cells for a range of months and shows it in a seven-column
 * GridLayoutManager. A month title cell spans the whole row, and blank and day cells take one
 * column each. init must run before the grid shows anything; it rebuilds cells, scrolls to the
 * start month and reports it. The scroll listener and setTitle turn scrolling into month changes,
 * which are reported only when the month differs from the last one. The adapter reads cells,
 * fileList and today on every bind.
 */
package com.sytalia.gzcamera.View.calendarview.calendarview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytalia.gzcamera.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Fills a RecyclerView with a scrolling month calendar: seven columns starting on Sunday, each
 * month led by a full-width "yyyy-MM" row. It covers the last twelve months up to the current one
 * (earlier if the start day is older). Days whose "yyyy-MM-dd" key maps to "2" in the file list
 * are marked as having messages. The listener gets the month in view (that of the middle visible
 * cell) as "yyyy-MM-01" whenever it changes, and "yyyy-MM-dd" when a day is tapped.
 */
public class CalendarViewManager {
    /**
     * The range covers at least this many months and ends at the later of the current month and
     * the start month.
     */
    private static final int MONTHS = 12;
    private static final int TYPE_MONTH = 0;
    private static final int TYPE_BLANK = 1;
    private static final int TYPE_DAY = 2;

    private Context context;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private CalendarAdapter adapter;
    private final List<Cell> cells = new ArrayList<>();
    private HashMap<String, String> fileList = new HashMap<>();
    private IntfTitleChangeListener titleChangeListener;
    private String title;
    private String today;
    /**
     * Both formats use the default time zone, so keys and today follow local dates.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");

    public CalendarViewManager(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        layoutManager = new GridLayoutManager(context, 7);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A title cell takes all seven columns, so the next row starts in column one and
                // the blanks line day 1 up under its weekday.
                return cells.get(position).type == TYPE_MONTH ? 7 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CalendarAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The month of the middle visible cell, so the last month is named even when it
                // is too short to reach the top of the grid.
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                // E.g. with cells 40 to 80 visible, the title is taken from cell 60.
                int position = (first + last) / 2;
                // first is -1 when nothing is laid out, e.g. before init, and then no title is
                // set.
                if (first >= 0 && position < cells.size()) {
                    setTitle(cells.get(position).month);
                }
            }
        });
    }

    public void setTitleChangeListenr(IntfTitleChangeListener titleChangeListener) {
        this.titleChangeListener = titleChangeListener;
    }

    /**
     * Opens at the current month.
     */
    public void init() {
        init(dayFormat.format(new Date()));
    }

    /**
     * Opens at the month of startTime ("yyyy-MM-dd"); an unreadable value opens the current month.
     */
    public void init(String startTime) {
        // If parsing fails, start keeps the current time, which gives the current month.
        Calendar start = Calendar.getInstance();
        try {
            start.setTime(dayFormat.parse(startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Moving to the 1st makes the checks below compare months; the time of day is left as is,
        // but the formatted keys ignore it.
        start.set(Calendar.DAY_OF_MONTH, 1);
        Calendar end = Calendar.getInstance();
        // today is formatted before end is moved to the 1st.
        today = dayFormat.format(end.getTime());
        end.set(Calendar.DAY_OF_MONTH, 1);
        // A start month later than the current one extends the range forward to it, so the start
        // is always inside the list.
        if (start.after(end)) {
            end = (Calendar) start.clone();
        }
        Calendar month = (Calendar) end.clone();
        // 1 - 12 = -11 months back, so with the current month in March the range begins the April
        // before: twelve months in all.
        month.add(Calendar.MONTH, 1 - MONTHS);
        // An older start pulls the first month back to it, e.g. a start 20 months ago gives 21
        // months of cells.
        if (start.before(month)) {
            month = (Calendar) start.clone();
        }

        cells.clear();
        int startPosition = 0;
        String startMonth = dayFormat.format(start.getTime());
        // The loop includes the end month.
        while (!month.after(end)) {
            String monthKey = dayFormat.format(month.getTime());
            // Keys are compared as "yyyy-MM-01" text, so the differing times of day kept in the
            // calendars do not matter.
            if (monthKey.equals(startMonth)) {
                startPosition = cells.size();
            }
            cells.add(new Cell(TYPE_MONTH, monthKey, monthFormat.format(month.getTime())));
            // Blank cells push day 1 into its weekday column: SUNDAY is 1, so a month starting on
            // a Wednesday (4) gets three blanks.
            int blanks = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            for (int i = 0; i < blanks; i++) {
                cells.add(new Cell(TYPE_BLANK, monthKey, ""));
            }
            Calendar day = (Calendar) month.clone();
            // getActualMaximum gives 28 or 29 for February, so leap years get the right number of
            // days.
            int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int i = 1; i <= days; i++) {
                day.set(Calendar.DAY_OF_MONTH, i);
                cells.add(new Cell(TYPE_DAY, monthKey, dayFormat.format(day.getTime())));
            }
            month.add(Calendar.MONTH, 1);
        }
        adapter.notifyDataSetChanged();
        // Offset 0 puts the start month's title at the top of the grid.
        layoutManager.scrollToPositionWithOffset(startPosition, 0);
        // Clearing title makes setTitle report the start month even when it equals the previous
        // title.
        title = null;
        setTitle(startMonth);
    }

    /**
     * Days to mark: key "yyyy-MM-dd", value "2" when the day has messages. The map is kept by
     * reference.
     */
    public void setFileList(HashMap<String, String> fileList) {
        // A null map is replaced so binds can call get without a check.
        this.fileList = fileList == null ? new HashMap<String, String>() : fileList;
        adapter.notifyDataSetChanged();
    }

    private void setTitle(String month) {
        // Repeated scroll events within one month are dropped, so the listener hears each month
        // once per change.
        if (month.equals(title)) {
            return;
        }
        title = month;
        if (titleChangeListener != null) {
            titleChangeListener.onTitlechange(month);
        }
    }

    public interface IntfTitleChangeListener {
        void onTitlechange(String title);

        void onClick(String day);
    }

    /**
     * One grid cell. month is the first day of its month ("yyyy-MM-01"); text is the month label
     * for TYPE_MONTH and the day ("yyyy-MM-dd") for TYPE_DAY.
     */
    private static class Cell {
        int type;
        String month;
        String text;

        Cell(int type, String month, String text) {
            this.type = type;
            this.month = month;
            this.text = text;
        }
    }

    private class CalendarAdapter extends RecyclerView.Adapter<DayHolder> {
        @NonNull
        @Override
        public DayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_calendar_day, parent, false);
            return new DayHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull DayHolder holder, int position) {
            final Cell cell = cells.get(position);
            // Every view is reset first because holders are recycled between cell types; without
            // it a blank could keep an old click listener, bold face or mark.
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
            holder.tv_day.setTypeface(Typeface.DEFAULT);
            holder.v_mark.setVisibility(View.INVISIBLE);
            switch (cell.type) {
                case TYPE_MONTH:
                    holder.tv_day.setText(cell.text);
                    holder.tv_day.setTypeface(Typeface.DEFAULT_BOLD);
                    holder.tv_day.setTextColor(context.getResources().getColor(R.color.text_french_gray));
                    // GONE rather than INVISIBLE, so the mark takes no space in the title row.
                    holder.v_mark.setVisibility(View.GONE);
                    break;
                case TYPE_BLANK:
                    holder.tv_day.setText("");
                    break;
                case TYPE_DAY:
                    boolean marked = "2".equals(fileList.get(cell.text));
                    // Characters from index 8 on are the day of "yyyy-MM-dd", so the label keeps
                    // its leading zero, e.g. 07.
                    holder.tv_day.setText(cell.text.substring(8));
                    holder.tv_day.setTextColor(context.getResources().getColor(
                            marked ? R.color.btn_blue : R.color.text_black));
                    // today is fixed in init, so a grid left open past midnight keeps bolding the
                    // old day until init runs again.
                    if (cell.text.equals(today)) {
                        holder.tv_day.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                    holder.v_mark.setVisibility(marked ? View.VISIBLE : View.INVISIBLE);
                    // cell is final, so each click reports the day of the cell bound at that time.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (titleChangeListener != null) {
                                titleChangeListener.onClick(cell.text);
                            }
                        }
                    });
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the cell type, but all types share one layout and holder.
            return cells.get(position).type;
        }

        @Override
        public int getItemCount() {
            return cells.size();
        }
    }

    private static class DayHolder extends RecyclerView.ViewHolder {
        TextView tv_day;
        View v_mark;

        DayHolder(View itemView) {
            super(itemView);
            tv_day = (TextView) itemView.findViewById(R.id.tv_day);
            v_mark = itemView.findViewById(R.id.v_mark);
        }
    }
}
