package net.renvetor.shop.common.pass;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.RequiredArgsConstructor;

@Data
@AllArgsConstructor
@RequiredArgsConstructor
public final class PassLevel {
    private int level;
    /**
     * The total experience needed to reach this level.
     */
    private double experience;
}
