/*
 * Declares the asynchronous persistence operations for citizen jobs: loading all jobs or those of
 * one owner or id, finding chest jobs in one chunk, creating jobs and commitments, updating a job,
 * and reading system job statistics.
 */
package net.renvetor.cities.cloud.job;

import java.util.Date;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.cluster.ServerReference;
import net.renvetor.cities.item.Item;
import net.renvetor.cities.job.citizen.CitizenChestJob;
import net.renvetor.cities.job.citizen.CitizenJob;
import net.renvetor.cities.job.system.SystemJobStatistics;
import net.renvetor.cities.location.ExactLocation;
import net.renvetor.meybee.api.protocol.result.Result;

import org.jetbrains.annotations.Nullable;

public interface JobDatabase {
    CompletableFuture<Set<CitizenJob>> loadCitizenJobs();

    /**
     * The future may complete with null for an unknown id, and both the close and withdraw
     * listeners test for that.
     */
    CompletableFuture<CitizenJob> findCitizenJob(int jobId);

    CompletableFuture<CitizenJob> findCitizenChestJob(int jobId);

    CompletableFuture<Set<CitizenJob>> getCitizenJobs(ActorReference owner);

    CompletableFuture<Result> createCitizenJob(ActorReference owner, int wantedAmount, int price, String priceCurrency, Item item, Date deadline,
                                               int depositStartTransactionId, @Nullable ExactLocation location);

    CompletableFuture<Result> createCitizenJobCommitment(int jobId, ActorReference actor, int amount, int transactionId);

    CompletableFuture<Result> updateCitizenJob(CitizenJob job);

    CompletableFuture<SystemJobStatistics> getSystemJobStatistics();

    CompletableFuture<Set<CitizenChestJob>> findChestJobs(ServerReference serverReference, int chunkX, int chunkZ);
}
