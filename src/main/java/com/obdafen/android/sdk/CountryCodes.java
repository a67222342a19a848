/*
 * Maps every ISO country code the JVM knows to its English display name, in name order.
 */
package com.obdafen.android.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The countries a card may be issued in.
 *
 */
class CountryCodes {

	/**
	 * Builds the ISO country codes with their English names, ordered by name.
	 *
	 * @return code to name
	 */
	static Map<String, String> buildCountries() {
		List<String[]> countries = new ArrayList<String[]>();
		// The pairs are sorted by name first and only then copied into a LinkedHashMap, which
		// keeps insertion order, so iterating the returned map yields names alphabetically.
		for (String code : Locale.getISOCountries()) {
			countries.add(new String[] { code, new Locale("", code).getDisplayCountry(Locale.ENGLISH) });
		}
		Collections.sort(countries, new Comparator<String[]>() {
			public int compare(String[] a, String[] b) {
				// compareTo is case-sensitive and ignores locale, so names are ordered by UTF-16
				// code units.
				return a[1].compareTo(b[1]);
			}
		});
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String[] country : countries) {
			map.put(country[0], country[1]);
		}
		return map;
	}
}
