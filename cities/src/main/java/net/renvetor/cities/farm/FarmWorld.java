package net.renvetor.cities.farm;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * A farm world as the cloud lists it. Worlds are told apart by their id, which also keys their
 * context in FarmWorldUpdatePacket.
 */
@Getter
@ToString
@EqualsAndHashCode(of = "id")
public class FarmWorld {

    private final int id;
    private final String name;

    public FarmWorld(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
