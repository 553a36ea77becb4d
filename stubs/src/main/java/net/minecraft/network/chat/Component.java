// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.network.chat;

import java.util.List;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.FormattedCharSequence;

public interface Component {
    Object[] NO_ARGS = new Object[0];

    Style getStyle();

    ComponentContents getContents();

    List<Component> getSiblings();

    FormattedCharSequence getVisualOrderText();

    /** The plain text: the literal text, or for a translation its fallback or key, then every sibling's text. */
    default String getString() {
        StringBuilder sb = new StringBuilder(getContents().text());
        for (Component sibling : getSiblings()) sb.append(sibling.getString());
        return sb.toString();
    }

    default MutableComponent plainCopy() {
        return MutableComponent.create(getContents());
    }

    default MutableComponent copy() {
        MutableComponent copy = plainCopy().setStyle(getStyle());
        for (Component sibling : getSiblings()) copy.append(sibling.copy());
        return copy;
    }

    static MutableComponent empty() {
        return MutableComponent.create(PlainTextContents.EMPTY);
    }

    static MutableComponent literal(String text) {
        return MutableComponent.create(PlainTextContents.create(text));
    }

    static MutableComponent translatable(String key) {
        return MutableComponent.create(new TranslatableContents(key, null, NO_ARGS));
    }

    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.create(new TranslatableContents(key, null, args));
    }

    static MutableComponent translatableWithFallback(String key, String fallback) {
        return MutableComponent.create(new TranslatableContents(key, fallback, NO_ARGS));
    }
}
