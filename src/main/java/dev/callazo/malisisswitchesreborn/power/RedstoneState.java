/*
 * Enumerates the four combinations of the inverted and weakened redstone flags, each with a
 * translation key suffix.
 */
package dev.callazo.malisisswitchesreborn.power;

public enum RedstoneState
{
	NORMAL(false, false, "normal"),
	INVERTED(true, false, "inverted"),
	WEAKENED(false, true, "weakened"),
	INVERTED_WEAKENED(true, true, "inverted_weakened");

	private final boolean inverted;
	private final boolean weakened;
	private final String translationSuffix;

	RedstoneState(final boolean inverted, final boolean weakened, final String translationSuffix)
	{
		this.inverted = inverted;
		this.weakened = weakened;
		this.translationSuffix = translationSuffix;
	}

	public boolean inverted()
	{
		return inverted;
	}

	public boolean weakened()
	{
		return weakened;
	}

	public String translationKey()
	{
		return "redstone_state.malisisswitchesreborn." + translationSuffix;
	}

	public RedstoneState next()
	{
		RedstoneState[] values = values();
		// Cycles in declaration order, wrapping from INVERTED_WEAKENED back to NORMAL.
		return values[(ordinal() + 1) % values.length];
	}

	/**
	 * Inverse of the two flag getters: for every constant s, of(s.inverted(), s.weakened())
	 * returns s.
	 */
	public static RedstoneState of(boolean inverted, boolean weakened)
	{
		if (inverted)
			return weakened ? INVERTED_WEAKENED : INVERTED;
		return weakened ? WEAKENED : NORMAL;
	}
}
