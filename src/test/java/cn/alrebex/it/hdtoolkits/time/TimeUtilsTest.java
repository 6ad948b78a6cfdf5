/*
 * Checks that the time helpers parse and format millisecond values with the shared date patterns,
 * and that bad input gives -1.
 */
package cn.alrebex.it.hdtoolkits.time;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TimeUtilsTest {

    @Test
    public void minuteFormatRoundTrips() {
        // Round-trips through the minute pattern; the one-argument format at the end adds seconds,
        // shown as ":00".
        long millis = TimeUtils.parseMillis("2024-03-05 08:07", DateFormats.dateTimeMin);
        assertEquals("2024-03-05 08:07", TimeUtils.formatMillis(millis, DateFormats.dateTimeMin));
        assertEquals("08:07", TimeUtils.formatMillis(millis, DateFormats.hourMinute));
        assertEquals("2024-03-05 08:07:00", TimeUtils.formatMillis(millis));
    }

    @Test
    public void unparsableTextGivesMinusOne() {
        // Unparsable text gives -1 instead of an exception.
        assertEquals(-1L, TimeUtils.parseMillis("not a date", "yyyy-MM-dd"));
    }
}
