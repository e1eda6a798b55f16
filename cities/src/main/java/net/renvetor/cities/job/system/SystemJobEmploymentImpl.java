/*
 * Immutable record of one employment: its id, its job's id, the employed actor and a time, set
 * once by the assisted-inject constructor and only read afterwards.
 */
package net.renvetor.cities.job.system;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.Date;

import net.renvetor.cities.actor.ActorReference;

/**
 * One employment as stored: all fields are final, so a new employment needs a new instance.
 */
public class SystemJobEmploymentImpl implements SystemJobEmployment {

    private final int id;
    private final int jobId;
    private final ActorReference employee;
    private final Date time;

    @AssistedInject
    public SystemJobEmploymentImpl(@Assisted("id") final int id, @Assisted("jobId") final int jobId,
                                   @Assisted final ActorReference employee, @Assisted final Date time) {
        this.id = id;
        this.jobId = jobId;
        this.employee = employee;
        this.time = time;
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public int getJobId() {
        return this.jobId;
    }

    @Override
    public ActorReference getEmployee() {
        return this.employee;
    }

    @Override
    public Date getTime() {
        // Returns the stored Date itself.
        return this.time;
    }
}
