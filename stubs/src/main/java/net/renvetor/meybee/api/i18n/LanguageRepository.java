/*
 * Stand-in of the Meybee API, written from this project's callers.
 */
package net.renvetor.meybee.api.i18n;

public interface LanguageRepository {

  LanguagePack loadPacksRecursively(String name);
}
