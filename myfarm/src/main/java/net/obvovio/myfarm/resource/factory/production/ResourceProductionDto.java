/*
 * Holds a snapshot of a single resource production. The of method copies every value of a live
 * production into a builder-made DTO, including its timer state, stake and position. Lombok
 * getters over the primitive fields supply the TimedTask methods and the collected flag, while the
 * stake and position getters return their DTOs typed as interfaces.
 */
package net.obvovio.myfarm.resource.factory.production;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.SuperBuilder;
import net.obvovio.myfarm.data.identifiable.IdentifiableDto;
import net.obvovio.myfarm.position.Position;
import net.obvovio.myfarm.position.PositionDto;
import net.obvovio.myfarm.resource.ResourceStake;
import net.obvovio.myfarm.resource.ResourceStakeDto;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Getter
@SuperBuilder
@NoArgsConstructor
@AllArgsConstructor
@ToString(callSuper = true)
public class ResourceProductionDto extends IdentifiableDto implements ResourceProduction {
    private String name;
    /**
     * Lombok turns duration and initialDuration into getDuration and getInitialDuration, and turns
     * the three boolean flags into isCollected, isRunning and isFinished. These generated getters
     * are how this class meets ResourceProduction and TimedTask.
     */
    private long duration;
    private long initialDuration;
    private boolean collected;
    private boolean running;
    private boolean finished;

    private ResourceStakeDto stake;
    private PositionDto position;

    @Nullable
    public static ResourceProductionDto of(@Nullable final ResourceProduction production) {
        // A null input yields null rather than an exception, so when callers map a collection, a
        // null production comes back as a null entry.
        if (production == null) {
            return null;
        }

        return ResourceProductionDto.builder()
                .id(production.getId())
                .timeCreated(production.getTimeCreated())
                .name(production.getName())
                .duration(production.getDuration())
                .initialDuration(production.getInitialDuration())
                .collected(production.isCollected())
                .running(production.isRunning())
                .finished(production.isFinished())
                .stake(ResourceStakeDto.of(production.getStake()))
                .position(PositionDto.of(production.getPosition()))
                .build();
    }

    @Override
    @NotNull
    public ResourceStake getStake() {
        return stake;
    }

    @Override
    @NotNull
    public Position getPosition() {
        return position;
    }
}
