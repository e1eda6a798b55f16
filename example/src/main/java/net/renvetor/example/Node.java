package net.renvetor.example;

import de.dytanic.cloudnet.CloudNet;
import de.dytanic.cloudnet.driver.module.ModuleLifeCycle;
import de.dytanic.cloudnet.driver.module.ModuleTask;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Path;

import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.database.DatabaseProvider;
import net.renvetor.meybee.api.i18n.LanguageRepository;
import net.renvetor.meybee.api.json.GsonProvider;
import net.renvetor.meybee.api.protocol.server.PacketServer;
import net.renvetor.meybee.api.user.UserRepository;
import net.renvetor.meybee.impl.GsonConfigProvider;
import net.renvetor.meybee.impl.JdbcDatabaseProvider;
import net.renvetor.meybee.impl.SimpleLanguageRepository;
import net.renvetor.meybee.impl.SimpleUserRepository;
import net.renvetor.meybee.impl.TcpConnection;
import net.renvetor.meybee.impl.TcpPacketServer;
import net.renvetor.moogle.Moogle;

/**
 * The host's part of a node, and no more: starts the stand-ins, then each module of the build the
 * way the host does. Settings (system properties): meybee.port (default 4200), meybee.config.dir
 * (default "config"), and the database settings of the stand-in.
 */
public final class Node {

  /** Each module's entry, in start order; 003 uses 007's clans, so it starts last. */
  private static final String[] MODULES = {
      "net.obvovio.myfarm.cloudnet.ModuleLoader",
      "net.renvetor.aurelion.maps.ModuleLoader",
      "net.renvetor.ekko.cloudnet.EkkoModuleLoader",
      "net.renvetor.joinme.cloudnet.ModuleLoader",
      "net.renvetor.shop.cloudnet.ModuleLoader",
      "net.renvetor.socials.cloudnet.ModuleLoader",
      "net.renvetor.vote.cloudnet.ModuleLoader",
      "net.renvetor.cities.cloud.CloudNetModule",
  };

  private Node() {
  }

  public static TcpPacketServer start() {
    final Meybee meybee = Meybee.getInstance();
    final TcpPacketServer server = new TcpPacketServer(Integer.getInteger("meybee.port", 4200));
    meybee.registerProvider(PacketServer.class, "global", server);
    meybee.registerProvider(DatabaseProvider.class, new JdbcDatabaseProvider());
    meybee.registerProvider(GsonProvider.class,
        new GsonConfigProvider(Path.of(System.getProperty("meybee.config.dir", "config"))));
    meybee.registerProvider(UserRepository.class, new SimpleUserRepository());
    meybee.registerProvider(LanguageRepository.class, new SimpleLanguageRepository());
    meybee.registerProvider(Moogle.class, new Moogle());

    // A game server that connects shows up as a running service of its name and groups.
    server.onConnect(connection -> CloudNet.getInstance().registerService(connection.getName(),
        ((TcpConnection) connection).getGroups().toArray(String[]::new)));
    server.onDisconnect(connection -> CloudNet.getInstance().unregisterService(connection.getName()));

    for (String module : MODULES) {
      startModule(module);
    }
    server.start();
    Meybee.getLogger().info("Node listening on port " + server.getPort());
    return server;
  }

  /** Calls the module's init() (static or instance) and its STARTED tasks, as the host does. */
  private static void startModule(String className) {
    final Class<?> type;
    try {
      type = Class.forName(className);
    } catch (ClassNotFoundException e) {
      Meybee.getLogger().info("Module not in the build: " + className);
      return;
    }
    try {
      final Object module = type.getConstructor().newInstance();
      for (Method method : type.getMethods()) {
        final ModuleTask task = method.getAnnotation(ModuleTask.class);
        if (method.getName().equals("init") && method.getParameterCount() == 0
            || task != null && task.event() == ModuleLifeCycle.STARTED) {
          method.invoke(Modifier.isStatic(method.getModifiers()) ? null : module);
        }
      }
      Meybee.getLogger().info("Module started: " + className);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Module " + className + " failed to start", e);
    }
  }

  public static void main(String[] args) throws InterruptedException {
    start();
    Thread.currentThread().join();
  }
}
