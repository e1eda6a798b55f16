/*
 * Lets a citizen receive interest only if their newest interest_payouts row does not carry the
 * current TimedStat.getToday() key. Each citizen's database check runs on the database executor.
 * Its future is kept in a Guava cache until five minutes pass without access, so repeated tests
 * reuse one query. The service calls invalidate after storing a payout, so the next test queries
 * again.
 */
package net.renvetor.cities.bank.interest;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.meybee.api.database.Database;
import net.renvetor.meybee.api.stats.TimedStat;

import org.jetbrains.annotations.NotNull;

public class InterestPayoutCooldownRequirement implements InterestPayoutRequirement {
    @Inject
    @Named("citybuild")
    private Database database;
    /**
     * The cache holds the future itself, so once it completes its result, including a failure, is
     * reused until it is invalidated or expires.
     */
    private final LoadingCache<Citizen, CompletableFuture<Boolean>> cache = CacheBuilder
            .newBuilder()
            .expireAfterAccess(5, TimeUnit.MINUTES)
            .build(new CacheLoader<>() {
                @NotNull
                @Override
                public CompletableFuture<Boolean> load(@NotNull Citizen key) {
                    return test_(key);
                }
            });

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public CompletableFuture<Boolean> test(Citizen citizen) {
        try {
            return cache.get(citizen);
        } catch (ExecutionException e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    @Override
    public void invalidate(Citizen citizen) {
        cache.invalidate(citizen);
    }

    private CompletableFuture<Boolean> test_(Citizen citizen) {
        return CompletableFuture.supplyAsync(() -> {
            try (Connection connection = database.getConnection();
                 PreparedStatement select = connection.prepareStatement("SELECT time FROM interest_payouts WHERE player=? ORDER BY time DESC LIMIT 1;")) {
                select.setString(1, citizen.getIdentifier());
                ResultSet resultSet = select.executeQuery();
                if (resultSet.next()) {
                    long time = resultSet.getLong("time");
                    long timeKey = TimedStat.getToday();

                    // For example, a last payout stored under today's key gives false, and one
                    // stored under any other key gives true.
                    return timeKey != time;
                }

                // A citizen with no payout row at all passes.
                return true;
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }, database.getExecutor());
    }
}
