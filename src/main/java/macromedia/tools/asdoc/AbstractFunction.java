/*
 * A method or constructor writes its own element with its access level and any attributes a
 * subclass adds, then one param element per parameter in the order they were added. The comment,
 * see links and metadata come from Documentable.writeXML around that body.
 */
package macromedia.tools.asdoc;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A method or constructor with its parameters in order. */
public abstract class AbstractFunction extends Documentable {
	public String accessLevel;
	private final String tag;
	private List params = new ArrayList();

	AbstractFunction(String tag, String name) {
		super(name);
		this.tag = tag;
	}

	public void addParam(Parameter p) {
		params.add(p);
	}

	void writeXML(Writer w) throws IOException {
		writeXML(w, tag, attr("access", accessLevel) + attributes());
	}

	/**
	 * Hook for further attributes after access; Function adds its own, while Constructor keeps
	 * this empty string.
	 */
	String attributes() {
		return "";
	}

	void writeBody(Writer w) throws IOException {
		for (Iterator it = params.iterator(); it.hasNext();) {
			Parameter p = (Parameter) it.next();
			// Each parameter goes through Documentable.writeXML, so it carries its own comment and
			// metadata.
			p.writeXML(w, "param", attr("type", p.type));
		}
	}
}
