package net.renvetor.shop.common.pass;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.RequiredArgsConstructor;

@Data
@AllArgsConstructor
@RequiredArgsConstructor
public final class PassReward {
    /**
     * Boxed, as PassProgress keeps collected reward ids in a Set of Integer and rejects a null id.
     */
    private Integer id;
}
