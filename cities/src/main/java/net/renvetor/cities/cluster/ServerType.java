/*
 * Server kinds; ServerReferenceImpl encodes them by ordinal, so the order of the constants is part
 * of the packet format.
 */
package net.renvetor.cities.cluster;

public enum ServerType {
    UNKNOWN,
    PLOT,
    FARMING,
    MALL,
    ARENA,
}
