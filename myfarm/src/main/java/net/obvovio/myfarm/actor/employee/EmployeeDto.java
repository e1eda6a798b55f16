/*
 * Holds a copy of an Employee's data. Instances come from the Lombok SuperBuilder or from the
 * static of factory, which copies the scalar fields and converts the level holder and storage into
 * their DTO forms. The hand-written getters expose those two DTO fields through the Employee
 * interface.
 */
package net.obvovio.myfarm.actor.employee;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.SuperBuilder;
import net.obvovio.myfarm.level.LevelHolder;
import net.obvovio.myfarm.level.LevelHolderDto;
import net.obvovio.myfarm.resource.container.ResourceContainer;
import net.obvovio.myfarm.resource.container.ResourceContainerDto;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@NoArgsConstructor
@Getter
@SuperBuilder
@ToString(callSuper = true)
public class EmployeeDto implements Employee {

	/**
	 * Declared here rather than inherited, because this class does not extend IdentifiableDto.
	 */
	private Long id;
	private Date timeCreated;
	private String name;
	/**
	 * Stored as the DTO type so that the builder and of can fill it.
	 */
	private LevelHolderDto levelHolder;
	private ResourceContainerDto storage;
	private EmployeeAttributes attributes;

	@Nullable
	public static EmployeeDto of(@Nullable Employee employee) {
		// A null source gives a null result, not an empty DTO.
		if (employee == null) return null;
		// Attributes are passed along as the object the source returns. Only the level holder and
		// storage go through their own of factories.
		return EmployeeDto.builder()
			.id(employee.getId())
			.timeCreated(employee.getTimeCreated())
			.name(employee.getName())
			.levelHolder(LevelHolderDto.of(employee.getLevelHolder()))
			.storage(ResourceContainerDto.of(employee.getStorage()))
			.attributes(employee.getAttributes())
			.build();
	}

	/**
	 * Hand-written so the return type is the interface. Lombok then skips generating its own
	 * getter.
	 */
	@Override
	@NotNull
	public LevelHolder getLevelHolder() {
		return levelHolder;
	}

	/**
	 * Like getLevelHolder, this returns the DTO field under the ResourceContainer interface type.
	 */
	@Override
	@NotNull
	public ResourceContainer getStorage() {
		return storage;
	}

}
