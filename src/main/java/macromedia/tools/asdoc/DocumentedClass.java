/*
 * A class entry; unlike an interface, it can take a constructor.
 */
package macromedia.tools.asdoc;

public class DocumentedClass extends AbstractClass {
	public DocumentedClass() {
		super("class");
	}

	public void setConstructor(Constructor c) {
		constructor = c;
	}
}
