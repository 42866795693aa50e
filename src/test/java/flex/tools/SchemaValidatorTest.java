/*
 * Checks that SchemaValidator.parse returns 0 for a valid document, 1 for a schema violation and 2
 * for a badly formed or missing file, with namespace and schema set as system properties before
 * the validator is created.
 */
package flex.tools;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class SchemaValidatorTest
{
	private static String resource(String name)
	{
		return new File("src/test/resources/schema", name).getAbsolutePath();
	}

	@Test
	public void returnsCodeByWorstProblem()
	{
		System.setProperty("namespace", "urn:note");
		System.setProperty("schema", resource("note.xsd"));
		SchemaValidator validator = new SchemaValidator();
		String[] files = { "valid.xml", "invalid.xml", "broken.xml", "missing.xml" };
		int[] codes = { 0, 1, 2, 2 };
		for (int i = 0; i < files.length; i++)
		{
			// Clears problems from the previous file so each code reflects only the current one.
			validator.resetErrors();
			assertEquals(files[i], codes[i], validator.parse(resource(files[i])));
		}
	}
}
