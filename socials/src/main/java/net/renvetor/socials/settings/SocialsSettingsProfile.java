package net.renvetor.socials.settings;

import java.util.Map;

import net.renvetor.meybee.api.user.scope.UserScopeKey;
import net.renvetor.meybee.api.user.scope.publisher.Publisher;

/**
 * Per-player settings held as raw key and value strings; getValue and setSetting convert through
 * each SocialSetting, and the two raw maps let a publisher tell rows to update from rows to
 * insert.
 */
public interface SocialsSettingsProfile {
    UserScopeKey<SocialsSettingsProfile> SCOPE_KEY = UserScopeKey.createKey("socials-settings", SocialsSettingsProfile.class, new Publisher[0]);

    /**
     * @return Map<String, String> of the settings as they were last loaded or published
     */
    Map<String, String> getOriginalRawMap();

    /**
     * @return read-only Map<String, String> containing the current setting k,v pairs
     */
    Map<String, String> getRawMap();

    /**
     * update the originalMap to be a copy of the current settings map
     */
    void onPublish();

    /**
     * gets the value of a setting, or its default value if it is not set
     * @param setting setting to get value of
     * @return the value of the setting
     */
    <T> T getValue(SocialSetting<T> setting);

    /**
     * sets the value of a setting
     * @param setting setting to set
     * @param value value to set setting to
     */
    <T> void setSetting(SocialSetting<T> setting, T value);
}
