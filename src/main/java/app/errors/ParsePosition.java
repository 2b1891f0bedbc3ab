package app.errors;

/**
 * ParsePosition class.<br>
 * <B><U>Description:</U></B><BR>
 * The position in the input at which a parse error was found,
 * as a PositionException reports it.
 *
 */
public final class ParsePosition
{
	/**
	 * The position, as given to the constructor.
	 */
	private int position;

	/**
	 * Constructs a ParsePosition.
	 *
	 * @param position
	 */
	public ParsePosition(int position)
	{
		// Any int is kept as given, negative values included; there is no range check and no
		// setter.
		this.position = position;
	}

	/**
	 * Returns the position given to the constructor.
	 */
	public final int getPosition()
	{
		return this.position;
	}
}
