/*
 * Comparator for sorting stations into company groups, with compare delegating to compareStations;
 * company and name must be non-null on both sides, or equals and compareTo throw.
 */
package it.belneza.generic.data;

import java.util.Comparator;

final class CompanyNameComparator implements Comparator<Stazione> {
	@Override
	public int compare(Stazione lhs, Stazione rhs) {
		return compareStations(lhs, rhs);
	}

	public int compareStations(Stazione stat1, Stazione stat2) {
		// Orders by company first, then by name ignoring case; company comparison itself is
		// case-sensitive.
		if (stat1.company.equals(stat2.company))
			return stat1.name.compareToIgnoreCase(stat2.name);
		else
			return stat1.company.compareTo(stat2.company);

	}
}
