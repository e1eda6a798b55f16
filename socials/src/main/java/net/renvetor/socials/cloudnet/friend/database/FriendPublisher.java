/*
 * Loads a user's friend state from the database into a ServerFriendUser. load_ reads the friends
 * and friend_requests rows for the scope's user on the supplied connection, builds a set of
 * friends through the FriendFactory and a set of requests, then hands both, together with the
 * FriendDatabase and PacketBroadcaster, to the new ServerFriendUser. Saving a whole value back
 * through publish_ is not supported.
 */
package net.renvetor.socials.cloudnet.friend.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.renvetor.meybee.api.user.scope.UserScope;
import net.renvetor.meybee.api.user.scope.publisher.DatabasePublisher;
import net.renvetor.socials.cloudnet.PacketBroadcaster;
import net.renvetor.socials.cloudnet.friend.ServerFriendUser;
import net.renvetor.socials.friend.CommonFriend;
import net.renvetor.socials.friend.FriendFactory;
import net.renvetor.socials.friend.FriendRequest;
import net.renvetor.socials.friend.FriendUser;

public class FriendPublisher extends DatabasePublisher<FriendUser> {
    private final FriendFactory friendFactory;
    private final FriendDatabase database;
    private final PacketBroadcaster packetBroadcaster;

    public FriendPublisher(FriendFactory friendFactory, FriendDatabase database, PacketBroadcaster packetBroadcaster) {
        super("socials");
        this.friendFactory = friendFactory;
        this.database = database;
        this.packetBroadcaster = packetBroadcaster;
    }

    @Override
    public void publish_(Connection connection, UserScope<FriendUser> userScope, FriendUser value) throws SQLException {
        // Any attempt to publish a FriendUser through this publisher fails with
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public FriendUser load_(Connection connection, UserScope<FriendUser> userScope) throws SQLException {
        // Both statements close at the end of the try, which under JDBC also closes the result
        // sets they produced.
        try (PreparedStatement statementFriends = connection.prepareStatement("SELECT friend, favorite FROM friends WHERE player=?;");
             PreparedStatement statementRequests = connection.prepareStatement("SELECT requester, time_sent FROM friend_requests WHERE player=?;")) {
            statementFriends.setString(1, userScope.getUser().getUniqueId().toString());
            statementRequests.setString(1, userScope.getUser().getUniqueId().toString());

            Set<CommonFriend> friends = new HashSet<>();

            ResultSet resultSet = statementFriends.executeQuery();
            while (resultSet.next()) {
                // UUID.fromString throws IllegalArgumentException if a stored value is not a valid
                // UUID string, which aborts the whole load.
                UUID friendUuid = UUID.fromString(resultSet.getString("friend"));
                boolean favorite = resultSet.getBoolean("favorite");

                friends.add(friendFactory.createFriend(userScope.getUser().getUniqueId(), friendUuid, favorite));
            }

            Set<FriendRequest> requests = new HashSet<>();

            resultSet = statementRequests.executeQuery();
            while (resultSet.next()) {
                UUID requester = UUID.fromString(resultSet.getString("requester"));
                // Reverses the epoch-millisecond encoding from FriendDatabaseImpl.addRequest, e.g.
                // a stored 1000 becomes a Date one second after the epoch.
                Date timeSent = new Date(resultSet.getLong("time_sent"));

                requests.add(new FriendRequest(requester, timeSent));
            }

            // With no rows in either table the user is still returned, holding two empty sets.
            return new ServerFriendUser(userScope.getUser().getUniqueId(), friends, requests, database, packetBroadcaster);
        }
    }
}
