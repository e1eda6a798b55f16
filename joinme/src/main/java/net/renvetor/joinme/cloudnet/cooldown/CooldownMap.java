package net.renvetor.joinme.cloudnet.cooldown;

import java.util.Map;
import java.util.OptionalLong;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One cooldown per key, each a copy of the template. Filters run on packet threads, so the map is
 * concurrent.
 */
public final class CooldownMap<K> {

    private final Cooldown template;
    private final Map<K, Cooldown> cooldowns = new ConcurrentHashMap<>();

    private CooldownMap(Cooldown template){
        this.template = template;
    }

    public static <K> CooldownMap<K> create(Cooldown template){
        return new CooldownMap<>(template);
    }

    /**
     * True when the key is not cooling down. Testing starts nothing.
     */
    public boolean testSilently(K key){
        return remainingMillis(key) == 0;
    }

    /**
     * The milliseconds until the key's cooldown ends, 0 when it is not cooling down.
     */
    public long remainingMillis(K key){
        Cooldown cooldown = cooldowns.get(key);
        if(cooldown == null){
            return 0;
        }

        OptionalLong lastTested = cooldown.getLastTested();
        if(lastTested.isEmpty()){
            return 0;
        }

        return Math.max(0, lastTested.getAsLong() + cooldown.getTimeout() - System.currentTimeMillis());
    }

    /**
     * Starts the key's cooldown now.
     */
    public void reset(K key){
        cooldowns.computeIfAbsent(key, k -> template.copy()).setLastTested(System.currentTimeMillis());
    }
}
