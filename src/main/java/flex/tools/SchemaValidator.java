/*
 * Checks XML files against an XML schema with a Xerces SAX parser, printing each problem and
 * returning a status code per file. The constructor turns on schema validation and points the
 * parser at the schema chosen by system properties. The inner error handler adds to counters held
 * by the outer object, so they build up across parse calls until resetErrors clears them. main
 * resets before each file and ORs the per-file codes into the exit code.
 */
package flex.tools;

import java.io.IOException;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A simple class to validate XML documents against schemas.
 *
 */
public class SchemaValidator {

	SAXParser parser;

	public SchemaValidator() {

		String namespace = "http://www.macromedia.com/2003/mxml";
		String schemafile = "c:/dev/flash/experience/royale/classes/mxml2/mxml.xsd";

		// look for -Dnamespace ns -Dschema file
		if( System.getProperty("namespace") != null )
		{
			namespace = System.getProperty("namespace");
		}
		if( System.getProperty("schema") != null )
		{
			schemafile = System.getProperty("schema");
		}

		// Backslashes become forward slashes, so a path like a\b.xsd is passed as a/b.xsd.
		schemafile = schemafile.replace('\\','/');  // switch windows paths to XML schema paths

		// The external schema location property takes a namespace and a schema location separated
		// by a space.
		String mxmlschema =  namespace + " " +schemafile;


		parser = new SAXParser();

		try
		{
		   parser.setFeature("http://xml.org/sax/features/validation",true);
		   parser.setFeature("http://apache.org/xml/features/validation/schema",true);

		   parser.setProperty("http://apache.org/xml/properties/schema/external-schemaLocation", mxmlschema);
		}
		catch(SAXNotRecognizedException e)
		{
			// A setup failure is only printed; the parser is still built and used without that
			// setting.
			e.printStackTrace();
		}
		catch(SAXNotSupportedException e)
		{
			e.printStackTrace();
		}

		// The content handler does nothing, so parsing only validates.
		parser.setContentHandler(new DefaultHandler());
		parser.setErrorHandler( new SAXParserErrorHandler() );
	}


	/**
	 * These counters are raised by SAXParserErrorHandler and read by parse; they keep growing
	 * until resetErrors is called.
	 */
	int warnings = 0;
	int errors = 0;
	int fatalerrors = 0;
	public class SAXParserErrorHandler extends DefaultHandler
	{
		   public void warning(SAXParseException ex) throws SAXException
		   {
		       System.out.println("WARNING: "+ex.getMessage());
			   warnings++;
		   }

		   public void error(SAXParseException ex) throws SAXException
		   {
		       System.out.println("ERROR: "+ex.getMessage());
			   errors++;
		   }

		   public void fatalError(SAXParseException ex) throws SAXException
		   {
		       System.out.println("FATAL ERROR: "+ex.getMessage());
			   fatalerrors++;
		   }
	}

	public void resetErrors() {
		this.fatalerrors = 0;
		this.errors = 0;
		this.warnings = 0;
	}

	public int parse(String file)
	{
		int retval = 0;
		System.out.println("\nvalidating " + file);
		try
	    {
	        // A file that cannot be read counts as a fatal error. A SAXException is reported here;
	        // its fatal error was already counted by the error handler.
	        parser.parse(file);
	    }
	    catch(java.io.IOException e)
	    {
			System.out.println("Error reading file " + file);
			fatalerrors++;
			e.printStackTrace();
	    }
	    catch(org.xml.sax.SAXException e)
	    {
			System.out.println("Error parsing file " + file + " " + e.getMessage());
	    }

		// With 2 warnings and nothing else, both messages print and the result stays 0.
		if (warnings + errors + fatalerrors > 0) {
			if (warnings > 0)
				System.out.println(""+warnings + " warning" + (warnings>1?"s":"") + " found");
			if( errors > 0) {
				System.out.println(""+errors + " error" + (errors>1?"s":"") + " found");
				retval = 1;
			}
			if( fatalerrors > 0) {
				System.out.println(""+fatalerrors + " fatal error" + (fatalerrors>1?"s":"") + " found");
				// A fatal error outranks plain errors: 3 errors and 1 fatal error give 2, not 1.
				retval = 2;
			}
		} else
			System.out.println("no warnings or errors found");
		return retval;
	}

	public static void main(String[] args) {
		SchemaValidator validator = new SchemaValidator();
		// The validator is built before the argument check, so the parser setup runs even for the
		// usage message.
		if (args.length == 0) {
			System.out.println("java [-Dnamespace http://namespace -Dschema schemafile] tools.SchemaValidator file1...");
			System.exit(1);
		}
		int retval = 0;
		for( int i = 0; i < args.length; i++ ) {
			validator.resetErrors();
			// The codes are ORed, so one file with errors (1) and another with a fatal error (2)
			// end with exit code 3.
			retval |= validator.parse(args[i]);
		}
		System.exit(retval);
	}
}
