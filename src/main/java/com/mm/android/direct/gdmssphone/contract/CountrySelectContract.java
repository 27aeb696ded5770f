package com.mm.android.direct.gdmssphone.contract;

import android.content.Context;

import java.util.List;
import java.util.Map;

/** The country choice page. */
public interface CountrySelectContract {

    interface IPresenter {
        /** Hands the sorted list, with a header row before each letter, to showCountryList at once. */
        void loadCountries();

        /** The name of the country with this ISO code, "" if there is none. */
        String getCountryName(String isoCode);

        /** Stores the country and points the relay at its region. */
        void changeCountry(String isoCode);
    }

    interface IView {
        Context getContext();

        void showCountryList(List<Map<String, String>> countries);
    }
}
