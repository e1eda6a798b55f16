/*
 * Stand-in: implementation of the Meybee API's GsonProvider, written from this project's callers.
 * filePath "*" + "/a/b" is the file a/b.json in the config folder (setting meybee.config.dir).
 */
package net.renvetor.meybee.impl;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.json.Config;
import net.renvetor.meybee.api.json.ConfigIgnored;
import net.renvetor.meybee.api.json.DefaultConfig;
import net.renvetor.meybee.api.json.GsonProvider;

public class GsonConfigProvider implements GsonProvider {

  private final Path configDir;
  private final Gson gson = new GsonBuilder()
      .setPrettyPrinting()
      .disableHtmlEscaping()
      .setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes field) {
          return field.getAnnotation(ConfigIgnored.class) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> type) {
          return false;
        }
      })
      .create();

  public GsonConfigProvider(Path configDir) {
    this.configDir = configDir;
  }

  @Override
  public void preLoadConfigs(Class<?> anchor, String packageName) {
    for (String className : classNames(anchor, packageName)) {
      try {
        final Class<?> type = Class.forName(className, false, anchor.getClassLoader());
        if (type.isAnnotationPresent(Config.class)) {
          preLoadAndGetConfig(type);
        }
      } catch (ReflectiveOperationException | IOException exception) {
        throw new IllegalStateException("config " + className, exception);
      }
    }
  }

  /**
   * A loaded config (the registered provider of its class) is given again. Else the file is read;
   * a missing file is taken from the resource a/b.json of the class's loader, else built with the
   * no-arg constructor and setDefaultValues, and then written.
   */
  @Override
  public <T> T preLoadAndGetConfig(Class<T> configClass)
      throws IOException, InstantiationException, IllegalAccessException {
    final T loaded = Meybee.getInstance().getProvider(configClass);
    if (loaded != null) {
      return loaded;
    }
    final Config annotation = configClass.getAnnotation(Config.class);
    if (annotation == null) {
      throw new IllegalArgumentException(configClass.getName() + " has no @Config");
    }
    final String relative = annotation.filePath().replaceFirst("^\\*/", "") + ".json";
    final Path file = configDir.resolve(relative);

    T config = null;
    if (Files.exists(file)) {
      try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
        config = gson.fromJson(reader, configClass);
      }
    }
    if (config == null) {
      try (InputStream in = configClass.getClassLoader().getResourceAsStream(relative)) {
        if (in != null) {
          config = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), configClass);
        }
      }
      if (config == null) {
        config = newInstance(configClass);
        if (config instanceof DefaultConfig defaultConfig) {
          defaultConfig.setDefaultValues();
        }
      }
      Files.createDirectories(file.getParent());
      Files.writeString(file, gson.toJson(config), StandardCharsets.UTF_8);
    }

    Meybee.getInstance().registerProvider(configClass, config);
    return config;
  }

  private static <T> T newInstance(Class<T> type)
      throws InstantiationException, IllegalAccessException {
    try {
      return type.getDeclaredConstructor().newInstance();
    } catch (NoSuchMethodException | InvocationTargetException exception) {
      final InstantiationException failure = new InstantiationException(type.getName());
      failure.initCause(exception);
      throw failure;
    }
  }

  /** The classes directly in the package, from the anchor's code source (a folder or a jar). */
  private static List<String> classNames(Class<?> anchor, String packageName) {
    final String packagePath = packageName.replace('.', '/');
    final List<String> names = new ArrayList<>();
    try {
      final Path source = Path.of(
          anchor.getProtectionDomain().getCodeSource().getLocation().toURI());
      if (Files.isDirectory(source)) {
        final Path folder = source.resolve(packagePath);
        if (Files.isDirectory(folder)) {
          try (Stream<Path> files = Files.list(folder)) {
            files.map(path -> path.getFileName().toString())
                .filter(name -> name.endsWith(".class"))
                .forEach(name -> names.add(
                    packageName + "." + name.substring(0, name.length() - ".class".length())));
          }
        }
      } else {
        try (JarFile jar = new JarFile(source.toFile())) {
          final Enumeration<JarEntry> entries = jar.entries();
          while (entries.hasMoreElements()) {
            final String name = entries.nextElement().getName();
            if (name.startsWith(packagePath + "/") && name.endsWith(".class")
                && name.indexOf('/', packagePath.length() + 1) < 0) {
              names.add(name.substring(0, name.length() - ".class".length()).replace('/', '.'));
            }
          }
        }
      }
    } catch (IOException | URISyntaxException exception) {
      throw new IllegalStateException("classes of " + packageName, exception);
    }
    return names;
  }
}
