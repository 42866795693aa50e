package macromedia.tools.asdoc;

/** A @see link: its text and its href ("" when the target is unknown). */
public class See {
	public String text;
	public String href;

	/**
	 * Both values are kept as given, with no escaping or null check.
	 */
	public See(String text, String href) {
		this.text = text;
		this.href = href;
	}
}
