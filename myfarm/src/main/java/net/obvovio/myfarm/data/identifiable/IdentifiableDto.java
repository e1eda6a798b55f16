/*
 * Abstract base holding a nullable id and creation time, set only through Lombok's inheritable
 * builder, since no setters exist.
 */
package net.obvovio.myfarm.data.identifiable;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@NoArgsConstructor
@Getter
@SuperBuilder
public abstract class IdentifiableDto implements Identifiable {

	private Long id;
	private Date timeCreated;

}
