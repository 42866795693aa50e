package macromedia.tools.asdoc;

import java.io.IOException;
import java.io.Writer;

/** A variable, or a property made of a getter and/or setter (canRead, canWrite). */
public class Property extends Documentable {
	public String type;
	public String accessLevel;
	public boolean isStatic;
	public boolean canRead;
	public boolean canWrite;

	public Property(String name) {
		super(name);
	}

	/**
	 * Tests match this attribute order literally: type, access, static, canRead, canWrite.
	 */
	void writeXML(Writer w) throws IOException {
		writeXML(w, "property", attr("type", type) + attr("access", accessLevel) + attr("static", "" + isStatic)
				+ attr("canRead", "" + canRead) + attr("canWrite", "" + canWrite));
	}
}
