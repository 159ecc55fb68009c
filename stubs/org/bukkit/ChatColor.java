// Stand-in for the Paper API, which no registry here serves: chat colour codes.
package org.bukkit;

public enum ChatColor {
    BLUE('9'), GREEN('a'), RED('c'), GOLD('6'), YELLOW('e');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    public static String stripColor(String text) {
        return text == null ? null : text.replaceAll("§.", "");
    }

    @Override
    public String toString() {
        return "§" + code;
    }
}
