/*
 * Backs a family of redstone source blocks (switches, buttons, pressure plates, relays, light,
 * rain and thunderstorm sensors, player sensors, an analog slider) and keeps, for each one, its
 * links to target positions, its per-block settings and its pulse and delay timers.
 * getLinkedOutput turns the current block state and settings into a LinkedPowerOutput.
 * pushOutputToLinks hands that output to LinkedPowerManager for every linked position, then drives
 * doors and relays from the combined signal the manager reports. Each settings change goes through
 * markConfigurationChanged, which saves, syncs clients, updates neighbours and re-pushes the
 * output. Settings persist in saveAdditional, are read back identically by loadAdditional,
 * handleUpdateTag and onDataPacket, and travel on dropped items as a reduced non-default tag.
 */
package dev.callazo.malisisswitchesreborn.block.entity;

import dev.callazo.malisisswitchesreborn.block.ButtonBlock;
import dev.callazo.malisisswitchesreborn.block.IndustrialAnalogSliderBlock;
import dev.callazo.malisisswitchesreborn.block.LightSensorBlock;
import dev.callazo.malisisswitchesreborn.block.LightSensorMode;
import dev.callazo.malisisswitchesreborn.block.MotionSensorDetectionMode;
import dev.callazo.malisisswitchesreborn.block.MotionSensorDetectionShape;
import dev.callazo.malisisswitchesreborn.block.MotionSensorSoundSetting;
import dev.callazo.malisisswitchesreborn.block.PlayerSensorBlock;
import dev.callazo.malisisswitchesreborn.block.PressurePlateBlock;
import dev.callazo.malisisswitchesreborn.block.PressurePlateDetectionMode;
import dev.callazo.malisisswitchesreborn.block.PulseDuration;
import dev.callazo.malisisswitchesreborn.block.RainSensorBlock;
import dev.callazo.malisisswitchesreborn.block.RelayBlock;
import dev.callazo.malisisswitchesreborn.block.ReleaseDelay;
import dev.callazo.malisisswitchesreborn.block.SwitchBlock;
import dev.callazo.malisisswitchesreborn.block.ThunderstormSensorBlock;
import dev.callazo.malisisswitchesreborn.block.WeightedPressurePlateBlock;
import dev.callazo.malisisswitchesreborn.client.LinkedPowerClientRegistry;
import dev.callazo.malisisswitchesreborn.core.MsrDefaults;
import dev.callazo.malisisswitchesreborn.power.LinkedPowerManager;
import dev.callazo.malisisswitchesreborn.power.LinkedPowerOutput;
import dev.callazo.malisisswitchesreborn.power.RedstoneState;
import dev.callazo.malisisswitchesreborn.registry.MsrBlockEntities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

import org.jetbrains.annotations.NotNull;

/**
 * Source block entity that stores links to target blocks such as relays and doors.
 */
public final class LinkedPowerBlockEntity extends BlockEntity
{
    /**
     * Keys shared by saveAdditional, the three read-back methods and the item-retained tag;
     * renaming one makes existing saves and dropped items fall back to that field's default.
     */
    private static final String TAG_LINKS = "Links";
    private static final String TAG_POS = "Pos";
    private static final String TAG_REMOTE_PULSE_END_GAME_TIME = "RemotePulseEndGameTime";
    private static final String TAG_MOTION_SENSOR_PULSE_END_GAME_TIME = "MotionSensorPulseEndGameTime";
    private static final String TAG_PULSE_DURATION = "PulseDuration";
    private static final String TAG_CHANNEL = "Channel";
    private static final String TAG_INVERTED = "Inverted";
    private static final String TAG_WEAKENED = "Weakened";
    private static final String TAG_ANALOG_SLIDER_LAST_POWER = "AnalogSliderLastPower";
    private static final String TAG_LIGHT_SENSOR_MODE = "LightSensorMode";
    private static final String TAG_LIGHT_SENSOR_ON = "LightSensorOnThreshold";
    private static final String TAG_LIGHT_SENSOR_OFF = "LightSensorOffThreshold";
    private static final String TAG_LIGHT_SENSOR_DEBOUNCE = "LightSensorDebounce";
    private static final String TAG_LIGHT_SENSOR_OUTPUT = "LightSensorOutput";
    private static final String TAG_LIGHT_SENSOR_DETECTED = "LightSensorDetectedLevel";
    private static final String TAG_LIGHT_SENSOR_DEFAULTS_VERSION = "LightSensorDefaultsVersion";
    /**
     * Written with every light sensor save; a read that finds it missing treats the data as older
     * and may migrate its thresholds (see readLightSensorConfiguration).
     */
    private static final int LIGHT_SENSOR_DEFAULTS_VERSION = 1;
    private static final String TAG_RAIN_SENSOR_OUTPUT = "RainSensorOutput";
    private static final String TAG_RAIN_SENSOR_DETECTED = "RainSensorDetected";
    private static final String TAG_THUNDERSTORM_SENSOR_OUTPUT = "ThunderstormSensorOutput";
    private static final String TAG_THUNDERSTORM_SENSOR_DETECTED = "ThunderstormSensorDetected";
    private static final String TAG_PRESSURE_PLATE_ACTIVATION_THRESHOLD = "PressurePlateActivationThreshold";
    private static final String TAG_RELEASE_DELAY = "ReleaseDelay";
    private static final String TAG_RELEASE_DELAY_END = "ReleaseDelayEndGameTime";
    private static final String TAG_PRESSURE_PLATE_OUTPUT = "PressurePlateOutput";
    private static final String TAG_PRESSURE_PLATE_DETECTION_MODE = "PressurePlateDetectionMode";
    private static final String TAG_MOTION_SENSOR_SOUND = "MotionSensorSound";
    private static final String TAG_MOTION_SENSOR_DETECTION_MODE = "MotionSensorDetectionMode";
    private static final String TAG_MOTION_SENSOR_DETECTION_SHAPE = "MotionSensorDetectionShape";

    /**
     * Channel given to every new link, used when a saved link has no channel, and returned by
     * getLinkedChannel for positions that are not linked.
     */
    private static final int DEFAULT_CHANNEL = 0;

    /**
     * Linked target to channel. Insertion order is kept, so saving and pushing visit targets in
     * the order they were linked; keys are immutable positions and channels are clamped to zero or
     * more on save and load.
     */
    private final Map<BlockPos, Integer> linkedPositions = new LinkedHashMap<>();
    /**
     * End game times for the two pulse kinds; 0 means no pulse, and a pulse counts as active while
     * its end is later than the current game time.
     */
    private long remotePulseEndGameTime = 0L;
    private long motionSensorPulseEndGameTime = 0L;
    /**
     * Set from the block type in the constructor and on every read, so a missing saved value
     * becomes that type's default.
     */
    private PulseDuration pulseDuration;
    private boolean inverted;
    private boolean weakened;
    /**
     * Last non-zero slider power, kept in 1..15 because rememberAnalogSliderPower ignores zero and
     * loads clamp to that range.
     */
    private int analogSliderLastPower = 15;
    private LightSensorMode lightSensorMode = LightSensorMode.DAYLIGHT;
    private int lightSensorOnThreshold = MsrDefaults.LIGHT_SENSOR_DAYLIGHT_ON_THRESHOLD;
    private int lightSensorOffThreshold = MsrDefaults.LIGHT_SENSOR_DAYLIGHT_OFF_THRESHOLD;
    private int lightSensorDebounce;
    private int lightSensorOutput = 15;
    /**
     * -1 means no reading yet; loads clamp the value to -1..15.
     */
    private int lightSensorDetectedLevel = -1;
    /**
     * Sampling timer and debounce counter are not saved; reads set the counter to 0 and the timer
     * starts at 0, so the first check after a load samples at once.
     */
    private int lightSensorUpdateTimer;
    private int lightSensorDebounceCounter;
    /**
     * -1 means no earlier click, so the first click is never seen as a quick follow-up.
     */
    private long lightSensorLastButtonClickGameTime = -1L;
    private int rainSensorOutput = 15;
    private boolean rainSensorDetected;
    private int rainSensorUpdateTimer;
    private int rainSensorDebounceCounter;
    private long rainSensorLastButtonClickGameTime = -1L;
    private int thunderstormSensorOutput = 15;
    private boolean thunderstormSensorDetected;
    private int thunderstormSensorUpdateTimer;
    private int thunderstormSensorDebounceCounter;
    private long thunderstormSensorLastButtonClickGameTime = -1L;
    /**
     * Game time at which a scroll sound is due, or -1 when none is pending.
     */
    private long analogSliderScrollSoundGameTime = -1L;
    private int pressurePlateActivationThreshold = 1;
    private int pressurePlateOutput = 15;
    private ReleaseDelay releaseDelay = ReleaseDelay.TICKS_0;
    /**
     * End of the current release hold; 0 means no hold is running.
     */
    private long releaseDelayEndGameTime;
    private PressurePlateDetectionMode pressurePlateDetectionMode = PressurePlateDetectionMode.LIVING_ENTITIES;
    private MotionSensorSoundSetting motionSensorSound = MotionSensorSoundSetting.ENABLED;
    private MotionSensorDetectionMode motionSensorDetectionMode = MotionSensorDetectionMode.PLAYERS;
    private MotionSensorDetectionShape motionSensorDetectionShape = MotionSensorDetectionShape.PROXIMITY;

    public LinkedPowerBlockEntity(BlockPos pos, BlockState state)
    {
        super(MsrBlockEntities.LINKED_POWER.get(), pos, state);
        // The default depends on the block: player sensors take the motion sensor default, every
        // other block the button default.
        this.pulseDuration = defaultPulseDuration(state);
    }

    public Set<BlockPos> getLinkedPositions()
    {
        // Read-only view backed by the live map, so later add and remove calls show through it.
        return Collections.unmodifiableSet(linkedPositions.keySet());
    }

    /**
     * Picks the output by block type, first match wins. Relays pass their POWER on as strong
     * output untouched by the inverted and weakened flags; sensors and plain pressure plates give
     * their configured level while active; the weighted plate and slider send their POWER through
     * applyInversion; anything else falls back to 15 or 0 from isSourcePowered. Example: an
     * inverted, unpowered switch gives applyInversion(0) = 15.
     */
    public LinkedPowerOutput getLinkedOutput()
    {
        BlockState state = getBlockState();

        if (state.getBlock() instanceof RelayBlock && state.hasProperty(RelayBlock.POWER))
        {
            return LinkedPowerOutput.strong(state.getValue(RelayBlock.POWER));
        }

        if (state.getBlock() instanceof LightSensorBlock)
        {
            return LinkedPowerOutput.configured(getLightSensorSignal(state), weakened);
        }

        if (state.getBlock() instanceof RainSensorBlock)
        {
            return LinkedPowerOutput.configured(getRainSensorSignal(state), weakened);
        }

        if (state.getBlock() instanceof ThunderstormSensorBlock)
        {
            return LinkedPowerOutput.configured(getThunderstormSensorSignal(state), weakened);
        }

        if (state.getBlock() instanceof PressurePlateBlock)
        {
            return LinkedPowerOutput.configured(getPressurePlateSignal(state), weakened);
        }

        if (state.getBlock() instanceof WeightedPressurePlateBlock && state.hasProperty(WeightedPressurePlateBlock.POWER))
        {
            return LinkedPowerOutput.configured(applyInversion(state.getValue(WeightedPressurePlateBlock.POWER)), weakened);
        }

        if (state.getBlock() instanceof IndustrialAnalogSliderBlock && state.hasProperty(IndustrialAnalogSliderBlock.POWER))
        {
            return LinkedPowerOutput.configured(applyInversion(state.getValue(IndustrialAnalogSliderBlock.POWER)), weakened);
        }

        // A block not matched by isSourcePowered counts as unpowered, giving 0, or 15 when
        // inverted.
        int logicalSignal = isSourcePowered(state) ? 15 : 0;
        return LinkedPowerOutput.configured(applyInversion(logicalSignal), weakened);
    }

    public LightSensorMode getLightSensorMode()
    {
        return lightSensorMode;
    }

    /**
     * Thresholds follow the new mode only when they still hold the old mode's defaults, so
     * thresholds a player set survive a mode change. The debounce counter and update timer go back
     * to 0, so the next shouldSampleLightSensor call samples straight away in the new mode.
     */
    public LightSensorMode cycleLightSensorMode()
    {
        boolean usingModeDefaults = lightSensorOnThreshold == defaultLightSensorOnThreshold(lightSensorMode)
                && lightSensorOffThreshold == defaultLightSensorOffThreshold(lightSensorMode);
        lightSensorMode = lightSensorMode.next();
        if (usingModeDefaults)
        {
            lightSensorOnThreshold = defaultLightSensorOnThreshold(lightSensorMode);
            lightSensorOffThreshold = defaultLightSensorOffThreshold(lightSensorMode);
        }
        lightSensorDebounceCounter = 0;
        lightSensorUpdateTimer = 0;
        markConfigurationChanged();
        return lightSensorMode;
    }

    private static int defaultLightSensorOnThreshold(LightSensorMode mode)
    {
        return mode == LightSensorMode.DAYLIGHT ? MsrDefaults.LIGHT_SENSOR_DAYLIGHT_ON_THRESHOLD : MsrDefaults.LIGHT_SENSOR_AMBIENT_ON_THRESHOLD;
    }

    private static int defaultLightSensorOffThreshold(LightSensorMode mode)
    {
        return mode == LightSensorMode.DAYLIGHT ? MsrDefaults.LIGHT_SENSOR_DAYLIGHT_OFF_THRESHOLD : MsrDefaults.LIGHT_SENSOR_AMBIENT_OFF_THRESHOLD;
    }

    public int getLightSensorOnThreshold()
    {
        return lightSensorOnThreshold;
    }

    public int getLightSensorOffThreshold()
    {
        return lightSensorOffThreshold;
    }

    public int getLightSensorDebounce()
    {
        return lightSensorDebounce;
    }

    public int getLightSensorOutput()
    {
        return lightSensorOutput;
    }

    public int getLightSensorDetectedLevel()
    {
        return lightSensorDetectedLevel;
    }

    /**
     * An unchanged reading returns without saving or syncing. A new one is saved and, on the
     * server, sent with UPDATE_CLIENTS only, so clients see it without any neighbour update.
     */
    public void updateLightSensorDetectedLevel(int detectedLevel)
    {
        if (lightSensorDetectedLevel == detectedLevel)
        {
            return;
        }

        lightSensorDetectedLevel = detectedLevel;
        setChanged();
        if (level != null && !level.isClientSide())
        {
            BlockState state = getBlockState();
            level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_CLIENTS);
        }
    }

    public int cycleLightSensorOnThreshold()
    {
        // Wraps from 15 back to 1; the off threshold is pulled down with it so off never exceeds
        // on. Example: on 15, off 14 becomes on 1, off 1.
        lightSensorOnThreshold = lightSensorOnThreshold >= 15 ? 1 : lightSensorOnThreshold + 1;
        lightSensorOffThreshold = Math.min(lightSensorOffThreshold, lightSensorOnThreshold);
        lightSensorDebounceCounter = 0;
        markConfigurationChanged();
        return lightSensorOnThreshold;
    }

    public int cycleLightSensorOffThreshold()
    {
        // Counts up to the on threshold, then wraps to 0. Example: on 12, off 12 becomes off 0;
        // off 11 becomes off 12.
        lightSensorOffThreshold = lightSensorOffThreshold >= lightSensorOnThreshold ? 0 : lightSensorOffThreshold + 1;
        lightSensorDebounceCounter = 0;
        markConfigurationChanged();
        return lightSensorOffThreshold;
    }

    public int cycleLightSensorDebounce()
    {
        // Cycles through 0..10; 0 turns debouncing off in evaluateLightSensor.
        lightSensorDebounce = lightSensorDebounce >= 10 ? 0 : lightSensorDebounce + 1;
        lightSensorDebounceCounter = 0;
        markConfigurationChanged();
        return lightSensorDebounce;
    }

    public int cycleLightSensorOutput()
    {
        // Output level cycles 1..15 and never reaches 0, so an active sensor always emits
        // something.
        lightSensorOutput = lightSensorOutput >= 15 ? 1 : lightSensorOutput + 1;
        markConfigurationChanged();
        return lightSensorOutput;
    }

    /**
     * True only when the previous click was 0 to 40 ticks earlier. The time is recorded on every
     * call, so the first click after a pause returns false and a following quick click returns
     * true.
     */
    public boolean shouldAdjustLightSensorButton(long gameTime)
    {
        boolean adjust = lightSensorLastButtonClickGameTime >= 0 && gameTime - lightSensorLastButtonClickGameTime >= 0
                && gameTime - lightSensorLastButtonClickGameTime <= 40;
        lightSensorLastButtonClickGameTime = gameTime;
        return adjust;
    }

    public int adjustLightSensorOnThreshold(int direction)
    {
        // Clamped to 1..15 and saved only when the value moves; lowering on below off drags off
        // down with it to keep off at or below on.
        int next = Math.max(1, Math.min(15, lightSensorOnThreshold + direction));
        if (next != lightSensorOnThreshold)
        {
            lightSensorOnThreshold = next;
            lightSensorOffThreshold = Math.min(lightSensorOffThreshold, lightSensorOnThreshold);
            lightSensorDebounceCounter = 0;
            markConfigurationChanged();
        }
        return lightSensorOnThreshold;
    }

    public int adjustLightSensorOffThreshold(int direction)
    {
        // Clamped to 0..15; raising off above on lifts on to match, so off 15 forces on to 15.
        int next = Math.max(0, Math.min(15, lightSensorOffThreshold + direction));
        if (next != lightSensorOffThreshold)
        {
            lightSensorOffThreshold = next;
            lightSensorOnThreshold = Math.max(lightSensorOnThreshold, lightSensorOffThreshold);
            lightSensorDebounceCounter = 0;
            markConfigurationChanged();
        }
        return lightSensorOffThreshold;
    }

    public int adjustLightSensorDebounce(int direction)
    {
        // Clamped to 0..10; the debounce counter restarts so a partial count under the old length
        // cannot carry over.
        int next = Math.max(0, Math.min(10, lightSensorDebounce + direction));
        if (next != lightSensorDebounce)
        {
            lightSensorDebounce = next;
            lightSensorDebounceCounter = 0;
            markConfigurationChanged();
        }
        return lightSensorDebounce;
    }

    public int adjustLightSensorOutput(int direction)
    {
        int next = Math.max(1, Math.min(15, lightSensorOutput + direction));
        if (next != lightSensorOutput)
        {
            lightSensorOutput = next;
            markConfigurationChanged();
        }
        return lightSensorOutput;
    }

    public boolean shouldSampleLightSensor(RandomSource random)
    {
        // Pre-decrement: a timer at 0 or below samples at once. After a sample the timer is
        // reloaded to 10..14 (nextInt(5) gives 0..4), so sampling happens once every 10 to 14
        // calls, spread so sensors do not all sample on the same call.
        if (--lightSensorUpdateTimer > 0)
        {
            return false;
        }

        lightSensorUpdateTimer = 10 + random.nextInt(5);
        return true;
    }

    /**
     * Each brightness becomes a vote: +1 at or above the on threshold, -1 at or below the off
     * threshold, 0 in the band between, which keeps the current state. When the thresholds are
     * equal, only a brightness exactly equal to them votes +1 and every other value votes -1.
     */
    public boolean evaluateLightSensor(int brightness, boolean currentlyPowered)
    {
        int measurement;
        if (lightSensorOffThreshold >= lightSensorOnThreshold)
        {
            measurement = brightness == lightSensorOnThreshold ? 1 : -1;
        }
        else if (brightness >= lightSensorOnThreshold)
        {
            measurement = 1;
        }
        else if (brightness <= lightSensorOffThreshold)
        {
            measurement = -1;
        }
        else
        {
            measurement = 0;
        }

        // With no debounce the vote decides at once and a 0 vote keeps currentlyPowered; the
        // counter is held at 0 so switching debounce on later starts fresh.
        if (lightSensorDebounce == 0)
        {
            lightSensorDebounceCounter = 0;
            return measurement == 0 ? currentlyPowered : measurement > 0;
        }

        // The counter moves by the vote, clamped to 0..debounce; it turns off at 0, on at full and
        // holds between. Example with debounce 3: three bright samples count 1, 2, 3 and switch
        // on; one dark sample gives 2 and stays on; two more reach 0 and switch off.
        lightSensorDebounceCounter = Math.max(0, Math.min(lightSensorDebounce, lightSensorDebounceCounter + measurement));
        if (lightSensorDebounceCounter == 0)
        {
            return false;
        }
        if (lightSensorDebounceCounter >= lightSensorDebounce)
        {
            return true;
        }
        return currentlyPowered;
    }

    public int getLightSensorSignal(BlockState state)
    {
        // Active when POWERED differs from inverted, so an inverted sensor emits its configured
        // level while unpowered and 0 while powered.
        boolean active = state.getValue(LightSensorBlock.POWERED) != inverted;
        return active ? lightSensorOutput : 0;
    }

    public int getRainSensorOutput()
    {
        return rainSensorOutput;
    }

    public boolean isRainSensorDetected()
    {
        return rainSensorDetected;
    }

    /**
     * Same pattern as updateLightSensorDetectedLevel: an unchanged value is ignored, a new one is
     * saved and sent to clients with UPDATE_CLIENTS only.
     */
    public void updateRainSensorDetected(boolean detected)
    {
        if (rainSensorDetected == detected)
        {
            return;
        }

        rainSensorDetected = detected;
        setChanged();
        if (level != null && !level.isClientSide())
        {
            BlockState state = getBlockState();
            level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_CLIENTS);
        }
    }

    public int cycleRainSensorOutput()
    {
        // Rain output cycles 1..15, wrapping from 15 to 1.
        rainSensorOutput = rainSensorOutput >= 15 ? 1 : rainSensorOutput + 1;
        markConfigurationChanged();
        return rainSensorOutput;
    }

    public boolean shouldAdjustRainSensorButton(long gameTime)
    {
        // True only for a click 0 to 40 ticks after the previous one; the time is always recorded.
        boolean adjust = rainSensorLastButtonClickGameTime >= 0 && gameTime - rainSensorLastButtonClickGameTime >= 0
                && gameTime - rainSensorLastButtonClickGameTime <= 40;
        rainSensorLastButtonClickGameTime = gameTime;
        return adjust;
    }

    public int adjustRainSensorOutput(int direction)
    {
        int next = Math.max(1, Math.min(15, rainSensorOutput + direction));
        if (next != rainSensorOutput)
        {
            rainSensorOutput = next;
            markConfigurationChanged();
        }
        return rainSensorOutput;
    }

    /**
     * Same 10..14 call spacing as the light sensor, kept on a separate timer.
     */
    public boolean shouldSampleRainSensor(RandomSource random)
    {
        if (--rainSensorUpdateTimer > 0)
        {
            return false;
        }

        rainSensorUpdateTimer = 10 + random.nextInt(5);
        return true;
    }

    public boolean evaluateRainSensor(boolean raining, boolean currentlyPowered)
    {
        // Fixed four-sample debounce: rain adds 1 and clear sky subtracts 1 within 0..4. Example:
        // from 0 the sensor turns on at the fourth rainy sample and off again only after four
        // clear ones; in between the current state holds.
        rainSensorDebounceCounter = Math.max(0, Math.min(4, rainSensorDebounceCounter + (raining ? 1 : -1)));
        if (rainSensorDebounceCounter == 0)
        {
            return false;
        }
        if (rainSensorDebounceCounter == 4)
        {
            return true;
        }
        return currentlyPowered;
    }

    public int getRainSensorSignal(BlockState state)
    {
        boolean active = state.getValue(RainSensorBlock.POWERED) != inverted;
        return active ? rainSensorOutput : 0;
    }

    public int getThunderstormSensorOutput()
    {
        return thunderstormSensorOutput;
    }

    public boolean isThunderstormSensorDetected()
    {
        return thunderstormSensorDetected;
    }

    /**
     * Same pattern as the rain update: unchanged values are ignored, new ones are saved and sent
     * to clients only.
     */
    public void updateThunderstormSensorDetected(boolean detected)
    {
        if (thunderstormSensorDetected == detected)
        {
            return;
        }

        thunderstormSensorDetected = detected;
        setChanged();
        if (level != null && !level.isClientSide())
        {
            BlockState state = getBlockState();
            level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_CLIENTS);
        }
    }

    public int cycleThunderstormSensorOutput()
    {
        thunderstormSensorOutput = thunderstormSensorOutput >= 15 ? 1 : thunderstormSensorOutput + 1;
        markConfigurationChanged();
        return thunderstormSensorOutput;
    }

    public boolean shouldAdjustThunderstormSensorButton(long gameTime)
    {
        boolean adjust = thunderstormSensorLastButtonClickGameTime >= 0
                && gameTime - thunderstormSensorLastButtonClickGameTime >= 0
                && gameTime - thunderstormSensorLastButtonClickGameTime <= 40;
        thunderstormSensorLastButtonClickGameTime = gameTime;
        return adjust;
    }

    public int adjustThunderstormSensorOutput(int direction)
    {
        int next = Math.max(1, Math.min(15, thunderstormSensorOutput + direction));
        if (next != thunderstormSensorOutput)
        {
            thunderstormSensorOutput = next;
            markConfigurationChanged();
        }
        return thunderstormSensorOutput;
    }

    public boolean shouldSampleThunderstormSensor(RandomSource random)
    {
        if (--thunderstormSensorUpdateTimer > 0)
        {
            return false;
        }

        thunderstormSensorUpdateTimer = 10 + random.nextInt(5);
        return true;
    }

    public boolean evaluateThunderstormSensor(boolean thundering, boolean currentlyPowered)
    {
        // Same 0..4 counter as the rain sensor, fed by thunder instead of rain.
        thunderstormSensorDebounceCounter = Math.max(0, Math.min(4,
                thunderstormSensorDebounceCounter + (thundering ? 1 : -1)));
        if (thunderstormSensorDebounceCounter == 0)
        {
            return false;
        }
        if (thunderstormSensorDebounceCounter == 4)
        {
            return true;
        }
        return currentlyPowered;
    }

    /**
     * POWERED compared with inverted, as for the other sensors; the active level is the
     * thunderstorm output, else 0.
     */
    public int getThunderstormSensorSignal(BlockState state)
    {
        boolean active = state.getValue(ThunderstormSensorBlock.POWERED) != inverted;
        return active ? thunderstormSensorOutput : 0;
    }

    public RedstoneState getRedstoneState()
    {
        return RedstoneState.of(inverted, weakened);
    }

    /**
     * The order of states comes from RedstoneState.next(); both flags are copied back so inverted
     * and weakened always change together.
     */
    public RedstoneState cycleRedstoneState()
    {
        RedstoneState next = getRedstoneState().next();
        inverted = next.inverted();
        weakened = next.weakened();
        markConfigurationChanged();
        return next;
    }

    public boolean isWeakened()
    {
        return weakened;
    }

    public int getAnalogSliderLastPower()
    {
        return analogSliderLastPower;
    }

    /**
     * Zero or negative power is ignored so the last non-zero level is kept; values above 15 are
     * clamped. Only setChanged runs, so clients and links are not updated here.
     */
    public void rememberAnalogSliderPower(int power)
    {
        if (power <= 0)
        {
            return;
        }

        int clamped = Math.min(15, power);
        if (analogSliderLastPower != clamped)
        {
            analogSliderLastPower = clamped;
            setChanged();
        }
    }

    public void scheduleAnalogSliderScrollSound(long gameTime)
    {
        analogSliderScrollSoundGameTime = gameTime;
    }

    /**
     * 0 once the scheduled time is reached or nothing is pending (-1); the long difference is
     * capped before the cast so it cannot overflow an int.
     */
    public int getAnalogSliderScrollSoundTicksRemaining(long gameTime)
    {
        if (analogSliderScrollSoundGameTime <= gameTime)
        {
            return 0;
        }
        return (int) Math.min(Integer.MAX_VALUE, analogSliderScrollSoundGameTime - gameTime);
    }

    /**
     * True exactly once per scheduled sound: the first call at or after the due time clears it to
     * -1, and the >= 0 check keeps -1 from ever being consumed.
     */
    public boolean consumeAnalogSliderScrollSound(long gameTime)
    {
        if (analogSliderScrollSoundGameTime >= 0 && analogSliderScrollSoundGameTime <= gameTime)
        {
            analogSliderScrollSoundGameTime = -1L;
            return true;
        }
        return false;
    }

    public void cancelAnalogSliderScrollSound()
    {
        analogSliderScrollSoundGameTime = -1L;
    }

    public int getPressurePlateActivationThreshold()
    {
        return pressurePlateActivationThreshold;
    }

    public ReleaseDelay getReleaseDelay()
    {
        return releaseDelay;
    }

    /**
     * The pending hold is cleared so the new delay starts fresh on the next release rather than
     * finishing under the old length.
     */
    public ReleaseDelay cycleReleaseDelay()
    {
        releaseDelay = releaseDelay.next();
        clearReleaseDelay();
        markConfigurationChanged();
        return releaseDelay;
    }

    public void clearReleaseDelay()
    {
        if (releaseDelayEndGameTime != 0L)
        {
            releaseDelayEndGameTime = 0L;
            setChanged();
        }
    }

    /**
     * Called while the plate would release. With a zero delay it returns false and keeps no state.
     * Otherwise the first call sets the end time and later calls return true until it passes, then
     * the hold is cleared and false returned. Example: 10-tick delay first called at 100 holds for
     * 100..109 and releases at 110.
     */
    public boolean holdPressurePlate(long gameTime)
    {
        if (releaseDelay.ticks() == 0)
        {
            return false;
        }

        if (releaseDelayEndGameTime == 0L)
        {
            releaseDelayEndGameTime = gameTime + releaseDelay.ticks();
            setChanged();
        }
        if (gameTime < releaseDelayEndGameTime)
        {
            return true;
        }

        clearReleaseDelay();
        return false;
    }

    public static ReleaseDelay getRetainedReleaseDelay(ItemStack stack)
    {
        // A missing release delay reads as 0 ticks, handed to ReleaseDelay.fromTicks.
        return ReleaseDelay.fromTicks(getRetainedConfiguration(stack).getInt(TAG_RELEASE_DELAY).orElse(0));
    }

    public int getPressurePlateOutput()
    {
        return pressurePlateOutput;
    }

    public int cyclePressurePlateActivationThreshold()
    {
        // Cycles from 1 up to the configured maximum, then wraps back to 1.
        pressurePlateActivationThreshold = pressurePlateActivationThreshold
                >= MsrDefaults.PRESSURE_PLATE_MAX_ACTIVATION_THRESHOLD ? 1 : pressurePlateActivationThreshold + 1;
        markConfigurationChanged();
        return pressurePlateActivationThreshold;
    }

    public int cyclePressurePlateOutput()
    {
        pressurePlateOutput = pressurePlateOutput >= 15 ? 1 : pressurePlateOutput + 1;
        markConfigurationChanged();
        return pressurePlateOutput;
    }

    /**
     * POWERED compared with inverted, as for the sensors: the active level is the configured plate
     * output, else 0.
     */
    public int getPressurePlateSignal(BlockState state)
    {
        return state.getValue(PressurePlateBlock.POWERED) != inverted ? pressurePlateOutput : 0;
    }

    public PressurePlateDetectionMode getPressurePlateDetectionMode()
    {
        return pressurePlateDetectionMode;
    }

    public PressurePlateDetectionMode cyclePressurePlateDetectionMode()
    {
        pressurePlateDetectionMode = pressurePlateDetectionMode.next();
        markConfigurationChanged();
        return pressurePlateDetectionMode;
    }

    public MotionSensorSoundSetting getMotionSensorSound()
    {
        return motionSensorSound;
    }

    public MotionSensorSoundSetting cycleMotionSensorSound()
    {
        motionSensorSound = motionSensorSound.next();
        markConfigurationChanged();
        return motionSensorSound;
    }

    public MotionSensorDetectionMode getMotionSensorDetectionMode()
    {
        return motionSensorDetectionMode;
    }

    public MotionSensorDetectionMode cycleMotionSensorDetectionMode()
    {
        motionSensorDetectionMode = motionSensorDetectionMode.next();
        markConfigurationChanged();
        return motionSensorDetectionMode;
    }

    public MotionSensorDetectionShape getMotionSensorDetectionShape()
    {
        return motionSensorDetectionShape;
    }

    public PulseDuration getPulseDuration()
    {
        return pulseDuration;
    }

    public PulseDuration cyclePulseDuration()
    {
        pulseDuration = pulseDuration.next();
        markConfigurationChanged();
        return pulseDuration;
    }

    public boolean isDefaultPulseDuration()
    {
        // Compares tick counts with this block's default rather than the instances themselves.
        return this.pulseDuration.ticks() == defaultPulseDuration(getBlockState()).ticks();
    }

    public MotionSensorDetectionShape cycleMotionSensorDetectionShape()
    {
        motionSensorDetectionShape = motionSensorDetectionShape.next();
        markConfigurationChanged();
        return motionSensorDetectionShape;
    }

    public int applyInversion(int signal)
    {
        // Clamped before inverting, so out-of-range input stays in 0..15. Example: 20 becomes 15,
        // or 0 when inverted; -3 becomes 0, or 15 when inverted.
        int clamped = Math.max(0, Math.min(15, signal));
        return inverted ? 15 - clamped : clamped;
    }

    /**
     * Builds the tag carried by a dropped item: only values that differ from a fresh block's
     * defaults, and only the fields that apply to this block type, so a default block usually
     * drops with no tag. A light sensor always writes its defaults version, so its tag is never
     * empty.
     */
    public @NotNull CompoundTag saveRetainedConfiguration()
    {
        CompoundTag tag = new CompoundTag();
        BlockState state = getBlockState();
        if (inverted)
        {
            tag.putBoolean(TAG_INVERTED, true);
        }
        if (weakened)
        {
            tag.putBoolean(TAG_WEAKENED, true);
        }
        // Only buttons and player sensors keep a pulse duration, and only when it differs from the
        // default for this block type.
        if (supportsPulseDuration(state) && !isDefaultPulseDuration())
        {
            tag.putString(TAG_PULSE_DURATION, this.pulseDuration.serializedName());
        }
        if (state.getBlock() instanceof PressurePlateBlock)
        {
            if (pressurePlateActivationThreshold != 1)
            {
                tag.putInt(TAG_PRESSURE_PLATE_ACTIVATION_THRESHOLD, pressurePlateActivationThreshold);
            }
            if (releaseDelay != ReleaseDelay.TICKS_0)
            {
                tag.putInt(TAG_RELEASE_DELAY, releaseDelay.ticks());
            }
            if (pressurePlateOutput != 15)
            {
                tag.putInt(TAG_PRESSURE_PLATE_OUTPUT, pressurePlateOutput);
            }
        }
        // Detection mode is kept only for plain pressure plates, and only when it is not the
        // living-entity default.
        if (state.getBlock() instanceof PressurePlateBlock
                && pressurePlateDetectionMode != PressurePlateDetectionMode.LIVING_ENTITIES)
        {
            tag.putString(TAG_PRESSURE_PLATE_DETECTION_MODE, pressurePlateDetectionMode.serializedName());
        }
        if (state.getBlock() instanceof LightSensorBlock)
        {
            if (lightSensorMode != LightSensorMode.DAYLIGHT)
            {
                tag.putString(TAG_LIGHT_SENSOR_MODE, lightSensorMode.serializedName());
            }
            tag.putInt(TAG_LIGHT_SENSOR_DEFAULTS_VERSION, LIGHT_SENSOR_DEFAULTS_VERSION);
            // The on and off thresholds are compared with the daylight defaults that a newly
            // placed sensor holds: placing the item merges this tag over that sensor's full save,
            // so a threshold left out comes back as the daylight one.
            if (lightSensorOnThreshold != defaultLightSensorOnThreshold(LightSensorMode.DAYLIGHT))
            {
                tag.putInt(TAG_LIGHT_SENSOR_ON, lightSensorOnThreshold);
            }
            if (lightSensorOffThreshold != defaultLightSensorOffThreshold(LightSensorMode.DAYLIGHT))
            {
                tag.putInt(TAG_LIGHT_SENSOR_OFF, lightSensorOffThreshold);
            }
            if (lightSensorDebounce != 0)
            {
                tag.putInt(TAG_LIGHT_SENSOR_DEBOUNCE, lightSensorDebounce);
            }
            if (lightSensorOutput != 15)
            {
                tag.putInt(TAG_LIGHT_SENSOR_OUTPUT, lightSensorOutput);
            }
        }
        if (state.getBlock() instanceof RainSensorBlock && rainSensorOutput != 15)
        {
            tag.putInt(TAG_RAIN_SENSOR_OUTPUT, rainSensorOutput);
        }
        if (state.getBlock() instanceof ThunderstormSensorBlock && thunderstormSensorOutput != 15)
        {
            tag.putInt(TAG_THUNDERSTORM_SENSOR_OUTPUT, thunderstormSensorOutput);
        }
        if (state.getBlock() instanceof PlayerSensorBlock)
        {
            if (motionSensorSound != MotionSensorSoundSetting.ENABLED)
            {
                tag.putString(TAG_MOTION_SENSOR_SOUND, motionSensorSound.serializedName());
            }
            if (motionSensorDetectionMode != MotionSensorDetectionMode.PLAYERS)
            {
                tag.putString(TAG_MOTION_SENSOR_DETECTION_MODE, motionSensorDetectionMode.serializedName());
            }
            if (motionSensorDetectionShape != MotionSensorDetectionShape.PROXIMITY)
            {
                tag.putString(TAG_MOTION_SENSOR_DETECTION_SHAPE, motionSensorDetectionShape.serializedName());
            }
        }
        return tag;
    }

    /**
     * Takes the block entity from the loot parameters; any other source, or an empty retained tag,
     * leaves the drops untouched. Only drops whose item places the same block get the data, each
     * with its own copy of the tag; the list is changed in place and also returned.
     */
    public static @NotNull List<ItemStack> applyRetainedConfigurationToDrops(
            @NotNull List<ItemStack> drops,
            @NotNull LootParams.Builder builder)
    {
        BlockEntity blockEntity = builder.getOptionalParameter(LootContextParams.BLOCK_ENTITY);
        if (!(blockEntity instanceof LinkedPowerBlockEntity linkedPower))
        {
            return drops;
        }

        CompoundTag retained = linkedPower.saveRetainedConfiguration();
        if (retained.isEmpty())
        {
            return drops;
        }

        Block sourceBlock = linkedPower.getBlockState().getBlock();
        for (ItemStack drop : drops)
        {
            if (drop.getItem() instanceof BlockItem blockItem && blockItem.getBlock() == sourceBlock)
            {
                drop.set(DataComponents.BLOCK_ENTITY_DATA,
                        TypedEntityData.of(MsrBlockEntities.LINKED_POWER.get(), retained.copy()));
            }
        }
        return drops;
    }

    public static @NotNull LightSensorMode getRetainedLightSensorMode(@NotNull ItemStack stack)
    {
        // A missing mode is handed to LightSensorMode.fromSerializedName as an empty name, and
        // that parser picks the result.
        return LightSensorMode.fromSerializedName(getRetainedConfiguration(stack).getString(TAG_LIGHT_SENSOR_MODE).orElse(""));
    }

    public static @NotNull RedstoneState getRetainedRedstoneState(@NotNull ItemStack stack)
    {
        CompoundTag tag = getRetainedConfiguration(stack);
        // Missing flags read as false, so an item without data gives the state for neither
        // inverted nor weakened.
        return RedstoneState.of(tag.getBoolean(TAG_INVERTED).orElse(false),
                tag.getBoolean(TAG_WEAKENED).orElse(false));
    }

    public static @NotNull PulseDuration getRetainedPulseDuration(@NotNull ItemStack stack,
            @NotNull Block block)
    {
        // The same per-block default as defaultPulseDuration, chosen from the block because an
        // item has no block state.
        PulseDuration fallback = block instanceof PlayerSensorBlock
                ? PulseDuration.defaultMotionSensorValue()
                : PulseDuration.defaultButtonValue();
        return PulseDuration.fromSerializedName(getRetainedConfiguration(stack).getString(TAG_PULSE_DURATION).orElse(""), fallback);
    }

    private static int readPressurePlateActivationThreshold(CompoundTag tag)
    {
        // Missing values read as 1 and saved values are clamped to 1..maximum, matching the cycle
        // range.
        return Math.max(1, Math.min(MsrDefaults.PRESSURE_PLATE_MAX_ACTIVATION_THRESHOLD,
                tag.getInt(TAG_PRESSURE_PLATE_ACTIVATION_THRESHOLD).orElse(1)));
    }

    private static int readPressurePlateOutput(CompoundTag tag)
    {
        // Missing values read as 15 and saved values are clamped to 1..15.
        return Math.max(1, Math.min(15, tag.getInt(TAG_PRESSURE_PLATE_OUTPUT).orElse(15)));
    }

    public static int getRetainedPressurePlateActivationThreshold(ItemStack stack)
    {
        return readPressurePlateActivationThreshold(getRetainedConfiguration(stack));
    }

    public static int getRetainedPressurePlateOutput(ItemStack stack)
    {
        return readPressurePlateOutput(getRetainedConfiguration(stack));
    }

    public static @NotNull PressurePlateDetectionMode getRetainedPressurePlateDetectionMode(@NotNull ItemStack stack)
    {
        return PressurePlateDetectionMode.fromSerializedName(getRetainedConfiguration(stack)
                .getString(TAG_PRESSURE_PLATE_DETECTION_MODE).orElse(""));
    }

    public static @NotNull MotionSensorSoundSetting getRetainedMotionSensorSound(@NotNull ItemStack stack)
    {
        return MotionSensorSoundSetting.fromSerializedName(getRetainedConfiguration(stack)
                .getString(TAG_MOTION_SENSOR_SOUND).orElse(""));
    }

    public static @NotNull MotionSensorDetectionMode getRetainedMotionSensorDetectionMode(@NotNull ItemStack stack)
    {
        return MotionSensorDetectionMode.fromSerializedName(getRetainedConfiguration(stack)
                .getString(TAG_MOTION_SENSOR_DETECTION_MODE).orElse(""));
    }

    public static @NotNull MotionSensorDetectionShape getRetainedMotionSensorDetectionShape(@NotNull ItemStack stack)
    {
        return MotionSensorDetectionShape.fromSerializedName(getRetainedConfiguration(stack)
                .getString(TAG_MOTION_SENSOR_DETECTION_SHAPE).orElse(""));
    }

    public static boolean hasRetainedConfiguration(@NotNull ItemStack stack)
    {
        // Checks only that the component is present, not its type as getRetainedConfiguration
        // does, so data of another block entity type also counts here.
        return stack.has(DataComponents.BLOCK_ENTITY_DATA);
    }

    private static @NotNull CompoundTag getRetainedConfiguration(ItemStack stack)
    {
        // Returns the stored tag without its id only when the data belongs to this entity type;
        // otherwise a new empty tag, so every getter falls back to its own default.
        TypedEntityData<BlockEntityType<?>> data = stack.get(DataComponents.BLOCK_ENTITY_DATA);
        if (data != null && data.type() == MsrBlockEntities.LINKED_POWER.get())
        {
            return data.copyTagWithoutId();
        }
        return new CompoundTag();
    }

    /**
     * Runs the full change path so configuration taken from the item is synced to clients, felt by
     * neighbours and pushed to links.
     */
    public void applyRetainedConfigurationAfterPlacement()
    {
        markConfigurationChanged();
    }

    /**
     * setChanged runs on both sides, the rest only on the server: clients get UPDATE_ALL, the
     * source's neighbours are refreshed by the block's own helper, and pressure plates also get a
     * tick one tick later. The output is pushed last, after the state has been resent.
     */
    private void markConfigurationChanged()
    {
        setChanged();
        if (level == null || level.isClientSide())
        {
            return;
        }

        BlockState state = getBlockState();
        level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_ALL);
        if (state.getBlock() instanceof SwitchBlock)
        {
            SwitchBlock.updatePowerNeighbours(level, worldPosition, state);
        }
        else if (state.getBlock() instanceof ButtonBlock)
        {
            ButtonBlock.updatePowerNeighbours(level, worldPosition, state);
        }
        else if (state.getBlock() instanceof PressurePlateBlock)
        {
            PressurePlateBlock.updatePowerNeighbours(level, worldPosition, state);
            level.scheduleTick(worldPosition, state.getBlock(), 1);
        }
        else if (state.getBlock() instanceof WeightedPressurePlateBlock)
        {
            WeightedPressurePlateBlock.updatePowerNeighbours(level, worldPosition, state);
        }
        pushCurrentOutputToLinks();
    }

    public void startRemotePulse(long gameTime, int durationTicks)
    {
        // Durations below 1 are raised to 1, and a pulse is only ever extended. Example: end at
        // 120, a request at 100 for 10 ticks gives 110, which is ignored.
        long requestedEnd = gameTime + Math.max(1, durationTicks);
        if (requestedEnd <= remotePulseEndGameTime)
        {
            return;
        }

        remotePulseEndGameTime = requestedEnd;
        setChanged();
    }

    public boolean isRemotePulseActive(long gameTime)
    {
        return remotePulseEndGameTime > gameTime;
    }

    public int getRemotePulseTicksRemaining(long gameTime)
    {
        // Never below 1 even after the pulse has ended, and capped at Integer.MAX_VALUE before the
        // cast.
        long remaining = remotePulseEndGameTime - gameTime;
        return (int) Math.max(1, Math.min(Integer.MAX_VALUE, remaining));
    }

    public void clearExpiredRemotePulse(long gameTime)
    {
        // Resets an ended pulse to 0 and marks the change; a pulse still running or already at 0
        // is left alone.
        if (remotePulseEndGameTime != 0L && remotePulseEndGameTime <= gameTime)
        {
            remotePulseEndGameTime = 0L;
            setChanged();
        }
    }

    public void refreshMotionSensorPulse(long gameTime)
    {
        // Extends the pulse to now plus the configured duration, never shortening one already
        // running; unlike startRemotePulse there is no 1-tick minimum.
        long requestedEnd = gameTime + pulseDuration.ticks();
        if (requestedEnd <= motionSensorPulseEndGameTime)
        {
            return;
        }

        motionSensorPulseEndGameTime = requestedEnd;
        setChanged();
    }

    public boolean isMotionSensorPulseActive(long gameTime)
    {
        return motionSensorPulseEndGameTime > gameTime;
    }

    public void clearExpiredMotionSensorPulse(long gameTime)
    {
        if (motionSensorPulseEndGameTime != 0L && motionSensorPulseEndGameTime <= gameTime)
        {
            motionSensorPulseEndGameTime = 0L;
            setChanged();
        }
    }

    /**
     * The client records the position in its own registry. The server registers all saved links
     * with the manager, then pushes the current output so targets match the loaded state.
     */
    @Override
    public void onLoad()
    {
        super.onLoad();

        if (level != null && level.isClientSide())
        {
            LinkedPowerClientRegistry.register(worldPosition);
        }
        else if (level != null)
        {
            LinkedPowerManager.registerLinks(level, worldPosition, linkedPositions.keySet());
            pushCurrentOutputToLinks();
        }
    }

    /**
     * Unregisters from the client registry or the manager before the base removal runs.
     */
    @Override
    public void setRemoved()
    {
        if (level != null && level.isClientSide())
        {
            LinkedPowerClientRegistry.unregister(worldPosition);
        }
        else if (level != null)
        {
            LinkedPowerManager.unregisterSource(level, worldPosition);
        }

        super.setRemoved();
    }

    /**
     * The game removes the block entity before the block's affectNeighborsAfterRemoval runs, so a
     * removed source's links are cleared here, while its targets can still be reached.
     */
    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state)
    {
        clearLinkedTargets();
    }

    public boolean addLinkedPosition(BlockPos pos)
    {
        // A source cannot link to itself.
        if (pos.equals(worldPosition))
        {
            return false;
        }

        // An immutable copy is stored, so a mutable position from the caller cannot change the map
        // key later. A repeated position returns false with no side effects.
        BlockPos immutablePos = pos.immutable();
        boolean added = !linkedPositions.containsKey(immutablePos);
        if (added)
        {
            // New links always start on the default channel; on the server the manager learns of
            // the link before the change is saved and synced.
            linkedPositions.put(immutablePos, DEFAULT_CHANNEL);
            if (level != null && !level.isClientSide())
            {
                LinkedPowerManager.registerLink(level, worldPosition, pos);
            }
            markLinksChanged();
        }

        return added;
    }

    public boolean removeLinkedPosition(BlockPos pos)
    {
        // Removes the position whether the call is on client or server; only the server clears
        // power and unregisters.
        boolean removed = linkedPositions.remove(pos) != null;
        if (removed)
        {
            if (level != null && !level.isClientSide())
            {
                // This source's contribution at the linked position is set to none first, so the
                // target loses the power this link gave it.
                LinkedPowerManager.setLinkedPower(level, worldPosition, pos, LinkedPowerOutput.NONE);
                // A door linked by its upper half was powered at its lower half (applyPowerToTarget):
                // that contribution is cleared too, and the door follows, even once it is gone. A door's
                // upper half below pos took nothing from this link.
                BlockState below = level.getBlockState(pos.below());
                if (!linkedPositions.containsKey(pos.below()) && !(below.getBlock() instanceof DoorBlock
                        && below.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.UPPER))
                {
                    applyPowerToTarget(pos.below(), LinkedPowerOutput.NONE);
                }
                LinkedPowerManager.unregisterLink(level, worldPosition, pos);
            }
            markLinksChanged();
        }

        return removed;
    }

    /**
     * Saves and resyncs the link list only; unlike markConfigurationChanged it does not update
     * neighbours or push output.
     */
    private void markLinksChanged()
    {
        setChanged();
        if (level != null && !level.isClientSide())
        {
            BlockState state = getBlockState();
            level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_ALL);
        }
    }

    public void pushCurrentOutputToLinks()
    {
        pushOutputToLinks(getLinkedOutput());
    }

    public void clearLinkedTargets()
    {
        pushOutputToLinks(LinkedPowerOutput.NONE);
    }

    /**
     * Nothing happens on the client. A copy of the keys is iterated so that a change to
     * linkedPositions during a target update cannot break the loop.
     */
    public void pushOutputToLinks(LinkedPowerOutput output)
    {
        if (level == null || level.isClientSide())
        {
            return;
        }

        for (BlockPos linkedPos : new ArrayList<>(linkedPositions.keySet()))
        {
            applyPowerToTarget(linkedPos, output);
        }
    }

    /**
     * Only linked positions are refreshed; the output is recomputed rather than cached.
     */
    public void refreshLinkedTarget(BlockPos targetPos)
    {
        if (linkedPositions.containsKey(targetPos))
        {
            applyPowerToTarget(targetPos, getLinkedOutput());
        }
    }

    private void applyPowerToTarget(BlockPos linkedPos, LinkedPowerOutput output)
    {
        // Unloaded targets are skipped, so pushing power never loads a chunk; onLoad pushes again
        // when a source loads.
        if (level == null || !level.isLoaded(linkedPos))
        {
            return;
        }

        BlockPos targetPos = linkedPos;
        BlockState targetState = level.getBlockState(targetPos);

        // Doors are driven from their lower half
        if (targetState.getBlock() instanceof DoorBlock
                && targetState.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)
                && targetState.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.UPPER)
        {
            targetPos = targetPos.below();
            targetState = level.getBlockState(targetPos);
        }

        // Records this source's output at the target, then reads the signal the manager combines
        // from every source there, so a door or relay stays powered while any linked source still
        // powers it.
        LinkedPowerManager.setLinkedPower(level, worldPosition, targetPos, output);

        int effectiveSignal = LinkedPowerManager.getLinkedSignal(level, targetPos);
        boolean effectivePowered = effectiveSignal > 0;

        if (targetState.getBlock() instanceof DoorBlock doorBlock)
        {
            applyDoorPower(targetPos, targetState, doorBlock, effectivePowered);
            return;
        }

        // Other target types only have the power recorded; a relay recomputes its own power from
        // the manager.
        if (targetState.getBlock() instanceof RelayBlock)
        {
            RelayBlock.refreshRelayPower(targetState, level, targetPos);
            return;
        }
    }

    /**
     * Both halves are read again; if either is no longer the same door block the call stops, so a
     * half-broken door is not rebuilt. POWERED and OPEN are set to the combined power on both
     * halves, so power closes a door opened by hand when it turns off.
     */
    private void applyDoorPower(BlockPos lowerPos, BlockState lowerState, DoorBlock doorBlock, boolean powered)
    {
        if (level == null)
        {
            return;
        }

        Level currentLevel = level;
        BlockPos upperPos = lowerPos.above();
        BlockState lower = currentLevel.getBlockState(lowerPos);
        BlockState upper = currentLevel.getBlockState(upperPos);

        if (!lower.is(lowerState.getBlock()) || !upper.is(lowerState.getBlock()))
        {
            return;
        }

        boolean wasOpen = lower.hasProperty(BlockStateProperties.OPEN)
                && lower.getValue(BlockStateProperties.OPEN);

        if (lower.hasProperty(BlockStateProperties.POWERED) && upper.hasProperty(BlockStateProperties.POWERED))
        {
            lower = lower.setValue(BlockStateProperties.POWERED, powered);
            upper = upper.setValue(BlockStateProperties.POWERED, powered);
        }

        if (lower.hasProperty(BlockStateProperties.OPEN) && upper.hasProperty(BlockStateProperties.OPEN))
        {
            lower = lower.setValue(BlockStateProperties.OPEN, powered);
            upper = upper.setValue(BlockStateProperties.OPEN, powered);
        }

        currentLevel.setBlock(lowerPos, lower, Block.UPDATE_ALL);
        currentLevel.setBlock(upperPos, upper, Block.UPDATE_ALL);

        if (wasOpen != powered)
        {
            // OPEN is already written, so the door is handed its old value and plays its sound.
            doorBlock.setOpen(null, currentLevel, currentLevel.getBlockState(lowerPos)
                    .setValue(BlockStateProperties.OPEN, wasOpen), lowerPos, powered);
        }
    }

    /**
     * Checked in order; a block type not listed, or one missing the property, counts as unpowered.
     * The weighted plate and relay count as powered for any power above 0.
     */
    private static boolean isSourcePowered(BlockState state)
    {
        if (state.getBlock() instanceof ButtonBlock && state.hasProperty(ButtonBlock.POWERED))
        {
            return state.getValue(ButtonBlock.POWERED);
        }

        if (state.getBlock() instanceof PressurePlateBlock && state.hasProperty(PressurePlateBlock.POWERED))
        {
            return state.getValue(PressurePlateBlock.POWERED);
        }

        if (state.getBlock() instanceof WeightedPressurePlateBlock && state.hasProperty(WeightedPressurePlateBlock.POWER))
        {
            return state.getValue(WeightedPressurePlateBlock.POWER) > 0;
        }

        if (state.getBlock() instanceof SwitchBlock && state.hasProperty(SwitchBlock.POWERED))
        {
            return state.getValue(SwitchBlock.POWERED);
        }

        return state.getBlock() instanceof RelayBlock && state.hasProperty(RelayBlock.POWER)
                && state.getValue(RelayBlock.POWER) > 0;
    }

    /**
     * The mode is read first because the default thresholds depend on it. On is clamped to 1..15
     * and off to 0..on, so off never exceeds on after a load.
     */
    private void readLightSensorConfiguration(ValueInput input)
    {
        lightSensorMode = LightSensorMode.fromSerializedName(input.getStringOr(TAG_LIGHT_SENSOR_MODE, ""));
        lightSensorOnThreshold = Math.max(1, Math.min(15,
                input.getIntOr(TAG_LIGHT_SENSOR_ON, defaultLightSensorOnThreshold(lightSensorMode))));
        lightSensorOffThreshold = Math.max(0, Math.min(lightSensorOnThreshold,
                input.getIntOr(TAG_LIGHT_SENSOR_OFF, defaultLightSensorOffThreshold(lightSensorMode))));
        // Migrate daylight sensors saved before the defaults version tag with the old 7/6 thresholds
        if (lightSensorMode == LightSensorMode.DAYLIGHT
                && input.getIntOr(TAG_LIGHT_SENSOR_DEFAULTS_VERSION, 0) == 0
                && lightSensorOnThreshold == 7
                && lightSensorOffThreshold == 6)
        {
            lightSensorOnThreshold = 12;
            lightSensorOffThreshold = 11;
        }
        // Debounce and output are clamped to their cycle ranges, and the counter restarts since it
        // was not saved.
        lightSensorDebounce = Math.max(0, Math.min(10, input.getIntOr(TAG_LIGHT_SENSOR_DEBOUNCE, 0)));
        lightSensorOutput = Math.max(1, Math.min(15, input.getIntOr(TAG_LIGHT_SENSOR_OUTPUT, 15)));
        lightSensorDetectedLevel = Math.max(-1, Math.min(15, input.getIntOr(TAG_LIGHT_SENSOR_DETECTED, -1)));
        lightSensorDebounceCounter = 0;
    }

    /**
     * Output clamped to 1..15; the counter restarts because it is not saved.
     */
    private void readRainSensorConfiguration(ValueInput input)
    {
        rainSensorOutput = Math.max(1, Math.min(15, input.getIntOr(TAG_RAIN_SENSOR_OUTPUT, 15)));
        rainSensorDetected = input.getBooleanOr(TAG_RAIN_SENSOR_DETECTED, false);
        rainSensorDebounceCounter = 0;
    }

    private void readThunderstormSensorConfiguration(ValueInput input)
    {
        thunderstormSensorOutput = Math.max(1, Math.min(15,
                input.getIntOr(TAG_THUNDERSTORM_SENSOR_OUTPUT, 15)));
        thunderstormSensorDetected = input.getBooleanOr(TAG_THUNDERSTORM_SENSOR_DETECTED, false);
        thunderstormSensorDebounceCounter = 0;
    }

    @Override
    protected void saveAdditional(@NotNull ValueOutput output)
    {
        super.saveAdditional(output);

        // Each link is saved as its packed position and channel, in link order.
        ValueOutput.ValueOutputList links = output.childrenList(TAG_LINKS);
        for (Map.Entry<BlockPos, Integer> entry : linkedPositions.entrySet())
        {
            ValueOutput link = links.addChild();
            link.putLong(TAG_POS, entry.getKey().asLong());
            link.putInt(TAG_CHANNEL, clampChannel(entry.getValue()));
        }

        // Both pulse end times are saved for every block so a running pulse survives a reload.
        output.putLong(TAG_REMOTE_PULSE_END_GAME_TIME, remotePulseEndGameTime);
        output.putLong(TAG_MOTION_SENSOR_PULSE_END_GAME_TIME, motionSensorPulseEndGameTime);
        if (supportsPulseDuration(getBlockState()))
        {
            output.putString(TAG_PULSE_DURATION, this.pulseDuration.serializedName());
        }
        output.putBoolean(TAG_INVERTED, inverted);
        output.putBoolean(TAG_WEAKENED, weakened);
        // Unlike the retained tag, full values are written here, but only for the block types that
        // use them.
        if (getBlockState().getBlock() instanceof LightSensorBlock)
        {
            output.putString(TAG_LIGHT_SENSOR_MODE, lightSensorMode.serializedName());
            output.putInt(TAG_LIGHT_SENSOR_DEFAULTS_VERSION, LIGHT_SENSOR_DEFAULTS_VERSION);
            output.putInt(TAG_LIGHT_SENSOR_ON, lightSensorOnThreshold);
            output.putInt(TAG_LIGHT_SENSOR_OFF, lightSensorOffThreshold);
            output.putInt(TAG_LIGHT_SENSOR_DEBOUNCE, lightSensorDebounce);
            output.putInt(TAG_LIGHT_SENSOR_OUTPUT, lightSensorOutput);
            output.putInt(TAG_LIGHT_SENSOR_DETECTED, lightSensorDetectedLevel);
        }
        if (getBlockState().getBlock() instanceof RainSensorBlock)
        {
            output.putInt(TAG_RAIN_SENSOR_OUTPUT, rainSensorOutput);
            output.putBoolean(TAG_RAIN_SENSOR_DETECTED, rainSensorDetected);
        }
        if (getBlockState().getBlock() instanceof ThunderstormSensorBlock)
        {
            output.putInt(TAG_THUNDERSTORM_SENSOR_OUTPUT, thunderstormSensorOutput);
            output.putBoolean(TAG_THUNDERSTORM_SENSOR_DETECTED, thunderstormSensorDetected);
        }
        if (getBlockState().getBlock() instanceof IndustrialAnalogSliderBlock)
        {
            output.putInt(TAG_ANALOG_SLIDER_LAST_POWER, analogSliderLastPower);
        }
        if (getBlockState().getBlock() instanceof PressurePlateBlock)
        {
            output.putInt(TAG_PRESSURE_PLATE_ACTIVATION_THRESHOLD, pressurePlateActivationThreshold);
            output.putInt(TAG_PRESSURE_PLATE_OUTPUT, pressurePlateOutput);
            output.putInt(TAG_RELEASE_DELAY, releaseDelay.ticks());
            output.putLong(TAG_RELEASE_DELAY_END, releaseDelayEndGameTime);
        }
        // These four settings are saved for every block type, so loads always find them.
        output.putString(TAG_PRESSURE_PLATE_DETECTION_MODE, pressurePlateDetectionMode.serializedName());
        output.putString(TAG_MOTION_SENSOR_SOUND, motionSensorSound.serializedName());
        output.putString(TAG_MOTION_SENSOR_DETECTION_MODE, motionSensorDetectionMode.serializedName());
        output.putString(TAG_MOTION_SENSOR_DETECTION_SHAPE, motionSensorDetectionShape.serializedName());
    }

    @Override
    protected void loadAdditional(@NotNull ValueInput input)
    {
        // Reads every field whatever the block type, each falling back to its default when
        // missing; handleUpdateTag and onDataPacket repeat these steps, and a new field has to be
        // added to all three.
        super.loadAdditional(input);
        loadLinks(input);
        remotePulseEndGameTime = input.getLongOr(TAG_REMOTE_PULSE_END_GAME_TIME, 0L);
        motionSensorPulseEndGameTime = input.getLongOr(TAG_MOTION_SENSOR_PULSE_END_GAME_TIME, 0L);
        pulseDuration = PulseDuration.fromSerializedName(input.getStringOr(TAG_PULSE_DURATION, ""), defaultPulseDuration(getBlockState()));
        inverted = input.getBooleanOr(TAG_INVERTED, false);
        weakened = input.getBooleanOr(TAG_WEAKENED, false);
        readLightSensorConfiguration(input);
        readRainSensorConfiguration(input);
        readThunderstormSensorConfiguration(input);
        // Clamped to 1..15, the range rememberAnalogSliderPower keeps.
        analogSliderLastPower = Math.max(1, Math.min(15, input.getIntOr(TAG_ANALOG_SLIDER_LAST_POWER, 15)));
        pressurePlateActivationThreshold = Math.max(1,
                Math.min(MsrDefaults.PRESSURE_PLATE_MAX_ACTIVATION_THRESHOLD,
                        input.getIntOr(TAG_PRESSURE_PLATE_ACTIVATION_THRESHOLD, 1)));
        pressurePlateOutput = Math.max(1, Math.min(15, input.getIntOr(TAG_PRESSURE_PLATE_OUTPUT, 15)));
        releaseDelay = ReleaseDelay.fromTicks(input.getIntOr(TAG_RELEASE_DELAY, 0));
        releaseDelayEndGameTime = input.getLongOr(TAG_RELEASE_DELAY_END, 0L);
        pressurePlateDetectionMode = PressurePlateDetectionMode.fromSerializedName(input.getStringOr(
                TAG_PRESSURE_PLATE_DETECTION_MODE, ""));
        motionSensorSound = MotionSensorSoundSetting.fromSerializedName(input.getStringOr(TAG_MOTION_SENSOR_SOUND, ""));
        motionSensorDetectionMode = MotionSensorDetectionMode.fromSerializedName(input.getStringOr(TAG_MOTION_SENSOR_DETECTION_MODE, ""));
        motionSensorDetectionShape = MotionSensorDetectionShape.fromSerializedName(input.getStringOr(TAG_MOTION_SENSOR_DETECTION_SHAPE, ""));
    }

    @Override
    public @NotNull CompoundTag getUpdateTag(HolderLookup.@NotNull Provider registries)
    {
        // Sends the full saved state without metadata, so clients get the same fields as disk and
        // read them with the same steps.
        return saveWithoutMetadata(registries);
    }

    @Override
    public void handleUpdateTag(@NotNull ValueInput input)
    {
        // Same reads as loadAdditional, used for the initial update tag sent to the client.
        super.handleUpdateTag(input);
        loadLinks(input);
        remotePulseEndGameTime = input.getLongOr(TAG_REMOTE_PULSE_END_GAME_TIME, 0L);
        motionSensorPulseEndGameTime = input.getLongOr(TAG_MOTION_SENSOR_PULSE_END_GAME_TIME, 0L);
        pulseDuration = PulseDuration.fromSerializedName(input.getStringOr(TAG_PULSE_DURATION, ""), defaultPulseDuration(getBlockState()));
        inverted = input.getBooleanOr(TAG_INVERTED, false);
        weakened = input.getBooleanOr(TAG_WEAKENED, false);
        readLightSensorConfiguration(input);
        readRainSensorConfiguration(input);
        readThunderstormSensorConfiguration(input);
        analogSliderLastPower = Math.max(1, Math.min(15, input.getIntOr(TAG_ANALOG_SLIDER_LAST_POWER, 15)));
        pressurePlateActivationThreshold = Math.max(1,
                Math.min(MsrDefaults.PRESSURE_PLATE_MAX_ACTIVATION_THRESHOLD,
                        input.getIntOr(TAG_PRESSURE_PLATE_ACTIVATION_THRESHOLD, 1)));
        pressurePlateOutput = Math.max(1, Math.min(15, input.getIntOr(TAG_PRESSURE_PLATE_OUTPUT, 15)));
        releaseDelay = ReleaseDelay.fromTicks(input.getIntOr(TAG_RELEASE_DELAY, 0));
        releaseDelayEndGameTime = input.getLongOr(TAG_RELEASE_DELAY_END, 0L);
        pressurePlateDetectionMode = PressurePlateDetectionMode.fromSerializedName(input.getStringOr(
                TAG_PRESSURE_PLATE_DETECTION_MODE, ""));
        motionSensorSound = MotionSensorSoundSetting.fromSerializedName(input.getStringOr(TAG_MOTION_SENSOR_SOUND, ""));
        motionSensorDetectionMode = MotionSensorDetectionMode.fromSerializedName(input.getStringOr(TAG_MOTION_SENSOR_DETECTION_MODE, ""));
        motionSensorDetectionShape = MotionSensorDetectionShape.fromSerializedName(input.getStringOr(TAG_MOTION_SENSOR_DETECTION_SHAPE, ""));
    }

    @Override
    public @org.jetbrains.annotations.Nullable Packet<ClientGamePacketListener> getUpdatePacket()
    {
        // The packet carries the block entity's update tag, so getUpdateTag decides what clients
        // receive.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onDataPacket(@NotNull Connection connection, @NotNull ValueInput input)
    {
        // Same reads as loadAdditional, for update packets sent by sendBlockUpdated.
        super.onDataPacket(connection, input);
        loadLinks(input);
        remotePulseEndGameTime = input.getLongOr(TAG_REMOTE_PULSE_END_GAME_TIME, 0L);
        motionSensorPulseEndGameTime = input.getLongOr(TAG_MOTION_SENSOR_PULSE_END_GAME_TIME, 0L);
        pulseDuration = PulseDuration.fromSerializedName(input.getStringOr(TAG_PULSE_DURATION, ""), defaultPulseDuration(getBlockState()));
        inverted = input.getBooleanOr(TAG_INVERTED, false);
        weakened = input.getBooleanOr(TAG_WEAKENED, false);
        readLightSensorConfiguration(input);
        readRainSensorConfiguration(input);
        readThunderstormSensorConfiguration(input);
        analogSliderLastPower = Math.max(1, Math.min(15, input.getIntOr(TAG_ANALOG_SLIDER_LAST_POWER, 15)));
        pressurePlateActivationThreshold = Math.max(1,
                Math.min(MsrDefaults.PRESSURE_PLATE_MAX_ACTIVATION_THRESHOLD,
                        input.getIntOr(TAG_PRESSURE_PLATE_ACTIVATION_THRESHOLD, 1)));
        pressurePlateOutput = Math.max(1, Math.min(15, input.getIntOr(TAG_PRESSURE_PLATE_OUTPUT, 15)));
        releaseDelay = ReleaseDelay.fromTicks(input.getIntOr(TAG_RELEASE_DELAY, 0));
        releaseDelayEndGameTime = input.getLongOr(TAG_RELEASE_DELAY_END, 0L);
        pressurePlateDetectionMode = PressurePlateDetectionMode.fromSerializedName(input.getStringOr(
                TAG_PRESSURE_PLATE_DETECTION_MODE, ""));
        motionSensorSound = MotionSensorSoundSetting.fromSerializedName(input.getStringOr(TAG_MOTION_SENSOR_SOUND, ""));
        motionSensorDetectionMode = MotionSensorDetectionMode.fromSerializedName(input.getStringOr(TAG_MOTION_SENSOR_DETECTION_MODE, ""));
        motionSensorDetectionShape = MotionSensorDetectionShape.fromSerializedName(input.getStringOr(TAG_MOTION_SENSOR_DETECTION_SHAPE, ""));
    }

    private static PulseDuration defaultPulseDuration(BlockState state)
    {
        return state.getBlock() instanceof PlayerSensorBlock
                ? PulseDuration.defaultMotionSensorValue()
                : PulseDuration.defaultButtonValue();
    }

    private static boolean supportsPulseDuration(BlockState state)
    {
        // Only buttons and player sensors save a pulse duration.
        return state.getBlock() instanceof ButtonBlock || state.getBlock() instanceof PlayerSensorBlock;
    }

    private static int clampChannel(int channel)
    {
        // Negative channels become 0; there is no upper bound.
        return Math.max(0, channel);
    }

    public int getLinkedChannel(BlockPos pos)
    {
        // Returns the default channel for unlinked positions as well, so the result alone cannot
        // tell whether a position is linked.
        return linkedPositions.getOrDefault(pos, DEFAULT_CHANNEL);
    }

    private void loadLinks(ValueInput input)
    {
        // The map is cleared first so links removed elsewhere disappear; with no saved list the
        // source ends up with no links. Nothing is registered with the manager here; on the server
        // onLoad does that.
        linkedPositions.clear();
        input.childrenList(TAG_LINKS).ifPresent(links ->
        {
            for (ValueInput link : links)
            {
                int channel = clampChannel(link.getIntOr(TAG_CHANNEL, DEFAULT_CHANNEL));
                // A repeated position overwrites the channel but keeps its first place in the
                // order.
                linkedPositions.put(BlockPos.of(link.getLongOr(TAG_POS, 0L)), channel);
            }
        });
    }

}
