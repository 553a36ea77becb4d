// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.world.level.block.state;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public abstract class BlockBehaviour {
    protected final Properties properties;
    protected final boolean hasCollision;
    protected final SoundType soundType;
    protected final String descriptionId;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.hasCollision = properties.hasCollision;
        this.soundType = properties.soundType;
        // Without an id this gives "block.unregistered"; the game instead fails at construction
        // when the block id has not been set.
        this.descriptionId = properties.id == null
                ? "block.unregistered"
                : "block." + properties.id.identifier().getNamespace() + "." + properties.id.identifier().getPath().replace('/', '.');
    }

    public Properties properties() {
        return properties;
    }

    public abstract Item asItem();

    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess scheduledTickAccess,
            BlockPos pos, Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        return state;
    }

    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
            @Nullable Orientation orientation, boolean movedByPiston) {
    }

    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }

    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
    }

    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hitResult) {
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity,
            InsideBlockEffectApplier effectApplier, boolean wasInside) {
    }

    protected boolean isSignalSource(BlockState state) {
        return false;
    }

    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return 0;
    }

    protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return 0;
    }

    protected boolean hasAnalogOutputSignal(BlockState state) {
        return false;
    }

    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos, Direction direction) {
        return 0;
    }

    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    protected boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
        // Only the replaceable flag counts here, and the context is ignored; the game also refuses
        // replacement when the item in hand is this block's own item.
        return properties.replaceable;
    }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.block();
    }

    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return hasCollision ? state.getShape(level, pos) : Shapes.empty();
    }

    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state;
    }

    protected BlockState mirror(BlockState state, Mirror mirror) {
        return state;
    }

    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    /**
     * Reads the block's loot table, data/<namespace>/loot_table/blocks/<path>.json on the class path (found by the
     * block's registry id), and drops one stack of each item its "minecraft:item" entries name; a block without a
     * table drops nothing. Only what the plain block tables use is read: one roll, and no explosion here, so
     * "minecraft:survives_explosion" always holds.
     */
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        List<ItemStack> drops = new ArrayList<>();
        Identifier id = BuiltInRegistries.BLOCK.getKey((Block) this);
        if (id == null) {
            return drops;
        }
        String path = "data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json";
        try (InputStream in = BlockBehaviour.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                return drops;
            }
            JsonObject table = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement pool : table.getAsJsonArray("pools")) {
                for (JsonElement element : pool.getAsJsonObject().getAsJsonArray("entries")) {
                    JsonObject entry = element.getAsJsonObject();
                    if ("minecraft:item".equals(entry.get("type").getAsString())) {
                        drops.add(new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(entry.get("name").getAsString()))));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(path, e);
        }
        return drops;
    }

    public static class Properties {
        @Nullable ResourceKey<Block> id;
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean replaceable;
        boolean isAir;
        SoundType soundType = SoundType.STONE;
        ToIntFunction<BlockState> lightEmission = state -> 0;

        private Properties() {}

        public static Properties of() {
            return new Properties();
        }

        public Properties setId(ResourceKey<Block> id) {
            this.id = id;
            return this;
        }

        /**
         * The map colour is ignored in this stub, unlike the game, which stores it on the
         * properties.
         */
        public Properties mapColor(MapColor mapColor) {
            return this;
        }

        /**
         * Both values are ignored in this stub, unlike the game, which stores them as the block's
         * destroy time and explosion resistance.
         */
        public Properties strength(float destroyTime, float explosionResistance) {
            return this;
        }

        public Properties strength(float strength) {
            return strength(strength, strength);
        }

        public Properties sound(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        public Properties noOcclusion() {
            this.canOcclude = false;
            return this;
        }

        public Properties noCollision() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        /**
         * Ignored in this stub, unlike the game, which marks the block's states as solid.
         */
        public Properties forceSolidOn() {
            return this;
        }

        /**
         * The push reaction is ignored in this stub, unlike the game, which stores it for pistons
         * to read.
         */
        public Properties pushReaction(PushReaction pushReaction) {
            return this;
        }

        public Properties lightLevel(ToIntFunction<BlockState> lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public Properties air() {
            this.isAir = true;
            return this;
        }
    }
}
