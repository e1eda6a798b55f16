/*
 * Declares a system job as a Job that also carries a level requirement, a task list, an icon type
 * and a GUI slot, and that translates under the SystemJob interface.
 */
package net.renvetor.cities.job.system;

import java.util.List;

import net.renvetor.cities.job.Job;
import net.renvetor.cities.job.system.task.SystemJobTask;
import net.renvetor.meybee.api.protocol.PacketObjectTranslator;

public interface SystemJob extends Job, PacketObjectTranslator.Translatable {
    int getLevelRequirement();

    List<SystemJobTask> getTasks();

    String getIconType();

    int getGuiSlot();

    @Override
    default Class<?> getTranslationClass() {
        return SystemJob.class;
    }
}
