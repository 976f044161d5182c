/*
 * Joins several adapters into one list, placing a title header row before each section's rows.
 * Every method walks the sections in order, subtracting each section's size (its count plus one
 * for the header) from the position until the position falls inside one section. Position 0 of a
 * section is its header, and position p inside the section maps to row p - 1 of that section's
 * adapter. For example, sections of 2 and 3 rows give a count of 7, with headers at positions 0
 * and 3.
 */
package it.belneza.generic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.belneza.pompebianche.R;

import java.util.ArrayList;
import java.util.List;

public class SectionedAdapter extends BaseAdapter {

    private final static int headerViewType = 0;
    private final List<Section> sections = new ArrayList<Section>();
	Context context;

    /**
     * Reuses convertView when given one; header rows have their own view type, so a recycled view
     * here is always a header.
     */
    protected View getHeaderView(String caption, int index, View
            convertView, ViewGroup parent) {
        if (convertView == null) {
        	LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        	convertView = inflater.inflate(R.layout.list_separator, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.list_header_title);
        tv.setText(caption);
        return convertView;
    }

    public SectionedAdapter(Context context) {
		this.context = context;
	}

	public void addSection(String caption, Adapter adapter) {
        sections.add(new Section(this, caption, adapter));
    }

	@Override
	public Object getItem(int position) {
        // A header position returns the Section object itself, not a row item.
        for (Section section : this.sections) {
            if (position == 0) {
                return section;
            }
            // With sections of 2 and 3 rows, position 4 skips the first section (size 3), becomes
            // 1, and maps to item 0 of the second section.
            int size = section.adapter.getCount() + 1;
            if (position < size) {
                return section.adapter.getItem(position - 1);
            }
            position -= size;
        }
        return null;
	}

	@Override
	public int getCount() {
        int total = 0;
        for (Section section : this.sections) 
        	total += section.adapter.getCount() + 1;
        return total;
	}

	@Override
	public int getViewTypeCount() {
        // The 1 reserves one type for headers; each section then adds as many types as its own
        // adapter uses.
        int total = 1;
        for (Section section : this.sections) 
        	total += section.adapter.getViewTypeCount();
        return total;
	}

	@Override
	public int getItemViewType(int position) {
        // Each section's row types are shifted past the header type and past every earlier
        // section's types, so types from different adapters never collide.
        int type = headerViewType + 1;
        for (Section section : this.sections) {
            if (position == 0) return headerViewType;
            int size = section.adapter.getCount() + 1;
            if (position < size) return type + section.adapter.getItemViewType(position - 1);
            position -= size;
            type += section.adapter.getViewTypeCount();
        }
        // -1 means the position is beyond the last section.
        return -1;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows cannot be selected or clicked.
		return (getItemViewType(position) != headerViewType);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        int sectionnum = 0;
        for (Section section : this.sections) {
            if (position == 0) return getHeaderView(section.title, sectionnum, convertView, parent);
            int size = section.adapter.getCount() + 1;
            if (position < size) return section.adapter.getView(position - 1, convertView, parent);
            position -= size;
            sectionnum++;
        }
        return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are the flat positions themselves, so they change whenever sections are added or
		// resized.
		return position;
	}

}
