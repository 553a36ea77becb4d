package dev.callazo.malisisswitchesreborn.power;

/**
 * The weak and direct redstone signal exposed by one linked target, each
 * clamped to 0..15, with the direct signal never above the weak one.
 */
public record LinkedPowerOutput(int signal, int directSignal) {

    public static final LinkedPowerOutput NONE = new LinkedPowerOutput(0, 0);

    /**
     * The signal is clamped first, and the direct signal is then capped by it. For example,
     * (20,18) becomes (15,15), (5,12) becomes (5,5), and (-3,4) becomes (0,0).
     */
    public LinkedPowerOutput {
        signal = clamp(signal);
        directSignal = Math.min(signal, clamp(directSignal));
    }

    public static LinkedPowerOutput strong(int signal) {
        return new LinkedPowerOutput(signal, signal);
    }

    /**
     * A weakened output keeps its weak signal but gives no direct signal.
     */
    public static LinkedPowerOutput configured(int signal, boolean weakened) {
        return new LinkedPowerOutput(signal, weakened ? 0 : signal);
    }

    public boolean powered() {
        return signal > 0;
    }

    private static int clamp(int signal) {
        return Math.max(0, Math.min(15, signal));
    }
}
