/*
 * Turns an SVG file into a sprite definition: the transcoder builds the document's graphics tree,
 * paints it onto a sprite graphics context, and keeps only the PlaceObject2 tags among what was
 * painted. FileResourceLoader calls createTag and stores the result as the symbol's tag.
 */
package flex.compiler.reflect;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import macromedia.graphics.g2d.SpriteGraphics2D;
import macromedia.svg.SpriteTranscoder;
import macromedia.swf.tags.DefineSprite;
import macromedia.swf.tags.DefineTag;
import macromedia.swf.tags.PlaceObject2;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.dom.svg.SVGOMDocument;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.w3c.dom.Document;

/**
 * Loads an SVG document as a sprite that places the shapes its graphics tree paints.
 */
public class SvgResourceLoader extends FileResourceLoader
{
	public SvgResourceLoader(CompositeResourceLoader composite)
	{
		super(composite);
	}

	protected DefineTag createTag(File f) throws Exception
	{
		Painter painter = new Painter();
		// The output is left empty; transcode stores its result in the sprite field, which is read
		// back once the call returns.
		painter.transcode(new TranscoderInput(f.toURI().toString()), new TranscoderOutput());
		return painter.sprite;
	}

	private static class Painter extends SpriteTranscoder
	{
		DefineSprite sprite;

		protected void transcode(Document document, String uri, TranscoderOutput output)
		{
			SpriteGraphics2D g = new SpriteGraphics2D(0, 0);
			buildGVT(new BridgeContext(userAgent), (SVGOMDocument)document).paint(g);
			List placements = new ArrayList();
			for (Iterator it = g.getTags().tags.iterator(); it.hasNext();)
			{
				Object tag = it.next();
				// Only placement tags are kept; the other painted tags are left out of the sprite.
				if (tag instanceof PlaceObject2)
					placements.add(tag);
			}
			sprite = new DefineSprite(placements);
		}
	}
}
