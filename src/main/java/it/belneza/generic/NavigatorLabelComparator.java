/*
 * Orders navigator options alphabetically by label, for sorting the chooser list.
 */
package it.belneza.generic;

import java.util.Comparator;

final class NavigatorLabelComparator implements Comparator<NavigatorOption> {

	public int compare(NavigatorOption left, NavigatorOption right) {
		return compareByLabel(left, right);
	}
	public int compareByLabel(NavigatorOption left, NavigatorOption right) {
		// Case-sensitive comparison, so "a" sorts after "Z"; a null label throws.
		return left.label.compareTo(right.label);
	}

}
