package macromedia.svg;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.dom.svg.SVGOMDocument;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.transcoder.SVGAbstractTranscoder;
import org.apache.batik.transcoder.TranscodingHints;
import org.apache.batik.transcoder.keys.PaintKey;

/**
 * Base of transcoders that paint an SVG document's graphics tree onto a Graphics2D of their own.
 */
public abstract class SpriteTranscoder extends SVGAbstractTranscoder
{
	/**
	 * Hint key for the background; a PaintKey accepts only Paint values.
	 */
	public static final TranscodingHints.Key KEY_BACKGROUND_COLOR = new PaintKey();

	protected SpriteTranscoder()
	{
		// Batik asks for the Crimson parser unless told otherwise; use Xerces.
		hints.put(KEY_XML_PARSER_CLASSNAME, "org.apache.xerces.parsers.SAXParser");
	}

	protected GraphicsNode buildGVT(BridgeContext ctx, SVGOMDocument document)
	{
		// A fresh builder per call; the tree it builds from the document is what subclasses paint.
		return new GVTBuilder().build(ctx, document);
	}
}
