/*
 * Describes one clan log event: its Type, when it happened, the players involved and an optional
 * free-text extra. The create factories stamp each entry with the current time through new Date(),
 * and every Type carries a fixed Impact.
 */
package net.renvetor.socials.clan.log;

import java.util.Date;
import java.util.UUID;

import lombok.Getter;

public record ClanLogEntry(
        Type type,
        Date timestamp,
        UUID target,
        UUID issuer,
        String extra
) {

    /**
     * Leaves extra null, for events that name only a target and an issuer.
     */
    public static ClanLogEntry create(final Type type, final UUID target, final UUID issuer) {
        return new ClanLogEntry(type, new Date(), target, issuer, null);
    }

    /**
     * Leaves target and issuer null, so the event is described by extra alone.
     */
    public static ClanLogEntry create(final Type type, final String extra) {
        return new ClanLogEntry(type, new Date(), null, null, extra);
    }

    public static ClanLogEntry create(final Type type, final UUID target, final UUID issuer, final String extra) {
        return new ClanLogEntry(type, new Date(), target, issuer, extra);
    }

    public enum Type {
        CREATE(Impact.POSITIVE),
        MEMBER_JOIN(Impact.POSITIVE),
        MEMBER_LEAVE(Impact.NEGATIVE),
        MEMBER_KICK(Impact.NEGATIVE),
        MEMBER_PROMOTE(Impact.POSITIVE),
        MEMBER_DEMOTE(Impact.NEGATIVE),
        BOOST_APPLIED(Impact.POSITIVE),
        BOOST_EXPIRED(Impact.NEGATIVE),
        SET_NAME(Impact.NEUTRAL),
        SET_TAG(Impact.NEUTRAL),
        SET_COLOR(Impact.NEUTRAL),
        SET_JOIN_POLICY(Impact.NEUTRAL);

        /**
         * Lombok generates getImpact() to read this per-constant value.
         */
        @Getter
        private final Impact impact;

        Type(final Impact impact) {
            this.impact = impact;
        }
    }

    public enum Impact {
        POSITIVE,
        NEUTRAL,
        NEGATIVE
    }

}
