/*
 * Reads the country list once from a raw resource into a map from code to name. Names, the sorted
 * list with letter headers and country changes are all served from that map. It is built lazily by
 * the first call that needs it and kept for the presenter's life, so the view's context must be
 * usable at that point.
 */
package com.mm.android.direct.gdmssphone.presenter;

import com.mm.Component.NameSolution.NameSolution;
import com.mm.android.direct.commonmodule.utility.PreferenceUtility;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmssphone.contract.CountrySelectContract;
import com.mm.buss.commonmodule.login.LoginModule;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Countries come from res/raw/countries: one "CODE Name" a line. */
public class CountrySelectPresenter<V extends CountrySelectContract.IView> implements CountrySelectContract.IPresenter {
    private final V view;
    private Map<String, String> names;

    public CountrySelectPresenter(V view) {
        this.view = view;
    }

    private Map<String, String> names() {
        if (names == null) {
            names = new HashMap<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    view.getContext().getResources().openRawResource(R.raw.countries), StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    // For "US United States" the code is "US" and the name is "United States".
                    // Lines of three characters or fewer are skipped, so every stored name has at
                    // least one character. A repeated code keeps the later line.
                    if (line.length() > 3) {
                        names.put(line.substring(0, 2), line.substring(3));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return names;
    }

    @Override
    public void loadCountries() {
        // Inverting into a case-insensitive TreeMap sorts by name, so "albania" comes before
        // "Belgium". Two codes whose names differ only in case keep just one entry.
        TreeMap<String, String> byName = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, String> country : names().entrySet()) {
            byName.put(country.getValue(), country.getKey());
        }
        List<Map<String, String>> rows = new ArrayList<>();
        String letter = "";
        for (Map.Entry<String, String> country : byName.entrySet()) {
            String first = country.getKey().substring(0, 1).toUpperCase();
            // letter starts empty, so the first country always gets a header. Albania, Algeria and
            // Belgium give the rows A, Albania, Algeria, B, Belgium, and each header has the value
            // "title".
            if (!first.equals(letter)) {
                letter = first;
                rows.add(row(letter, "title"));
            }
            rows.add(row(country.getKey(), country.getValue()));
        }
        view.showCountryList(rows);
    }

    private static Map<String, String> row(String name, String value) {
        Map<String, String> row = new HashMap<>();
        row.put("name", name);
        row.put("value", value);
        return row;
    }

    @Override
    public String getCountryName(String isoCode) {
        String name = names().get(isoCode);
        return name == null ? "" : name;
    }

    @Override
    public void changeCountry(String isoCode) {
        PreferenceUtility.setCountryCode(view.getContext(), isoCode);
        // The same ISO code is stored and passed, with the login module's relayKey, to the relay
        // setup.
        NameSolution.instance().setTcpRelayInfo(LoginModule.relayKey, isoCode);
    }
}
