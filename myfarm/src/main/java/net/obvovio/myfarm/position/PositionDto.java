/*
 * A plain snapshot of a position's coordinates and rotation, with Lombok generating the getters,
 * builder, constructors and toString. The method of reads the five values once, so later changes
 * to the source position do not reach the copy.
 */
package net.obvovio.myfarm.position;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

import org.jetbrains.annotations.Nullable;

@SuperBuilder
@Getter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class PositionDto implements Position {
    /**
     * Copies any Position into a DTO; null in gives null out.
     */
    @Nullable
    public static PositionDto of(@Nullable final Position position) {
        if (position == null) {
            return null;
        }

        return PositionDto.builder()
                .x(position.getX())
                .y(position.getY())
                .z(position.getZ())
                .yaw(position.getYaw())
                .pitch(position.getPitch())
                .build();
    }

    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;
}
