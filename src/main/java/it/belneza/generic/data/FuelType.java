/*
 * Lists six fuel kinds, each bound to a one-letter code, Android string and icon resources, a
 * short label returned by toString, a price unit and a category that plain and special variants
 * share. defaultFuels returns every type in a fixed order, while missingFuels returns the
 * complement of a given selection.
 */
package it.belneza.generic.data;

import it.belneza.pompebianche.R;

import java.util.Arrays;
import java.util.List;

public enum FuelType {
	Benzina('b', R.string.fuel_benzina, R.drawable.ic_action_fuel_b, "benzina", "è/l", "benzina"), 
	Diesel('d', R.string.fuel_diesel, R.drawable.ic_action_fuel_d, "diesel", "è/l", "diesel"), 
	BenzinaSpeciale('c', R.string.fuel_benzina_speciale, R.drawable.ic_action_fuel_bs, "benzinasp", "è/l", "benzina"), 
	DieselSpeciale('e', R.string.fuel_diesel_speciale, R.drawable.ic_action_fuel_ds, "dieselsp", "è/l", "diesel"), 
	GPL('g', R.string.fuel_gpl, R.drawable.ic_action_fuel_g, "gpl", "è/l", "gpl"), 
	Metano('m', R.string.fuel_metano, R.drawable.ic_action_fuel_m, "metano", "è/kg", "metano");

	private final char fuelCode;
	private final int nameRes;
	private final int iconRes;
	private final String label;
	public final String unit;
	public final String category;

	@Override
	public String toString() {
		return label;
	}

	private FuelType(char code, int nameRes, int iconRes, String label, String unit, String category) {
		fuelCode = code;
		this.nameRes = nameRes;
		this.iconRes = iconRes;
		this.label = label;
		this.unit = unit;
		this.category = category;
	}

	public int getNameRes() {
		return nameRes;
	}
	
	public static FuelType[] missingFuels(FuelType[] fuels) {
		// Sizing assumes fuels holds distinct FuelType values; with duplicates more types are
		// missing than there are slots, and filling throws ArrayIndexOutOfBoundsException.
		FuelType[] missingFuels = new FuelType[6-fuels.length];
		List<FuelType> list = Arrays.asList(fuels);
		int i = 0;
		// The complement follows this order, not the declaration order: {Diesel, GPL} yields
		// Benzina, BenzinaSpeciale, DieselSpeciale, Metano.
		if (!list.contains(Benzina)) missingFuels[i++] = Benzina;
		if (!list.contains(BenzinaSpeciale)) missingFuels[i++] = BenzinaSpeciale;
		if (!list.contains(Diesel)) missingFuels[i++] = Diesel;
		if (!list.contains(DieselSpeciale)) missingFuels[i++] = DieselSpeciale;
		if (!list.contains(GPL)) missingFuels[i++] = GPL;
		if (!list.contains(Metano)) missingFuels[i++] = Metano;
		
		return missingFuels;
	}
	
	public static FuelType[] defaultFuels() {
		// Each call builds a new array, so callers may reorder it freely.
		FuelType[] fuels = { Benzina, Diesel, GPL, Metano, BenzinaSpeciale, DieselSpeciale};
		
		return fuels;
	}
}
