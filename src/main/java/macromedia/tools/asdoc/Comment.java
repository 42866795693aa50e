package macromedia.tools.asdoc;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The parts of a doc comment; customComments holds its other @tags as Custom, null until one is added. */
public class Comment {
	public String description;
	public String shortDesc;
	public String returnDesc;
	public String author;
	public String version;
	public List customComments;

	public List getCustomComments() {
		return customComments;
	}

	public void addCustomComment(Custom custom) {
		if (customComments == null)
			customComments = new ArrayList();
		customComments.add(custom);
	}

	/** Writes the non-empty parts and the given custom tags as custom elements. */
	void writeXML(Writer w, List customs) throws IOException {
		w.write("<comment>");
		element(w, "description", description);
		element(w, "shortDescription", shortDesc);
		element(w, "return", returnDesc);
		element(w, "author", author);
		element(w, "version", version);
		if (customs != null)
			for (Iterator it = customs.iterator(); it.hasNext();) {
				Custom c = (Custom) it.next();
				// Type and description go out as they are; every custom must have a comment.
				w.write("<custom name=\"" + c.type + "\">" + c.comment.description + "</custom>");
			}
		w.write("</comment>\r\n");
	}

	private static void element(Writer w, String tag, String text) throws IOException {
		// Null and "" are both left out.
		if (text != null && text.length() > 0)
			w.write("<" + tag + ">" + text + "</" + tag + ">");
	}
}
