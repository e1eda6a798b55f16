/*
 * Keeps clans in the SQL tables clans, clan_members, clan_invitations and clan_log, and runs each
 * public create, delete and lookup as a CompletableFuture on database.getExecutor(). A lookup
 * reads one clans row into BasicClanData, and selectMissingData then adds the member and
 * invitation rows and builds a ServerClan through the inherited getCachedClanOrCreate, tagged with
 * a holder string such as "tag:ABC". Create and delete write the rows first and then invalidate
 * state and broadcast a packet through the shared PacketBroadcaster. Any SQLException is wrapped
 * in a RuntimeException, so the returned future completes exceptionally. Colors, join policies and
 * roles are stored as enum ordinals, so reading them back relies on the enum order staying the
 * same.
 */
package net.renvetor.socials.cloudnet.clan;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.database.Database;
import net.renvetor.meybee.api.user.User;
import net.renvetor.meybee.api.user.UserRepository;
import net.renvetor.socials.Socials;
import net.renvetor.socials.clan.Clan;
import net.renvetor.socials.clan.ClanColor;
import net.renvetor.socials.clan.ClanInvitation;
import net.renvetor.socials.clan.ClanMember;
import net.renvetor.socials.clan.ClanRepository;
import net.renvetor.socials.clan.ClanRole;
import net.renvetor.socials.clan.CommonClanRepository;
import net.renvetor.socials.clan.protocol.ClanCreatePacket;
import net.renvetor.socials.clan.protocol.ClanDeletePacket;
import net.renvetor.socials.cloudnet.PacketBroadcaster;

public class ServerClanRepository extends CommonClanRepository {

    /**
     * Handed to every ServerClan and ServerClanMember built here, together with packetBroadcaster,
     * so those objects can persist and announce their own changes.
     */
    private final ClanDatabase clanDatabase;
    private final PacketBroadcaster packetBroadcaster;
    /**
     * Supplies both the JDBC connections and the executor that every async method runs on.
     */
    private final Database database;

    public ServerClanRepository(ClanDatabase clanDatabase, PacketBroadcaster packetBroadcaster, Database database) {
        this.clanDatabase = clanDatabase;
        this.packetBroadcaster = packetBroadcaster;
        this.database = database;
    }

    @Override
    public CompletableFuture<ClanRepository.CreateResult> createClan(UUID owner, String name, String tag) {
        // The owner's clan scope is invalidated, the packet is broadcast and the caches are
        // cleared only after both inserts succeed. If insertClan throws, none of this happens and
        // the future fails. SUCCESS is the only CreateResult returned here, so a rejection by the
        // database shows up as a failed future and not as another result.
        return CompletableFuture.supplyAsync(() -> {
            try {
                insertClan(owner, name, tag);
                User user = Meybee.getInstance().getProvider(UserRepository.class).getUser(owner);
                user.getUserScope(Clan.SCOPE_KEY).invalidateValue();
                packetBroadcaster.broadcast(new ClanCreatePacket(owner, name, tag));
                invalidateAllCaches();
                return ClanRepository.CreateResult.SUCCESS;
            } catch (SQLException exception) {
                throw new RuntimeException("Error creating clan for " + owner + " with name " + name + " and tag " + tag, exception);
            }
        }, database.getExecutor());
    }

    @Override
    public CompletableFuture<Clan.Result> deleteClan(UUID id) {
        // Rows are deleted before the cache is invalidated and the packet is sent, so a failed
        // delete leaves the caches and other servers untouched. SUCCESS is returned even when no
        // clan had this id, because the update counts are not checked.
        return CompletableFuture.supplyAsync(() -> {
            try {
                deleteClan_(id);
                invalidateClan(id);
                packetBroadcaster.broadcast(new ClanDeletePacket(id));
                return Clan.Result.SUCCESS;
            } catch (SQLException exception) {
                throw new RuntimeException("Error deleting clan: " + id, exception);
            }
        }, database.getExecutor());
    }

    /**
     * Takes two queries: it first finds the member's clan id in clan_members, then loads the clans
     * row by that id. The holder is "member:" plus the member UUID.
     */
    protected CompletableFuture<Optional<Clan>> loadClanByMember(UUID member) {
        return CompletableFuture.supplyAsync(() -> {
            try (Connection connection = database.getConnection();
                 PreparedStatement select = connection.prepareStatement("SELECT id FROM clan_members WHERE member=?;")) {
                select.setString(1, member.toString());
                ResultSet resultSet = select.executeQuery();
                // Only the first matching membership row is used; a member with no row gives
                // Optional.empty().
                if (resultSet.next()) {
                    return selectClanData(resultSet.getString("id"), "id").map(clanData -> mapTo(clanData, "member:" + member, member));
                } else {
                    return Optional.empty();
                }
            } catch (SQLException exception) {
                throw new RuntimeException("Error loading clan by member: " + member, exception);
            }
        }, database.getExecutor());
    }

    @Override
    public CompletableFuture<Optional<Clan>> loadClanById(UUID id) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                // Ids are stored as UUID text, so the UUID is converted to a string before it is
                // matched against the id column.
                return selectClanData(id.toString(), "id").map(clanData -> mapTo(clanData, "id:" + id, id));
            } catch (SQLException exception) {
                throw new RuntimeException("Error loading clan by id: " + id, exception);
            }
        }, database.getExecutor());
    }

    @Override
    protected CompletableFuture<Optional<Clan>> loadClanByName(String name) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                return selectClanData(name, "name").map(clanData -> mapTo(clanData, "name:" + name, name));
            } catch (SQLException exception) {
                throw new RuntimeException("Error loading clan by name: " + name, exception);
            }
        }, database.getExecutor());
    }

    @Override
    protected CompletableFuture<Optional<Clan>> loadClanByTag(String tag) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                return selectClanData(tag, "tag").map(clanData -> mapTo(clanData, "tag:" + tag, tag));
            } catch (SQLException exception) {
                throw new RuntimeException("Error loading clan by tag: " + tag, exception);
            }
        }, database.getExecutor());
    }

    @Override
    protected CompletableFuture<List<Clan>> loadClansByPolicy(Clan.JoinPolicy joinPolicy) {
        return CompletableFuture.supplyAsync(() -> {
            try (Connection connection = database.getConnection();
                 PreparedStatement selectClans = connection.prepareStatement("SELECT * FROM clans WHERE join_policy=?;")) {
                selectClans.setInt(1, joinPolicy.ordinal());
                List<Clan> result = new ArrayList<>();
                ResultSet resultSet = selectClans.executeQuery();
                while (resultSet.next()) {
                    BasicClanData basicClanData = toBasicClanData(resultSet);
                    result.add(selectMissingData(basicClanData, "joinPolicy:" + joinPolicy));
                }
                return result;
            } catch (SQLException exception) {
                throw new RuntimeException("Error loading clans by join policy: " + joinPolicy, exception);
            }
        }, database.getExecutor());
    }

    @Override
    protected CompletableFuture<List<Clan>> loadTargetInvitations(UUID player) {
        return CompletableFuture.supplyAsync(() -> {
            try (Connection connection = database.getConnection();
                 PreparedStatement selectClans = connection.prepareStatement("SELECT clans.* FROM clan_invitations JOIN clans ON clans.id=clan_invitations.id WHERE target=?;")) {
                selectClans.setString(1, player.toString());
                List<Clan> result = new ArrayList<>();
                ResultSet resultSet = selectClans.executeQuery();
                while (resultSet.next()) {
                    BasicClanData basicClanData = toBasicClanData(resultSet);
                    result.add(selectMissingData(basicClanData, "targetInvitations:" + player));
                }
                return result;
            } catch (SQLException exception) {
                throw new RuntimeException("Error loading clans that invited target: " + player, exception);
            }
        }, database.getExecutor());
    }

    /**
     * Wraps the checked SQLException so selectMissingData can be called inside Optional.map. The
     * holder is passed on unchanged; input is used only in the error message.
     */
    private Clan mapTo(BasicClanData clanData, Object holder, Object input) {
        try {
            return selectMissingData(clanData, holder);
        } catch (SQLException exception) {
            throw new RuntimeException("Error loading clan by id (mapping): " + input, exception);
        }
    }

    /**
     * Builds the clan in memory first, with a random UUID, the default color, the REQUEST join
     * policy and the owner as LEADER, so the stored values come from the same object. Both inserts
     * share one connection, and no rollback is issued here if the second one fails.
     */
    private Clan insertClan(UUID owner, String name, String tag) throws SQLException {
        Set<ClanMember> clanMembers = new HashSet<>();
        Clan clan = new ServerClan(UUID.randomUUID(), name, tag, ClanColor.getDefault(), Clan.JoinPolicy.REQUEST, clanMembers, new HashSet<>(), clanDatabase, packetBroadcaster);
        ClanMember ownerMember = new ServerClanMember(owner, ClanRole.LEADER, clan.getId(), clanDatabase, packetBroadcaster);
        clanMembers.add(ownerMember);
        try (Connection connection = database.getConnection();
             PreparedStatement insert = connection.prepareStatement("INSERT INTO clans (id, name, tag, color, join_policy) VALUES (?, ?, ?, ?, ?);");
             PreparedStatement insertOwner = connection.prepareStatement("INSERT INTO clan_members (id, member, role) VALUES (?, ?, ?);")) {
            insert.setString(1, clan.getId().toString());
            insert.setString(2, name);
            insert.setString(3, tag);
            // Color and policy are read back from the built clan, so the stored row matches the
            // defaults the constructor received.
            insert.setInt(4, clan.getColor().ordinal());
            insert.setInt(5, clan.getJoinPolicy().ordinal());
            insert.executeUpdate();
            insertOwner.setString(1, clan.getId().toString());
            insertOwner.setString(2, owner.toString());
            // The role is stored as its ordinal, and selectClanMembers maps it back through
            // ClanRole.values().
            insertOwner.setInt(3, ClanRole.LEADER.ordinal());
            insertOwner.executeUpdate();
        }
        Socials.getLogger().info("Created clan: " + clan.getId() + " for: " + owner + " with name: " + name + " and tag: " + tag);
        return clan;
    }

    private Clan selectMissingData(BasicClanData clanData, Object holder) throws SQLException {
        // The supplier builds the full ServerClan from the row, its member rows and its invitation
        // rows. A supplier cannot throw a checked exception, so an SQLException inside it becomes
        // a RuntimeException.
        return getCachedClanOrCreate(clanData.id, holder, () -> {
            try {
                List<BasicClanMember> members = selectClanMembers(clanData.id());
                List<ClanInvitation> invitations = selectClanInvitations(clanData.id());
                return new ServerClan(clanData.id(), clanData.name(), clanData.tag(), clanData.color(), clanData.joinPolicy(), members.stream()
                        .map(clanMember -> new ServerClanMember(clanMember.uniqueId(), clanMember.role(), clanData.id, clanDatabase, packetBroadcaster))
                        .collect(Collectors.toSet()), new HashSet<>(invitations), clanDatabase, packetBroadcaster);
            } catch (SQLException exception) {
                throw new RuntimeException("Error selecting missing data for clan: " + clanData.id, exception);
            }
        });
    }

    /**
     * fieldName is placed into the SQL text as a column name, and only the argument is bound. The
     * callers here pass "id", "name" or "tag". Only the first matching row is read.
     */
    private Optional<BasicClanData> selectClanData(String argument, String fieldName) throws SQLException {
        try (Connection connection = database.getConnection();
             PreparedStatement select = connection.prepareStatement("SELECT * FROM clans WHERE " + fieldName + "=?;")) {
            select.setString(1, argument);
            ResultSet resultSet = select.executeQuery();
            if (resultSet.next()) {
                return Optional.of(toBasicClanData(resultSet));
            } else {
                return Optional.empty();
            }
        }
    }

    /**
     * Each stored number is used as an index into values(). For example, color 0 gives
     * ClanColor.values()[0]. A number outside the enum's range throws
     * ArrayIndexOutOfBoundsException.
     */
    private BasicClanData toBasicClanData(ResultSet resultSet) throws SQLException {
        return new BasicClanData(
                UUID.fromString(resultSet.getString("id")),
                resultSet.getString("name"),
                resultSet.getString("tag"),
                ClanColor.values()[resultSet.getInt("color")],
                Clan.JoinPolicy.values()[resultSet.getInt("join_policy")]);
    }

    /**
     * Reads every clan_members row for the clan. The role ordinal is decoded the same way as in
     * toBasicClanData, and a clan with no rows gives an empty list.
     */
    private List<BasicClanMember> selectClanMembers(UUID clanId) throws SQLException {
        try (Connection connection = database.getConnection();
             PreparedStatement select = connection.prepareStatement("SELECT member, role FROM clan_members WHERE id=?;")) {
            select.setString(1, clanId.toString());
            List<BasicClanMember> members = new ArrayList<>();
            ResultSet resultSet = select.executeQuery();
            while (resultSet.next()) {
                members.add(new BasicClanMember(
                        UUID.fromString(resultSet.getString("member")),
                        ClanRole.values()[resultSet.getInt("role")]));
            }
            return members;
        }
    }

    private List<ClanInvitation> selectClanInvitations(UUID clanId) throws SQLException {
        try (Connection connection = database.getConnection();
             PreparedStatement select = connection.prepareStatement("SELECT target, invitor, time_sent FROM clan_invitations WHERE id=?;")) {
            select.setString(1, clanId.toString());
            List<ClanInvitation> invitations = new ArrayList<>();
            ResultSet resultSet = select.executeQuery();
            while (resultSet.next()) {
                // The invitor column may be SQL NULL. It is kept as null instead of being passed
                // to UUID.fromString, which would throw on null.
                String invitor = resultSet.getString("invitor");
                invitations.add(new ClanInvitation(
                        UUID.fromString(resultSet.getString("target")),
                        resultSet.getLong("time_sent"),
                        invitor == null ? null : UUID.fromString(invitor)));
            }
            return invitations;
        }
    }

    /**
     * Four deletes keyed by the same clan id run on one connection, in the order clans,
     * invitations, log, members. If one of them throws, the later ones do not run.
     */
    private void deleteClan_(UUID id) throws SQLException {
        try (Connection connection = database.getConnection();
             PreparedStatement delete = connection.prepareStatement("DELETE FROM clans WHERE id=?");
             PreparedStatement deleteInvitations = connection.prepareStatement("DELETE FROM clan_invitations WHERE id=?");
             PreparedStatement deleteLog = connection.prepareStatement("DELETE FROM clan_log WHERE id=?");
             PreparedStatement deleteMembers = connection.prepareStatement("DELETE FROM clan_members WHERE id=?")) {
            delete.setString(1, id.toString());
            deleteInvitations.setString(1, id.toString());
            deleteLog.setString(1, id.toString());
            deleteMembers.setString(1, id.toString());
            delete.executeUpdate();
            deleteInvitations.executeUpdate();
            deleteLog.executeUpdate();
            deleteMembers.executeUpdate();
        }
    }

    /**
     * Holds just the columns of one clans row, before its members and invitations are attached.
     */
    private record BasicClanData(UUID id, String name, String tag, ClanColor color, Clan.JoinPolicy joinPolicy) {

    }

    /**
     * Holds one clan_members row, as member UUID and decoded role, before it is wrapped in a
     * ServerClanMember.
     */
    private record BasicClanMember(UUID uniqueId, ClanRole role) {

    }
}
