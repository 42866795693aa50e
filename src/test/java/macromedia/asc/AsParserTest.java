/*
 * Tests AsParser on one source holding comments, metadata, an intrinsic class and five members,
 * checking the declaration tree, which node each doc comment attaches to, and how AsDocComment
 * splits a comment into descriptions and tags. The Inspectable metadata text is also passed to
 * IntrinsicsParser to check its parameters.
 */
package macromedia.asc;

import static org.junit.Assert.*;

import flex.compiler.reflect.CustomAttribute;
import flex.compiler.swc.IntrinsicsParser;

import org.junit.Test;

public class AsParserTest
{
	/**
	 * The constructor body hides braces inside strings and comments, the first var has commas
	 * inside an object literal, and the last member is a plain function named get.
	 */
	private static final String SRC = "/** header */ import x.*;\n"
		+ "/** On click. */ [Event(\"click\")] [Bindable]\n"
		+ "/** The class. */ intrinsic class a.b.C extends Base implements p.I, J {\n"
		+ "  function C(n:Number) { if (n) { s = \"}\"; c = '{'; } /* } */ // }\n"
		+ "    /** in body */ }\n"
		+ "  static private var v = {x: [1, 2]}, w:Number;\n"
		+ "  /** Size. */ [Inspectable(name=\"s\", \"a,b\")] public function get size():p.T {}\n"
		+ "  function set size(v:p.T):Void {}\n"
		+ "  function get():Void;\n"
		+ "}\n";

	@Test
	public void declarationShapes()
	{
		AsPackageNode c = new AsParser(SRC).parse().getPackageNode();
		// 56 is the type the parser gives a class node; the interface below gets 58.
		assertEquals(56, c.getType());
		assertEquals("a.b.C", c.getClassName());
		assertTrue(c.isIntrinsic());
		assertEquals(1, c.getExtends().getNumChild());
		assertEquals("Base", ((AsString)c.getExtends().getChild(0)).getString());
		// A qualified name such as p.I is an element whose children are its parts.
		AsNode i = c.getImplements().getElement(0);
		assertEquals("p", ((AsString)i.getChild(0)).getString());
		assertEquals("I", ((AsString)i.getChild(1)).getString());
		assertEquals(2, c.getImplements().getCount());
		assertEquals(58, new AsParser("interface I {}").parse().getPackageNode().getType());
		// Source with no class or interface gives null.
		assertNull(new AsParser("var x;").parse());

		// members in order; the constructor's body with braces in strings and comments is skipped
		assertEquals(5, c.getNumChild());
		AsFunction ctor = (AsFunction)c.getChild(0);
		assertTrue(ctor.isConstructor());
		assertEquals("Number", ((AsString)ctor.getParameters().getElement(0)).getTypeName());
		// A constructor has an empty return type name, not null.
		assertEquals("", ctor.getReturnTypeName());

		AsDeclareVars vars = (AsDeclareVars)c.getChild(1);
		assertEquals(45, vars.getType());
		// Two variables: the commas inside {x: [1, 2]} do not split the declaration.
		assertEquals(2, vars.getVars().getCount());
		AsLocalVar v = (AsLocalVar)vars.getVars().getChild(0);
		assertEquals("", v.getTypeName());
		assertTrue(v.getAttributes().hasPrivate() && v.getAttributes().hasStatic());
		assertEquals("Number", ((AsLocalVar)vars.getVars().getChild(1)).getTypeName());
		// The comment "in body" sits inside the skipped constructor, so the variables get an empty
		// comment.
		assertTrue(vars.getAsDocComment().getIsEmpty());

		AsFunction get = (AsFunction)c.getChild(2);
		assertEquals("size", get.getName().getString());
		assertTrue(get.getAttributes().hasGet() && !get.getAttributes().hasSet());
		assertEquals("p.T", get.getReturnTypeName());
		// A getter with no parameters gives null rather than an empty list.
		assertNull(get.getParameters());
		AsFunction set = (AsFunction)c.getChild(3);
		assertTrue(set.getAttributes().hasSet() && !set.isConstructor());
		AsFunction named = (AsFunction)c.getChild(4);
		assertEquals("get", named.getName().getString());
		// A function named get with no following name is an ordinary function, not a getter.
		assertFalse(named.getAttributes().hasGet());
	}

	@Test
	public void commentsGoToWhatFollowsThem()
	{
		AsPackageNode c = new AsParser(SRC).parse().getPackageNode();
		// The header comment before the import attaches to nothing; the class gets the comment
		// written just before it, after the metadata.
		assertEquals("The class.", c.getAsDocComment().getLongDesc());
		AsCustomAttribute event = (AsCustomAttribute)c.getCustomAttributes().getElement(0);
		assertEquals("Event(\"click\")", event.getString());
		assertEquals("On click.", event.getAsDocComment().getLongDesc());
		assertNull(((AsCustomAttribute)c.getCustomAttributes().getElement(1)).getAsDocComment());
		// a comment inside a skipped body does not reach the next member
		assertTrue(((AsFunction)c.getChild(0)).getAsDocComment().getIsEmpty());
		AsFunction get = (AsFunction)c.getChild(2);
		// The getter's comment precedes its metadata, so the metadata takes it and the function is
		// left empty.
		assertTrue(get.getAsDocComment().getIsEmpty());
		AsCustomAttribute meta = (AsCustomAttribute)get.getCustomAttributes().getElement(0);
		assertEquals("Size.", meta.getAsDocComment().getLongDesc());
		// Metadata belongs only to the member that follows it; the setter gets none.
		assertEquals(0, ((AsFunction)c.getChild(3)).getCustomAttributes().getCount());

		CustomAttribute ca = new IntrinsicsParser(meta.getString()).parseCustomAttribute();
		assertEquals("Inspectable", ca.getName());
		assertEquals(2, ca.getNumParameters());
		assertEquals("name", ca.getParameterName(0));
		assertEquals("s", ca.getParameter(0));
		// An unnamed parameter has a null name, and a quoted value keeps its comma.
		assertNull(ca.getParameterName(1));
		assertEquals("a,b", ca.getParameter(1));
	}

	@Test
	public void commentRules()
	{
		AsDocComment d = new AsDocComment("\n * Uses <b> & \"q\". Second e.g. 1.5 here.\n"
			+ " *   more\n * @param a the a\n *   goes on\n * @return it\n * @author Ann\n"
			+ " * @see <a href=\"u\">u</a>\n * @see x.Y\n * @private\n * @since 2\n ");
		assertFalse(d.getIsEmpty());
		// Leading " * " is stripped but deeper indentation is kept, and text is XML-escaped.
		assertEquals("Uses &lt;b&gt; &amp; &quot;q&quot;. Second e.g. 1.5 here.\n   more", d.getLongDesc());
		// The short description is the first sentence up to its period; with no period it is the
		// whole trimmed text, as the last assertion shows.
		assertEquals("Uses &lt;b&gt; &amp; &quot;q&quot;.", d.getShortDesc());
		assertEquals("the a\n   goes on", d.getAsDocParam("a").getLongDesc());
		// A parameter with no @param tag gives an empty comment, not null.
		assertTrue(d.getAsDocParam("b").getIsEmpty());
		assertEquals("", d.getAsDocParam("b").getLongDesc());
		assertEquals("it", d.getReturnDesc());
		assertEquals("Ann", d.getAuthor());
		assertEquals("", d.getVersion());
		// See entries are escaped like descriptions, and both @see tags are kept.
		assertEquals("&lt;a href=&quot;u&quot;&gt;u&lt;/a&gt;", d.getSeeList().get(0));
		assertEquals(2, d.getSeeList().size());
		// @private only sets a flag; of the tags here only @since is kept as a custom tag, named
		// without its @.
		assertTrue(d.hasPrivateTag());
		AsDocComment since = (AsDocComment)d.getCustoms().get(0);
		assertEquals("since", since.getName());
		assertEquals("2", since.getLongDesc());
		assertEquals(1, d.getCustoms().size());
		assertEquals("No stop", new AsDocComment(" No stop ").getShortDesc());
	}
}
