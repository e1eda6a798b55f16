/*
 * Runs one interest payout. Every requirement check starts at once, and the payout goes ahead only
 * if none reports false. It then reads the wallet, computes interest on the capped balance, writes
 * a transfer from the bank console to the citizen, records an interest_payouts row, and clears
 * each requirement's cached state. The steps are chained futures, so a failure at any stage fails
 * the returned future and skips the later stages, including the invalidation.
 */
package net.renvetor.cities.bank.interest;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import net.renvetor.cities.Cities;
import net.renvetor.cities.actor.ActorRepository;
import net.renvetor.cities.actor.Console;
import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.cities.future.Futures;
import net.renvetor.cities.transaction.Transaction;
import net.renvetor.cities.transaction.TransactionFactory;
import net.renvetor.meybee.api.database.Database;
import net.renvetor.meybee.api.stats.TimedStat;
import net.renvetor.meybee.api.user.User;
import net.renvetor.meybee.api.user.scope.currency.Wallet;

public class InterestPayoutServiceImpl implements InterestPayoutService {
    private final List<InterestPayoutRequirement> requirements;

    @Inject
    private InterestPayoutFactory factory;
    @Inject
    private InterestPayoutConfig config;
    @Inject
    @Named("citybuild")
    private Database database;
    @Inject
    private TransactionFactory transactionFactory;
    @Inject
    private ActorRepository actorRepository;

    @Inject
    public InterestPayoutServiceImpl(Set<InterestPayoutRequirement> requirements) {
        // Sorting by priority fixes the order in which tests start and invalidations run:
        // cooldown, then money, then playtime. It does not short-circuit, so every test still
        // runs.
        this.requirements = requirements.stream()
                .sorted(Comparator.comparingInt(InterestPayoutRequirement::getPriority))
                .toList();
    }

    @Override
    public CompletableFuture<InterestPayout> create(Citizen citizen) {
        Cities.getLogger().info("Trying to create interest payout for "  + citizen.getIdentifier());

        // toList makes every test start here, before any result is known, so the checks run
        // concurrently.
        List<CompletableFuture<Boolean>> requirementFutures = this.requirements.stream()
                .map(req -> req.test(citizen))
                .toList();

        return Futures.join(requirementFutures).thenCompose(booleans -> {
            // A single false ends the attempt, and the caller gets a future completed with null
            // rather than an exception.
            if (booleans.contains(false)) {
                Cities.getLogger().info("Interest payout requirements aren't met for " + citizen.getIdentifier());
                return CompletableFuture.completedFuture(null);
            }
            Cities.getLogger().info("Interest payout requirements are met for " + citizen.getIdentifier());

            // The wallet is loaded again here, because the money requirement does not pass its
            // reading along.
            return citizen.<Wallet>getUserScope(User.WALLET_KEY)
                    .loadValue()
                    .thenApply(wallet -> {
                        int money = wallet.getCurrency(Cities.moneyCurrency()).getValue();
                        double interestRate = this.config.getInterestRate();

                        // With the defaults, a balance of 10,000 pays 500; a balance that grew past
                        // the cap since the money check is capped to 10,000. A balance of 0 or less
                        // is raised to 1 and pays 0.
                        money = Math.min(this.config.getMaxMoneyRequirement(), money);
                        // The cast truncates: a balance of 4,000 at 5% pays 200, while 30 gives
                        // 1.5 and pays 1.
                        int payout = (int) (Math.max(1, money) * interestRate);
                        Cities.getLogger().info("Interest payout calculation for " + citizen.getIdentifier() + " payout=" + payout + " money=" + money + " interestRate=" + interestRate);

                        // The input kept here is the capped balance before the raise to 1. A
                        // balance of -50 is therefore stored as -50 with a payout of 0.
                        return new Payout(payout, money);
                    })
                    .thenCompose(payout -> {
                        // The transfer is booked from the console actor named Bank (Interest) to
                        // the citizen, in the same currency on both sides.
                        Console sender = this.actorRepository.getConsole("Bank (Interest)");

                        Transaction transaction = this.transactionFactory.create(
                                sender.createReference(), Cities.moneyCurrency(),
                                citizen.createReference(), Cities.moneyCurrency(),
                                payout.getPayout()
                        );

                        payout.setTransaction(transaction);
                        // The payout row is inserted only after this write completes, so it refers
                        // to a transaction that already exists.
                        return transaction.writeToDatabase().thenApply(t -> payout);
                    })
                    .thenCompose(payout ->
                            this.createPayout(citizen, payout.getPayout(), payout.getTransaction().getId(), payout.getInput())
                    )
                    .thenApply(interestPayout -> {
                        // Invalidation happens after the row is stored, so the cooldown cache
                        // queries again and sees today's payout.
                        this.requirements.forEach(req -> req.invalidate(citizen));

                        Cities.getLogger().info("Finished interest payout for " + citizen.getIdentifier());
                        return interestPayout;
                    });
        });
    }

    private CompletableFuture<InterestPayout> createPayout(Citizen citizen, int payout, int transactionId, int input) {
        return CompletableFuture.supplyAsync(() -> {
            // This is the same key the cooldown check compares against, so this row blocks further
            // payouts until the key changes.
            long time = TimedStat.getToday();

            try (Connection connection = this.database.getConnection();
                 PreparedStatement insert = connection.prepareStatement("INSERT INTO interest_payouts VALUES (?, ?, ?, ?, ?);")) {
                insert.setString(1, citizen.getIdentifier());
                insert.setLong(2, time);
                insert.setInt(3, payout);
                insert.setInt(4, transactionId);
                insert.setInt(5, input);
                insert.executeUpdate();

                return this.factory.create(
                        citizen, time,
                        payout, transactionId, input
                );
            } catch (SQLException e) {
                // A database error here fails the returned future, even though the transaction was
                // already written.
                throw new RuntimeException(e);
            }
        }, this.database.getExecutor());
    }

    @Getter
    @Setter
    @RequiredArgsConstructor
    private static class Payout {
        private final int payout;
        private final int input;
        private Transaction transaction;
    }
}
