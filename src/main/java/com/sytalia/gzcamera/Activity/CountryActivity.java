/*
 * Builds the full country list once in onCreate and lets the search box swap the adapter between
 * that list and a filtered one. The side bar jumps to the first row of a letter in the list now
 * shown. Tapping a row returns that row's data and closes the screen.
 */
package com.sytalia.gzcamera.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytalia.gzcamera.Adapter.CountrySortAdapter;
import com.sytalia.gzcamera.Bean.CountryComparator;
import com.sytalia.gzcamera.Bean.CountrySortModel;
import com.sytalia.gzcamera.Bean.GetCountryNameSort;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.CharacterParserUtil;
import com.sytalia.gzcamera.View.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Calling-code picker, started for result by the login, register and bind-account screens. Lists
 * the "code name" entries of R.array.country_code_list, searchable and letter-indexed like
 * TimeZoneActivity, and returns RESULT_OK with "countryName" and "countryNumber" (digits only).
 */
public class CountryActivity extends Activity {

    /**
     * The master list, filled once. Searching never changes it, so clearing the search shows it
     * whole again.
     */
    private List<CountrySortModel> mAllCountryList = new ArrayList<CountrySortModel>();
    private CountryComparator comparator = new CountryComparator();
    private GetCountryNameSort countryChangeUtil = new GetCountryNameSort();
    private CountrySortAdapter adapter;
    private ListView lvCountry;
    private EditText etSearch;
    private ImageView ivClear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coogame_country_layout);
        ((TextView) findViewById(R.id.textView1)).setText(R.string.select_country_title);
        etSearch = (EditText) findViewById(R.id.country_et_search);
        lvCountry = (ListView) findViewById(R.id.country_lv_list);
        ivClear = (ImageView) findViewById(R.id.country_iv_cleartext);
        SideBar sideBar = (SideBar) findViewById(R.id.country_sidebar);
        sideBar.setTextView((TextView) findViewById(R.id.country_dialog));

        // Must run before the adapter is built, because the adapter is made from this list.
        loadCountries();
        adapter = new CountrySortAdapter(this, mAllCountryList);
        lvCountry.setAdapter(adapter);

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString();
                ivClear.setVisibility(key.length() == 0 ? View.INVISIBLE : View.VISIBLE);
                // Empty text restores the full list. Otherwise the adapter shows what search
                // returns for the key.
                adapter.updateListView(key.length() == 0 ? mAllCountryList
                        : countryChangeUtil.search(key, mAllCountryList));
                // Jumps back to the top after each change, since the old position may no longer
                // exist.
                lvCountry.setSelection(0);
            }
        });
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // -1 means no row with that letter is shown, and then the list does not move.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    lvCountry.setSelection(position);
                }
            }
        });
        lvCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds the list now shown (filtered or not), so its item is the one tapped.
                CountrySortModel country = (CountrySortModel) adapter.getItem(position);
                // An Intent used only as the result carrier.
                Intent data = new Intent();
                data.putExtra("countryName", country.countryName);
                data.putExtra("countryNumber", country.countryNumber);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * Each entry is "code name"; only the first space separates them, so names may have spaces.
     */
    private void loadCountries() {
        CharacterParserUtil parser = CharacterParserUtil.getInstance();
        for (String str : getResources().getStringArray(R.array.country_code_list)) {
            // A limit of 2 splits only at the first space: "44 United Kingdom" gives "44" and
            // "United Kingdom".
            String[] parts = str.split(" ", 2);
            // The sort key is built from the name by getSelling.
            String pinyin = parser.getSelling(parts[1]);
            CountrySortModel item = new CountrySortModel(parts[1], parts[0], pinyin);
            String sort = countryChangeUtil.getSortLetterBySortKey(pinyin);
            // When the converted key yields no letter, the name itself is tried.
            if (sort == null) {
                sort = countryChangeUtil.getSortLetterBySortKey(parts[1]);
            }
            item.sortLetters = sort;
            mAllCountryList.add(item);
        }
        // Sorted with CountryComparator once every entry is in, so each letter's rows are grouped
        // for the side bar.
        Collections.sort(mAllCountryList, comparator);
    }

    public void back(View v) {
        // Finishing without setResult gives the caller RESULT_CANCELED.
        finish();
    }
}
