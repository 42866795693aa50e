package macromedia.tools.asdoc;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An entry with a doc comment and @see links. Comment text and links come escaped for XML and are
 * written as they are.
 */
public class Documentable extends Attributable {
	public Comment comment;
	public String fileName;
	private List sees = new ArrayList();

	public Documentable(String name) {
		super(name);
	}

	public void addSee(See see) {
		sees.add(see);
	}

	/** Writes the element: its comment, what the subclass holds, its see links and metadata. */
	void writeXML(Writer w, String tag, String attrs) throws IOException {
		w.write("<" + tag + attr("name", name) + attrs + ">\r\n");
		// With no comment, customComments() is not called, so the default's dereference of comment
		// is safe here.
		if (comment != null)
			comment.writeXML(w, customComments());
		writeBody(w);
		for (Iterator it = sees.iterator(); it.hasNext();) {
			See see = (See) it.next();
			// Link and text are written as they are.
			w.write("<see" + attr("href", see.href) + ">" + see.text + "</see>\r\n");
		}
		writeCustomAttributes(w);
		w.write("</" + tag + ">\r\n");
	}

	/**
	 * Needs comment to be set; writeXML calls it only then.
	 */
	List customComments() {
		return comment.customComments;
	}

	void writeBody(Writer w) throws IOException {
	}
}
