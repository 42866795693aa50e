package macromedia.tools.asdoc;

/** A parameter of a method or constructor, with its @param text as comment. */
public class Parameter extends Documentable {
	/**
	 * The type name, such as "Number" for speed:Number; null until set.
	 */
	public String type;

	public Parameter(String name) {
		super(name);
	}
}
