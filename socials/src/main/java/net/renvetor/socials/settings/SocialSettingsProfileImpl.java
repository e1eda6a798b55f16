/*
 * Keeps a player's settings as key-to-string pairs alongside a snapshot of how they stood at the
 * last load or publish. The publisher compares the two to choose between update and insert.
 */
package net.renvetor.socials.settings;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SocialSettingsProfileImpl implements SocialsSettingsProfile {

    private Map<String, String> originalSettings;
    private Map<String, String> settings;

    public SocialSettingsProfileImpl(Map<String, String> settings) {
        // The snapshot is a copy, but the live map is the caller's own, so setSetting writes
        // through to it.
        this.originalSettings = Collections.unmodifiableMap(new HashMap<>(settings));
        this.settings = settings;
    }

    public SocialSettingsProfileImpl() {
        this.originalSettings = new HashMap<>();
        this.settings = new HashMap<>();
    }

    @Override
    public Map<String, String> getOriginalRawMap() {
        return this.originalSettings;
    }

    @Override
    public Map<String, String> getRawMap() {
        //read-only view of the current settings
        return Collections.unmodifiableMap(this.settings);
    }

    @Override
    public void onPublish() {
        this.originalSettings = Collections.unmodifiableMap(new HashMap<>(this.settings));
    }

    @Override
    public <T> T getValue(SocialSetting<T> setting) {
        // A stored string wins over the default; if it cannot be converted, the exception
        // propagates instead of falling back to the default.
        if (settings.containsKey(setting.getKey())) {
            return setting.transformFromString(settings.get(setting.getKey()));
        }
        return setting.getDefaultValue();
    }

    @Override
    public <T> void setSetting(SocialSetting<T> setting, T value) {
        settings.put(setting.getKey(), setting.transformToString(value));
    }
}
