/*
 * Orders stations by city, compared case-sensitively, and then by address ignoring case; both
 * fields must be non-null.
 */
package it.belneza.generic.data;

import java.util.Comparator;

final class CityAddressComparator implements Comparator<Stazione> {
	@Override
	public int compare(Stazione lhs, Stazione rhs) {
		return compareByCityAndAddress(lhs, rhs);
	}

	public int compareByCityAndAddress(Stazione stat1, Stazione stat2) {
		return stat1.city.equals(stat2.city) ? stat1.address
				.compareToIgnoreCase(stat2.address) : stat1.city
				.compareTo(stat2.city);
	}
}
