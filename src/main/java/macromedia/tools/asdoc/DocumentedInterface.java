/*
 * An interface entry, written under the element name interface.
 */
package macromedia.tools.asdoc;

public class DocumentedInterface extends AbstractClass {
	public DocumentedInterface() {
		super("interface");
	}
}
