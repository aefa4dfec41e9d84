/*
 * Formats a date with any SimpleDateFormat pattern, such as those in DateConstants.
 */
package one.signum.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static final String formatDate(final Date date, String format) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe.
        SimpleDateFormat sf = new SimpleDateFormat(format);
        return sf.format(date);
    }

}
