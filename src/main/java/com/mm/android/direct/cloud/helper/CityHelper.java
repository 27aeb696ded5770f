/*
 * Reads the time zones from one string-array resource, where each entry is split at "|" into its
 * zone text and its city name. A city's id is just its index in that array. getCities builds every
 * city by calling getCity once per index.
 */
package com.mm.android.direct.cloud.helper;

import android.content.Context;

import com.mm.android.direct.gdmsspad.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The time zones a cloud device can take, each known by its area index (its place in the list
 * R.array.encry_time_zone_cities).
 */
public class CityHelper {

    public static class City implements Serializable {
        private final int id;
        private final String timeZone;
        private final String name;

        City(int id, String timeZone, String name) {
            this.id = id;
            this.timeZone = timeZone;
            this.name = name;
        }

        /** The area index. */
        public int getId() {
            return id;
        }

        public String getTimeZone() {
            return timeZone;
        }

        public String getName() {
            return name;
        }
    }

    public static City getCity(Context context, int areaIndex) {
        // An areaIndex outside the array, or an entry without a "|", throws
        // ArrayIndexOutOfBoundsException. An entry "A|B|C" gives zone "A" and name "B", and "C" is
        // dropped.
        String[] city = context.getResources().getStringArray(R.array.encry_time_zone_cities)[areaIndex].split("\\|");
        return new City(areaIndex, city[0], city[1]);
    }

    /** Every city, by area index. */
    public static List<City> getCities(Context context) {
        List<City> cities = new ArrayList<>();
        // The array is read here for its length and again inside each getCity call, so n cities
        // cost n+1 reads.
        int count = context.getResources().getStringArray(R.array.encry_time_zone_cities).length;
        for (int areaIndex = 0; areaIndex < count; areaIndex++) {
            cities.add(getCity(context, areaIndex));
        }
        return cities;
    }
}
