/*
 * Wires the friend, party and clan features into the platform at startup, using the "global"
 * packet server and the "socials" database. It builds the shared objects first: the friend
 * database, one PacketBroadcaster, the repositories and the factories. It registers them as
 * providers, so the objects built afterwards can capture them. For each protocol, the packet types
 * are registered on the server's registry before that protocol's listeners, and every listener
 * gets 0 as its last argument. Most packet handlers are small lambdas wrapped in
 * ServerFriendUserPacketListener or ServerClanPacketListener, together with a result value,
 * usually SERVER_ERROR.
 */
package net.renvetor.socials.cloudnet;

import de.dytanic.cloudnet.driver.CloudNetDriver;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.database.Database;
import net.renvetor.meybee.api.database.DatabaseProvider;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.server.PacketServer;
import net.renvetor.meybee.api.user.scope.publisher.Publisher;
import net.renvetor.meybee.api.user.scope.publisher.cache.CloudCachePublisher;
import net.renvetor.socials.clan.Clan;
import net.renvetor.socials.clan.ClanInvitation;
import net.renvetor.socials.clan.ClanMember;
import net.renvetor.socials.clan.ClanProtocol;
import net.renvetor.socials.clan.ClanRepository;
import net.renvetor.socials.clan.protocol.ClanCreatePacket;
import net.renvetor.socials.clan.protocol.ClanDeletePacket;
import net.renvetor.socials.clan.protocol.ClanGetLogPacket;
import net.renvetor.socials.clan.protocol.ClanInviteAnswerPacket;
import net.renvetor.socials.clan.protocol.ClanInvitePacket;
import net.renvetor.socials.clan.protocol.ClanJoinMemberPacket;
import net.renvetor.socials.clan.protocol.ClanKickMemberPacket;
import net.renvetor.socials.clan.protocol.ClanMemberSetRolePacket;
import net.renvetor.socials.clan.protocol.ClanQueryPacket;
import net.renvetor.socials.clan.protocol.ClanSendMessagePacket;
import net.renvetor.socials.clan.protocol.ClanSetColorPacket;
import net.renvetor.socials.clan.protocol.ClanSetJoinPolicyPacket;
import net.renvetor.socials.clan.protocol.ClanSetNameOrTagPacket;
import net.renvetor.socials.cloudnet.clan.ClanDatabase;
import net.renvetor.socials.cloudnet.clan.ClanDatabaseImpl;
import net.renvetor.socials.cloudnet.clan.ClanPublisher;
import net.renvetor.socials.cloudnet.clan.ServerClanRepository;
import net.renvetor.socials.cloudnet.clan.protocol.listener.ClanCreatePacketListener;
import net.renvetor.socials.cloudnet.clan.protocol.listener.ClanDeletePacketListener;
import net.renvetor.socials.cloudnet.clan.protocol.listener.ClanGetLogPacketListener;
import net.renvetor.socials.cloudnet.clan.protocol.listener.ClanQueryPacketListener;
import net.renvetor.socials.cloudnet.clan.protocol.listener.ServerClanPacketListener;
import net.renvetor.socials.cloudnet.friend.ServerFriend;
import net.renvetor.socials.cloudnet.friend.ServerFriendUser;
import net.renvetor.socials.cloudnet.friend.database.FriendDatabase;
import net.renvetor.socials.cloudnet.friend.database.FriendDatabaseImpl;
import net.renvetor.socials.cloudnet.friend.database.FriendPublisher;
import net.renvetor.socials.cloudnet.friend.protocol.listener.FriendLoadOnlineFriendsRequestPacketListener;
import net.renvetor.socials.cloudnet.friend.protocol.listener.FriendUserLoadPacketListener;
import net.renvetor.socials.cloudnet.friend.protocol.listener.ServerFriendUserPacketListener;
import net.renvetor.socials.cloudnet.party.PartyTimeoutTask;
import net.renvetor.socials.cloudnet.party.ServerPartyMember;
import net.renvetor.socials.cloudnet.party.ServerPartyRepository;
import net.renvetor.socials.cloudnet.party.listener.PartyAnswerInvitationPacketListener;
import net.renvetor.socials.cloudnet.party.listener.PartyCreateRequestPacketListener;
import net.renvetor.socials.cloudnet.party.listener.PartyInvitePacketListener;
import net.renvetor.socials.cloudnet.party.listener.PartyKickPacketListener;
import net.renvetor.socials.cloudnet.party.listener.PartyListener;
import net.renvetor.socials.cloudnet.party.listener.PartyLoadPacketListener;
import net.renvetor.socials.cloudnet.party.listener.PartyMemberSetRolePacketListener;
import net.renvetor.socials.cloudnet.party.listener.PartyPotentialSwitchServerPacketListener;
import net.renvetor.socials.cloudnet.party.listener.PartySetVisibilityPacketListener;
import net.renvetor.socials.friend.FriendFactory;
import net.renvetor.socials.friend.FriendProtocol;
import net.renvetor.socials.friend.FriendUser;
import net.renvetor.socials.friend.protocol.FriendAddPacket;
import net.renvetor.socials.friend.protocol.FriendAnswerRequestPacket;
import net.renvetor.socials.friend.protocol.FriendClearPacket;
import net.renvetor.socials.friend.protocol.FriendJumpToPacket;
import net.renvetor.socials.friend.protocol.FriendLoadOnlineFriendsRequestPacket;
import net.renvetor.socials.friend.protocol.FriendPacket;
import net.renvetor.socials.friend.protocol.FriendRemovePacket;
import net.renvetor.socials.friend.protocol.FriendRequestPacket;
import net.renvetor.socials.friend.protocol.FriendSetFavoritePacket;
import net.renvetor.socials.friend.protocol.FriendUserLoadPacket;
import net.renvetor.socials.friend.protocol.listener.FriendAddPacketListener;
import net.renvetor.socials.party.PartyProtocol;
import net.renvetor.socials.party.PartyRepository;
import net.renvetor.socials.party.protocol.PartyAnswerInvitationPacket;
import net.renvetor.socials.party.protocol.PartyCreateRequestPacket;
import net.renvetor.socials.party.protocol.PartyInvitePacket;
import net.renvetor.socials.party.protocol.PartyKickPacket;
import net.renvetor.socials.party.protocol.PartyLoadPacket;
import net.renvetor.socials.party.protocol.PartyMemberSetRolePacket;
import net.renvetor.socials.party.protocol.PartyPotentialSwitchServerPacket;
import net.renvetor.socials.party.protocol.PartySendMessagePacket;
import net.renvetor.socials.party.protocol.PartySetVisibilityPacket;
import net.renvetor.socials.party.protocol.listener.PartySendMessagePacketListener;
import net.renvetor.socials.settings.SocialSettingsProfilePublisher;
import net.renvetor.socials.settings.SocialsSettingsProfile;

public class ModuleLoader {

  /**
   * The order of steps matters: friendDatabase and packetBroadcaster must exist before the friend
   * factory, the friend publisher and the party and clan repositories, because each of these
   * captures them. The packet registry must have a protocol's packets before that protocol's
   * listeners are added.
   */
  public static void init() {
    // The same server instance supplies the packet registry used below and is wrapped by the
    // broadcaster, so handlers and broadcasts work on one set of connections.
    final PacketServer packetServer = Meybee.getInstance()
        .getProvider(PacketServer.class, "global");
    final Database database = Meybee.getInstance().getProvider(DatabaseProvider.class)
        .getDatabase("socials");

    // Registered under the interface class, so lookups by FriendDatabase get this implementation.
    final FriendDatabase friendDatabase = new FriendDatabaseImpl(database);
    Meybee.getInstance().registerProvider(FriendDatabase.class, friendDatabase);

    final PacketBroadcaster packetBroadcaster = new PacketBroadcaster(packetServer);
    // Unlike the other providers, the broadcaster is registered without an explicit class key.
    Meybee.getInstance().registerProvider(packetBroadcaster);

    // Every ServerFriend built through this factory shares the one friendDatabase and
    // packetBroadcaster. The factory is also handed to the friend publisher and to
    // FriendAddPacketListener, so friends created on those paths are built the same way.
    final FriendFactory friendFactory = (owner, uniqueId, favorite) -> new ServerFriend(owner,
        uniqueId, favorite, friendDatabase, packetBroadcaster);
    Meybee.getInstance().registerProvider(FriendFactory.class, friendFactory);

    FriendUser.SCOPE_KEY.addDefaultPublisher(
        new FriendPublisher(friendFactory, friendDatabase, packetBroadcaster));

    final PacketRegistry packetRegistry = packetServer.getPacketRegistry();
    // The friend packet types are registered here, before any friend listener is attached to the
    // same registry.
    FriendProtocol.registerPackets(packetRegistry);

    // The helper fixes SERVER_ERROR as the second argument for these four handlers.
    registerFriendPacketListener(packetRegistry, FriendAnswerRequestPacket.class,
        ServerFriendUser::answerRequest);
    registerFriendPacketListener(packetRegistry, FriendClearPacket.class,
        ServerFriendUser::clearFriends_);
    registerFriendPacketListener(packetRegistry, FriendJumpToPacket.class,
        ServerFriendUser::jumpTo_);
    registerFriendPacketListener(packetRegistry, FriendRemovePacket.class,
        ServerFriendUser::removeFriend_);
    // The request handler is registered directly rather than through the helper, because its
    // second argument is null instead of SERVER_ERROR.
    packetRegistry.registerListener(FriendRequestPacket.class,
        new ServerFriendUserPacketListener<>(ServerFriendUser::request_, null), 0);
    // The target is looked up in the user's own friend list. If it is found, the friend is cast to
    // ServerFriend, the type the factory above produces. If it is absent, the handler completes at
    // once with NOT_BEFRIENDED, without calling setFavorite_.
    packetRegistry.registerListener(FriendSetFavoritePacket.class,
        new ServerFriendUserPacketListener<>((friendUser, sender, packet) -> friendUser
            .findFriend(packet.getTarget_())
            .map(friend -> ((ServerFriend) friend).setFavorite_(sender, packet))
            .orElseGet(() -> CompletableFuture.completedFuture(FriendUser.Result.NOT_BEFRIENDED)),
            FriendUser.Result.SERVER_ERROR), 0);
    packetRegistry.registerListener(FriendUserLoadPacket.class, new FriendUserLoadPacketListener(), 0);
    packetRegistry.registerListener(FriendAddPacket.class,
        new FriendAddPacketListener(friendFactory), 0);
    packetRegistry.registerListener(FriendLoadOnlineFriendsRequestPacket.class,
        new FriendLoadOnlineFriendsRequestPacketListener(), 0);

    // The party repository gets the shared broadcaster. It is also passed to the member factory,
    // the switch-server listener, the load listener, the timeout task and the event listener.
    final ServerPartyRepository partyRepository = new ServerPartyRepository(packetBroadcaster);
    Meybee.getInstance().registerProvider(PartyRepository.class, partyRepository);

    // Each ServerPartyMember gets a supplier instead of a party reference. The supplier looks up
    // the member's party by uuid every time it is called, and orElseThrow throws
    // NoSuchElementException if the uuid is in no party at that moment.
    PartyProtocol.registerPackets(packetRegistry,
        (uuid, joinTime, role) -> new ServerPartyMember(uuid, joinTime, role,
            () -> partyRepository.findPartyByMember(uuid).orElseThrow(), packetBroadcaster));

    packetRegistry.registerListener(PartyAnswerInvitationPacket.class,
        new PartyAnswerInvitationPacketListener(), 0);
    packetRegistry.registerListener(PartyKickPacket.class, new PartyKickPacketListener(), 0);
    packetRegistry.registerListener(PartyInvitePacket.class, new PartyInvitePacketListener(), 0);
    packetRegistry.registerListener(PartySendMessagePacket.class,
        new PartySendMessagePacketListener(), 0);
    packetRegistry.registerListener(PartyMemberSetRolePacket.class,
        new PartyMemberSetRolePacketListener(), 0);
    packetRegistry.registerListener(PartyCreateRequestPacket.class,
        new PartyCreateRequestPacketListener(), 0);
    packetRegistry.registerListener(PartySetVisibilityPacket.class,
        new PartySetVisibilityPacketListener(), 0);
    packetRegistry.registerListener(PartyPotentialSwitchServerPacket.class,
        new PartyPotentialSwitchServerPacketListener(partyRepository), 0);
    packetRegistry.registerListener(PartyLoadPacket.class,
        new PartyLoadPacketListener(partyRepository), 0);

    // The timeout task first runs 10 seconds after startup and then every 10 seconds on the
    // CloudNet task executor.
    CloudNetDriver.getInstance().getTaskExecutor()
        .scheduleAtFixedRate(new PartyTimeoutTask(packetBroadcaster, partyRepository), 10, 10,
            TimeUnit.SECONDS);

    // This listener is a CloudNet driver event listener, not a packet listener, and it shares the
    // same party repository.
    CloudNetDriver.getInstance().getEventManager().registerListener(new PartyListener(partyRepository));

    // The clan database wrapper and the clan repository both use the same "socials" database; the
    // repository receives the raw database in addition to the wrapper.
    final ClanDatabase clanDatabase = new ClanDatabaseImpl(database);
    final ServerClanRepository clanRepository = new ServerClanRepository(clanDatabase, packetBroadcaster, database);
    Meybee.getInstance().registerProvider(ClanRepository.class, clanRepository);

    // Two default publishers are added to the settings profile scope, first the cloud cache
    // publisher and then SocialSettingsProfilePublisher. The raw Publisher cast lets the cache
    // publisher be passed to addDefaultPublisher.
    SocialsSettingsProfile.SCOPE_KEY.addDefaultPublisher((Publisher) new CloudCachePublisher(false, false, false));
    SocialsSettingsProfile.SCOPE_KEY.addDefaultPublisher(new SocialSettingsProfilePublisher());

    // The clan packet types are registered before any clan listener, as with the friend and party
    // packets.
    ClanProtocol.registerPackets(packetRegistry);
    // A null name or tag leaves that field unchanged. For example, a packet with name null and a
    // new tag only changes the tag. The handler always completes at once with SUCCESS.
    packetRegistry.registerListener(ClanSetNameOrTagPacket.class, new ServerClanPacketListener<>((clan, packet) -> {
      System.out.println("Receive clan name or tag change: " + packet.getName() + " : " + packet.getTag());
      if (packet.getName() != null) {
        clan.setName(packet.getName());
      }
      if (packet.getTag() != null) {
        clan.setTag(packet.getTag());
      }
      return CompletableFuture.completedFuture(Clan.Result.SUCCESS);
    }, Clan.Result.SERVER_ERROR), 0);
    // The color is set from the packet without any check, and the handler answers SUCCESS
    // immediately.
    packetRegistry.registerListener(ClanSetColorPacket.class, new ServerClanPacketListener<>((clan, packet) -> {
      clan.setColor(packet.getColor());
      return CompletableFuture.completedFuture(Clan.Result.SUCCESS);
    }, Clan.Result.SERVER_ERROR), 0);
    // The join policy is likewise set without any check, and the handler always answers SUCCESS.
    packetRegistry.registerListener(ClanSetJoinPolicyPacket.class, new ServerClanPacketListener<>((clan, packet) -> {
      clan.setJoinPolicy(packet.getJoinPolicy());
      return CompletableFuture.completedFuture(Clan.Result.SUCCESS);
    }, Clan.Result.SERVER_ERROR), 0);
    // The target must be a clan member, or a NullPointerException carrying its id is thrown. A
    // null kicker calls kick with null, so the kick is not tied to any member. A non-null kicker
    // must also be a member, and the result comes from clan.kick.
    packetRegistry.registerListener(ClanKickMemberPacket.class, new ServerClanPacketListener<>((clan, packet) -> {
      System.out.println("receive clan kick member packet: " + packet + " : " + clan);
      final ClanMember target = clan.findMember(packet.getMember()).orElseThrow(() -> new NullPointerException(packet.getMember().toString()));
      if (packet.getKicker() == null) {
        return clan.kick(null, target);
      } else {
        final ClanMember kicker = clan.findMember(packet.getKicker()).orElseThrow(() -> new NullPointerException(packet.getKicker().toString()));
        return clan.kick(kicker, target);
      }
    }, Clan.Result.SERVER_ERROR), 0);
    // Both the target and the invitor are read from the invitation carried in the packet, and the
    // result comes straight from clan.invite.
    packetRegistry.registerListener(ClanInvitePacket.class, new ServerClanPacketListener<>((clan, packet) ->
        clan.invite(packet.getInvitation().target(), packet.getInvitation().invitor()), Clan.Result.SERVER_ERROR), 0);
    // The invitations are scanned in order, and only the first one whose target equals the
    // packet's target is answered. For example, with invitations for A and then B and a packet
    // target of B, the second invitation is answered. If nothing matches, the handler gives
    // NOT_REQUESTED.
    packetRegistry.registerListener(ClanInviteAnswerPacket.class, new ServerClanPacketListener<>((clan, packet) -> {
      System.out.println("target: " + packet.getTarget_());
      for (ClanInvitation invitation : clan.getInvitations()) {
        System.out.println("invitation: " + invitation);
        if (invitation.target().equals(packet.getTarget_()))
          return clan.answerInvitation(invitation, packet.getAnswer());
      }
      return CompletableFuture.completedFuture(Clan.Result.NOT_REQUESTED);
    }, Clan.Result.SERVER_ERROR), 0);
    // The joining member comes from the packet, and the result is whatever clan.join returns.
    packetRegistry.registerListener(ClanJoinMemberPacket.class, new ServerClanPacketListener<>((clan, packet) ->
        clan.join(packet.getMember()), Clan.Result.SERVER_ERROR), 0);
    // The sender must be a member, or a NullPointerException is thrown. After the message is sent,
    // SUCCESS is returned no matter what sendMessage does.
    packetRegistry.registerListener(ClanSendMessagePacket.class, new ServerClanPacketListener<>((clan, packet) -> {
      clan.sendMessage(clan.findMember(packet.getSender()).orElseThrow(() -> new NullPointerException(packet.getSender().toString())), packet.getMessage());
      return CompletableFuture.completedFuture(Clan.Result.SUCCESS);
    }, Clan.Result.SERVER_ERROR), 0);
    packetRegistry.registerListener(ClanGetLogPacket.class, new ClanGetLogPacketListener(), 0);
    // Unlike the kick and message handlers, a missing member here gives SERVER_ERROR instead of an
    // exception. A found member's setRole future is returned as the result.
    packetRegistry.registerListener(ClanMemberSetRolePacket.class, new ServerClanPacketListener<>((clan, packet) ->
        clan.findMember(packet.getMember()).map(member -> member.setRole(packet.getRole()))
            .orElseGet(() -> CompletableFuture.completedFuture(Clan.Result.SERVER_ERROR)), Clan.Result.SERVER_ERROR), 0);
    // The create, query and delete listeners receive the clan repository directly instead of using
    // the ServerClanPacketListener wrapper.
    packetRegistry.registerListener(ClanCreatePacket.class, new ClanCreatePacketListener(clanRepository), 0);
    packetRegistry.registerListener(ClanQueryPacket.class, new ClanQueryPacketListener(clanRepository), 0);
    packetRegistry.registerListener(ClanDeletePacket.class, new ClanDeletePacketListener(clanRepository), 0);

    // The clan publisher is the last step of init, added after all clan listeners are registered.
    Clan.SCOPE_KEY.addDefaultPublisher(new ClanPublisher());
  }

  /**
   * P must be both a Packet, for the registry, and a FriendPacket, for
   * ServerFriendUserPacketListener. The helper always passes SERVER_ERROR and 0.
   */
  private static <P extends Packet & FriendPacket> void registerFriendPacketListener(
      PacketRegistry packetRegistry, Class<P> clazz,
      ServerFriendUserPacketListener.Consumer<P, FriendUser.Result> consumer) {
    packetRegistry.registerListener(clazz,
        new ServerFriendUserPacketListener<>(consumer, FriendUser.Result.SERVER_ERROR), 0);
  }

}
