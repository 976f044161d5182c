package it.belneza.generic.data;

import java.util.Comparator;

final class CityAddressComparator implements Comparator {
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByCityAndAddress((Stazione) lhs, (Stazione) rhs);
	}

	public int compareByCityAndAddress(Stazione stat1, Stazione stat2) {
		return stat1.city.equals(stat2.city) ? stat1.address
				.compareToIgnoreCase(stat2.address) : stat1.city
				.compareTo(stat2.city);
	}
}
