package macromedia.asc;

/**
 * Parses the source of an ActionScript 2 class or interface: its name, extends and implements
 * clauses, modifiers, metadata, doc comments and member signatures. Function bodies and initial
 * values are skipped. A doc comment belongs to the metadata tag or declaration that starts right
 * after it.
 */
public class AsParser
{
	private final AsTokenizer in;

	public AsParser(String source)
	{
		in = new AsTokenizer(source);
	}

	/**
	 * The class or interface that the source declares, or null when it declares none.
	 */
	public AsPackage parse()
	{
		AsList meta = new AsList();
		for (;;)
		{
			String doc = in.getDoc();
			String t = in.next();
			if (t.length() == 0)
				return null;
			if (t.equals("["))
			{
				meta.add(metadata(doc));
				continue;
			}
			boolean intrinsic = false;
			for (; t.equals("intrinsic") || t.equals("dynamic") || t.equals("public"); t = in.next())
				intrinsic |= t.equals("intrinsic");
			if (t.equals("class") || t.equals("interface"))
			{
				String name = name();
				AsPackageNode node = t.equals("class") ? (AsPackageNode)new AsClass(name) : new AsInterface(name);
				node.comment = new AsDocComment(doc);
				node.customAttributes = meta;
				node.intrinsic = intrinsic;
				declaration(node, name.substring(name.lastIndexOf('.') + 1));
				return new AsPackage(node);
			}
		}
	}

	private void declaration(AsPackageNode node, String leafName)
	{
		for (String t = in.next(); t.length() > 0 && !t.equals("{"); t = in.next())
		{
			if (t.equals("extends"))
				node.ext = new AsArrayReference(name());
			else if (t.equals("implements"))
				node.impl = new AsList();
			if ((t.equals("implements") || t.equals(",")) && node.impl != null)
				node.impl.add(new AsArrayReference(name()));
		}
		AsList meta = new AsList();
		for (;;)
		{
			String doc = in.getDoc();
			String t = in.next();
			if (t.length() == 0 || t.equals("}"))
				return;
			if (t.equals("["))
			{
				meta.add(metadata(doc));
				continue;
			}
			AsAttributes attributes = new AsAttributes();
			for (;; t = in.next())
			{
				if (t.equals("private"))
					attributes.isPrivate = true;
				else if (t.equals("static"))
					attributes.isStatic = true;
				else if (!t.equals("public"))
					break;
			}
			if (t.equals("var"))
				node.add(vars(attributes, new AsDocComment(doc), meta));
			else if (t.equals("function"))
				node.add(function(attributes, new AsDocComment(doc), meta, leafName));
			else
				continue;
			meta = new AsList();
		}
	}

	private AsDeclareVars vars(AsAttributes attributes, AsDocComment comment, AsList meta)
	{
		AsDeclareVars vars = new AsDeclareVars(comment);
		for (;;)
		{
			String name = in.next();
			vars.getVars().add(new AsLocalVar(name, type(), attributes, meta));
			// skip an initial value
			for (int depth = 0;;)
			{
				String t = in.peek();
				if (t.length() == 0 || depth == 0 && (t.equals(",") || t.equals(";") || t.equals("}")))
					break;
				in.next();
				if (t.equals("(") || t.equals("[") || t.equals("{"))
					depth++;
				else if (t.equals(")") || t.equals("]") || t.equals("}"))
					depth--;
			}
			if (!in.peek().equals(","))
				return vars;
			in.next();
		}
	}

	private AsFunction function(AsAttributes attributes, AsDocComment comment, AsList meta, String leafName)
	{
		String name = in.next();
		if ((name.equals("get") || name.equals("set")) && !in.peek().equals("("))
		{
			attributes.get = name.equals("get");
			attributes.set = !attributes.get;
			name = in.next();
		}
		AsFunction f = new AsFunction(name, attributes, comment, meta, !attributes.get && !attributes.set && name.equals(leafName));
		in.next();
		AsList params = new AsList();
		for (String t = in.next(); t.length() > 0 && !t.equals(")"); t = in.next())
		{
			if (!t.equals(","))
				params.add(new AsString(t, type()));
		}
		f.parameters = params.getCount() > 0 ? params : null;
		f.returnTypeName = type();
		if (in.peek().equals("{"))
		{
			in.next();
			skip("{", "}");
		}
		return f;
	}

	private AsCustomAttribute metadata(String doc)
	{
		return new AsCustomAttribute(skip("[", "]"), doc == null ? null : new AsDocComment(doc));
	}

	/**
	 * Reads up to the close that matches an open already read, and returns the text between them.
	 */
	private String skip(String open, String close)
	{
		int start = in.getPosition();
		int end = start;
		for (int depth = 1; depth > 0;)
		{
			String t = in.next();
			if (t.length() == 0)
				break;
			if (t.equals(open))
				depth++;
			else if (t.equals(close))
				depth--;
			end = in.getPosition() - t.length();
		}
		return in.substring(start, end).trim();
	}

	/**
	 * A dotted name.
	 */
	private String name()
	{
		String name = in.next();
		while (in.peek().equals("."))
		{
			in.next();
			name += "." + in.next();
		}
		return name;
	}

	/**
	 * The type name after a ':', or "" when there is none.
	 */
	private String type()
	{
		if (!in.peek().equals(":"))
			return "";
		in.next();
		return name();
	}
}
