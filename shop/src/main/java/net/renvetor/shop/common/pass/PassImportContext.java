/*
 * Holds options for an import into a pass: the target pass id, the include flags for levels and
 * rewards, and per-id include rules for each.
 */
package net.renvetor.shop.common.pass;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.RequiredArgsConstructor;

@Data
@AllArgsConstructor
@RequiredArgsConstructor
public final class PassImportContext {
    private Integer targetPassId;
    private boolean includeAnyLevels;
    private SpecificRule[] levelSpecificRules;
    private boolean includeAnyRewards;
    private SpecificRule[] rewardSpecificRules;

    /**
     * Pairs a level or reward id with whether it is included.
     */
    @Data
    @AllArgsConstructor
    @RequiredArgsConstructor
    public static final class SpecificRule {
        private int id;
        private boolean include;
    }
}
