/*
 * Collects a class or interface's names, links, super, sub and implemented type references, custom
 * comments, examples and members, and writes them as one XML element. Members sit in TreeMaps
 * keyed by name, so output comes in name order, and a second entry under the same name replaces or
 * reuses the first. writeXML hands the kind and attributes to Documentable.writeXML, which calls
 * back into customComments and writeBody here.
 */
package macromedia.tools.asdoc;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/** The documentation of a class or interface: its names, links, comment and members by name. */
public abstract class AbstractClass extends Documentable {
	public String leafName;
	public String packageName;
	public String packagePath;
	public String relativePath;
	public String href;
	public String superClassName;
	/**
	 * Null unless set, as DocumentedClass.setConstructor does; while null, writeBody writes no
	 * constructor element.
	 */
	Constructor constructor;
	private final String kind;
	private List superClasses = new ArrayList();
	private List interfaces = new ArrayList();
	private List subClasses = new ArrayList();
	private List customComments = new ArrayList();
	private List examples = new ArrayList();
	/**
	 * Keyed by name: addFunction with an existing name replaces that entry, and getFunction
	 * returns it.
	 */
	private SortedMap functions = new TreeMap();
	private SortedMap properties = new TreeMap();

	AbstractClass(String kind) {
		super(null);
		this.kind = kind;
	}

	public void addSuperClass(ClassReference ref) {
		superClasses.add(ref);
	}

	public void addInterface(ClassReference ref) {
		interfaces.add(ref);
	}

	public void addSubClass(ClassReference ref) {
		subClasses.add(ref);
	}

	public void addExample(Example example) {
		examples.add(example);
	}

	/**
	 * The Custom gets a fresh Comment holding only this description, which Comment.writeXML prints
	 * as the custom element's text.
	 */
	public void addCustomComment(String type, String description) {
		Custom c = new Custom(type);
		c.comment = new Comment();
		c.comment.description = description;
		customComments.add(c);
	}

	/** The method of that name, made if there is none yet. */
	public Function getFunction(String name) {
		Function f = (Function) functions.get(name);
		if (f == null) {
			f = new Function(name);
			functions.put(name, f);
		}
		return f;
	}

	/** The property of that name, made if there is none yet. */
	public Property getProperty(String name) {
		Property p = (Property) properties.get(name);
		if (p == null) {
			p = new Property(name);
			properties.put(name, p);
		}
		return p;
	}

	public void addFunction(Function f) {
		functions.put(f.name, f);
	}

	public void addProperty(Property p) {
		properties.put(p.name, p);
	}

	/**
	 * Writes the class or interface element with all it holds. Members that were never documented
	 * (no comment, e.g. a skipped private getter) are left out.
	 */
	public void writeXML(Writer w) throws IOException {
		writeXML(w, kind, attr("leafName", leafName) + attr("package", packageName) + attr("packagePath", packagePath)
				+ attr("relativePath", relativePath) + attr("href", href) + attr("superClass", superClassName));
	}

	/**
	 * Overrides Documentable's version, so the class comment is written with the custom tags added
	 * here rather than with its own list.
	 */
	List customComments() {
		return customComments;
	}

	void writeBody(Writer w) throws IOException {
		writeReferences(w, "superClass", superClasses);
		writeReferences(w, "implements", interfaces);
		writeReferences(w, "subClass", subClasses);
		// The constructor is written before properties, then methods, then examples.
		if (constructor != null)
			constructor.writeXML(w);
		for (Iterator it = properties.values().iterator(); it.hasNext();) {
			Property p = (Property) it.next();
			if (p.comment != null)
				p.writeXML(w);
		}
		for (Iterator it = functions.values().iterator(); it.hasNext();) {
			Function f = (Function) it.next();
			if (f.comment != null)
				f.writeXML(w);
		}
		for (Iterator it = examples.iterator(); it.hasNext();)
			((Example) it.next()).writeXML(w);
	}

	private static void writeReferences(Writer w, String tag, Collection refs) throws IOException {
		for (Iterator it = refs.iterator(); it.hasNext();) {
			ClassReference ref = (ClassReference) it.next();
			// Name and href are written as given; a null value drops that attribute through attr.
			w.write("<" + tag + attr("name", ref.name) + attr("href", ref.href) + "/>\r\n");
		}
	}
}
