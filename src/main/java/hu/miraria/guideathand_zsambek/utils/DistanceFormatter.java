/*
 * Formats numbers and names for display and search: distances in kilometres or miles, month names
 * in the app's language, two-digit numbers, accent-free lower-case search keys and shortened
 * texts. Every method is static and keeps no state; only monthName reads the current language,
 * from the application's LanguageService.
 */
package hu.miraria.guideathand_zsambek.utils;

import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.language_module.LanguageService;

import java.text.DateFormatSymbols;
import java.text.Normalizer;
import java.util.Locale;

/**
 * Texts made from numbers and names: distances in the chosen unit, dates, search words.
 */
public final class DistanceFormatter {

    /** The "distance_unit" setting for miles; any other value (or none) means kilometres. */
    private static final String MILE = "mile";

    private static final double METRES_PER_MILE = 1609.344;

    private static final double FEET_PER_METRE = 3.28084;

    private DistanceFormatter() {
    }

    /**
     * @param metres the distance
     * @param unit the "distance_unit" setting: {@link #MILE}, else "km"
     * @return e.g. "850 m", "1.5 km"; in miles "300 ft" below a tenth of a mile, else "1.5 mi"
     */
    public static String format(int metres, String unit) {
        if (MILE.equals(unit)) {
            double miles = metres / METRES_PER_MILE;
            // Below 0.1 mi, about 161 m, feet are shown instead. For example, 100 m gives
            // round(328.084) = 328 ft, while 500 m is 0.31 mi and prints as "0.3 mi".
            if (miles < 0.1) {
                return Math.round(metres * FEET_PER_METRE) + " ft";
            }
            // Locale.US keeps a dot as the decimal separator whatever the device's locale is.
            return String.format(Locale.US, "%.1f mi", miles);
        }
        if (metres < 1000) {
            return metres + " m";
        }
        // For example, 1500 m gives "1.5 km", while 999 m was already returned as metres above.
        return String.format(Locale.US, "%.1f km", metres / 1000.0);
    }

    /**
     * @param month 0-based, as {@link java.util.Calendar#MONTH}
     * @return the month's name in the app's language
     */
    public static String monthName(int month) {
        String language = GuideAtHandApplication.getInstance().getService(LanguageService.class)
                .getLanguage();
        // The Locale is built from LanguageService's language code, so the month follows the app's
        // chosen language rather than the device's.
        return new DateFormatSymbols(new Locale(language)).getMonths()[month];
    }

    /**
     * @return the number with at least two digits: 5 gives "05"
     */
    public static String twoDigits(int number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }

    /**
     * @return the text in lower case without accents ("Zsámbék" gives "zsambek"), for searching
     */
    public static String normalize(String text) {
        // NFD splits an accented letter into its base letter and a combining mark, and \p{M}
        // removes the marks: "Á" becomes "A" plus a mark, then "a". Locale.ROOT keeps the
        // lower-casing free of locale-specific rules.
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "")
                .toLowerCase(Locale.ROOT);
    }

    /**
     * @return the text, or its first length characters followed by "..." when it is longer
     */
    public static String truncate(String text, int length) {
        // With length 5, "Zsámbék" (7 characters) becomes "Zsámb...", so a result can be up to
        // three characters longer than length.
        if (text.length() <= length) {
            return text;
        }
        return text.substring(0, length) + "...";
    }
}
