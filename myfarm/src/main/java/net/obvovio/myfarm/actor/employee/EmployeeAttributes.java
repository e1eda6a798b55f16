/*
 * Mutable pair of base speeds; Lombok generates the accessors, equality, and both the empty and
 * the full constructor.
 */
package net.obvovio.myfarm.actor.employee;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class EmployeeAttributes {

	private double baseMovementSpeed;
	private double baseWorkSpeed;

}
