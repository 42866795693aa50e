package flex.compiler.parser;

/**
 * A symbol is already loaded from another location.
 */
public class SymbolConflictException extends Exception
{
	private final String location;

	public SymbolConflictException(String symbol, String location)
	{
		// The location is the earlier one the symbol came from.
		super("Symbol " + symbol + " already loaded from " + location);
		this.location = location;
	}

	public String getLocation()
	{
		return location;
	}
}
