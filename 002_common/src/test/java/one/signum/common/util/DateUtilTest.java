/*
 * Checks formatDate against a plain pattern and against RFC3339_DATE_TIME, using dates built by
 * GregorianCalendar in the JVM's default time zone.
 */
package one.signum.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.OffsetDateTime;
import java.util.Date;
import java.util.GregorianCalendar;

import one.signum.common.constants.DateConstants;

import org.junit.jupiter.api.Test;

class DateUtilTest {

    @Test
    void formatsWithTheGivenPattern() {
        assertEquals("2020-01-02 03:04:05",
                DateUtil.formatDate(new GregorianCalendar(2020, 0, 2, 3, 4, 5).getTime(), "yyyy-MM-dd HH:mm:ss"));
    }

    @Test
    void rfc3339PatternGivesAnOffsetThatRfc3339ParsersRead() {
        Date date = new GregorianCalendar(2020, 0, 2, 3, 4, 5).getTime();
        String formatted = DateUtil.formatDate(date, DateConstants.RFC3339_DATE_TIME);
        // Comparing instants rather than strings lets this pass in any zone, provided the pattern
        // writes an offset that OffsetDateTime.parse accepts, such as +01:00 or Z.
        assertEquals(date.toInstant(), OffsetDateTime.parse(formatted).toInstant());
    }
}
