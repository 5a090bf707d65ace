/*
 * Backs a country list with alphabetic section headers: each row shows a country name and number,
 * and a header letter appears only on the first row whose sort key starts with that letter.
 * getView asks getSectionForPosition for the row's letter and getPositionForSection for where that
 * letter first occurs, so rows are expected to arrive already grouped by sortLetters.
 */
package com.sytalia.gzcamera.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.example.gzsdk.R;
import com.sytalia.gzcamera.Bean.CountrySortModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountrySortAdapter extends BaseAdapter implements SectionIndexer{
	private List<CountrySortModel> mList;
	LayoutInflater mInflater;
	private Context mContext;

	public CountrySortAdapter(Context mContext,List<CountrySortModel> list) {
		this.mContext = mContext;
		// A null list is replaced by an empty one so getCount and getView never see null;
		// updateListView does the same before refreshing.
		if(list==null){
			mList = new ArrayList<CountrySortModel>();
		}else{
			mList = list;
		}

	}

	public int getCount() {
		return this.mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup arg2) {
	    ViewHolder viewHolder = null;
	    final CountrySortModel mContent = mList.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.coogame_country_item, null);
			viewHolder.country_sortName = (TextView) view.findViewById(R.id.country_catalog);
			viewHolder.country_name = (TextView) view
					.findViewById(R.id.country_name);
			viewHolder.country_number = (TextView) view
					.findViewById(R.id.country_number);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// For sortLetters A, A, B, row 1 has section 'A', whose first position is 0, so its header
		// is hidden; row 2 is the first 'B' and shows it.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			viewHolder.country_sortName.setVisibility(View.VISIBLE);
			viewHolder.country_sortName.setText(mContent.sortLetters);
		} else {
			viewHolder.country_sortName.setVisibility(View.GONE);
		}


		viewHolder.country_name.setText(this.mList.get(position).countryName);
		viewHolder.country_number.setText(this.mList.get(position).countryNumber);
		
		return view;
	}
	
	public static class ViewHolder {
		public TextView country_sortName;
		public TextView country_name;
		public TextView country_number;
	}

	public void updateListView(List<CountrySortModel> list) {
		if(list==null){
			this.mList = new ArrayList<CountrySortModel>();
		}else{
			this.mList = list;
		}
		notifyDataSetChanged();
	}
	
	public int getSectionForPosition(int position) {
		// Returns the raw first character as an int code, not uppercased; an empty sortLetters
		// throws StringIndexOutOfBoundsException.
		return mList.get(position).sortLetters.charAt(0);
	}

	public int getPositionForSection(int section) {
		// '#' maps straight to 0 without scanning; any other section returns the first row whose
		// uppercased first letter matches, or -1 if none does.
		if (section=='#') {
			return 0;
		}
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mList.get(i).sortLetters;
			char firstChar = sortStr.toUpperCase(Locale.CHINESE).charAt(0);
			if (firstChar==section) {
				return i;
			}
		}
		
		return -1;
	}

	public Object[] getSections() {
		return null;
	}
}
