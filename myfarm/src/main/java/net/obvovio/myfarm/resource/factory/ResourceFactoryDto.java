/*
 * Holds a snapshot of a resource factory. The static of method copies a live factory's id,
 * creation time, name, productions, level holder and storage into their DTO counterparts, and the
 * interface getters hand those DTOs back typed as their interfaces. Lombok generates the builder,
 * the constructors, toString and the remaining getters, such as getName.
 */
package net.obvovio.myfarm.resource.factory;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.SuperBuilder;
import net.obvovio.myfarm.data.identifiable.IdentifiableDto;
import net.obvovio.myfarm.level.LevelHolder;
import net.obvovio.myfarm.level.LevelHolderDto;
import net.obvovio.myfarm.resource.container.ResourceContainer;
import net.obvovio.myfarm.resource.container.ResourceContainerDto;
import net.obvovio.myfarm.resource.factory.production.ResourceProduction;
import net.obvovio.myfarm.resource.factory.production.ResourceProductionDto;

import org.jetbrains.annotations.NotNull;

@Getter
@SuperBuilder
@NoArgsConstructor
@AllArgsConstructor
@ToString(callSuper = true)
public class ResourceFactoryDto extends IdentifiableDto implements ResourceFactory {
    private String name;
    /**
     * Filled by of with one converted entry per source production, in the source collection's
     * iteration order.
     */
    private Collection<ResourceProductionDto> productionDtos;
    private LevelHolderDto levelHolder;
    private ResourceContainerDto storage;

    @NotNull
    public static ResourceFactoryDto of(@NotNull final ResourceFactory factory) {
        return ResourceFactoryDto.builder()
                .id(factory.getId())
                .timeCreated(factory.getTimeCreated())
                .name(factory.getName())
                .productionDtos(factory.getProductions().stream().map(ResourceProductionDto::of).toList())
                .levelHolder(LevelHolderDto.of(factory.getLevelHolder()))
                .storage(ResourceContainerDto.of(factory.getStorage()))
                .build();
    }

    @Override
    public @NotNull Collection<ResourceProduction> getProductions() {
        // Builds a new unmodifiable list on every call by casting each DTO up to
        // ResourceProduction, so callers cannot change productionDtos through the result.
        return productionDtos.stream().map(ResourceProduction.class::cast).toList();
    }

    @Override
    @NotNull
    public LevelHolder getLevelHolder() {
        // Returns the stored DTO itself; this compiles only because LevelHolderDto is a
        // LevelHolder.
        return levelHolder;
    }

    @Override
    @NotNull
    public ResourceContainer getStorage() {
        // Returns the stored DTO itself; this compiles only because ResourceContainerDto is a
        // ResourceContainer.
        return storage;
    }
}
