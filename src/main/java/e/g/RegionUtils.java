/*
 * Returns the default locale's country code, which is empty when the locale has none.
 */
package e.g;

import java.util.Locale;

public class RegionUtils {
    public static String getRegion() {
        return Locale.getDefault().getCountry();
    }
}
