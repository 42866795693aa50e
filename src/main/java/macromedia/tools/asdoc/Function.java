package macromedia.tools.asdoc;

/** A method; isMixin for a member declared as a variable of type Function. */
public class Function extends AbstractFunction {
	public String returnType;
	public boolean isStatic;
	public boolean isMixin;

	public Function(String name) {
		super("method", name);
	}

	/**
	 * Booleans are written as the text "true" or "false".
	 */
	String attributes() {
		return attr("returnType", returnType) + attr("static", "" + isStatic) + attr("mixin", "" + isMixin);
	}
}
