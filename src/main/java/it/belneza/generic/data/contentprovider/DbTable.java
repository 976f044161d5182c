/*
 * Marker type that adds nothing to Parcelable.
 */
package it.belneza.generic.data.contentprovider;

import android.os.Parcelable;

public interface DbTable extends Parcelable {
}
