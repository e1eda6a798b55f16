/*
 * Runs each join-me creation request through an ordered chain of asynchronous filters and turns
 * the outcome into a response packet. The filters are server cooldown, user cooldown, allowed
 * task, then tokens. process walks the chain one filter at a time and stops at the first failure.
 * finish then builds the response; on success it records and broadcasts a new JoinMe. It then lets
 * every filter react through trigger. Active join-mes live in a concurrent set that callers read
 * and a background sweeper prunes every ten seconds.
 */
package net.renvetor.joinme.cloudnet.process;

import de.dytanic.cloudnet.driver.CloudNetDriver;
import de.dytanic.cloudnet.driver.service.ServiceInfoSnapshot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.stream.Collectors;

import net.renvetor.joinme.api.BroadcastPacket;
import net.renvetor.joinme.api.JoinMe;
import net.renvetor.joinme.api.RequestCreatePacket;
import net.renvetor.joinme.api.ResponseCreatePacket;
import net.renvetor.joinme.cloudnet.JoinMeConfig;
import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.future.FutureCallback;
import net.renvetor.meybee.api.future.Futures;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.server.PacketServer;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;

import org.jetbrains.annotations.NotNull;

public class RequestProcess {

    /**
     * Order matters: cheap in-memory checks run before the token filter, which loads a wallet
     * asynchronously.
     */
    private final List<RequestProcessFilter> filters = new ArrayList<>();

    /**
     * Concurrent because the scheduled sweeper removes entries while request handling adds and
     * looks them up.
     */
    private final Set<JoinMe> activeJoinMes = ConcurrentHashMap.newKeySet();
    /**
     * Lifetime of a join-me in milliseconds, compared against its creation timestamp.
     */
    private final long timeUntilRemoval;

    private final JoinMeConfig config = Meybee.getInstance().getProvider(JoinMeConfig.class);

    public RequestProcess(){
        timeUntilRemoval = config.getTimeUntilRemoval();

        filters.add(new RequestProcessFilterCooldownServer(config.getServerCooldown().getTime(), config.getServerCooldown().getTimeUnit()));
        filters.add(new RequestProcessFilterCooldownUser(config.getUserCooldown().getTime(), config.getUserCooldown().getTimeUnit()));
        // Only task names of configured servers that may send join-mes reach the task filter; all
        // other tasks are rejected there.
        filters.add(new RequestProcessFilterBlacklistedServer(config.getServers()
                .stream()
                .filter(JoinMeConfig.Server::isCanSendJoinMe)
                .flatMap(server -> Arrays.stream(server.getTaskNames()))
                .collect(Collectors.toSet())
        ));
        filters.add(new RequestProcessFilterTokens());

        // The first sweep runs after 10 seconds and then every 10 seconds, so a join-me may
        // outlive its lifetime by up to about 10 seconds.
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(this::removeOldJoinMes, 10, 10, TimeUnit.SECONDS);
    }

    private void removeOldJoinMes(){
        // With a lifetime of 60000 ms, a join-me created at t=1000000 goes at the first sweep
        // after t=1060000.
        activeJoinMes.removeIf(joinMe -> joinMe.getTimeCreated() + timeUntilRemoval < System.currentTimeMillis());
    }

    public CompletableFuture<ResponseCreatePacket> process(RequestCreatePacket request){
        CompletableFuture<RequestProcessFilter.ProcessResult> future = new CompletableFuture<>();

        // The seed result is SUCCESS, so with no filters left to run the request passes.
        this.process_(request, new RequestProcessFilter.ProcessResult(ResponseCreatePacket.Result.SUCCESS, null), future, filters.listIterator());

        // finish runs only once the chain has produced one result, whether a pass or the first
        // failure.
        return future.thenApply(processResult -> finish(request, processResult));
    }

    /**
     * Recursion happens inside each filter's callback, so the next filter starts only after the
     * previous future succeeds. The shared iterator carries the position between calls.
     */
    private void process_(RequestCreatePacket request, RequestProcessFilter.ProcessResult lastResult, CompletableFuture<RequestProcessFilter.ProcessResult> future, Iterator<RequestProcessFilter> iterator){
        if(iterator.hasNext()){
            RequestProcessFilter filter = iterator.next();

            CompletableFuture<RequestProcessFilter.ProcessResult> execution;
            // A filter that throws before returning a future ends the chain with FAIL_UNKNOWN, and
            // the filter class name is prefixed to the message.
            try{
                execution = filter.execute(request);
            } catch (Exception e){
                Meybee.getLogger().log(Level.WARNING, "Error processing filter " + filter.getClass().getName(), e);
                future.complete(new RequestProcessFilter.ProcessResult(ResponseCreatePacket.Result.FAIL_UNKNOWN, filter.getClass().getName() + ": " + e.getMessage()));
                return;
            }
            Futures.addCallback(execution, new FutureCallback<>() {
                @Override
                public void onSuccess(RequestProcessFilter.ProcessResult result){
                    // Any non-success result short-circuits, and the remaining filters are never
                    // executed.
                    if(result.getResult().isSuccess()){
                        process_(request, result, future, iterator);
                    } else {
                        future.complete(result);
                    }
                }

                public void onFailure(@NotNull Throwable t){
                    // A future that completes exceptionally, for example the token filter's wallet
                    // load, also maps to FAIL_UNKNOWN.
                    future.complete(new RequestProcessFilter.ProcessResult(ResponseCreatePacket.Result.FAIL_UNKNOWN, t.getMessage()));
                    t.printStackTrace();
                }
            });
        } else {
            if(lastResult == null){
                future.complete(new RequestProcessFilter.ProcessResult(ResponseCreatePacket.Result.FAIL_UNKNOWN, "lastResponse==null"));
            } else {
                future.complete(lastResult);
            }
        }
    }

    private ResponseCreatePacket finish(RequestCreatePacket requestPacket, RequestProcessFilter.ProcessResult processResult){
        ResponseCreatePacket.Result result = processResult.getResult();

        // The result type formats its own extra data, such as the remaining cooldown milliseconds
        // a cooldown filter supplies.
        ResponseCreatePacket responsePacket = new ResponseCreatePacket(result, result.formatFurtherInformation(processResult.getFurtherInformation()), null);
        if(processResult.getResult().isSuccess()){

            // The server ID is copied from the request, so the server cooldown filter's trigger
            // resets the same key that it tested.
            JoinMe joinMe = new JoinMe(UUID.randomUUID(), System.currentTimeMillis(), requestPacket.getSender(), requestPacket.getServerId(), translateServerName(requestPacket.getServerId()), requestPacket.getNeededPlayers(), requestPacket.getLevel(), requestPacket.getText());

            Meybee.getLogger().info("Creating joinme " + joinMe.getId() + " from " + joinMe.getSender() + " for " + joinMe.getServerId() + " (" + joinMe.getServerName() + ") with level " + requestPacket.getLevel());

            responsePacket.setJoinMe(joinMe);

            activeJoinMes.add(joinMe);

            broadcast(joinMe);
        }

        // Every filter is triggered, including those the chain never reached on failure. Each
        // filter checks the response result itself before changing state.
        for(RequestProcessFilter filter : filters){
            filter.trigger(requestPacket, responsePacket);
        }

        return responsePacket;
    }

    /**
     * Falls back to "?" when the service is unknown. Otherwise it uses the display name of the
     * first configured server listing the task, or the raw task name if none lists it.
     */
    private String translateServerName(UUID serverId){
        ServiceInfoSnapshot infoSnapshot = CloudNetDriver.getInstance().getCloudServiceProvider().getCloudService(serverId);
        if(infoSnapshot == null){
            return "?";
        }

        String taskName = infoSnapshot.getServiceId().getTaskName();

        for(JoinMeConfig.Server server : config.getServers()){
            for(String name : server.getTaskNames()){
                if(name.equals(taskName)){
                    return server.getDisplayName();
                }
            }
        }

        return taskName;
    }

    private void broadcast(JoinMe joinMe){
        Packet packet = new BroadcastPacket(joinMe);

        // The join-me is sent only to connections in the "proxy" group of the "global" packet
        // server.
        PacketServer packetServer = Meybee.getInstance().getProvider(PacketServer.class, "global");
        for(PacketServerConnection connection : packetServer.findConnectionsByGroup("proxy")){
            connection.sendUnimportantPacket(packet);
        }
    }

    public Optional<JoinMe> findJoinMe(UUID id){
        // Linear scan of the active set; expired or stopped-server entries are no longer found.
        return activeJoinMes.stream().filter(joinMe -> joinMe.getId().equals(id)).findFirst();
    }

    public void onServerStop(UUID uniqueId){
        // Drops every join-me pointing at the stopped service so none keep advertising a server
        // that is gone.
        activeJoinMes.removeIf(joinMe -> joinMe.getServerId().equals(uniqueId));
    }

}
