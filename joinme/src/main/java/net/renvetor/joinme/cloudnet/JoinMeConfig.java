/*
 * Holds the joinme settings loaded from the annotated file path: a removal delay, a server
 * cooldown and a user cooldown, and a list of server entries. setDefaultValues fills them with a
 * three-minute delay, two five-minute cooldowns and a single entry that allows sending.
 */
package net.renvetor.joinme.cloudnet;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.renvetor.meybee.api.json.Config;
import net.renvetor.meybee.api.json.DefaultConfig;

@Config(filePath = "*/joinme")
public class JoinMeConfig implements DefaultConfig {

  private long timeUntilRemoval;
  private Cooldown serverCooldown;
  private Cooldown userCooldown;

  private List<Server> servers;

  @Override
  public void setDefaultValues() {
    // Kept as plain milliseconds, unlike the cooldowns, which carry their own TimeUnit: 3 minutes
    // becomes 180000.
    timeUntilRemoval = TimeUnit.MINUTES.toMillis(3);
    serverCooldown = new Cooldown(5, TimeUnit.MINUTES);
    userCooldown = new Cooldown(5, TimeUnit.MINUTES);
    // Arrays.asList returns a fixed-size list, so adding to this default list throws
    // UnsupportedOperationException. The array holds the task names that map to one display name.
    servers = Arrays.asList(new Server(new String[]{"BedWars", "BW"}, "BedWars", true));
  }

  public long getTimeUntilRemoval() {
    return timeUntilRemoval;
  }

  public Cooldown getServerCooldown() {
    return serverCooldown;
  }

  public Cooldown getUserCooldown() {
    return userCooldown;
  }

  public List<Server> getServers() {
    return servers;
  }

  public static class Server {

    private final String[] taskNames; // Task names
    private final String displayName;
    private final boolean canSendJoinMe; // If a player can send a JoinMe or if the player only can join

    public Server(String[] taskNames, String displayName, boolean canSendJoinMe) {
      this.taskNames = taskNames;
      this.displayName = displayName;
      this.canSendJoinMe = canSendJoinMe;
    }

    public String[] getTaskNames() {
      return taskNames;
    }

    public String getDisplayName() {
      return displayName;
    }

    public boolean isCanSendJoinMe() {
      return canSendJoinMe;
    }
  }

  /**
   * Keeps an amount with its unit instead of normalizing it, so readers must convert; for example,
   * 5 MINUTES gives 300000 through timeUnit.toMillis(time).
   */
  public static class Cooldown {

    private final long time;
    private final TimeUnit timeUnit;

    public Cooldown(long time, TimeUnit timeUnit) {
      this.time = time;
      this.timeUnit = timeUnit;
    }

    public long getTime() {
      return time;
    }

    public TimeUnit getTimeUnit() {
      return timeUnit;
    }
  }
}
