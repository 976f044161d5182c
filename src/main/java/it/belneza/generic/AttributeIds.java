package it.belneza.generic;

import it.belneza.pompebianche.R;

/**
 * Attribute arrays for obtainStyledAttributes, each in ascending id order.
 */
public final class AttributeIds {

	/** max, min, step, unitsLeft, unitsRight: the order SeekBarPreference reads them in. */
	public static final int[] SeekBarPreference = { R.attr.max, R.attr.min, R.attr.step, R.attr.unitsLeft,
			R.attr.unitsRight };
}
