/*
 * Supplies the game server's side of parties to the tests. It extends the shared party repository
 * and also serves as the member factory that the party protocol decodes members with. Every party
 * and member it builds is handed the packet client stored by setClient, so anything built before
 * setClient runs gets a null client. Visibility changes and the invite and create requests go to
 * the node as packets. Server switches and member messages do nothing here.
 */
package net.renvetor.socials;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.client.PacketClient;
import net.renvetor.socials.party.ClientParty;
import net.renvetor.socials.party.ClientPartyMember;
import net.renvetor.socials.party.CommonPartyRepository;
import net.renvetor.socials.party.Party;
import net.renvetor.socials.party.PartyInvitation;
import net.renvetor.socials.party.PartyMember;
import net.renvetor.socials.party.PartyMemberFactory;
import net.renvetor.socials.party.PartyRole;
import net.renvetor.socials.party.protocol.PartyCreateRequestPacket;
import net.renvetor.socials.party.protocol.PartyInvitePacket;
import net.renvetor.socials.party.protocol.PartySetVisibilityPacket;

/**
 * The party side a game server hands in: its party repository (filled by the node's broadcasts)
 * and the member factory the party protocol decodes members with. The module leaves the concrete
 * client party, its members and the repository's requests to the game server.
 */
final class GameServerParties extends CommonPartyRepository implements PartyMemberFactory {

  /**
   * This cannot be a constructor argument: the connection is opened with this object as its member
   * factory, so the client exists only afterwards and is set through setClient.
   */
  private PacketClient client;

  void setClient(PacketClient client) {
    this.client = client;
  }

  /**
   * Builds the game server's view of a party from decoded data; the party is given whatever client
   * this object holds at that moment.
   */
  @Override
  protected Party createParty(UUID id, long timeCreated, Party.Visibility visibility,
      Set<PartyMember> members, Set<PartyInvitation> invitations) {
    return new ClientParty(id, timeCreated, visibility, members, invitations, client) {
      @Override
      public void setVisibility(Party.Visibility visibility) {
        // Sends the change to the node and does not call the inherited method, so the local
        // visibility is not changed here.
        client.sendPacket(new PartySetVisibilityPacket(id, visibility));
      }

      // An empty body, so asking a party to switch server sends nothing to the node.
      @Override
      public void switchServer(String server) {
      }

      @Override
      public void sendMemberMessage(UUID member, String message) {
      }
    };
  }

  @Override
  public PartyMember create(UUID player, long joinTime, PartyRole role) {
    // The member finds its party lazily, looking it up in this repository each time the supplier
    // is called; orElseThrow throws NoSuchElementException if the player is then in no party here.
    return new ClientPartyMember(player, joinTime, role,
        () -> findPartyByMember(player).orElseThrow(), client) { };
  }

  /**
   * The future completes with the Result the node answers; the third packet argument is left null.
   */
  @Override
  public CompletableFuture<Party.Result> invite(UUID player, UUID invitor) {
    return client.sendPacket(new PartyInvitePacket(player, invitor, null), Party.Result.class);
  }

  @Override
  public CompletableFuture<Party.Result> createParty(UUID player, Party.Visibility visibility) {
    return client.sendPacket(new PartyCreateRequestPacket(player, visibility), Party.Result.class);
  }
}
