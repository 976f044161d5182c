/*
 * Computes the point reached from a start latitude and longitude by travelling a distance along a
 * bearing on an ellipsoid. The bearing and latitude are turned into radians and the series
 * coefficients A and B are derived. The angular distance sigma is refined in a loop until it
 * settles. The final latitude and longitude offset are then converted back to degrees.
 */
package it.belneza.generic.map;

public class GeoCalculator {

	/*
	 * Calculate destination point given start point lat/long (numeric degrees),
	 * bearing (numeric degrees) and distance (in m), using Vincenty's direct
	 * formula on the WGS-84 ellipsoid.
	 */
	public static GeoPoint destinationPoint(double lat, double lon,
			double bearing, double distance) {
		bearing = Math.PI * bearing / 180.0;
		double cosBearing = Math.cos(bearing), sinBearing = Math.sin(bearing);

		// vincenty direct formula
		double a = 6378137, b = 6356752.314245179, f = 1 / 298.257223563; // WGS-84 ellipsoid
		double startLat = Math.PI * lat / 180.0;

		double TanU = (1 - f) * Math.tan(startLat);
		double CosU = 1 / Math.sqrt((1 + TanU * TanU)), SinU = TanU * CosU;
		double sigma1 = Math.atan2(TanU, cosBearing);
		double SinAlpha = CosU * sinBearing;
		double CosSqAlpha = 1 - SinAlpha * SinAlpha;
		// Starting on the equator and heading east gives TanU 0, CosU 1, SinAlpha 1 and CosSqAlpha
		// 0. That makes uSquare 0, A 1 and B 0, so sigma is just distance/b after one pass of the
		// loop.
		double uSquare = CosSqAlpha * (a * a - b * b) / (b * b);
		double A = 1 + uSquare / 16384
				* (4096 + uSquare * (-768 + uSquare * (320 - 175 * uSquare)));
		double B = uSquare / 1024 * (256 + uSquare * (-128 + uSquare * (74 - 47 * uSquare)));

		double sigma0 = distance / (b * A);
		double sigma = sigma0, SinSigma, CosSigma, CosSigma2M, prevsigma;

		// Repeats until two successive sigma values differ by less than 1e-13 radians.
		do {
			CosSigma2M = Math.cos(2 * sigma1 + sigma);
			SinSigma = Math.sin(sigma);
			CosSigma = Math.cos(sigma);
			double deltaSigma = B
					* SinSigma
					* (CosSigma2M + B
							/ 4
							* (CosSigma * (-1 + 2 * CosSigma2M * CosSigma2M) - B
									/ 6 * CosSigma2M * (-3 + 4 * SinSigma * SinSigma) * (-3 + 4 * CosSigma2M * CosSigma2M)));
			prevsigma = sigma;
			sigma = sigma0 + deltaSigma;
		} while (!(Math.abs(sigma - prevsigma) < 1e-13));

		// values for the converged sigma
		CosSigma2M = Math.cos(2 * sigma1 + sigma);
		// The trig values from the last pass of the loop belong to prevsigma, so they are
		// recomputed for the final sigma.
		SinSigma = Math.sin(sigma);
		CosSigma = Math.cos(sigma);

		double tmp = SinU * SinSigma - CosU * CosSigma * cosBearing;
		double lat2 = Math.atan2(SinU * CosSigma + CosU * SinSigma * cosBearing, (1 - f)
				* Math.sqrt(SinAlpha * SinAlpha + tmp * tmp));
		double lambda = Math.atan2(SinSigma * sinBearing, CosU * CosSigma - SinU
				* SinSigma * cosBearing);
		double C = f / 16 * CosSqAlpha * (4 + f * (4 - 3 * CosSqAlpha));
		double delta = lambda - (1 - C) * f * SinAlpha
				* (sigma + C * SinSigma * (CosSigma2M + C * CosSigma * (-1 + 2 * CosSigma2M * CosSigma2M)));

		// Dividing by π/180 gives degrees. The longitude offset is added to lon without wrapping,
		// so results can fall outside -180 to 180.
		return new GeoPoint(lat2 / 0.017453292519943295, delta / 0.017453292519943295 + lon);
	}
}
