package macromedia.tools.asdoc;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A named entry of the documentation that can carry metadata, kept by value (or type when it has
 * no value).
 */
public class Attributable {
	public String name;
	private SortedMap customAttributes;

	public Attributable(String name) {
		this.name = name;
	}

	/** Null until metadata is added. */
	public SortedMap getCustomAttributes() {
		return customAttributes;
	}

	public void addCustomAttribute(Custom attr) {
		// Made only on the first metadata tag.
		if (customAttributes == null)
			customAttributes = new TreeMap();
		// A later tag with the same key replaces the earlier: two [Event] tags with different
		// values are both kept.
		customAttributes.put(attr.value != null ? attr.value : attr.type, attr);
	}

	void writeCustomAttributes(Writer w) throws IOException {
		if (customAttributes != null)
			for (Iterator it = customAttributes.values().iterator(); it.hasNext();)
				((Custom) it.next()).writeXML(w);
	}

	/** The XML attribute, or "" for a null value. */
	static String attr(String name, String value) {
		// attr("href", "a.html") gives ` href="a.html"`; the value is not escaped here.
		return value == null ? "" : " " + name + "=\"" + value + "\"";
	}
}
