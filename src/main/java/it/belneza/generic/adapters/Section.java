package it.belneza.generic.adapters;

import android.widget.Adapter;

/**
 * A header caption paired with the adapter that supplies that section's rows.
 */
class Section {
	final SectionedAdapter owner;
	String title;
	Adapter adapter;

	public Section(SectionedAdapter own, String title, Adapter adapter) {
		super();
		this.owner = own;
		this.title = title;
		this.adapter = adapter;
	}
}
