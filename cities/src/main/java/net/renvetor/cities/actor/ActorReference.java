package net.renvetor.cities.actor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import net.renvetor.meybee.api.protocol.PacketObjectTranslator;

/**
 * Represents a reference to an actor within the Cities plugin.
 * This reference holds the type of the actor and the unique identifier for the actor.
 * It can be used to locate and interact with the actor in various contexts.
 *
 * @param type          The type of the actor (e.g., CONSOLE, CITIZEN, CLAN) represented by {@link ActorType}.
 * @param rawIdentifier The raw, unique identifier of the actor.
 */
public record ActorReference(ActorType type, String rawIdentifier) implements PacketObjectTranslator.Translatable {

    /**
     * Creates an {@link ActorReference} for a console actor with a specified identifier.
     *
     * @param identifier The unique identifier of the console actor.
     * @return An {@link ActorReference} for a console actor.
     */
    public static ActorReference createConsole(String identifier) {
        // Console identifiers are free text and are never parsed as UUIDs.
        return new ActorReference(ActorType.CONSOLE, identifier);
    }

    /**
     * Creates an {@link ActorReference} for a citizen actor with a specified identifier.
     *
     * @param identifier The unique identifier of the citizen actor.
     * @return An {@link ActorReference} for a citizen actor.
     */
    public static ActorReference createCitizen(String identifier) {
        // Equality compares the raw string, so this equals a UUID-built reference only if it uses
        // the lowercase hyphenated form UUID.toString produces.
        return new ActorReference(ActorType.CITIZEN, identifier);
    }

    /**
     * Creates an {@link ActorReference} for a citizen actor using a {@link UUID} as the identifier.
     *
     * @param uniqueId The UUID of the citizen actor.
     * @return An {@link ActorReference} for a citizen actor.
     */
    public static ActorReference createCitizen(UUID uniqueId) {
        // Stores the UUID in its toString form, which UUID.fromString in ActorRepositoryImpl
        // parses back.
        return createCitizen(uniqueId.toString());
    }

    /**
     * Creates an {@link ActorReference} for a clan actor with a specified identifier.
     *
     * @param identifier The unique identifier of the clan actor.
     * @return An {@link ActorReference} for a clan actor.
     */
    public static ActorReference createClan(String identifier) {
        return new ActorReference(ActorType.CLAN, identifier);
    }

    /**
     * Creates an {@link ActorReference} for a clan actor using a {@link UUID} as the identifier.
     *
     * @param id The UUID of the clan actor.
     * @return An {@link ActorReference} for a clan actor.
     */
    public static ActorReference createClan(UUID id) {
        // Stores the clan UUID as a string, in the same way as citizens.
        return createClan(id.toString());
    }

    /**
     * Creates an {@link ActorReference} from a {@link java.sql.ResultSet}.
     *
     * @param resultSet The result set containing the actor information.
     * @param prefix    The prefix for the column names in the result set.
     * @return An {@link ActorReference} from the result set.
     * @throws SQLException if there is an issue accessing the result set.
     */
    public static ActorReference create(ResultSet resultSet, String prefix) throws SQLException {
        // Reads two columns named from the prefix, e.g. prefix "sender" reads "sender_type" and
        // "sender_raw". The type column holds an ActorType ordinal, so reordering enum constants
        // changes what stored rows mean. A value outside the range throws
        // ArrayIndexOutOfBoundsException.
        return new ActorReference(ActorType.values()[resultSet.getInt(prefix + "_type")], resultSet.getString(prefix + "_raw"));
    }
}
