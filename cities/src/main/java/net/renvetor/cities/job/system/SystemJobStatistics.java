/*
 * Keeps per-job totals of employees, money and XP keyed by job id. Lookups add zeroed entries, and
 * sums run across all entries.
 */
package net.renvetor.cities.job.system;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

public class SystemJobStatistics {

    /**
     * EMPTY wraps Collections.emptyMap, which rejects inserts, so getEntry must check for it
     * before it calls computeIfAbsent.
     */
    public static final SystemJobStatistics EMPTY = new SystemJobStatistics(Collections.emptyMap());

    private final Map<Integer, JobEntry> entryMap;

    public SystemJobStatistics(Map<Integer, JobEntry> entryMap) {
        this.entryMap = entryMap;
    }

    public Collection<Integer> getIds() {
        // This is the live key set, so a getEntry call on a new id adds that id here.
        return entryMap.keySet();
    }

    /**
     * A missing id gets a zeroed entry that is stored in the map. Later calls return the same
     * object, so changes to it persist. EMPTY stores nothing and gives a new zeroed entry on each
     * call.
     */
    public JobEntry getEntry(int jobId) {
        if (this == EMPTY) {
            return new JobEntry(0, 0, 0);
        }
        return entryMap.computeIfAbsent(jobId, integer -> new JobEntry(0, 0, 0));
    }

    public int getTotalEmployeesSum() {
        // The sums use int arithmetic and wrap on overflow. Example: entries with 1, 1 and 0
        // employees give 2.
        int sum = 0;
        for (JobEntry value : this.entryMap.values())
            sum += value.totalEmployees;
        return sum;
    }

    public int getTotalMoneyEarnedSum() {
        int sum = 0;
        for (JobEntry value : this.entryMap.values())
            sum += value.totalMoneyEarned;
        return sum;
    }

    public int getTotalXPEarnedSum() {
        int sum = 0;
        for (JobEntry value : this.entryMap.values())
            sum += value.totalXPEarned;
        return sum;
    }

    @AllArgsConstructor
    @NoArgsConstructor
    @Getter
    @Setter
    public static class JobEntry {
        private int totalEmployees;
        private int totalMoneyEarned;
        private int totalXPEarned;

        /**
         * Both amounts are added in place, so an entry fetched through getEntry updates the
         * statistics that hold it.
         */
        public void increaseTotalEarned(int moneyAmount, int xpAmount) {
            this.totalMoneyEarned += moneyAmount;
            this.totalXPEarned += xpAmount;
        }
    }
}
