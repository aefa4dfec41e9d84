package one.signum.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class DateUtilTest {

    @Test
    void formatsWithTheGivenPattern() {
        assertEquals("2020-01-02 03:04:05",
                DateUtil.formatDate(new GregorianCalendar(2020, 0, 2, 3, 4, 5).getTime(), "yyyy-MM-dd HH:mm:ss"));
    }
}
