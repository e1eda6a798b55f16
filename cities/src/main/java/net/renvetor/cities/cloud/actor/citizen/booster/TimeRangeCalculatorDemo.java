/*
 * A standalone demo that sums the lengths of a list of time ranges, subtracts their overlaps, and
 * prints the result for a fixed sample set. Each range adds its own duration and subtracts its
 * overlap with every later range, so each overlapping pair is subtracted once.
 */
package net.renvetor.cities.cloud.actor.citizen.booster;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TimeRangeCalculatorDemo {
    /**
     * Example: ranges of 0–120 and 90–180 minutes add 120 and 90 and subtract their 30-minute
     * overlap, which gives 180 minutes, returned in milliseconds. The work grows with the square
     * of the list size.
     */
    public static long calculateTotalOverlapTime(List<TimeRange> timeRanges) {
        long totalOverlapTime = 0;

        for (int i = 0; i < timeRanges.size(); i++) {
            TimeRange currentRange = timeRanges.get(i);
            long rangeDuration = currentRange.end().getTime() - currentRange.start().getTime();

            for (int j = i + 1; j < timeRanges.size(); j++) {
                TimeRange otherRange = timeRanges.get(j);

                if (currentRange.overlapsWith(otherRange)) {
                    // Es gibt eine Überschneidung
                    long overlapDuration = Math.min(otherRange.end().getTime(), currentRange.end().getTime())
                            - Math.max(otherRange.start().getTime(), currentRange.start().getTime());
                    // The overlap is the earliest end minus the latest start. Ranges that only
                    // touch pass overlapsWith and subtract 0.
                    totalOverlapTime -= overlapDuration;
                }
            }

            totalOverlapTime += rangeDuration;
        }

        return totalOverlapTime;
    }

    public static void main(String[] args) throws ParseException {
        // Erstellen Sie Ihre Zeitintervalle
        List<TimeRange> timeRanges = new ArrayList<>();

        // Erstellen Sie ein SimpleDateFormat-Objekt für die Zeintintervall-Formatierung
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Beispiel-Zeitintervalle
        timeRanges.add(new TimeRange(dateFormat.parse("2023-10-12 08:00:00"), dateFormat.parse("2023-10-12 10:00:00")));
        timeRanges.add(new TimeRange(dateFormat.parse("2023-10-12 09:30:00"), dateFormat.parse("2023-10-12 11:00:00")));
        timeRanges.add(new TimeRange(dateFormat.parse("2023-10-12 14:00:00"), dateFormat.parse("2023-10-12 16:00:00")));
        timeRanges.add(new TimeRange(dateFormat.parse("2023-10-12 15:30:00"), dateFormat.parse("2023-10-12 17:00:00")));
        timeRanges.add(new TimeRange(dateFormat.parse("2023-10-12 18:00:00"), dateFormat.parse("2023-10-12 19:00:00")));

        // Berechnen Sie die Gesamt-Überlappungszeit
        long totalOverlapTime = calculateTotalOverlapTime(timeRanges);

        // The total is printed in milliseconds and in whole minutes, with the minutes truncated by
        // TimeUnit.
        System.out.println("Total overlap time: " + totalOverlapTime + " milliseconds, " + TimeUnit.MILLISECONDS.toMinutes(totalOverlapTime) + " minutes");
    }

    public record TimeRange(Date start, Date end) {

        public boolean overlapsWith(TimeRange other) {
            // Two ranges are disjoint only if one ends strictly before the other starts, so a
            // shared endpoint counts as overlapping.
            return !(end.before(other.start) || start.after(other.end));
        }
    }
}
