/*
 * Implements a system job as a holder of final fields that is built by Guice assisted injection,
 * and its identity is the integer id alone.
 */
package net.renvetor.cities.job.system;

import com.google.common.base.MoreObjects;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.List;
import java.util.Objects;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.job.system.task.SystemJobTask;

public class SystemJobImpl implements SystemJob {
    private final int id;
    private final ActorReference owner;
    private final String iconType;
    private final int guiSlot;
    private final List<SystemJobTask> tasks;
    private final int levelRequirement;

    @AssistedInject
    public SystemJobImpl(@Assisted("id") int id, @Assisted ActorReference owner, @Assisted String iconType, @Assisted("guiSlot") int guiSlot, @Assisted List<SystemJobTask> tasks, @Assisted("levelRequirement") int levelRequirement) {
        this.id = id;
        this.owner = owner;
        this.iconType = iconType;
        this.guiSlot = guiSlot;
        // The caller's list is kept by reference, and getTasks hands out that same list.
        this.tasks = tasks;
        this.levelRequirement = levelRequirement;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public ActorReference getOwner() {
        return owner;
    }

    @Override
    public int getLevelRequirement() {
        return levelRequirement;
    }

    @Override
    public List<SystemJobTask> getTasks() {
        return tasks;
    }

    @Override
    public String getIconType() {
        return iconType;
    }

    @Override
    public int getGuiSlot() {
        return guiSlot;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        SystemJobImpl systemJob = (SystemJobImpl) object;
        // Only the id is compared, so two jobs with the same id but different tasks or owners are
        // equal. hashCode hashes the same id so that it stays consistent with equals.
        return getId() == systemJob.getId();
    }

    @Override
    public int hashCode() {
        return Objects.hash(getId());
    }

    @Override
    public String toString() {
        // The icon type, GUI slot and level requirement are left out of the text.
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("owner", owner)
                .add("tasks", tasks)
                .toString();
    }
}
