/*
 * Limits how often join-mes can be created for one server, using a CooldownMap keyed by server ID.
 * execute only reads the map. trigger resets the entry after a successful creation, so the
 * cooldown starts at creation rather than at the request.
 */
package net.renvetor.joinme.cloudnet.process;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.renvetor.joinme.api.RequestCreatePacket;
import net.renvetor.joinme.api.ResponseCreatePacket;
import net.renvetor.joinme.cloudnet.cooldown.Cooldown;
import net.renvetor.joinme.cloudnet.cooldown.CooldownMap;

public class RequestProcessFilterCooldownServer implements RequestProcessFilter {

    private final CooldownMap<UUID> cooldown;

    public RequestProcessFilterCooldownServer(long time, TimeUnit timeUnit){
        Cooldown cooldown = Cooldown.of(time, timeUnit);
        this.cooldown = CooldownMap.create(cooldown);
    }

    @Override
    public CompletableFuture<ProcessResult> execute(RequestCreatePacket request){
        // The request is treated as cooling down whenever testSilently returns false for the
        // server ID.
        boolean coolingDown = !cooldown.testSilently(request.getServerId());
        if(coolingDown) {
            // Remaining milliseconds are passed as further information so the response can show
            // the wait.
            return CompletableFuture.completedFuture(fail(ResponseCreatePacket.Result.FAIL_COOLDOWN_SERVER, this.cooldown.remainingMillis(request.getServerId())));
        }

        return instantResponse(pass());
    }

    @Override
    public void trigger(RequestCreatePacket requestPacket, ResponseCreatePacket response){
        // Failed requests leave the cooldown unchanged.
        if(response.getResult().isSuccess()) {
            this.cooldown.reset(response.getJoinMe().getServerId());
        }
    }

}
