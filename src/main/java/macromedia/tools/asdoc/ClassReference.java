package macromedia.tools.asdoc;

/** A superclass, interface or subclass: its full name and the relative link to its page. */
public class ClassReference {
	public String name;
	public String href;
	public AbstractClass classRef;

	public ClassReference(String name, String href) {
		this.name = name;
		this.href = href;
	}
}
