/*
 * A constructor, written as a constructor element with its parameters.
 */
package macromedia.tools.asdoc;

public class Constructor extends AbstractFunction {
	public Constructor(String name) {
		super("constructor", name);
	}
}
