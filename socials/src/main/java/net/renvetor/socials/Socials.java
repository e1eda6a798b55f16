/*
 * Holds one shared logger, obtained from Meybee with the prefix "socials", for the module's code.
 */
package net.renvetor.socials;

import java.util.logging.Logger;

import net.renvetor.meybee.api.Meybee;

public class Socials {
    private static final Logger logger = Meybee.prefixedLogger("socials");

    public static Logger getLogger() {
        return logger;
    }
}
