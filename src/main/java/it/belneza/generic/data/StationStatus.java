/*
 * Enumerates station status values such as APERTO and SCIOPERO, carrying no data.
 */
package it.belneza.generic.data;

public enum StationStatus {
	APERTO, DEF_CHIUSO, IN_APERTURA, IN_COSTRUZIONE, SCIOPERO, TEMP_CHIUSO;
}
