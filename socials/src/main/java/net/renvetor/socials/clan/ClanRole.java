package net.renvetor.socials.clan;

import lombok.Getter;
import net.kyori.adventure.text.format.NamedTextColor;

/**
 * Represents the role of a player in a clan
 */
@Getter
public enum ClanRole {
    /**
     * Declaration order is the rank order used by the ordinal comparisons, lowest first.
     * Reordering these constants changes who outranks whom.
     */
    MEMBER(NamedTextColor.GRAY),
    MODERATOR(NamedTextColor.RED),
    ADMINISTRATOR(NamedTextColor.DARK_RED),
    /**
     * LEADER has the same chat colour as ADMINISTRATOR, so colour alone cannot tell the two apart.
     */
    LEADER(NamedTextColor.DARK_RED);

    private final NamedTextColor chatColor;

    ClanRole(final NamedTextColor chatColor) {
        this.chatColor = chatColor;
    }

}
