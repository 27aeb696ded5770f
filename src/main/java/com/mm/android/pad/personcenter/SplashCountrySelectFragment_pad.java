/*
 * Lets the user choose a country from a letter-indexed list, offering a recommended entry from the
 * SIM or device locale, a prefix search and a complete button. CountrySelectPresenter loads the
 * rows and returns them through showCountryList, which stores them in allCountries, indexes the
 * section headings for the letter bar and fills the adapter. Each row is a map with name and value
 * keys; rows whose value is title are headings, and the rest pair a display name with a country
 * code. Picking a row sets selectedCountry and selectedValue. Complete either confirms and changes
 * the country through the presenter, or saves the code, updates relay info and closes the screen.
 */
package com.mm.android.pad.personcenter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.Component.NameSolution.NameSolution;
import com.mm.android.direct.commonmodule.event.CommonEvent;
import com.mm.android.direct.commonmodule.utility.AppUtility;
import com.mm.android.direct.commonmodule.utility.PreferenceUtility;
import com.mm.android.direct.commonmodule.widget.CountryLetterListView;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmssphone.adapter.CountryAdapter;
import com.mm.android.direct.gdmssphone.contract.CountrySelectContract;
import com.mm.android.direct.gdmssphone.presenter.CountrySelectPresenter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.buss.commonmodule.login.LoginModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SplashCountrySelectFragment_pad<T extends CountrySelectContract.IPresenter> extends BaseMvpFragment<T> implements View
        .OnClickListener, AdapterView.OnItemClickListener, CountryLetterListView.OnTouchingLetterChangedListener,
        CountrySelectContract.IView {
    private TextView completeView;
    private ImageView leftImageView;
    private CountryLetterListView letterListView;

    protected CountrySelectContract.IPresenter countryPresenter;

    private TextView recommendView;
    /**
     * Display name the presenter gives for defaultCountry, shown on the recommend row.
     */
    private String recommendedCountry;
    private String defaultCountry;
    private ListView cityListView;
    protected CountryAdapter countryAdapter;
    /**
     * selectedCountry holds the chosen display name and selectedValue the code that complete
     * saves; both stay empty until a row is picked.
     */
    private String selectedCountry = "";
    private String selectedValue = "";
    /**
     * The presenter's list itself, not a copy; it holds both country rows and heading rows.
     */
    private List<Map<String, String>> allCountries;
    /**
     * Rows matching the search text; reused between searches by clearing rather than reallocating.
     */
    private List<Map<String, String>> filteredCountries;
    private View normalSearchView;
    private View searchBarView;
    private View cancelSearchView;
    private EditText searchEdit;
    /**
     * While true, text changes filter the list and item taps index filteredCountries.
     */
    private boolean isSearching = false;
    /**
     * Set from the type argument; the value Change switches complete to the confirm-and-change
     * path.
     */
    private String fragmentType = "";
    /**
     * Maps each heading row's name to its list position, for the letter bar.
     */
    private HashMap<String, Integer> indexMap;
    private View titleView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.splash_country_select_pad, container, false);
    }

    @Override
    protected void initView(View view) {
        titleView = view.findViewById(R.id.splash_country_select_title);
        leftImageView = (ImageView) view.findViewById(R.id.splash_title_left_image);
        leftImageView.setOnClickListener(this);
        completeView = (TextView) view.findViewById(R.id.splash_country_select_complete);
        completeView.setOnClickListener(this);
        // The complete button is dimmed to a third and made unclickable until a country is
        // selected.
        if (!"".equals(selectedCountry)) {
            completeView.setClickable(true);
            completeView.setAlpha(1f);
        } else {
            completeView.setClickable(false);
            completeView.setAlpha(0.33f);
        }
        view.findViewById(R.id.city_recommend_layout).setOnClickListener(this);
        cityListView = (ListView) view.findViewById(R.id.city_list);
        letterListView = (CountryLetterListView) view.findViewById(R.id.cityLetterListView);
        letterListView.setOnTouchingLetterChangedListener(this);
        cityListView.setOnItemClickListener(this);
        normalSearchView = view.findViewById(R.id.device_search_normal);
        normalSearchView.setOnClickListener(this);
        searchBarView = view.findViewById(R.id.device_search_search);
        cancelSearchView = view.findViewById(R.id.device_search_cancel);
        cancelSearchView.setOnClickListener(this);
        searchEdit = (EditText) view.findViewById(R.id.device_search_search_edit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isSearching) {
                    // Empty text shows an empty list and leaves filteredCountries as it was.
                    if("".equals(s.toString())){
                        countryAdapter.setData(new ArrayList<Map<String, String>>());
                        return;
                    }
                    if (filteredCountries != null) {
                        filteredCountries.clear();
                    } else {
                        filteredCountries = new ArrayList<>();
                    }

                    // Case-insensitive prefix match on the name that skips heading rows, so typing
                    // ch or CH keeps a row named Chile.
                    for (Map<String, String> map : allCountries){
                        if(map.get("name").toLowerCase().startsWith(s.toString().toLowerCase())
                                &&!"title".equals(map.get("value").toLowerCase())){
                            filteredCountries.add(map);
                        }
                    }
                    countryAdapter.setData(filteredCountries);
                    // Jumps back to the first match after each change.
                    cityListView.setSelection(0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        recommendView = (TextView) view.findViewById(R.id.city_recommend);
        // The tip is shown for every type except Change, including a null type.
        if (this.fragmentType == null || !this.fragmentType.equals("Change")) {
            new CommonAlertDialog.Builder(getActivity())
                    .setMessage(R.string.splash_country_tips)
                    .setCancelable(false)
                    .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    @Override
    protected void initPresenter() {
        countryPresenter = new CountrySelectPresenter<>(this);
    }

    @Override
    protected void initData() {
        countryPresenter.loadCountries();
        // Arguments must be supplied; a type of Change shows the back image.
        this.fragmentType = getArguments().getString("type");
        if (fragmentType != null && fragmentType.equals("Change")) {
            leftImageView.setVisibility(View.VISIBLE);
        }
        // Checked after the type, so fromSettings hides the back image even for Change.
        boolean fromSetting = getArguments().getBoolean("fromSettings", false);
        if (fromSetting) {
            leftImageView.setVisibility(View.GONE);
        }
        // The SIM country code is uppercased, so de becomes DE; with no SIM code the default
        // locale's country is used.
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = tm.getSimCountryIso().toUpperCase();
        if (countryCode.length() == 0) {
            countryCode = Locale.getDefault().getCountry();
        }
        this.defaultCountry = countryCode;
        this.recommendedCountry = this.countryPresenter.getCountryName(countryCode);
        this.recommendView.setText(this.recommendedCountry);

        // A saved code preselects its country; an empty saved code means none was chosen yet.
        String lastCountry = PreferenceUtility.getCountryCode(getActivity());
        if (!"".equals(lastCountry)) {
            selectedValue = lastCountry;
            this.selectedCountry = this.countryPresenter.getCountryName(lastCountry);
            countryAdapter.setSelectedName(selectedCountry);
            countryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showCountryList(List<Map<String, String>> metaDatas) {
        if (this.allCountries == null) {
            this.allCountries = new ArrayList<Map<String, String>>();
        }
        this.allCountries = metaDatas;
        // indexMap entries are overwritten, not cleared, when a new list arrives.
        if(indexMap==null){
            indexMap = new HashMap<String, Integer>();
        }
        // A heading row named B at position 12 makes the letter bar jump to 12 when B is touched.
        for (int i = 0; i < metaDatas.size(); i++) {
            if(metaDatas.get(i).get("value").equals("title")){
                indexMap.put(metaDatas.get(i).get("name"), i);
            }
        }
        // In both branches the list view gets the adapter again after the data is set.
        if (this.countryAdapter == null) {
            // createAdapter() creates the adapter the first time a list arrives.
            createAdapter();
            this.countryAdapter.setData(metaDatas);
            this.cityListView.setAdapter(this.countryAdapter);
        } else {
            this.countryAdapter.setData(metaDatas);
            this.cityListView.setAdapter(this.countryAdapter);
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Letters with no heading row are ignored.
        if(indexMap.get(s)!=null) {
            int index = indexMap.get(s);
            cityListView.setSelection(index);
        }
    }

    /**
     * Builds the adapter with the splash_country_item row layout; showCountryList calls it only
     * when no adapter exists yet.
     */
    protected void createAdapter() {
        this.countryAdapter = new CountryAdapter(getActivity(),
                R.layout.splash_country_item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.device_search_normal:
                // Search mode starts with filteredCountries holding every row, while the list
                // shows empty until text is typed and the title is hidden.
                isSearching = true;
                searchBarView.setVisibility(View.VISIBLE);
                normalSearchView.setVisibility(View.GONE);
                cancelSearchView.setVisibility(View.VISIBLE);
                // Focus and the soft keyboard go straight to the search box.
                searchEdit.requestFocus();
                showSoftKeyboard();
                if (filteredCountries != null) {
                    filteredCountries.clear();
                } else {
                    filteredCountries = new ArrayList<>();
                }
                filteredCountries.addAll(allCountries);
                countryAdapter.setData(new ArrayList<Map<String, String>>());
                titleView.setVisibility(View.GONE);
                break;
            case R.id.device_search_cancel:
                exitSearchMode();
                break;
            case R.id.splash_title_left_image:
                getFragmentManager().popBackStack();
                break;
            case R.id.splash_country_select_complete:
                // For Change, only the dialog's confirm button asks the presenter to change the
                // country and posts change_country_action; cancel leaves the selection as it is.
                if (fragmentType != null && fragmentType.equals("Change")) {
                    new CommonAlertDialog.Builder(getActivity())
                            .setMessage(R.string.splash_country_tips)
                            .setCancelable(false)
                            .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog,
                                                    int whichButton) {
                                    countryPresenter.changeCountry(selectedValue);
                                    new CommonEvent("change_country_action").post();
                                }
                            })
                            .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog,
                                                    int whichButton) {
                                    dialog.cancel();
                                }
                            })
                            .show();
                } else {
                    // Otherwise the keyboard is hidden first, then the code is saved, passed to
                    // NameSolution with LoginModule.relayKey and applied through AppUtility, and
                    // the fragment is popped.
                    clearSearchFocus();
                    PreferenceUtility.setCountryCode(getActivity(), selectedValue);
                    NameSolution.instance().setTcpRelayInfo(LoginModule.relayKey, selectedValue);
                    AppUtility.applyCountryChange(getActivity());
                    getFragmentManager().popBackStack();
                }
                break;
            case R.id.city_recommend_layout:
                // The recommended row selects the SIM or locale country; index ends at the last
                // row whose name matches, or -1 if none does.
                selectedCountry = recommendedCountry;
                selectedValue = defaultCountry;
                int index = -1;
                for (int i = 0; i < allCountries.size(); i++) {
                    if(allCountries.get(i).get("name").equals(selectedCountry)){
                       index = i;
                    }
                }
                // The adapter marks the chosen name and gets the full list back before the list
                // scrolls to it.
                countryAdapter.setSelectedName(selectedCountry);
                countryAdapter.setData(allCountries);
                cityListView.requestFocusFromTouch();
                cityListView.setSelection(index);
                if (isSearching) {
                    exitSearchMode();
                }
                completeView.setClickable(true);
                completeView.setAlpha(1f);
                break;
        }
    }

    private void exitSearchMode() {
        // isSearching is cleared before setText, so the onTextChanged call that setText triggers
        // does no filtering.
        isSearching = false;
        searchBarView.setVisibility(View.GONE);
        normalSearchView.setVisibility(View.VISIBLE);
        cancelSearchView.setVisibility(View.GONE);
        searchEdit.setText("");
        clearSearchFocus();
        countryAdapter.setData(allCountries);
        titleView.setVisibility(View.VISIBLE);

    }

    /** Leaves the search box: its keyboard hidden and its focus cleared; the choice stays. */
    private void clearSearchFocus() {
        hideSoftKeyboard();
        searchEdit.clearFocus();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = -1;
        // In search mode the tapped position indexes filteredCountries; the name is then looked up
        // in allCountries, taking the last match, so the full list can scroll to it.
        if (isSearching && filteredCountries.size() > 0) {
            this.selectedCountry = filteredCountries.get(position).get("name");
            selectedValue = filteredCountries.get(position).get("value");
            for (int i = 0; i < allCountries.size(); i++) {
                if(allCountries.get(i).get("name").equals(selectedCountry)){
                    index = i;
                }
            }
            countryAdapter.setSelectedName(selectedCountry);
            countryAdapter.setData(allCountries);
            cityListView.requestFocusFromTouch();
            cityListView.setSelection(index);
            exitSearchMode();
        } else {
            // Outside search, heading rows are not selectable.
            if(!allCountries.get(position).get("value").equals("title")){
                this.selectedCountry = allCountries.get(position).get("name");
                selectedValue = allCountries.get(position).get("value");
                countryAdapter.setSelectedName(selectedCountry);
                countryAdapter.setData(allCountries);
            }
        }
        completeView.setClickable(true);
        completeView.setAlpha(1f);
    }
}
