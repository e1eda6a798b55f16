/*
 * Implements the friend write operations as single JDBC statements against the friends and
 * friend_requests tables. Each method builds a future with supplyAsync on the database's executor,
 * borrows a connection, binds UUIDs in their string form, and completes with the affected row
 * count from executeUpdate. SQL failures are rethrown unchecked, so callers get an exceptionally
 * completed future instead of a count.
 */
package net.renvetor.socials.cloudnet.friend.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.database.Database;
import net.renvetor.socials.friend.Friend;
import net.renvetor.socials.friend.FriendRequest;
import net.renvetor.socials.friend.FriendUser;

public class FriendDatabaseImpl implements FriendDatabase {
    /**
     * Source of both the connections and the executor that every statement in this class runs on.
     */
    private final Database database;

    public FriendDatabaseImpl(Database database) {
        this.database = database;
    }

    @Override
    public CompletableFuture<Integer> clearFriends(FriendUser friendUser) {
        return CompletableFuture.supplyAsync(() -> {
            // Try-with-resources closes the statement and then the connection when the lambda
            // returns or throws, so each call holds a connection only for its own statement.
            try (Connection connection = database.getConnection();
                 PreparedStatement statement = connection.prepareStatement(
                         "DELETE FROM friends WHERE player=?;")) {
                statement.setString(1, friendUser.getUniqueId().toString());
                // Count of deleted rows for this player, e.g. 3 for a user with three stored
                // friends and 0 when none were stored; friend_requests rows are left untouched.
                return statement.executeUpdate();
            } catch (SQLException exception) {
                // Wrapping the checked SQLException lets the supplier throw, and supplyAsync then
                // completes the future exceptionally with this as the cause.
                throw new RuntimeException("Error clearing friends of " + friendUser.getUniqueId(), exception);
            }
        }, database.getExecutor());
    }

    @Override
    public CompletableFuture<Integer> addFriend(FriendUser friendUser, Friend friend) {
        return CompletableFuture.supplyAsync(() -> {
            try (Connection connection = database.getConnection();
                 PreparedStatement statement = connection.prepareStatement(
                         "INSERT INTO friends(player, friend) VALUES (?, ?);")) {
                statement.setString(1, friendUser.getUniqueId().toString());
                statement.setString(2, friend.getUniqueId().toString());

                return statement.executeUpdate();
            } catch (SQLException exception) {
                throw new RuntimeException("Error adding friend " + friend.getUniqueId() + " of " + friendUser.getUniqueId(), exception);
            }
        }, database.getExecutor());
    }

    @Override
    public CompletableFuture<Integer> removeFriend(FriendUser friendUser, Friend friend) {
        return CompletableFuture.supplyAsync(() -> {
            try (Connection connection = database.getConnection();
                 PreparedStatement statement = connection.prepareStatement(
                         "DELETE FROM friends WHERE player=? AND friend=?;")) {
                statement.setString(1, friendUser.getUniqueId().toString());
                statement.setString(2, friend.getUniqueId().toString());

                return statement.executeUpdate();
            } catch (SQLException exception) {
                throw new RuntimeException("Error removing friend " + friend.getUniqueId() + " of " + friendUser.getUniqueId(), exception);
            }
        }, database.getExecutor());
    }

    @Override
    public CompletableFuture<Integer> addRequest(FriendUser friendUser, FriendRequest request) {
        return CompletableFuture.supplyAsync(() -> {
            try (Connection connection = database.getConnection();
                 PreparedStatement statement = connection.prepareStatement(
                         "INSERT INTO friend_requests(player, requester, time_sent) VALUES (?, ?, ?);")) {
                statement.setString(1, friendUser.getUniqueId().toString());
                // The request's target() value goes into the requester column, and removeRequest
                // matches on that same value.
                statement.setString(2, request.target().toString());
                // Stored as epoch milliseconds, which FriendPublisher turns back into a Date with
                // new Date(long).
                statement.setLong(3, request.requestDate().getTime());

                return statement.executeUpdate();
            } catch (SQLException exception) {
                throw new RuntimeException("Error adding request from " + request.target() + " of " + friendUser.getUniqueId(), exception);
            }
        }, database.getExecutor());
    }

    @Override
    public CompletableFuture<Integer> removeRequest(FriendUser friendUser, FriendRequest request) {
        return CompletableFuture.supplyAsync(() -> {
            try (Connection connection = database.getConnection();
                 PreparedStatement statement = connection.prepareStatement(
                         "DELETE FROM friend_requests WHERE player=? AND requester=?;")) {
                statement.setString(1, friendUser.getUniqueId().toString());
                statement.setString(2, request.target().toString());

                return statement.executeUpdate();
            } catch (SQLException exception) {
                throw new RuntimeException("Error removing request from " + request.target() + " of " + friendUser.getUniqueId(), exception);
            }
        }, database.getExecutor());
    }

    @Override
    public CompletableFuture<Integer> setFavorite(UUID user, Friend friend, boolean favorite) {
        return CompletableFuture.supplyAsync(() -> {
            try (Connection connection = database.getConnection();
                 PreparedStatement statement = connection.prepareStatement(
                         "UPDATE friends SET favorite=? WHERE player=? AND friend=?;")) {
                statement.setBoolean(1, favorite);
                statement.setString(2, user.toString());
                statement.setString(3, friend.getUniqueId().toString());

                return statement.executeUpdate();
            } catch (SQLException exception) {
                throw new RuntimeException("Error settings favorite to " + favorite + " from " + friend.getUniqueId() + " of " + user, exception);
            }
        }, database.getExecutor());
    }
}
