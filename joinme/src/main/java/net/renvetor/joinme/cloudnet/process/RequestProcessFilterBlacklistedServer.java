/*
 * Lets a request through only when its target service exists in CloudNet, is not marked in-game
 * and belongs to an allowed task. The allowed set is handed in by RequestProcess. Each result is
 * returned as an already completed future, and trigger does nothing.
 */
package net.renvetor.joinme.cloudnet.process;

import de.dytanic.cloudnet.driver.CloudNetDriver;
import de.dytanic.cloudnet.driver.service.ServiceInfoSnapshot;
import de.dytanic.cloudnet.ext.bridge.BridgeServiceProperty;

import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.renvetor.joinme.api.RequestCreatePacket;
import net.renvetor.joinme.api.ResponseCreatePacket;

public class RequestProcessFilterBlacklistedServer implements RequestProcessFilter {

    /**
     * Despite the class name, this is an allow list of task names; any task missing from it fails.
     */
    private final Set<String> whitelistedServers;

    public RequestProcessFilterBlacklistedServer(Set<String> whitelistedServers){
        this.whitelistedServers = whitelistedServers;
    }

    @Override
    public CompletableFuture<ProcessResult> execute(RequestCreatePacket request){
        ServiceInfoSnapshot serviceSnapshot = CloudNetDriver.getInstance().getCloudServiceProvider().getCloudService(request.getServerId());
        // The existence check comes first because the in-game and task checks both read from the
        // snapshot.
        if(serviceSnapshot == null){
            return instantResponse(this.fail(ResponseCreatePacket.Result.FAIL_SERVER_NOT_FOUND));
        } else if(serviceSnapshot.getProperty(BridgeServiceProperty.IS_IN_GAME).orElse(false)){
            return instantResponse(this.fail(ResponseCreatePacket.Result.FAIL_SERVER_INGAME));
        }

        if(whitelistedServers.contains(serviceSnapshot.getServiceId().getTaskName())){
            return instantResponse(this.pass());
        }

        return instantResponse(this.fail(ResponseCreatePacket.Result.FAIL_BLACKLISTED_SERVER));
    }

    @Override
    public void trigger(RequestCreatePacket requestPacket, ResponseCreatePacket response){
        // nothing to do here
    }

}
