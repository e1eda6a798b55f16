/*
 * Immutable pair of a product type name and its raw JSON text.
 */
package net.renvetor.shop.common;

import org.jetbrains.annotations.NotNull;

public record ProductData(@NotNull String type, @NotNull String jsonRaw) {
}
