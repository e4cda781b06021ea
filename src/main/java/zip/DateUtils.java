/*
 * Formats the current moment in the default time zone as fourteen digits from year to seconds, so
 * the strings sort in time order.
 */
package zip;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtils {
    public static String getCurrentDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Calendar calendar1 = Calendar.getInstance();
        return simpleDateFormat.format(calendar1.getTime());
    }
}
