/*
 * Declares one employment record, with its own id, the job id, the employed actor and a timestamp,
 * and a key for it in the user scope.
 */
package net.renvetor.cities.job.system;

import java.util.Date;

import net.renvetor.cities.Cities;
import net.renvetor.cities.actor.ActorReference;
import net.renvetor.meybee.api.user.scope.UserScopeKey;

public interface SystemJobEmployment {
    int getId();
    int getJobId();
    ActorReference getEmployee();
    Date getTime();

    UserScopeKey<SystemJobEmployment> SCOPE_KEY = UserScopeKey.createKey(
            Cities.scopeKey("system-job-employment"),
            SystemJobEmployment.class
    );
}
