/*
 * Converts an SVG document into a SWF movie with a single frame. The constructor sets Batik hints
 * for SVG input, screen media and a white background. transcode builds the graphics tree, paints
 * it onto a SpriteGraphics2D that records SWF tags, splits those tags into named definitions
 * exported from frame one and the remaining control tags, and encodes the movie to the output
 * stream. main reads the command line, checks the input file and runs the transcoder into a file.
 */
package flex.tools;

import flex.compiler.optimizer.Frame;
import flex.compiler.optimizer.Movie;
import flex.compiler.optimizer.MovieEncoder;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import macromedia.graphics.g2d.SpriteGraphics2D;
import macromedia.svg.SpriteTranscoder;
import macromedia.swf.TagEncoder;
import macromedia.swf.tags.DefineTag;
import macromedia.swf.tags.SetBackgroundColor;
import macromedia.swf.types.Rect;
import macromedia.swf.types.TagList;
import macromedia.util.SwfUtils;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.dom.svg.ExtensibleSVGDOMImplementation;
import org.apache.batik.dom.svg.SVGOMDocument;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.XMLAbstractTranscoder;
import org.apache.batik.transcoder.image.resources.Messages;
import org.w3c.dom.Document;

public final class SwfTranscoder extends SpriteTranscoder
{
	/**
	 * Setting this to false lets main be called without ending the JVM; main then returns after
	 * printing the usage or the missing-file message.
	 */
	public static boolean exit = true; // call System.exit() in main()

	/**
	 * SWF version written into the movie; setVersion must be called before transcoding to change
	 * it.
	 */
	private int version = 7;

	public SwfTranscoder()
	{
		super();

		hints.put(XMLAbstractTranscoder.KEY_DOCUMENT_ELEMENT_NAMESPACE_URI, "http://www.w3.org/2000/svg");
		hints.put(XMLAbstractTranscoder.KEY_DOCUMENT_ELEMENT, "svg");
		hints.put(XMLAbstractTranscoder.KEY_DOM_IMPLEMENTATION, ExtensibleSVGDOMImplementation.getDOMImplementation());

		hints.put(SpriteTranscoder.KEY_MEDIA, "screen");
		hints.put(SpriteTranscoder.KEY_EXECUTE_ONLOAD, Boolean.FALSE);
		hints.put(SpriteTranscoder.KEY_ALLOWED_SCRIPT_TYPES, "text/ecmascript, application/java-archive");
		hints.put(SpriteTranscoder.KEY_BACKGROUND_COLOR, Color.white);
	}

	public void setVersion(int v)
	{
		version = v;
	}

	protected void transcode(Document document, String uri,	TranscoderOutput output) throws TranscoderException
	{
		// build document: ctx and gvtRoot
		if (!(document instanceof SVGOMDocument))
			throw new TranscoderException(Messages.formatMessage("notsvg", null));

		BridgeContext ctx = new BridgeContext(userAgent);

		SVGOMDocument svgDoc = (SVGOMDocument) document;
		GraphicsNode gvtRoot = this.buildGVT(ctx, svgDoc);
		// Adding .5 and truncating rounds to the nearest pixel, so a width of 99.6 becomes 100.
		int w = (int)(ctx.getDocumentSize().getWidth()+.5);
		int h = (int)(ctx.getDocumentSize().getHeight()+.5);

		try
		{
			// run through document, do drawing, but store information as tags 
			SpriteGraphics2D swf2d = new SpriteGraphics2D(w,h);
			gvtRoot.paint(swf2d);

			Movie m = getMovie(w, h, version);
			Frame frame1 = (Frame)m.frames.get(0);
			// Every recorded tag goes to one of two places: definition tags become frame exports,
			// all others become the frame's control tags.
			frame1.setExports( getDefinitions(swf2d.getTags()) );
			frame1.controlTags = getControlTags(swf2d.getTags());

			// write the swf timeline
			TagEncoder tagEncoder = new TagEncoder();
			MovieEncoder movieEncoder = new MovieEncoder(tagEncoder);
			movieEncoder.export(m);
			// The encoder writes into the caller's stream and does not close it; main closes it in
			// its finally block.
			tagEncoder.writeTo(output.getOutputStream());
		}
		catch (IOException e)
		{
			throw new TranscoderException(e);
		}
	}

	public static void main(String[] args) throws Exception
	{
		if (args == null || args.length < 2)
		{
			System.err.println("Usage: SwfTranscoder [-version n] infile.svg outfile.swf");
			if (exit)
				System.exit(1);
			return;
		}

		int version = 7;
		String svgPath;
		String swfPath;

		// Only exactly four arguments are read as an option plus paths; with three, the third is
		// ignored and the paths come from the first two.
		if (args.length == 4)
		{
			if (args[0].startsWith("-version"))
			{
				try {
					// A non-numeric value leaves the version at 7, and the paths are still taken
					// from the last two arguments.
					version = Integer.parseInt(args[1]);
				} catch (Throwable t) {}
			}
			svgPath = args[2];
			swfPath = args[3];
		}
		else
		{
			svgPath = args[0];
			swfPath = args[1];
		}

		if (!new File(svgPath).isFile())
		{
			System.err.println("no such file: "+svgPath);
			if (exit)
				System.exit(1);
			return;
		}

		SwfTranscoder t = new SwfTranscoder();
		t.setVersion(version);

		String svgURI = new File(svgPath).toURL().toString();
		TranscoderInput input = new TranscoderInput(svgURI);
		// The output file is opened before transcoding, so it exists even if transcoding throws.
		OutputStream ostream = new FileOutputStream(swfPath);
		try
		{
			TranscoderOutput output = new TranscoderOutput(ostream);
			t.transcode(input, output);
		}
		finally
		{
			ostream.close();
		}
	}

	private static Map getDefinitions(TagList tagList)
	{
		List tags = tagList.tags;
		// Initial capacity is half the tag count.
		Map map = new HashMap(tags.size()/2);
		// TODO sort by depth?
		for (Iterator it = tags.iterator() ; it.hasNext() ; )
		{
			Object next = it.next();
			if (next instanceof DefineTag)
			{
				DefineTag dt = (DefineTag)next;
				// An unnamed definition with id 5 gets the name def_5; a later tag with the same
				// name replaces the earlier one in the map.
				if (dt.name == null)
					dt.name = "def_"+dt.getID();
				map.put(dt.name, dt);
			}
		}
		return map;
	}

	private static List getControlTags(TagList tagList)
	{
		List tags = tagList.tags;
		List controlTags = new ArrayList(tags.size()/2);
		for (Iterator it=tags.iterator(); it.hasNext();)
		{
			Object next = it.next();
			// Non-definition tags keep the order in which they were recorded.
			if (!(next instanceof DefineTag))
					controlTags.add(next);
		}
		return controlTags;
	}

	private static Movie getMovie(int width, int height, int ver)
	{
		Movie m = new Movie();
		m.version = ver;
		m.bgcolor = new SetBackgroundColor(SwfUtils.colorToInt(255,255,255));
		// The frame rate is fixed at 12 frames per second.
		m.framerate = 12;
		m.frames = new ArrayList(1);
		m.frames.add(new Frame());
		// SWF sizes are in twips, 20 per pixel, so a 100 by 50 drawing gives a 2000 by 1000
		// rectangle.
		m.size = new Rect(width*20,height*20);
		return m;
	}
}
