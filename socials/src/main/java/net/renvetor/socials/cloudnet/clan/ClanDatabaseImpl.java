/*
 * Stores clan state in SQL tables through a shared Database and runs each statement on that
 * database's executor. Every method borrows a connection and prepares its statements, binding
 * UUIDs as strings and enums as their ordinals. Try-with-resources closes these before the method
 * returns. Write methods complete their future with the affected row count. An SQLException is
 * rethrown unchecked, so the future completes exceptionally with that cause. queryLog reads back
 * the rows that log writes and relies on the same column order.
 */
package net.renvetor.socials.cloudnet.clan;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.database.Database;
import net.renvetor.socials.clan.Clan;
import net.renvetor.socials.clan.ClanInvitation;
import net.renvetor.socials.clan.ClanRole;
import net.renvetor.socials.clan.log.ClanLogEntry;
import net.renvetor.socials.clan.log.ClanLogPage;

public class ClanDatabaseImpl implements ClanDatabase {

    /**
     * Supplies the connections and the executor for every statement. The class holds no other
     * state.
     */
    private final Database database;

    public ClanDatabaseImpl(Database database) {
        this.database = database;
    }

    @Override
    public CompletableFuture<Integer> updateClanData(Clan clan) {
        return CompletableFuture.supplyAsync(() -> {
            // The whole row is rewritten from the clan's current fields, so callers must update
            // the in-memory clan before calling this.
            try (Connection connection = database.getConnection(); PreparedStatement update = connection.prepareStatement("UPDATE clans SET name=?, tag=?, color=?, join_policy=? WHERE id=?;")) {
                update.setString(1, clan.getName());
                update.setString(2, clan.getTag());
                // Color and join policy are stored as enum ordinals, so reordering those enums
                // would change what existing rows mean.
                update.setInt(3, clan.getColor().ordinal());
                update.setInt(4, clan.getJoinPolicy().ordinal());
                update.setString(5, clan.getId().toString());
                // Returns the number of rows changed. A result of 0 means no clan row had that id.
                return update.executeUpdate();
            } catch (SQLException exception) {
                throw new RuntimeException("Error updating clan data of " + clan.getId(), exception);
            }
        }, database.getExecutor());
    }

    @Override
    public CompletableFuture<Integer> addMember(UUID clan, UUID member, ClanRole role) {
        return CompletableFuture.supplyAsync(() -> {
            // VALUES without a column list binds by the table's column order: clan id, member,
            // role.
            try (Connection connection = database.getConnection(); PreparedStatement insert = connection.prepareStatement("INSERT INTO clan_members VALUES (?, ?, ?);")) {
                insert.setString(1, clan.toString());
                insert.setString(2, member.toString());
                insert.setInt(3, role.ordinal());
                return insert.executeUpdate();
            } catch (SQLException exception) {
                throw new RuntimeException("Error updating clan data of " + clan, exception);
            }
        }, database.getExecutor());
    }

    @Override
    public CompletableFuture<Integer> updateMemberRole(UUID clan, UUID member, ClanRole role) {
        return CompletableFuture.supplyAsync(() -> {
            // In this table the clan column is named id, so the pair (id, member) picks one
            // membership row.
            try (Connection connection = database.getConnection(); PreparedStatement update = connection.prepareStatement("UPDATE clan_members SET role=? WHERE id=? AND member=?;")) {
                update.setInt(1, role.ordinal());
                update.setString(2, clan.toString());
                update.setString(3, member.toString());
                return update.executeUpdate();
            } catch (SQLException exception) {
                throw new RuntimeException("Error updating clan data of " + clan, exception);
            }
        }, database.getExecutor());
    }

    @Override
    public CompletableFuture<Integer> removeMember(UUID clan, UUID member) {
        return CompletableFuture.supplyAsync(() -> {
            // Deleting a row that does not exist is not an error. The future then completes with
            // 0.
            try (Connection connection = database.getConnection(); PreparedStatement delete = connection.prepareStatement("DELETE FROM clan_members WHERE id=? AND member=?;")) {
                delete.setString(1, clan.toString());
                delete.setString(2, member.toString());
                return delete.executeUpdate();
            } catch (SQLException exception) {
                throw new RuntimeException("Error updating clan data of " + clan, exception);
            }
        }, database.getExecutor());
    }

    @Override
    public CompletableFuture<Integer> addInvitation(UUID clan, ClanInvitation invitation) {
        return CompletableFuture.supplyAsync(() -> {
            try (Connection connection = database.getConnection(); PreparedStatement insert = connection.prepareStatement("INSERT INTO clan_invitations VALUES (?, ?, ?, ?);")) {
                insert.setString(1, clan.toString());
                insert.setString(2, invitation.target().toString());
                // A null invitor, as in the join requests ServerClan sends, is stored as SQL NULL.
                insert.setString(3, invitation.invitor() == null ? null : invitation.invitor().toString());
                // Holds whatever time the invitation carries. ServerClan sets it from
                // System.currentTimeMillis.
                insert.setLong(4, invitation.time());
                return insert.executeUpdate();
            } catch (SQLException exception) {
                throw new RuntimeException("Error updating clan data of " + clan, exception);
            }
        }, database.getExecutor());
    }

    @Override
    public CompletableFuture<Integer> removeInvitation(UUID clan, UUID target) {
        return CompletableFuture.supplyAsync(() -> {
            try (Connection connection = database.getConnection(); PreparedStatement delete = connection.prepareStatement("DELETE FROM clan_invitations WHERE id=? AND target=?;")) {
                delete.setString(1, clan.toString());
                delete.setString(2, target.toString());
                return delete.executeUpdate();
            } catch (SQLException exception) {
                throw new RuntimeException("Error updating clan data of " + clan, exception);
            }
        }, database.getExecutor());
    }

    @Override
    public void log(UUID clan, ClanLogEntry entry) {
        // Runs directly on the executor with no future, so an SQLException thrown below is not
        // reported to any caller of log.
        database.getExecutor().execute(() -> {
            try (Connection connection = database.getConnection(); PreparedStatement insert = connection.prepareStatement("INSERT INTO clan_log VALUES (?, ?, ?, ?, ?, ?);")) {
                insert.setString(1, clan.toString());
                insert.setInt(2, entry.type().ordinal());
                // The Date is stored as epoch milliseconds. queryLog sorts on this column and
                // rebuilds the Date from it.
                insert.setLong(3, entry.timestamp().getTime());
                insert.setString(4, entry.target() == null ? null : entry.target().toString());
                insert.setString(5, entry.issuer() == null ? null : entry.issuer().toString());
                insert.setString(6, entry.extra());
                insert.executeUpdate();
            } catch (SQLException exception) {
                throw new RuntimeException("Error updating clan data of " + clan, exception);
            }
        });
    }

    @Override
    public CompletableFuture<ClanLogPage> queryLog(UUID clan, int page) {
        // The offset is page * 10. Page 0 covers the newest ten entries, and page 2 starts at row
        // 20. Both numbers are ints joined into the SQL text, so only digits and a minus sign can
        // reach the query. The last page is counted from all of the clan's rows.
        final int itemsPerPage = 10;
        return CompletableFuture.supplyAsync(() -> {
            // LIMIT takes offset,count. For page 1 the text ends in LIMIT 10,10, which returns the
            // eleventh to twentieth entries, newest first.
            try (Connection connection = database.getConnection(); PreparedStatement select = connection.prepareStatement("SELECT * FROM clan_log WHERE id=? ORDER BY time DESC LIMIT " + page * itemsPerPage + "," + itemsPerPage);
                 PreparedStatement count = connection.prepareStatement("SELECT COUNT(*) FROM clan_log WHERE id=?;")) {
                select.setString(1, clan.toString());
                final List<ClanLogEntry> entries = new ArrayList<>();
                try (ResultSet rows = select.executeQuery()) {
                    // Columns in the order log writes them: clan, type, time, target, issuer, extra.
                    while (rows.next()) {
                        // The type ordinal indexes Type.values(). An ordinal out of range throws
                        // ArrayIndexOutOfBoundsException, which is not caught here but still fails
                        // the future.
                        entries.add(new ClanLogEntry(ClanLogEntry.Type.values()[rows.getInt(2)], new Date(rows.getLong(3)),
                                toUuid(rows.getString(4)), toUuid(rows.getString(5)), rows.getString(6)));
                    }
                }
                count.setString(1, clan.toString());
                try (ResultSet rows = count.executeQuery()) {
                    // COUNT(*) without GROUP BY yields exactly one row, so the result of next()
                    // needs no check.
                    rows.next();
                    // The last page index is computed like this: 25 rows give (25-1)/10 = 2, so
                    // pages 0 to 2 exist, and 10 rows give 0. With 0 rows the division is -1/10,
                    // which Java truncates to 0, and max keeps the index from going negative.
                    return new ClanLogPage(page, Math.max(0, (rows.getInt(1) - 1) / itemsPerPage), entries);
                }
            } catch (SQLException exception) {
                throw new RuntimeException("Error updating clan data of " + clan, exception);
            }
        }, database.getExecutor());
    }

    /**
     * The target and issuer columns may be NULL, and NULL maps back to a null UUID rather than
     * failing to parse.
     */
    private static UUID toUuid(String value) {
        return value == null ? null : UUID.fromString(value);
    }

}
