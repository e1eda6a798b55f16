/*
 * Stand-in: implementation of the Meybee API's LanguageRepository, written from this project's
 * callers. A pack is the classpath resources name.properties (UTF-8, all of them merged); there is
 * one language.
 */
package net.renvetor.meybee.impl;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Properties;

import net.renvetor.meybee.api.i18n.LanguagePack;
import net.renvetor.meybee.api.i18n.LanguageRepository;

public class SimpleLanguageRepository implements LanguageRepository {

  /** Texts are MessageFormat patterns ({0}, {1}, ...); a key without text gives the key. */
  @Override
  public LanguagePack loadPacksRecursively(String name) {
    final Properties texts = new Properties();
    try {
      final Enumeration<URL> resources =
          SimpleLanguageRepository.class.getClassLoader().getResources(name + ".properties");
      while (resources.hasMoreElements()) {
        try (Reader reader = new InputStreamReader(resources.nextElement().openStream(),
            StandardCharsets.UTF_8)) {
          texts.load(reader);
        }
      }
    } catch (IOException exception) {
      throw new UncheckedIOException(exception);
    }
    return (player, key, args) -> {
      final String text = texts.getProperty(key);
      if (text == null) {
        return key;
      }
      return args.length == 0 ? text : MessageFormat.format(text, args);
    };
  }
}
