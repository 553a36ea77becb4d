// Stand-in of the game (Jade) for building and running the mod here: only the members the mod calls.
package snownee.jade.api.theme;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

// Colours Jade's current theme gives to good and bad values.
public interface IThemeHelper {
    static IThemeHelper get() {
        return Default.INSTANCE;
    }

    MutableComponent success(Component component);

    MutableComponent danger(Component component);

    final class Default implements IThemeHelper {
        private static final Default INSTANCE = new Default();

        private Default() {
        }

        @Override
        public MutableComponent success(Component component) {
            return component.copy().withStyle(ChatFormatting.GREEN);
        }

        @Override
        public MutableComponent danger(Component component) {
            return component.copy().withStyle(ChatFormatting.RED);
        }
    }
}
