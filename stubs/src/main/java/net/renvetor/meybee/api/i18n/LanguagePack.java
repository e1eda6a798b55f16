/*
 * Stand-in of the Meybee API, written from this project's callers.
 */
package net.renvetor.meybee.api.i18n;

import java.util.UUID;

public interface LanguagePack {

  /** The pack's text for the key in the player's language, formatted with the args; else the key. */
  String translate(UUID player, String key, Object... args);
}
