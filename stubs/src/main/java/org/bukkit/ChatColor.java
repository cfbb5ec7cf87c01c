// Stand-in for Bukkit's org.bukkit.ChatColor: the translation of alternate colour codes only.
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor {

    /** The given char before a colour or format code (0-9, a-f, k-o, r) becomes § and the code lower case. */
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        return Pattern.compile(Pattern.quote(String.valueOf(altColorChar)) + "([0-9a-fk-or])", Pattern.CASE_INSENSITIVE)
                .matcher(text).replaceAll(code -> "§" + code.group(1).toLowerCase());
    }
}
