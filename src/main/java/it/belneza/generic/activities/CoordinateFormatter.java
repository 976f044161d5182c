/*
 * Turns decimal-degree coordinates into hemisphere letters and degree/minute/second rational
 * strings in the EXIF GPS style; the sign goes only into the hemisphere letter.
 */
package it.belneza.generic.activities;

public class CoordinateFormatter {

    /**
     * One builder is shared by every call, which is why toExifRational is synchronized.
     */
    private static StringBuilder buffer = new StringBuilder(20);

    public static String latitudeHemisphere(double exactLatitude) {
        return exactLatitude < 0 ? "S" : "N";
    }

    public static String longitudeHemisphere(double exactLongitude) {
        return exactLongitude < 0 ? "W" : "E";
    }

    // Formats a coordinate as degrees/minutes/seconds rationals, e.g. "45/1,30/1,12345/1000,"
    public static synchronized final String toExifRational(double exactLocation) {
        // The sign is dropped here. For 45.515625 the degrees are 45, the remainder is 30.9375
        // minutes so min is 30, and 56.25 seconds gives sec 56250: "45/1,30/1,56250/1000,".
        exactLocation = Math.abs(exactLocation);
        int deg = (int) exactLocation;
        exactLocation = exactLocation * 60 - deg * 60;
        int min = (int) exactLocation;
        exactLocation = exactLocation * 60 - min * 60;
        // Seconds are truncated, not rounded, to thousandths.
        int sec = (int) (exactLocation * 1000);
        buffer.setLength(0);
        buffer.append(deg).append("/1,").append(min).append("/1,").append(sec).append("/1000,");
        return buffer.toString();
    }
}
