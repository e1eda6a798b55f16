package net.renvetor.cities.job;

import java.util.Collections;
import java.util.Date;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.cities.cluster.ServerReference;
import net.renvetor.cities.item.Item;
import net.renvetor.cities.job.citizen.CitizenChestJob;
import net.renvetor.cities.job.citizen.CitizenJob;
import net.renvetor.cities.job.system.SystemJob;
import net.renvetor.cities.job.system.SystemJobStatistics;
import net.renvetor.cities.location.ExactLocation;
import net.renvetor.meybee.api.protocol.result.Result;

import org.jetbrains.annotations.Nullable;

/**
 * Service for jobs citizens can do and jobs they can work for system jobs.
 *
 * @see CitizenJob
 * @see SystemJob
 */
public interface JobService {

    /**
     * Gets all known citizen jobs.
     *
     * @return all citizen jobs
     */
    Set<CitizenJob> getCitizenJobs();

    /**
     * Tries to find a citizen job by its {@link CitizenJob#getId()}.
     *
     * @param id the job id
     * @return the job, if found
     */
    default Optional<CitizenJob> findCitizenJob(final int id) {
        // Linear scan over the in-memory set. If ids repeat, which match is returned depends on
        // the set's iteration order.
        return this.getCitizenJobs().stream()
                .filter(job -> job.getId() == id)
                .findFirst();
    }

    /**
     * Compares owners by ActorReference#equals and searches only the in-memory jobs. An empty set
     * means nothing matched.
     */
    default Set<CitizenJob> findCitizenJobsByOwner(final ActorReference owner) {
        return this.getCitizenJobs().stream()
                .filter(job -> job.getOwner().equals(owner))
                .collect(Collectors.toSet());
    }

    /**
     * Asynchronous lookup keyed by owner, delivered through the future.
     */
    CompletableFuture<Set<CitizenJob>> getCitizenJobs(ActorReference owner);

    /**
     * Looks chest jobs up by server plus the chunk x and z coordinates only; height is not part of
     * the key.
     */
    CompletableFuture<Set<CitizenChestJob>> findChestJobs(ServerReference server, int chunkX, int chunkZ);

    /**
     * Creates a new citizen job.
     *
     * @param owner         the job owner
     * @param wantedAmount  the amount wanted
     * @param price         the price offered per piece
     * @param priceCurrency the currency of the pay
     * @param item          the requested item
     * @param deadline      the job deadline
     * @param deadlinePrice the price for the deadline, charged on top of the items
     * @return a completable future with job creation result
     */
    CompletableFuture<Result> createCitizenJob(ActorReference owner, int wantedAmount, int price,
                                               String priceCurrency, Item item, Date deadline, int deadlinePrice);

    /**
     * Creates a new citizen chest job.
     *
     * @param owner  the job owner
     * @return a completable future with job creation result
     */
    CompletableFuture<Result> createCitizenChestJob(ActorReference owner, int wantedAmount, int price, String priceCurrency,
                                                    Item item, Date deadline, int deadlinePrice, ExactLocation location);

    /**
     * Adds a commitment on a citizen job.
     * The job might already be fulfilled when processing.
     *
     * @param job    the job to add the commitment on
     * @param actor  the committing citizen
     * @param amount the amount promised to deliver
     * @return a completable future with commitment creation result
     */
    CompletableFuture<Result> createCommitment(CitizenJob job,
                                               ActorReference actor, int amount);

    CompletableFuture<Result> cancelJob(CitizenJob job);

    /**
     * Withdraws deposit money from a job.
     *
     * @param actor the receiving actor
     * @param amount the amount to withdraw (<code>null</code> for the whole deposit)
     * @return a completable future with withdrawal result
     */
    CompletableFuture<Result> withdrawFromDeposit(CitizenJob job, ActorReference actor,
                                                  @Nullable Integer amount);

    /**
     * Gets all known system jobs.
     *
     * @return all system jobs
     */
    Set<SystemJob> getSystemJobs();

    /**
     * Tries to find a system job by its {@link SystemJob#getId()}.
     *
     * @param id the job id
     * @return the job, if found
     */
    default Optional<SystemJob> findSystemJob(final int id) {
        // Same linear scan as findCitizenJob, over the system jobs.
        return this.getSystemJobs().stream()
                .filter(job -> job.getId() == id)
                .findFirst();
    }

    /**
     * Feeds progress on a system job task for a citizen.
     *
     * @param amount   the progress amount
     * @param argument the additional system job argument, if any
     */
    void feedSystemJobProgress(Citizen citizen, String taskId, int amount, @Nullable String argument);

    CompletableFuture<SystemJobStatistics> getSystemJobStatistics();

    /**
     * Gets the current considered system job statistics of the cluster.
     * The statistics are considered current if they are already loaded in memory through {@link #getSystemJobStatistics()}.
     *
     * @return the gathered statistics, if present, otherwise an empty statistics object
     * @see #getSystemJobStatistics()
     */
    default SystemJobStatistics getSystemJobStatisticsNow() {
        // Never blocks: get() is only reached once the future is done, so InterruptedException is
        // not expected there.
        final CompletableFuture<SystemJobStatistics> future = this.getSystemJobStatistics();
        if (future.isDone()) {
            try {
                return future.get();
            } catch (InterruptedException | ExecutionException e) {
                // A failed load surfaces as an unchecked RuntimeException wrapping the cause. A
                // cancelled future throws CancellationException from get() directly.
                throw new RuntimeException(e);
            }
        } else {
            // Until loading completes, callers get empty statistics instead of waiting.
            return new SystemJobStatistics(Collections.emptyMap());
        }
    }

    /**
     * Hires someone for a system job.
     *
     * @param citizen the citizen to employ
     * @param job     the job employed for
     * @return a completable future with employment result
     */
    CompletableFuture<Result> employ(Citizen citizen, SystemJob job);

    /**
     * Fires an employee, removing all job employment.
     *
     * @param citizen the citizen to fire
     * @return a completable future with fire result
     */
    CompletableFuture<Result> fire(Citizen citizen);

    /**
     * Console actor reference named "Job". As an interface field it is one shared constant.
     */
    ActorReference CITIZEN_JOB_CONSOLE = ActorReference.createConsole("Job");
}
