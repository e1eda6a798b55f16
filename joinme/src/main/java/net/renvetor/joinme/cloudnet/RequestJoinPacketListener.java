/*
 * Resolves a join request synchronously by looking the JoinMe up by id in the shared
 * RequestProcess. It answers SUCCESS with the JoinMe's server id, or FAIL_NOT_FOUND with a null
 * server id when nothing matches.
 */
package net.renvetor.joinme.cloudnet;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.renvetor.joinme.api.JoinMe;
import net.renvetor.joinme.api.RequestJoinPacket;
import net.renvetor.joinme.api.ResponseJoinPacket;
import net.renvetor.joinme.cloudnet.process.RequestProcess;
import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;

public class RequestJoinPacketListener implements PacketListener<RequestJoinPacket> {

  private final RequestProcess process;

  public RequestJoinPacketListener(RequestProcess process) {
    this.process = process;
  }

  @Override
  public CompletableFuture<HandleResult> handle(PacketServerConnection packetServerConnection, RequestJoinPacket requestJoinPacket) {
    // The lookup uses only the JoinMe id; the requesting player's id is not consulted here.
    Optional<JoinMe> joinMeOptional = process.findJoinMe(requestJoinPacket.getJoinMeId());

    if (!joinMeOptional.isPresent()) {
      // Both branches return an already completed future, since neither needs asynchronous work.
      return instantResult(stopHandling(new ResponseJoinPacket(null, ResponseJoinPacket.Result.FAIL_NOT_FOUND)));
    }

    JoinMe joinMe = joinMeOptional.get();
    return instantResult(stopHandling(new ResponseJoinPacket(joinMe.getServerId(), ResponseJoinPacket.Result.SUCCESS)));
  }
}
