/*
 * Connects to a local node as a game server in the socials group and registers that connection and
 * an in-memory user repository with Meybee. It then registers the friend, clan and party packets
 * and supplies factories that bind each decoded friend or party member to this client. Last, it
 * loads the requesting player's friend scope, sends one friend request and prints the answer
 * before closing the client. The loads and the request come after every registration.
 */
package net.renvetor.example;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.protocol.client.PacketClient;
import net.renvetor.meybee.api.user.UserRepository;
import net.renvetor.meybee.impl.SimpleUserRepository;
import net.renvetor.meybee.impl.TcpPacketClient;
import net.renvetor.socials.clan.ClanProtocol;
import net.renvetor.socials.friend.ClientFriend;
import net.renvetor.socials.friend.FriendFactory;
import net.renvetor.socials.friend.FriendProtocol;
import net.renvetor.socials.friend.FriendRequest;
import net.renvetor.socials.friend.FriendUser;
import net.renvetor.socials.friend.FriendUserPublisher;
import net.renvetor.socials.party.ClientPartyMember;
import net.renvetor.socials.party.PartyProtocol;
import net.renvetor.socials.party.PartyRepository;

/**
 * Plays a game server against a running node (setting: meybee.port, default 4200): connects in the
 * "socials" group, registers the socials protocols, hands in the factories and sends one friend
 * request, whose answer it prints. Arguments: the requesting and the requested player's ids
 * (random ones when left out).
 */
public final class SocialsGameServer {

  private SocialsGameServer() {
  }

  public static void main(String[] args) throws Exception {
    // Each given argument must parse as a UUID, otherwise UUID.fromString throws before any
    // connection is made; missing arguments become random ids.
    final UUID player = args.length > 0 ? UUID.fromString(args[0]) : UUID.randomUUID();
    final UUID target = args.length > 1 ? UUID.fromString(args[1]) : UUID.randomUUID();
    // The port is read from the system property meybee.port and falls back to 4200 when it is
    // unset or not a number.
    final TcpPacketClient client = TcpPacketClient.connect("127.0.0.1",
        Integer.getInteger("meybee.port", 4200), "socials-game-server", "socials");
    final Meybee meybee = Meybee.getInstance();
    // Registered under the qualifier "global"; a lookup must pass the same qualifier to find this
    // client.
    meybee.registerProvider(PacketClient.class, "global", client);
    meybee.registerProvider(UserRepository.class, new SimpleUserRepository());

    FriendProtocol.registerPackets(client.getPacketRegistry());
    ClanProtocol.registerPackets(client.getPacketRegistry());
    // The party supplier is a lambda, so PartyRepository is looked up only when a member asks for
    // its party, not here; orElseThrow fails if the member belongs to no party.
    PartyProtocol.registerPackets(client.getPacketRegistry(),
        (uuid, joinTime, role) -> new ClientPartyMember(uuid, joinTime, role, () -> meybee
            .getProvider(PartyRepository.class).findPartyByMember(uuid).orElseThrow(), client) { });
    meybee.registerProvider(FriendFactory.class,
        (owner, uniqueId, favorite) -> new ClientFriend(owner, uniqueId, favorite, client));
    FriendUser.SCOPE_KEY.addDefaultPublisher(new FriendUserPublisher(client));

    // loadValue returns a future; get blocks for at most ten seconds and throws TimeoutException
    // if the scope has not loaded by then.
    final FriendUser user = meybee.getProvider(UserRepository.class).getUser(player)
        .getUserScope(FriendUser.SCOPE_KEY).loadValue().get(10, TimeUnit.SECONDS);
    final FriendRequest answer = user.request(target).get(10, TimeUnit.SECONDS);
    // A null answer means the request was refused, which the printed text puts down to an earlier
    // request or an existing friendship.
    System.out.println(answer == null
        ? player + " -> " + target + ": refused (already asked, or already friends)"
        : player + " -> " + target + ": stored for " + target + " as a request from " + answer.target()
            + " at " + answer.requestDate());
    client.close();
  }
}
