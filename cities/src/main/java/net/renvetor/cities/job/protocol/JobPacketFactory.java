/*
 * Declares one factory method per job packet type, and Guice generates the implementation. The
 * arguments are matched to the packet constructors' assisted parameters by type, plus the name
 * where one is given. Any change to a signature here must be mirrored in the matching constructor
 * of the packet class, or the injector fails when the factory is bound. Each packet type has a
 * no-argument method, so any of them can be created empty and filled in later.
 */
package net.renvetor.cities.job.protocol;

import com.google.inject.assistedinject.Assisted;

import java.util.Date;
import java.util.List;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.cluster.ServerReference;
import net.renvetor.cities.item.Item;
import net.renvetor.cities.job.citizen.CitizenChestJob;
import net.renvetor.cities.job.citizen.CitizenJob;
import net.renvetor.cities.job.citizen.CitizenJobCommitment;
import net.renvetor.cities.job.system.SystemJobStatistics;
import net.renvetor.cities.location.Location;

import org.jetbrains.annotations.Nullable;

/**
 * Guice assisted-inject factory for the job packets. Each packet has an overload with arguments
 * for building one to send, and a no-argument overload, which is the one handed to the packet
 * registry.
 */
public interface JobPacketFactory {

    /**
     * Guice allows only one assisted parameter per type and name in a method. The three ints
     * therefore carry the names "wanted", "price" and "deadlinePrice", while String, Item, Date
     * and Location appear once each and need no name.
     */
    CitizenJobCreatePacket createCitizenJobCreate(@Assisted ActorReference owner,
                                                  @Assisted("wanted") int wantedAmount,
                                                  @Assisted("price") int price,
                                                  @Assisted String priceCurrency,
                                                  @Assisted Item item,
                                                  @Assisted Date deadline,
                                                  @Assisted("deadlinePrice") int deadlinePrice,
                                                  @Assisted @Nullable Location location);

    CitizenJobCreatePacket createCitizenJobCreate();

    CitizenJobCreatedPacket createCitizenJobCreated(CitizenJob job);

    CitizenJobCreatedPacket createCitizenJobCreated();

    /**
     * The job id and the amount are both ints, so they are told apart by the names "id" and
     * "amount".
     */
    CitizenJobCommitmentCreatePacket createCitizenJobCommitmentCreate(@Assisted("id") int citizenJobId,
                                                                      @Assisted ActorReference actor,
                                                                      @Assisted("amount") int amount);

    CitizenJobCommitmentCreatePacket createCitizenJobCommitmentCreate();

    /**
     * The final modifier on an interface parameter has no effect on callers or on the generated
     * factory.
     */
    CitizenJobCommitmentCreatedPacket createCitizenJobCommitmentCreated(final CitizenJobCommitment commitment);

    CitizenJobCommitmentCreatedPacket createCitizenJobCommitmentCreated();

    /**
     * The single int needs no name because nothing else here shares its type.
     */
    CitizenJobClosePacket createCitizenJobClose(final int citizenJobId);

    CitizenJobClosePacket createCitizenJobClose();

    /**
     * The manager parameter needs no name because it is the only ActorReference here. The nullable
     * Integer is bound under "amount".
     */
    CitizenJobWithdrawPacket createCitizenJobWithdraw(@Assisted("id") int id,
                                                      final ActorReference manager,
                                                      @Assisted("amount") @Nullable Integer amount);

    CitizenJobWithdrawPacket createCitizenJobWithdraw();

    /**
     * The five ints are keyed "jobId", "wanted", "current", "deposited" and "price". The varargs
     * parameter reaches the constructor as a CitizenJobUpdatePacket.Changes[], so the constructor
     * must declare an array of that type.
     */
    CitizenJobUpdatePacket createCitizenJobUpdate(@Assisted("jobId") int jobId,
                                                  @Assisted("wanted") int wantedAmount,
                                                  @Assisted("current") int currentAmount,
                                                  @Assisted("deposited") int depositedAmount,
                                                  @Assisted("price") int price,
                                                  @Assisted CitizenJob.State state,
                                                  final Item item,
                                                  final CitizenChestJob.Goal goal,
                                                  final CitizenJobUpdatePacket.Changes... changes);

    CitizenJobUpdatePacket createCitizenJobUpdate();

    /**
     * The one-argument and three-argument overloads differ in arity, so a call with a null actor
     * still resolves to this method.
     */
    CitizenJobLoadRequestPacket createCitizenJobLoadRequest(@Nullable ActorReference actor);

    /**
     * Selects jobs by chunk coordinates rather than by actor. The server may be null.
     */
    CitizenJobLoadRequestPacket createCitizenJobLoadRequest(@Nullable ServerReference server,
                                                            @Assisted("chunkX") int chunkX,
                                                            @Assisted("chunkZ") int chunkZ);

    CitizenJobLoadRequestPacket createCitizenJobLoadRequest();

    /**
     * The generic type is part of the key, so the constructor must take a List<CitizenJob> and not
     * a raw List.
     */
    CitizenJobLoadResponsePacket createCitizenJobLoadResponse(final List<CitizenJob> jobs);

    CitizenJobLoadResponsePacket createCitizenJobLoadResponse();

    /**
     * Only the no-argument form exists, so this request carries no data of its own.
     */
    SystemJobStatisticsLoadRequestPacket createSystemJobStatisticsLoadRequest();

    SystemJobStatisticsLoadResponsePacket createSystemJobStatisticsLoadResponse(final SystemJobStatistics systemJobStatistics);

    SystemJobStatisticsLoadResponsePacket createSystemJobStatisticsLoadResponse();

}
