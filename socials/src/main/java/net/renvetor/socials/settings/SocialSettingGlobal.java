/*
 * Stores a setting whose value is one of four audience levels, written as the constant's name, and
 * each level carries its own material name.
 */
package net.renvetor.socials.settings;

public class SocialSettingGlobal extends AbstractSocialSetting<SocialSettingGlobal.Type> {
    public SocialSettingGlobal(String prefix, String suffix, Type defaultValue, String materialName) {
        super(prefix, suffix, defaultValue, materialName);
    }

    @Override
    public Type transformFromString(String value) {
        // valueOf needs the exact constant name, such as "FRIENDS", and any other text throws
        // IllegalArgumentException.
        return Type.valueOf(value);
    }

    @Override
    public String transformToString(Type value) {
        return value.name();
    }

    public enum Type {
        NOBODY("RED_DYE"),
        FAVORITES("ORANGE_DYE"),
        FRIENDS("LIGHT_BLUE_DYE"),
        EVERYBODY("GREEN_DYE");

        private final String materialName;

        Type(final String materialName) {
            this.materialName = materialName;
        }

        public String getMaterialName() {
            return materialName;
        }
    }
}
