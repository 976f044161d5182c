/*
 * Pairs a section title with the adapter supplying that section's rows.
 */
package it.belneza.generic.adapters;

import android.widget.Adapter;

class Section {
	final SectionedAdapter owner;
	String title;
	Adapter adapter;

	public Section(SectionedAdapter owner, String title, Adapter adapter) {
		super();
		this.owner = owner;
		this.title = title;
		this.adapter = adapter;
	}
}
