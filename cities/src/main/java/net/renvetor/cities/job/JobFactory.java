/*
 * Declares the creation methods through which the job code builds citizen jobs, chest jobs,
 * commitments, system jobs, employments, collect tasks and employees. Each method's arguments are
 * handed to the built object's constructor, so a caller must supply every field itself. Where a
 * method takes several arguments of one type, the @Assisted names keep them apart, since Guice
 * matches these arguments by type and name.
 */
package net.renvetor.cities.job;

import com.google.inject.assistedinject.Assisted;

import java.util.Date;
import java.util.List;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.item.Item;
import net.renvetor.cities.job.citizen.CitizenChestJob;
import net.renvetor.cities.job.citizen.CitizenJob;
import net.renvetor.cities.job.citizen.CitizenJobCommitment;
import net.renvetor.cities.job.system.SystemJob;
import net.renvetor.cities.job.system.SystemJobEmployee;
import net.renvetor.cities.job.system.SystemJobEmployment;
import net.renvetor.cities.job.system.SystemJobStatistics;
import net.renvetor.cities.job.system.task.ArgumentWeighting;
import net.renvetor.cities.job.system.task.SystemJobCollectTask;
import net.renvetor.cities.job.system.task.SystemJobTask;
import net.renvetor.cities.location.Location;

import org.jetbrains.annotations.Nullable;

/**
 * A factory class for jobs and job-related classes.
 * Automatically implemented by guice.
 */
public interface JobFactory {

    CitizenJob createCitizenJob(@Assisted("id") int id, @Assisted ActorReference owner,
                                @Assisted("wanted") int wantedAmount, @Assisted("current") int currentAmount,
                                @Assisted("deposited") int depositedAmount,
                                @Assisted("transactionId") int depositStartTransactionId, @Assisted("price") int price,
                                @Assisted String priceCurrency, @Assisted("time") Date time,
                                @Assisted("deadline") Date deadline, @Assisted Item item,
                                @Assisted CitizenJob.State state);

    /**
     * Takes no transaction id, since chest jobs do not support a deposit start transaction id.
     */
    CitizenChestJob createCitizenChestJob(@Assisted("id") int id, @Assisted ActorReference owner,
                                          @Assisted("wanted") int wantedAmount, @Assisted("current") int currentAmount,
                                          @Assisted("deposited") int depositedAmount, @Assisted("price") int price,
                                          @Assisted String priceCurrency, @Assisted("time") Date time,
                                          @Assisted("deadline") Date deadline, @Assisted Item item,
                                          @Assisted CitizenJob.State state, @Assisted Location chestLocation,
                                          @Assisted CitizenChestJob.Goal goal);

    /**
     * "jobId" ties the commitment to CitizenJob#getId.
     */
    CitizenJobCommitment createCitizenJobCommitment(@Assisted("id") int id, @Assisted("jobId") int jobId,
                                                    @Assisted ActorReference actor, @Assisted("amount") int amount,
                                                    @Assisted("transactionId") int transactionId,
                                                    @Assisted Date time);

    /**
     * The names "id", "guiSlot" and "levelRequirement" tell the three int arguments apart. The
     * task list is passed in the same call that builds the job.
     */
    SystemJob createSystemJob(@Assisted("id") int id, @Assisted ActorReference owner,
                              @Assisted String iconType, @Assisted("guiSlot") int guiSlot,
                              @Assisted List<SystemJobTask> tasks,
                              @Assisted("levelRequirement") int levelRequirement);

    /**
     * Only the two ints, "id" and "jobId", need names here, because the actor and the time each
     * have a type of their own.
     */
    SystemJobEmployment createSystemJobEmployment(
            @Assisted("id") int id,
            @Assisted("jobId") int jobId,
            @Assisted ActorReference actor,
            @Assisted Date time
    );

    SystemJobCollectTask createSystemJobCollectTask(
            String id,
            ArgumentWeighting payoutWeighting
    );

    SystemJobEmployee createEmployee(SystemJobStatistics statistics,
            @Nullable SystemJobEmployment employment);

}
