package flex.compiler;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Resolves namespaces for the loaders: a registered manifest names each component of its
 * namespace and its class; a package namespace such as "a.b.*" holds the classes of its package.
 */
public class NamespaceResolver
{
	/** uri -> (component name -> class name) */
	private final Map manifests = new LinkedHashMap();

	/**
	 * "*" is the unnamed package; "a.b.*" is package a.b.
	 */
	public static boolean isPackageURI(String uri)
	{
		return uri.equals("*") || uri.endsWith(".*");
	}

	/**
	 * Registers the manifest for a namespace: an XML file whose component elements have a name and
	 * a class attribute.
	 */
	public void addManifest(String uri, String path) throws Exception
	{
		NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getElementsByTagName("component");
		Map components = new LinkedHashMap();
		for (int i = 0; i < list.getLength(); i++)
		{
			Element e = (Element)list.item(i);
			// A missing attribute gives the empty string; a repeated name keeps the later class.
			components.put(e.getAttribute("name"), e.getAttribute("class"));
		}
		// Registering a URI again replaces its manifest.
		manifests.put(uri, components);
	}

	public boolean isRegisteredNamespace(String uri)
	{
		return manifests.containsKey(uri);
	}

	public Iterator getLocalNameIterator(String uri)
	{
		// Only for registered URIs; any other throws NullPointerException.
		return ((Map)manifests.get(uri)).keySet().iterator();
	}

	/**
	 * @return the class of a component, or null when the namespace doesn't name it
	 */
	public String getClassName(String uri, String name)
	{
		if (isPackageURI(uri))
			return uri.substring(0, uri.length() - 1) + name;
		Map components = (Map)manifests.get(uri);
		return components == null ? null : (String)components.get(name);
	}
}
