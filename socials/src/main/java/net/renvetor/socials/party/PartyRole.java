/*
 * Member ranks plus the possible outcomes of a role change. Packets send a role as its ordinal, so
 * the order of the constants is part of the wire format.
 */
package net.renvetor.socials.party;

public enum PartyRole {
    LEADER, MODERATOR, DEFAULT;

    public enum ChangeAnswer {
        UNKNOWN, TOO_MANY_LEADERS, NOT_ENOUGH_LEADERS, SUCCESS
    }
}
