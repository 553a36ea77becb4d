package dev.callazo.malisisswitchesreborn.util;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

/**
 * Each method passes exactly one component to the consumer per call.
 */
public final class TooltipHelper {

    private TooltipHelper() {}

    /** Appends a translated, GRAY-formatted component to tooltip lines. */
    public static void add(@NotNull Consumer<Component> consumer, @NotNull String translationKey) {
        consumer.accept(Component.translatable(translationKey).withStyle(ChatFormatting.GRAY));
    }

    /** Appends a pre-built component unchanged (caller controls style). */
    public static void add(@NotNull Consumer<Component> consumer, @NotNull Component component) {
        consumer.accept(component);
    }

    /** Appends a raw (non-translated) string in default style. */
    public static void addRaw(@NotNull Consumer<Component> consumer, @NotNull String text) {
        // Literal text isn't looked up as a translation key, so it shows the same in every
        // language.
        consumer.accept(Component.literal(text));
    }

    /** Appends a raw (non-translated) string with an explicit style. */
    public static void addRaw(@NotNull Consumer<Component> consumer, @NotNull String text, @NotNull ChatFormatting style) {
        consumer.accept(Component.literal(text).withStyle(style));
    }
}
