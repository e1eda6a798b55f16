/*
 * Lists the clan colors, each with an AWT color value and an optional permission node, and picks a
 * random starting color from the four that carry no permission.
 */
package net.renvetor.socials.clan;

import java.awt.Color;
import java.util.Random;

import lombok.Getter;

/**
 * All default colors are not permission-bound
 */
@Getter
public enum ClanColor {
    NAVY_BLUE(true, new Color(0, 0, 128)),
    WHITE(true, new Color(255, 255, 255)),
    GOLD(true, new Color(255, 215, 0)),
    BABY_BLUE(true, new Color(137, 207, 240)),
    RED(true, new Color(255, 0, 0)),
    LIME_GREEN(true, new Color(50, 205, 50)),
    MAGENTA(true, new Color(255, 0, 255)),
    DARK_TURQUOISE(true, new Color(0, 206, 209)),
    DARK_BLUE(true, new Color(0, 0, 139)),
    DARK_RED(true, new Color(139, 0, 0)),
    LIGHT_GREEN(true, new Color(144, 238, 144)),
    BLUE(true, new Color(0, 0, 255)),
    GREEN(false, new Color(68, 194, 102)),
    LIGHT_RED(false, new Color(255, 102, 102)),
    TURQUOISE(false, new Color(64, 224, 208)),
    LIGHT_GRAY(false, new Color(192, 192, 192)),
    ;

    private final String permission;
    private final Color color;
    private static final Random RANDOM;

    static {
        RANDOM = new Random();
    }

    /**
     * Colors flagged true get the node "socials.clan.color." plus the constant name, so RED gets
     * "socials.clan.color.RED"; colors flagged false keep a null permission.
     */
    ClanColor(final boolean permission, final Color color) {
        if(permission) this.permission = "socials.clan.color."+name();
        else this.permission = null;
        this.color = color;
    }

    public static ClanColor[] getDefaults(){
        return new ClanColor[]{GREEN, LIGHT_RED, TURQUOISE, LIGHT_GRAY};
    }

    public static ClanColor getDefault() {
        final ClanColor[] colors = getDefaults();
        // nextInt(4) yields 0 to 3, so each of GREEN, LIGHT_RED, TURQUOISE and LIGHT_GRAY is
        // returned with equal chance.
        return colors[RANDOM.nextInt(colors.length)];
    }

    ClanColor(final String permission, final Color color) {
        this.permission = permission;
        this.color = color;
    }
}
