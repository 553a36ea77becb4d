// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, null);

    private final ChatFormatting color;
    private final FontDescription font;

    private Style(ChatFormatting color, FontDescription font) {
        this.color = color;
        this.font = font;
    }

    public boolean isEmpty() { return this.equals(EMPTY); }

    public Style withColor(ChatFormatting color) { return new Style(color, font); }

    public Style withFont(FontDescription value) { return new Style(color, value); }

    public Style applyFormat(ChatFormatting format) { return withColor(format); }

    /** This style over a parent: what this one leaves unset comes from the parent. */
    public Style applyTo(Style parent) {
        if (this == EMPTY) return parent;
        if (parent == EMPTY) return this;
        return new Style(color != null ? color : parent.color, font != null ? font : parent.font);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Style s && color == s.color && Objects.equals(font, s.font));
    }

    @Override
    public int hashCode() { return Objects.hash(color, font); }

    @Override
    public String toString() {
        return "Style{color=" + (color == null ? null : color.getName()) + ", font=" + font + "}";
    }
}
