/*
 * Applies a server sync packet on the client by handing its position and signal pair to
 * LinkedPowerManager as the client-side target output, skipping it when the client has no level or
 * the level's check on that position fails.
 */
package dev.callazo.malisisswitchesreborn.client;

import dev.callazo.malisisswitchesreborn.network.LinkedPowerSyncPacket;
import dev.callazo.malisisswitchesreborn.power.LinkedPowerManager;
import dev.callazo.malisisswitchesreborn.power.LinkedPowerOutput;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

public final class LinkedPowerClientPacketHandler {
    private LinkedPowerClientPacketHandler() {
    }

    public static void apply(LinkedPowerSyncPacket packet) {
        // The level is read once here; it is null when the client has no world loaded, which the
        // next guard relies on.
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null || !level.m_46749_(packet.pos())) {
            return;
        }
        // The packet's signal and directSignal are paired into one LinkedPowerOutput so the
        // manager gets both values together.
        LinkedPowerManager.applyClientTargetOutput(
                level,
                packet.pos(),
                new LinkedPowerOutput(packet.signal(), packet.directSignal())
        );
    }
}
