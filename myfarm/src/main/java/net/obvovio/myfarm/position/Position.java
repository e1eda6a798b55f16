package net.obvovio.myfarm.position;

/**
 * An interface that represents a 3D position in the world.
 */
public interface Position {
    /**
     * Coordinates are doubles, while rotation (yaw, pitch) is float.
     */
    double getX();

    double getY();

    double getZ();

    float getYaw();

    float getPitch();
}
