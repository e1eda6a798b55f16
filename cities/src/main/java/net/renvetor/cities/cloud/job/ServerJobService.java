/*
 * Keeps the active citizen jobs of the cloud server in memory, loaded from the job database at
 * construction, and takes one lock for every later read or change of that set. Creating a plain
 * job charges the owner to the job console first and writes the job row after, refunding if the
 * row fails. A commitment pays the delivering actor and closes the job once the wanted amount is
 * reached. A task run each second closes jobs past their deadline and refunds the undelivered
 * part. Changes are written to the database before an update packet is broadcast, and most system
 * job calls throw here.
 */
package net.renvetor.cities.cloud.job;

import com.google.inject.Inject;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;

import net.renvetor.cities.Cities;
import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.cities.cloud.server.CloudServerService;
import net.renvetor.cities.cluster.ServerReference;
import net.renvetor.cities.exception.handler.ExceptionHandler;
import net.renvetor.cities.future.Futures;
import net.renvetor.cities.item.Item;
import net.renvetor.cities.job.JobService;
import net.renvetor.cities.job.citizen.CitizenChestJob;
import net.renvetor.cities.job.citizen.CitizenJob;
import net.renvetor.cities.job.citizen.CitizenJobCommitment;
import net.renvetor.cities.job.protocol.CitizenJobUpdatePacket;
import net.renvetor.cities.job.protocol.JobPacketFactory;
import net.renvetor.cities.job.protocol.JobProtocolModule;
import net.renvetor.cities.job.system.SystemJob;
import net.renvetor.cities.job.system.SystemJobStatistics;
import net.renvetor.cities.location.ExactLocation;
import net.renvetor.cities.transaction.Transaction;
import net.renvetor.cities.transaction.TransactionFactory;
import net.renvetor.meybee.api.future.ReportingRunnable;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.result.Result;
import net.renvetor.meybee.api.protocol.result.Status;

import org.jetbrains.annotations.Nullable;

public class ServerJobService implements JobService {

    // Minimum time between two job creations by the same owner
    private static final long CREATE_COOLDOWN = TimeUnit.SECONDS.toMillis(10L);
    /**
     * Cap on jobs per owner, counted through findCitizenJobsByOwner; createCitizenJob refuses a
     * tenth job and returns this number with the FORBIDDEN result.
     */
    private static final int ACTIVE_CITIZEN_JOB_LIMIT = 9;
    /**
     * Jobs still open on this server; entries leave when their deadline passes, when the wanted
     * amount is reached or when a plain job is cancelled.
     */
    private final Set<CitizenJob> citizenJobs;
    /**
     * Guards citizenJobs against the scheduled deadline sweep, future callbacks on other threads
     * and callers of this service.
     */
    private final Lock listLock = new ReentrantLock();
    private final TransactionFactory transactionFactory;
    private final JobDatabase database;
    private final JobPacketFactory packetFactory;
    private final CloudServerService serverService;
    private final ExceptionHandler exceptionHandler;

    @Inject
    public ServerJobService(TransactionFactory transactionFactory, JobDatabase database, JobPacketFactory packetFactory,
                            CloudServerService serverService, ExceptionHandler exceptionHandler) {
        this.transactionFactory = transactionFactory;
        this.exceptionHandler = exceptionHandler;
        this.citizenJobs = new HashSet<>();
        this.database = database;
        this.packetFactory = packetFactory;
        this.serverService = serverService;
        Cities.getLogger().info("Loading citizen jobs");
        try {
            // Blocks the constructor for up to ten seconds; on error or timeout the service starts
            // with whatever was added, possibly nothing, and only logs a warning.
            citizenJobs.addAll(database.loadCitizenJobs().get(10L, TimeUnit.SECONDS));
            Cities.getLogger().info("Loaded " + citizenJobs.size() + " citizen jobs");
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            Cities.getLogger().log(Level.WARNING, "Error loading active citizen jobs", e);
        }
        // Scheduled last, so the first check, one second later, already sees the loaded jobs.
        Futures.scheduledExecutor().scheduleAtFixedRate(new ReportingRunnable("Jobs", this::testForDeadline), 1L, 1L, TimeUnit.SECONDS);
    }

    @Inject
    public void register(JobProtocolModule.RegistryFiller registryFiller, PacketRegistry registry) {
        // Guice calls this injected method after construction, handing the packet factory to the
        // filler so the job packets are registered.
        registryFiller.register(registry, packetFactory);
    }

    /**
     * Runs every second from the scheduler and holds the lock for the whole sweep, so no job is
     * added or removed while expired ones are picked out.
     */
    private void testForDeadline() {
        Date currentDate = new Date();
        try {
            listLock.lock();
            citizenJobs.removeIf(job -> {
                if (job.getDeadline().before(currentDate)) {
                    Cities.getLogger().info("Closing citizen job because deadline has passed: " + job.getId());
                    job.setState(CitizenJob.State.DEADLINE_PASSED);
                    // Only starts the database write; the state packet is broadcast later, once
                    // the write succeeds.
                    updateCitizenJob(job, CitizenJobUpdatePacket.Changes.STATE);
                    int wantedAmount = job.getWantedAmount();
                    int currentAmount = job.getCurrentAmount();
                    // Only the undelivered part is refunded, at the unit price: wanted 64, current
                    // 40 and price 5 give 24 × 5 = 120 back to the owner.
                    int amountDiff = wantedAmount - currentAmount;
                    if (amountDiff > 0) {
                        int payback = amountDiff * job.getPrice();
                        Transaction transaction = transactionFactory.create(
                                CITIZEN_JOB_CONSOLE,
                                job.getPriceCurrency(),
                                job.getOwner(),
                                job.getPriceCurrency(),
                                payback
                        );
                        // A failed refund puts the job back into the active set, so the next check
                        // pays it back again.
                        transaction.writeToDatabase().whenCompleteAsync((written, throwable) -> {
                            // The callback runs asynchronously, outside the sweep, so it takes the
                            // lock itself before adding the job back.
                            if (throwable != null) {
                                Cities.getLogger().log(Level.WARNING, "Error paying back citizen job: " + job.getId(), throwable);
                                try {
                                    listLock.lock();
                                    citizenJobs.add(job);
                                } finally {
                                    listLock.unlock();
                                }
                                return;
                            }
                            Cities.getLogger().info("Paid back " + payback + " " + job.getPriceCurrency() + " to " + job.getOwner() +
                                    " because there was unclaimed amount open on job: " + job);
                        });
                    }
                    // Returning true drops the job from the active set whether or not a refund was
                    // due; a failed refund adds it again.
                    return true;
                }
                return false;
            });
        } finally {
            listLock.unlock();
        }
    }

    @Override
    public Set<CitizenJob> getCitizenJobs() {
        try {
            listLock.lock();
            // A copy taken under the lock, so callers can iterate it while the set changes.
            return Collections.unmodifiableSet(new HashSet<>(citizenJobs));
        } finally {
            listLock.unlock();
        }
    }

    @Override
    public Optional<CitizenJob> findCitizenJob(int id) {
        // Tries the interface's default lookup first and only on a miss asks the database for a
        // chest job, waiting at most two seconds; an error or timeout is logged and yields an
        // empty Optional.
        Optional<CitizenJob> citizenJob = JobService.super.findCitizenJob(id);
        if (citizenJob.isEmpty()) {
            try {
                citizenJob = Optional.ofNullable(database.findCitizenChestJob(id).get(2L, TimeUnit.SECONDS));
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                Cities.getLogger().log(Level.WARNING, "Error finding citizen job direct for id " + id, e);
            }
        }
        return citizenJob;
    }

    @Override
    public CompletableFuture<Set<CitizenJob>> getCitizenJobs(ActorReference owner) {
        // Answered by the database, not by the in-memory set.
        return database.getCitizenJobs(owner);
    }

    @Override
    public CompletableFuture<Set<CitizenChestJob>> findChestJobs(ServerReference serverReference, int chunkX, int chunkZ) {
        return database.findChestJobs(serverReference, chunkX, chunkZ);
    }

    @Override
    public CompletableFuture<Result> createCitizenJob(ActorReference owner, int wantedAmount, int price,
                                                      String priceCurrency, Item item, Date deadline, int deadlinePrice) {
        // A price or deadline price of zero is allowed; a wanted amount of zero or less, or a
        // negative price, is refused.
        if (wantedAmount <= 0 || price < 0 || deadlinePrice < 0) {
            return CompletableFuture.completedFuture(Result.create(Status.FORBIDDEN));
        }
        final int totalCost;
        try {
            // The owner pays wanted × price plus the deadline price, e.g. 64 × 5 + 20 = 340; a sum
            // or product past the int range is refused instead of wrapping.
            totalCost = Math.addExact(Math.multiplyExact(wantedAmount, price), deadlinePrice);
        } catch (ArithmeticException e) {
            return CompletableFuture.completedFuture(Result.create(Status.FORBIDDEN));
        }
        Set<CitizenJob> citizenJobsByOwner = findCitizenJobsByOwner(owner);
        // The remaining checks also use this owner set, so the limit, cooldown and duplicate item
        // tests all see the same snapshot.
        if (citizenJobsByOwner.size() >= ACTIVE_CITIZEN_JOB_LIMIT) {
            return CompletableFuture.completedFuture(Result.create(Status.FORBIDDEN, ACTIVE_CITIZEN_JOB_LIMIT));
        }
        Optional<CitizenJob> latestJob = citizenJobsByOwner.stream()
                .max(Comparator.comparingLong(job -> job.getTime().getTime()));
        if (latestJob.isPresent()) {
            Date cooldownStart = new Date(System.currentTimeMillis() - CREATE_COOLDOWN);
            if (latestJob.get().getTime().after(cooldownStart)) {
                // Time still left in the cooldown, in milliseconds: a job made 3 s ago gives a
                // cooldown start 10 s back, so the diff is 7000.
                long diff = latestJob.get().getTime().getTime() - cooldownStart.getTime();
                return CompletableFuture.completedFuture(Result.create(Status.TOO_MANY_REQUESTS, diff));
            }
        }
        boolean jobWithSameItemCreated = citizenJobsByOwner.stream()
                .anyMatch(job -> Arrays.equals(item.getData(), job.getItem().getData()));
        if (jobWithSameItemCreated) {
            return CompletableFuture.completedFuture(Result.create(Status.CONFLICT));
        }
        // The whole cost, including the deadline price, goes from the owner to the job console
        // before the job exists.
        Transaction transaction = transactionFactory.create(
                owner,
                priceCurrency,
                CITIZEN_JOB_CONSOLE,
                priceCurrency,
                totalCost
        );
        // If the job row is not created after the payment, the console pays the owner back.
        Transaction refund = transactionFactory.create(CITIZEN_JOB_CONSOLE, priceCurrency, owner, priceCurrency, totalCost);
        // The job row is written only after the payment, with its transaction id and no location;
        // a thrown error is refunded and then rethrown, a non-ok result is refunded and passed on,
        // and only an ok result reaches the set and the broadcast.
        return transaction.writeToDatabase().thenCompose(transactionWithId ->
                database.createCitizenJob(owner, wantedAmount, price, priceCurrency, item, deadline,
                        transactionWithId.getId(), null)
                        .exceptionallyCompose(throwable -> refund.writeToDatabase().thenCompose(written -> CompletableFuture.<Result>failedFuture(throwable)))
                        .thenCompose(result -> result.isOk() ? CompletableFuture.completedFuture(result) : refund.writeToDatabase().thenApply(written -> result))
                        .thenApply(result -> {
                    if (result.isOk()) {
                        CitizenJob createdJob = result.readData(CitizenJob.class);
                        try {
                            listLock.lock();
                            citizenJobs.add(createdJob);
                        } finally {
                            listLock.unlock();
                        }
                        serverService.broadcastPacket(packetFactory.createCitizenJobCreated(createdJob));
                    }
                    return result;
                })
        ).exceptionally(exceptionHandler::handleResultExceptionally);
    }

    @Override
    public CompletableFuture<Result> createCitizenChestJob(ActorReference owner, int wantedAmount, int price,
                                                      String priceCurrency, Item item, Date deadline, int deadlinePrice,
                                                      ExactLocation location) {
        // A chest job takes no payment, skips the limit, cooldown and duplicate checks, is stored
        // with transaction id -1 and is neither added to the active set nor broadcast here.
        return database.createCitizenJob(owner, wantedAmount, price, priceCurrency,
                item, deadline, -1, location);
    }

    @Override
    public CompletableFuture<Result> createCommitment(CitizenJob job, ActorReference actor, int amount) {
        // The amount is capped to what is still wanted: wanted 64, current 60 and an offer of 10
        // commit 4.
        int maxCommitment = job.getWantedAmount() - job.getCurrentAmount();
        amount = Math.min(amount, maxCommitment);
        final int finalAmount = amount;
        if (finalAmount <= 0) {
            // With nothing left to deliver, the job may still be closed here if it was full but
            // not yet closed.
            testJobClose(job);
            return CompletableFuture.completedFuture(Result.create(Status.GONE));
        }
        // A cancelled or expired job takes no more deliveries.
        if (job.getState() != CitizenJob.State.ACTIVE) {
            return CompletableFuture.completedFuture(Result.create(Status.GONE));
        }
        // The citizen is paid price times the capped amount: for a plain job from the job console,
        // which the owner paid up front, for a chest job from the owner.
        Transaction transaction = transactionFactory.create(
                job instanceof CitizenChestJob ? job.getOwner() : CITIZEN_JOB_CONSOLE,
                job.getPriceCurrency(),
                actor,
                job.getPriceCurrency(),
                job.getPrice() * amount
        );
        // The payment is written first, and its id goes onto the commitment row; the in-memory
        // amounts change only after the row is confirmed.
        return transaction.writeToDatabase().thenCompose(transactionWithId ->
                database.createCitizenJobCommitment(job.getId(), actor, finalAmount, transactionWithId.getId())
                        .thenApply(result -> {
                            if (result.isOk()) {
                                // The deposited amount grows with each delivery and is lowered by
                                // withdrawFromDeposit.
                                job.setDepositedAmount(job.getDepositedAmount() + finalAmount);
                                job.setCurrentAmount(job.getCurrentAmount() + finalAmount);
                                testJobClose(job);
                                serverService.broadcastPacket(packetFactory.createCitizenJobCommitmentCreated(result.readData(CitizenJobCommitment.class))
                                );
                            }
                            return result;
                        })
        ).exceptionally(exceptionHandler::handleResultExceptionally);
    }

    /**
     * Closes a job once the current amount reaches the wanted amount; the database update is not
     * awaited, and the packet flags the amounts and the state as changed.
     */
    private void testJobClose(CitizenJob job) {
        if (job.getCurrentAmount() >= job.getWantedAmount()) {
            if (job.getCurrentAmount() != job.getWantedAmount()) {
                Cities.getLogger().warning("Citizen job has more current amount than wanted amount: " + job.getId());
            }
            job.setState(CitizenJob.State.DONE);
            database.updateCitizenJob(job);
            try {
                listLock.lock();
                citizenJobs.remove(job);
            } finally {
                listLock.unlock();
            }
            serverService.broadcastPacket(packetFactory.createCitizenJobUpdate(
                    job.getId(),
                    job.getWantedAmount(),
                    job.getCurrentAmount(),
                    job.getDepositedAmount(),
                    job.getPrice(),
                    job.getState(),
                    job.getItem(),
                    null,
                    CitizenJobUpdatePacket.Changes.CURRENT_AMOUNT,
                    CitizenJobUpdatePacket.Changes.DEPOSITED_AMOUNT,
                    CitizenJobUpdatePacket.Changes.STATE));
            Cities.getLogger().info("Closed citizen job because wanted amount was reached: " + job.getId());
        }
    }

    @Override
    public CompletableFuture<Result> cancelJob(CitizenJob job) {
        // A chest job is marked cancelled in any state and only stored: no refund, no broadcast
        // and no change to the active set.
        if (job instanceof CitizenChestJob chestJob) {
            chestJob.setState(CitizenJob.State.CANCELLED);
            return database.updateCitizenJob(job);
        }
        // A plain job can be cancelled only while active; any other state ends in FORBIDDEN below.
        if (job.getState() == CitizenJob.State.ACTIVE) {
            job.setState(CitizenJob.State.CANCELLED);
            return updateCitizenJob(job, CitizenJobUpdatePacket.Changes.STATE).thenCompose(result -> {
                if (!result.isOk()) {
                    return CompletableFuture.completedFuture(result);
                }
                // The job leaves the active set, and its owner gets the undelivered part back now,
                // as the deadline check would; a job the deadline check already closed is skipped.
                boolean removed;
                try {
                    listLock.lock();
                    // The remove result tells whether the deadline sweep got to the job first, so
                    // the refund is paid only once.
                    removed = citizenJobs.remove(job);
                } finally {
                    listLock.unlock();
                }
                // Same refund rule as the deadline sweep: wanted 10, current 4 and price 3 give 6
                // × 3 = 18.
                int payback = (job.getWantedAmount() - job.getCurrentAmount()) * job.getPrice();
                if (!removed || payback <= 0) {
                    return CompletableFuture.completedFuture(result);
                }
                return transactionFactory.create(CITIZEN_JOB_CONSOLE, job.getPriceCurrency(), job.getOwner(),
                        job.getPriceCurrency(), payback).writeToDatabase().thenApply(transaction -> result);
            }).exceptionally(exceptionHandler::handleResultExceptionally);
        }
        return CompletableFuture.completedFuture(Result.create(Status.FORBIDDEN));
    }

    @Override
    public CompletableFuture<Result> withdrawFromDeposit(CitizenJob job, ActorReference actor, @Nullable Integer amount) {
        // Nothing deposited gives INSUFFICIENT_STORAGE, a negative amount gives FORBIDDEN, and a
        // null or too large amount takes everything: with 30 deposited, asking for 50 withdraws
        // 30.
        if (job.getDepositedAmount() == 0) {
            return CompletableFuture.completedFuture(Result.create(Status.INSUFFICIENT_STORAGE));
        } else if (amount != null && amount < 0) {
            return CompletableFuture.completedFuture(Result.create(Status.FORBIDDEN));
        } else if (amount == null || amount > job.getDepositedAmount()) {
            amount = job.getDepositedAmount();
        }

        // The job object is lowered before the database write, and the withdraw packet is
        // broadcast only if the write succeeds.
        job.setDepositedAmount(job.getDepositedAmount() - amount);
        final int finalAmount = amount;
        // Called with no change flags, so the update packet names no changed fields; the withdraw
        // packet carries the amount.
        return updateCitizenJob(job).thenApply(result -> {
            if (result.isOk()) {
                serverService.broadcastPacket(packetFactory.createCitizenJobWithdraw(job.getId(), actor, finalAmount));
            }
            return result;
        });
    }

    /**
     * Writes the whole job, then broadcasts its full state with the given change flags; a chest
     * job also sends its goal, a plain job sends null.
     */
    public CompletableFuture<Result> updateCitizenJob(CitizenJob job, CitizenJobUpdatePacket.Changes... changes) {
        return database.updateCitizenJob(job)
                .thenApply(result -> {
                    if (result.isOk()) {
                        CitizenChestJob.Goal goal = null;
                        if (job instanceof CitizenChestJob chestJob) {
                            goal = chestJob.getGoal();
                        }
                        serverService.broadcastPacket(packetFactory.createCitizenJobUpdate(
                                job.getId(),
                                job.getWantedAmount(),
                                job.getCurrentAmount(),
                                job.getDepositedAmount(),
                                job.getPrice(),
                                job.getState(),
                                job.getItem(),
                                goal,
                                changes));
                    }
                    return result;
                }).exceptionally(exceptionHandler::handleResultExceptionally);
    }

    @Override
    public Set<SystemJob> getSystemJobs() {
        // System job actions are not served on this server and throw; only the statistics are
        // answered, from the database.
        throw new UnsupportedOperationException("Handled in spigot");
    }

    @Override
    public void feedSystemJobProgress(Citizen citizen, String taskId, int amount, @Nullable String argument) {
        throw new UnsupportedOperationException("Handled in spigot");
    }

    @Override
    public CompletableFuture<SystemJobStatistics> getSystemJobStatistics() {
        return database.getSystemJobStatistics();
    }

    @Override
    public CompletableFuture<Result> employ(Citizen citizen, SystemJob job) {
        throw new UnsupportedOperationException("Handled in spigot");
    }

    @Override
    public CompletableFuture<Result> fire(Citizen citizen) {
        throw new UnsupportedOperationException("Handled in spigot");
    }
}
