/*
 * Formats epoch times for display, and reads a date and a time of day out of free text. For the
 * date it tries a full date, then a month and day, then relative day words; for the time it takes
 * the first time of day found.
 */
package app.core.feature.schedule.helper;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows a schedule's time, and finds the time a title speaks of.
 */
public class ScheduleTimeUtils {

    private static final Pattern FULL_DATE = Pattern.compile("(\\d{4})[-/年.](\\d{1,2})[-/月.](\\d{1,2})");
    private static final Pattern MONTH_DAY = Pattern.compile("(\\d{1,2})月(\\d{1,2})[日号]");
    private static final Pattern TIME = Pattern.compile("(上午|中午|下午|晚上)?(\\d{1,2})[:：点时](\\d{1,2})?");

    public static String format(Context context, long time) {
        // Makes a new formatter on each call, since SimpleDateFormat is not thread-safe; the
        // output uses the device's time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /**
     * The time in the text: a date (2024-05-06, 5月6日, 今天, 明天, 后天) and a time of day
     * (14:30, 下午3点); a date alone is at 9:00, a time alone today.
     *
     * @throws ParseException when the text speaks of neither
     */
    public static long parseTime(String text) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        boolean found = true;
        Matcher m = FULL_DATE.matcher(text);
        if (m.find()) {
            // Calendar months count from 0, hence the minus one; hour, minute, second and
            // millisecond are set further down.
            calendar.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)));
        } else if ((m = MONTH_DAY.matcher(text)).find()) {
            // The year stays the current one; Calendar is lenient by default, so 2月30日 rolls over
            // into March instead of failing.
            calendar.set(Calendar.MONTH, Integer.parseInt(m.group(1)) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(2)));
        } else if (text.contains("明天")) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        } else if (text.contains("后天")) {
            calendar.add(Calendar.DAY_OF_MONTH, 2);
        } else if (!text.contains("今天")) {
            found = false;
        }
        int hour = 9;
        int minute = 0;
        Matcher t = TIME.matcher(text);
        if (t.find()) {
            hour = Integer.parseInt(t.group(2));
            minute = t.group(3) == null ? 0 : Integer.parseInt(t.group(3));
            // Any period word but 上午 moves hours below 12 into the afternoon: 下午3点 gives 15:00,
            // while 中午12点 stays 12:00.
            if (t.group(1) != null && !t.group(1).equals("上午") && hour < 12) {
                hour += 12;
            }
            // Once a time of day is found, it alone decides found: 25:00 fails even next to a
            // valid date, and 14:30 on its own succeeds for today.
            found = hour < 24 && minute < 60;
        }
        if (!found) {
            throw new ParseException(text, 0);
        }
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
