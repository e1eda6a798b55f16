/*
 * Declares a job task by its string id, its default payout and its full payout weighting.
 */
package net.renvetor.cities.job.system.task;

public interface SystemJobTask {
    String getId();
    ArgumentWeighting.Weight getPayout();
    ArgumentWeighting getPayoutWeighting();
}
