/*
 * The example file is read only when the XML is written; its text is escaped for XML and placed in
 * an example element along with its path and swf flag.
 */
package macromedia.tools.asdoc;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

import macromedia.util.FileUtils;
import macromedia.util.StringUtils;

/** An @includeExample: a file relative to the class file's directory, whose code goes into the XML. */
public class Example {
	public String path;
	public boolean includeSwf;
	private String codeFilePath;

	public Example(String path, boolean includeSwf) {
		this.path = path;
		this.includeSwf = includeSwf;
	}

	/**
	 * Set this before writeXML; with null, File(null, path) resolves the path on its own.
	 */
	public void setCodeFilePath(String directory) {
		codeFilePath = directory;
	}

	void writeXML(Writer w) throws IOException {
		String code = "";
		try {
			code = StringUtils.escapeXml(FileUtils.readFile(new File(codeFilePath, path).getPath(), null));
		} catch (IOException e) {
			// A read failure is reported, and the element is still written with empty code.
			System.err.println("Unable to read example " + path + ": " + e);
		}
		w.write("<example file=\"" + path + "\" swf=\"" + includeSwf + "\">" + code + "</example>\r\n");
	}
}
