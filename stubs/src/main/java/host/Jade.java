// Stand-in of the game (Jade) for building and running the mod here: the host's side of Jade (the
// registration that keeps providers per block class, and the tooltip of a looked-at block).
package host;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.config.IPluginConfig;

public final class Jade {
    private record BlockProvider(IBlockComponentProvider provider, Class<? extends Block> blockClass) {
    }

    private record Accessor(BlockState getBlockState, BlockEntity getBlockEntity) implements BlockAccessor {
    }

    // The rows providers added, in order.
    public static final class Tooltip implements ITooltip {
        private final List<Component> lines = new ArrayList<>();

        @Override
        public void add(Component component) {
            lines.add(component);
        }

        public List<Component> lines() {
            return List.copyOf(lines);
        }
    }

    private static final List<BlockProvider> BLOCK_PROVIDERS = new ArrayList<>();
    private static final IWailaClientRegistration REGISTRATION =
            (provider, blockClass) -> BLOCK_PROVIDERS.add(new BlockProvider(provider, blockClass));
    // Every provider is enabled, as in Jade's default configuration.
    private static final IPluginConfig CONFIG = key -> true;

    private Jade() {
    }

    public static void loadPlugin(IWailaPlugin plugin) {
        plugin.registerClient(REGISTRATION);
    }

    // The providers registered for the block's class or a superclass, each once, in registration order.
    public static List<IBlockComponentProvider> providersFor(Class<? extends Block> blockClass) {
        Set<IBlockComponentProvider> found = new LinkedHashSet<>();
        for (BlockProvider entry : BLOCK_PROVIDERS) {
            if (entry.blockClass().isAssignableFrom(blockClass)) {
                found.add(entry.provider());
            }
        }
        return List.copyOf(found);
    }

    // The rows Jade shows while the player looks at the block at pos; none for air.
    public static Tooltip tooltip(Level level, BlockPos pos, Player player) {
        Tooltip tooltip = new Tooltip();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            return tooltip;
        }
        BlockAccessor accessor = new Accessor(state, level.getBlockEntity(pos));
        for (IBlockComponentProvider provider : providersFor(state.getBlock().getClass())) {
            provider.appendTooltip(tooltip, accessor, CONFIG);
        }
        return tooltip;
    }
}
