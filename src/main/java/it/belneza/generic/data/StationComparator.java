package it.belneza.generic.data;

import java.util.Comparator;

final class StationComparator implements Comparator {
	@Override
	public int compare(Object object, Object object1) {
		return compareByCompanyAndName((Stazione) object, (Stazione) object1);
	}

	public int compareByCompanyAndName(Stazione stazione, Stazione stazione1) {
		return stazione.city.equals(stazione1.city) ? stazione.address
				.compareToIgnoreCase(stazione1.address) : stazione.city
				.compareTo(stazione1.city);
	}
}
