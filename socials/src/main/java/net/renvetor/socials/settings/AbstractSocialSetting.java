/*
 * Holds the four fixed attributes that every setting shares and leaves only the string conversion
 * to subclasses. Each value is set once in the constructor and returned unchanged by its getter.
 */
package net.renvetor.socials.settings;

public abstract class AbstractSocialSetting<T> implements SocialSetting<T> {
    private final String prefix;
    private final String suffix;
    private final T defaultValue;
    private final String materialName;

    /**
     * No argument is checked for null here.
     */
    protected AbstractSocialSetting(String prefix, String suffix, T defaultValue, String materialName) {
        this.prefix = prefix;
        this.suffix = suffix;
        this.defaultValue = defaultValue;
        this.materialName = materialName;
    }

    @Override
    public String getPrefix() {
        return prefix;
    }

    @Override
    public String getSuffix() {
        return suffix;
    }

    @Override
    public String getMaterialName() {
        return materialName;
    }

    @Override
    public T getDefaultValue() {
        return defaultValue;
    }
}
