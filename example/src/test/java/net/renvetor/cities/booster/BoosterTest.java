/*
 * Drives the node's booster handling through a packet client that acts as a game server. Boosts
 * are sent to the node, and the BoostAddPacket, BoostExpirePacket and NotificationStartPacket
 * broadcasts it sends out are recorded into one shared list. Each check finds its packet in that
 * list by boost id or by notification content. The tests cover level raising and end-time
 * extension, the booster listing as decoded by ListedBooster, expiry of boosts already past their
 * end, and a single running-out notice. The client connects once before all tests and closes after
 * them, so broadcasts pile up across tests and the unique ids keep tests apart.
 */
package net.renvetor.cities.booster;

import static net.renvetor.example.TestNode.join;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import net.renvetor.cities.CitiesGameServer;
import net.renvetor.cities.actor.citizen.booster.Boost;
import net.renvetor.cities.actor.citizen.booster.BoostImpl;
import net.renvetor.cities.actor.citizen.booster.Booster;
import net.renvetor.cities.actor.citizen.booster.BoosterType;
import net.renvetor.cities.actor.citizen.booster.protocol.BoostAddPacket;
import net.renvetor.cities.actor.citizen.booster.protocol.BoostExpirePacket;
import net.renvetor.cities.actor.citizen.booster.protocol.BoosterLoadPacket;
import net.renvetor.cities.actor.citizen.booster.protocol.BoosterProtocolModule;
import net.renvetor.cities.notifier.GlobalNotification;
import net.renvetor.cities.notifier.NotificationStartPacket;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.PacketObjectTranslator;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.client.PacketClient;
import net.renvetor.meybee.api.protocol.result.Result;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import net.renvetor.example.TestNode;

/**
 * Boosters as the node keeps them in memory, driven by a game server. Each test uses its own booster
 * types (booster.json: HASTE, BLOCK_DROP, MOB_DROP multi-level; FLY, ITEM_SELLER_PAYOUT simple).
 */
class BoosterTest {

  private static final long HOUR = TimeUnit.HOURS.toMillis(1);

  /**
   * Packets may be appended while a test streams over the list; a copy-on-write list allows that
   * without ConcurrentModificationException.
   */
  private static final List<Packet> broadcasts = new CopyOnWriteArrayList<>();
  private static PacketClient server;

  @BeforeAll
  static void connect() {
    // The random suffix gives each run a distinct server name.
    server = CitiesGameServer.connect("Arena-booster-" + UUID.randomUUID().toString().substring(0, 8));
    final PacketRegistry registry = server.getPacketRegistry();
    new BoosterProtocolModule.RegistryFiller().register(registry);
    // The node's listing reply carries Booster objects, which only this test reader can decode on
    // the client side.
    registry.registerTranslator(Booster.class, new ListedBooster.Reader());
    // Each record call makes that packet type land in broadcasts, where add and the tests look for
    // it.
    CitiesGameServer.record(registry, BoostAddPacket.class, broadcasts);
    CitiesGameServer.record(registry, BoostExpirePacket.class, broadcasts);
    CitiesGameServer.record(registry, NotificationStartPacket.class, broadcasts);
  }

  @AfterAll
  static void close() {
    TestNode.close(server);
  }

  @Test
  void boostsRaiseTheLevelUpToTheMaximumOrExtendTheEndTime() {
    final List<Integer> levels = new ArrayList<>();
    for (int i = 0; i < 4; i++) {
      // Each hour-long boost on a multi-level type yields a new level and no end time: 1, 2, 3,
      // and then 3 again because the maximum is 3.
      final BoostAddPacket added = add(BoosterType.HASTE, boost(System.currentTimeMillis(), HOUR));
      assertNull(added.getNewEndTime());
      levels.add(added.getNewLevel());
    }
    assertEquals(List.of(1, 2, 3, 3), levels);

    final long before = System.currentTimeMillis();
    // FLY is a simple booster, so its adds carry an end time instead of a level.
    final BoostAddPacket first = add(BoosterType.FLY, boost(before, 60_000));
    final BoostAddPacket second = add(BoosterType.FLY, boost(before, 60_000));
    assertNull(first.getNewLevel());
    assertTrue(first.getNewEndTime() >= before + 60_000);
    // The second boost extends the first end time by its own 60,000 ms instead of starting again
    // from now.
    assertEquals(first.getNewEndTime() + 60_000, second.getNewEndTime());
  }

  @Test
  void boostersAreListedWithTheirLevelsAndBoosts() {
    final Boost boost = boost(System.currentTimeMillis(), HOUR);
    add(BoosterType.FLY, boost);

    final List<Booster> boosters = join(server.sendPacket(new BoosterLoadPacket(), BoosterLoadPacket.class))
        .getBoosters();

    assertEquals(List.of(BoosterType.HASTE, BoosterType.BLOCK_DROP, BoosterType.MOB_DROP, BoosterType.FLY,
        BoosterType.ITEM_SELLER_PAYOUT), boosters.stream().map(Booster::getType).toList());
    // HASTE levels carry an int value and no double, while BLOCK_DROP levels carry only the
    // doubles 1.5, 2.0 and 2.5.
    assertEquals(List.of(new Booster.Level(1, 1, null), new Booster.Level(2, 2, null), new Booster.Level(3, 3, null)),
        ((ListedBooster) boosters.get(0)).levels);
    assertEquals(List.of(new Booster.Level(1, null, 1.5), new Booster.Level(2, null, 2.0),
        new Booster.Level(3, null, 2.5)), ((ListedBooster) boosters.get(1)).levels);
    final ListedBooster fly = (ListedBooster) boosters.get(3);
    // A simple booster's double is optional: FLY has none and ITEM_SELLER_PAYOUT has 1.25.
    assertNull(fly.boostDouble);
    assertTrue(fly.isActive());
    // Greater-or-equal allows for earlier FLY boosts that may already have extended the end time.
    assertTrue(fly.endTime >= boost.getEndTime().getTime());
    assertTrue(fly.getBoosts().stream().anyMatch(listed -> listed.getId().equals(boost.getId())));
    assertEquals(1.25, ((ListedBooster) boosters.get(4)).boostDouble);
  }

  @Test
  void expiredBoostsAreDroppedOnTheNextRefresh() {
    final long now = System.currentTimeMillis();
    final Boost lasting = boost(now, HOUR);
    // This boost started 10 s ago and lasted 1 s, so it had already ended 9 s before it was sent.
    final Boost expired = boost(now - 10_000, 1_000);
    final Boost expiredSimple = boost(now - 10_000, 1_000);
    add(BoosterType.BLOCK_DROP, lasting);
    add(BoosterType.BLOCK_DROP, expired);
    add(BoosterType.ITEM_SELLER_PAYOUT, expiredSimple);

    final BoostExpirePacket multiLevel = CitiesGameServer.broadcast(broadcasts, BoostExpirePacket.class,
        packet -> packet.getBoostId().equals(expired.getId()));
    assertEquals(BoosterType.BLOCK_DROP, multiLevel.getType());
    // The lasting boost remains, so BLOCK_DROP drops from level 2 back to 1.
    assertEquals(1, multiLevel.getNewLevel());
    final BoostExpirePacket simple = CitiesGameServer.broadcast(broadcasts, BoostExpirePacket.class,
        packet -> packet.getBoostId().equals(expiredSimple.getId()));
    assertEquals(BoosterType.ITEM_SELLER_PAYOUT, simple.getType());
    assertNull(simple.getNewLevel());
    // The hour-long boost must not have produced any expire broadcast.
    assertTrue(broadcasts.stream().noneMatch(packet -> packet instanceof BoostExpirePacket expire
        && expire.getBoostId().equals(lasting.getId())));
  }

  @Test
  void aBoosterRunningOutIsAnnouncedOnce() throws InterruptedException {
    add(BoosterType.MOB_DROP, boost(System.currentTimeMillis(), 20_000));

    final Predicate<NotificationStartPacket> mobDrop = packet ->
        packet.getNotification().getType() == GlobalNotification.Type.BOOSTER_TIMEOUT
            && "MOB_DROP".equals(packet.getNotification().getContext());
    final GlobalNotification notice = CitiesGameServer.broadcast(broadcasts, NotificationStartPacket.class, mobDrop)
        .getNotification();
    // The notice starts at tick 0, and maxTick is the seconds left: 17 to 20 of the 20-second
    // boost, allowing for time already used.
    assertEquals(0, notice.getTick());
    assertTrue(notice.getMaxTick() >= 17 && notice.getMaxTick() <= 20, "seconds left: " + notice.getMaxTick());
    // The next checks within 30 s stay silent.
    Thread.sleep(2_500);
    // Exactly one matching notice may exist even after the wait.
    assertEquals(1, broadcasts.stream().filter(packet -> packet instanceof NotificationStartPacket start
        && mobDrop.test(start)).count());
  }

  /** Sends the boost and returns the add the node broadcast for it. */
  private static BoostAddPacket add(BoosterType type, Boost boost) {
    // The node's direct reply must be ok before the matching broadcast is looked for.
    final Result result = join(server.sendPacket(new BoostAddPacket(type, boost, null, null), Result.class));
    assertTrue(result.isOk(), "added: " + result);
    final BoostAddPacket added = CitiesGameServer.broadcast(broadcasts, BoostAddPacket.class,
        packet -> packet.getBoost().getId().equals(boost.getId()));
    assertEquals(type, added.getBoosterType());
    assertEquals(boost.getTime(), added.getBoost().getTime(), "the start time keeps its milliseconds");
    return added;
  }

  private static Boost boost(long time, long duration) {
    // Fresh random UUIDs keep each boost's id distinct in the shared broadcast list.
    return new BoostImpl(UUID.randomUUID(), UUID.randomUUID(), new Date(time), duration);
  }

  /** A booster as a game server reads it from the node's BoosterPacketTranslator, which only writes. */
  static final class ListedBooster implements Booster {

    /**
     * Only one layout is filled: levels and currentLevel for a multi-level booster, or endTime and
     * boostDouble for a simple one.
     */
    private BoosterType type;
    private List<Boost> boosts;
    private Level currentLevel;
    private List<Level> levels;
    private long endTime;
    private Double boostDouble;

    @Override
    public BoosterType getType() {
      return type;
    }

    @Override
    public boolean isActive() {
      // A multi-level booster is active while it has a current level, and a simple one while its
      // end time lies ahead.
      return currentLevel != null || endTime > System.currentTimeMillis();
    }

    @Override
    public Level getCurrentLevel() {
      return currentLevel;
    }

    @Override
    public Level getMaxLevel() {
      // The last listed level counts as the maximum; a simple booster has no levels and gets null.
      return levels == null ? null : levels.get(levels.size() - 1);
    }

    @Override
    public void addBoost(Boost boost) {
      // The listing is read-only, so adding boosts is refused.
      throw new UnsupportedOperationException();
    }

    @Override
    public List<Boost> getBoosts() {
      return boosts;
    }

    @Override
    public long getRemainingTime() {
      return Math.max(0, endTime - System.currentTimeMillis());
    }

    static final class Reader implements PacketObjectTranslator<Booster> {

      @Override
      public Booster read(PacketContext ctx) {
        final ListedBooster booster = new ListedBooster();
        // The type travels as its ordinal.
        booster.type = BoosterType.values()[ctx.readInt()];
        booster.boosts = ctx.readList(() -> (Boost) ctx.readObject());
        // A leading 1 selects the multi-level layout; any other value selects the simple layout
        // with an end time and an optional double.
        if (ctx.readInt() == 1) {
          // Each optional value is preceded by a boolean presence flag, so a false here means no
          // current level.
          booster.currentLevel = ctx.readBoolean() ? level(ctx) : null;
          booster.levels = ctx.readList(() -> level(ctx));
        } else {
          booster.endTime = ctx.readLong();
          booster.boostDouble = ctx.readBoolean() ? ctx.readDouble() : null;
        }
        return booster;
      }

      private static Level level(PacketContext ctx) {
        // Java evaluates arguments left to right, so the level number, flagged int and flagged
        // double are read in stream order.
        return new Level(ctx.readInt(), ctx.readBoolean() ? ctx.readInt() : null,
            ctx.readBoolean() ? ctx.readDouble() : null);
      }

      @Override
      public void write(PacketContext ctx, Booster booster) {
        // The reader decodes only; it never serializes a Booster.
        throw new UnsupportedOperationException();
      }
    }
  }
}
