/*
 * Checks a player's social settings on the node through the user scope. Loading with no stored
 * rows gives the defaults, and publishing to the database writes one text row per setting key and
 * player. After the cached value is invalidated, a reload reads the published values back as a new
 * profile.
 */
package net.renvetor.socials;

import static net.renvetor.socials.GameServer.column;
import static net.renvetor.example.TestNode.join;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import net.renvetor.example.TestNode;
import net.renvetor.meybee.api.user.UserRepository;
import net.renvetor.meybee.api.user.scope.UserScope;
import net.renvetor.meybee.api.user.scope.publisher.PublisherType;
import net.renvetor.socials.settings.SocialSettings;
import net.renvetor.socials.settings.SocialsSettingsProfile;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A player's social settings on the node, through the scope's publishers (no packet carries them;
 * a game server meets them in the node's answers, e.g. a refused clan invitation in ClansTest).
 */
class SettingsTest {

  @BeforeAll
  static void start() {
    // Only the node is needed here; no game server connects.
    TestNode.start();
  }

  @Test
  void settingsAreLoadedAndPublishedThroughTheScope() {
    // A fresh random player so the settings table starts with no rows for them.
    final UUID player = UUID.randomUUID();
    final UserScope<SocialsSettingsProfile> scope = GameServer.node(UserRepository.class)
        .getOfflineUser(player).getUserScope(SocialsSettingsProfile.SCOPE_KEY);
    final SocialsSettingsProfile profile = join(scope.loadValue());
    assertTrue(profile.getValue(SocialSettings.CLAN_MESSAGES), "the default without rows");

    profile.setSetting(SocialSettings.CLAN_MESSAGES, false);
    join(scope.publish(PublisherType.DATABASE, profile));
    // Stored as the text "false", in a single row.
    assertEquals(List.of("false"), value(player, SocialSettings.CLAN_MESSAGES.getKey()));

    profile.setSetting(SocialSettings.CLAN_MESSAGES, true);
    profile.setSetting(SocialSettings.FRIEND_JUMP, false);
    join(scope.publish(PublisherType.DATABASE, profile));
    // Publishing again updates the same row rather than adding one, so each key still returns
    // exactly one value.
    assertEquals(List.of("true"), value(player, SocialSettings.CLAN_MESSAGES.getKey()));
    assertEquals(List.of("false"), value(player, SocialSettings.FRIEND_JUMP.getKey()));

    // Drops the cached profile so the next load reads the database; assertNotSame proves a new
    // object came back.
    scope.invalidateValue();
    final SocialsSettingsProfile reloaded = join(scope.loadValue());
    assertNotSame(profile, reloaded);
    assertTrue(reloaded.getValue(SocialSettings.CLAN_MESSAGES));
    assertFalse(reloaded.getValue(SocialSettings.FRIEND_JUMP));
  }

  private static List<Object> value(UUID player, String key) {
    // GameServer.column turns the UUID into its string before binding it.
    return column("SELECT setting_value FROM settings WHERE player=? AND setting_key=?", player, key);
  }
}
