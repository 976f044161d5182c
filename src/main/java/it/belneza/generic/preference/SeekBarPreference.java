/*
 * Integer preference edited with a seek bar in a dialog, with range, step and unit labels taken
 * from styled attributes. The bar runs from 0 to max minus min, and each progress change is mapped
 * back into the range, rounded to the step, offered to the change listener and persisted.
 */
package it.belneza.generic.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import it.belneza.generic.AttributeIds;
import it.belneza.pompebianche.R;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
	
	private final String logTag = getClass().getName();
	private int step = 1;
	private int maxValue = 100;
	private int minValue = 0;
	private String unitsLeft = "";
	private String unitsRight = "";
	private int value;

    private SeekBar seekBar;
    private TextView valueText;


    public SeekBarPreference(Context context, AttributeSet attrs){
        super(context, attrs); 
        readAttributes(context, attrs);
    }
    
    private void readAttributes(Context context, AttributeSet attrs){
        setDialogLayoutResource(R.layout.seek_bar_preference);

        // Attributes are read by index in the order of AttributeIds.SeekBarPreference, and a unit
        // string that is not set yields null.
        TypedArray attributes = context.obtainStyledAttributes(attrs, AttributeIds.SeekBarPreference);
        maxValue = attributes.getInt(0, 100);
        minValue = attributes.getInt(1, 0);
        unitsLeft = attributes.getString(3);
        unitsRight = attributes.getString(4);
        step = attributes.getInt(2, 1);
        
        attributes.recycle();        
    }
   
    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);

        seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        valueText = (TextView) view.findViewById(R.id.seekBarPrefValue);

        try {
            // Progress is offset from minValue, e.g. min 10 and max 60 give a bar of 0..50, and
            // value 25 sits at progress 15.
            seekBar.setMax(maxValue - minValue);
            seekBar.setOnSeekBarChangeListener(this);
            seekBar.setProgress(value - minValue);

            valueText.setText(String.valueOf(value));

            TextView unitsRightTextView = (TextView) view.findViewById(R.id.seekBarPrefUnitsRight);
            unitsRightTextView.setText(unitsRight);

            TextView unitsLeftTextView = (TextView) view.findViewById(R.id.seekBarPrefUnitsLeft);
            unitsLeftTextView.setText(unitsLeft);
        } catch (Exception e){
            Log.e(logTag, "Error updating seek bar preference", e);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray attributes, int index) {
        // Uses 50 when the default attribute has no integer.
        return attributes.getInt(index, 50);
    }
    
    @Override
    public void onProgressChanged(SeekBar seek, int progress, boolean fromTouch) {
    	int roundedValue = minValue + progress;
    	if (roundedValue > maxValue) {
    		roundedValue = maxValue;
    	} else if (roundedValue < minValue) {
    		roundedValue = minValue;
    	} else if (step != 1) {
    		if (roundedValue % step != 0) {
    			// Example: min 0, step 5, progress 23 gives 23/5 = 4.6, which rounds to 5, so the
    			// value is 25.
    			roundedValue = Math.round(((float)roundedValue)/step)*step;
    			// a bound that is not a multiple of step may be crossed; the value stays within them
    			roundedValue = Math.min(maxValue, Math.max(minValue, roundedValue));
    		}
    	}
    	// change rejected, reset the progress to the current value
    	if (!callChangeListener(roundedValue)) {
    		seek.setProgress(value-minValue);
    		return;
    	}
    	
		value = roundedValue;
		valueText.setText(String.valueOf(roundedValue));
        // Value, label and stored preference are all updated on every accepted move, not only when
        // the dialog closes.
        persistInt(roundedValue);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) {}
    @Override
    public void onStopTrackingTouch(SeekBar seek) {
    	// Lets the preference refresh its display once the drag ends.
    	notifyChanged();
    }

    @Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {
        // restore reads the stored int and keeps the current value if none is stored. Otherwise
        // the default from onGetDefaultValue is stored at once.
        if (restore) 
            value = getPersistedInt(value);
        else {
            int initialValue = 0;
            try {
                initialValue = (Integer) defaultValue;
            } catch(Exception ex) {
            	// A default that is not an Integer is logged, and 0 is used instead.
            	Log.e(logTag, "Invalid default value: " + defaultValue.toString());
            }
            persistInt(initialValue);
            value = initialValue;
        }
    }
}
