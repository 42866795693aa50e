package macromedia.tools.asdoc;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import macromedia.util.StringUtils;

/**
 * A custom @tag of a comment (type and comment), or a metadata tag such as [Event("click")]: its
 * lower-cased name as type, its parameters as custom info, value "type_name" when it has a name.
 */
public class Custom {
	public String type;
	public String value;
	public String fileName;
	public Comment comment;
	/**
	 * Keeps info in the order added; a repeated key keeps its first place with the new value.
	 */
	private Map info = new LinkedHashMap();

	public Custom(String type) {
		this.type = type;
	}

	public String getCustomInfo(String key) {
		return (String) info.get(key);
	}

	public void addCustomInfo(String key, String value) {
		info.put(key, value);
	}

	void writeXML(Writer w) throws IOException {
		// The type is written as it is; value, keys and info values are escaped.
		w.write("<metadata type=\"" + type + "\"" + Attributable.attr("value", StringUtils.escapeXml(value)) + ">\r\n");
		for (Iterator it = info.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			w.write("<info name=\"" + StringUtils.escapeXml((String) e.getKey()) + "\" value=\"" + StringUtils.escapeXml((String) e.getValue()) + "\"/>\r\n");
		}
		if (comment != null)
			comment.writeXML(w, comment.customComments);
		w.write("</metadata>\r\n");
	}
}
