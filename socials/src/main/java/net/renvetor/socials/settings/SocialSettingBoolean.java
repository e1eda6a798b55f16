/*
 * Stores a true/false setting as the text "true" or "false".
 */
package net.renvetor.socials.settings;

public class SocialSettingBoolean extends AbstractSocialSetting<Boolean> {
    protected SocialSettingBoolean(String prefix, String suffix, Boolean defaultValue, String materialName) {
        super(prefix, suffix, defaultValue, materialName);
    }

    @Override
    public Boolean transformFromString(String value) {
        // parseBoolean gives true only for "true" in any letter case, so any other text, or null,
        // reads as false.
        return Boolean.parseBoolean(value);
    }

    @Override
    public String transformToString(Boolean value) {
        return Boolean.toString(value);
    }
}
