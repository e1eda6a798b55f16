/*
 * Describes one setting: a key that joins prefix and suffix with a dash, such as "clan-messages",
 * a default value, and conversion to and from a string.
 */
package net.renvetor.socials.settings;

public interface SocialSetting<T> {
    String getPrefix();

    String getSuffix();

    default String getKey() {
        return getPrefix() + "-" + getSuffix();
    }

    String getMaterialName();

    T getDefaultValue();

    T transformFromString(String value);

    String transformToString(T value);
}
