package flex.compiler.optimizer;

import java.util.Iterator;

import macromedia.swf.TagEncoder;
import macromedia.swf.tags.ExportAssets;
import macromedia.swf.tags.Tag;

public class MovieEncoder
{
	private TagEncoder encoder;

	public MovieEncoder(TagEncoder encoder)
	{
		this.encoder = encoder;
	}

	/**
	 * The header fields and the background, then for each frame its definitions, their export
	 * names, its control tags and a show-frame; then the end.
	 */
	public void export(Movie m)
	{
		// The header's frame count matches the one show-frame written per frame below.
		encoder.header(m.version, m.size, m.framerate, m.frames.size());
		encoder.encode(m.bgcolor);
		for (Iterator it = m.frames.iterator(); it.hasNext();)
		{
			Frame frame = (Frame)it.next();
			// Definitions precede the ExportAssets that names them, so every exported symbol is
			// defined when exported.
			for (Iterator defs = frame.exports.values().iterator(); defs.hasNext();)
				encoder.encode((Tag)defs.next());
			encoder.encode(new ExportAssets(frame.exports));
			for (Iterator tags = frame.controlTags.iterator(); tags.hasNext();)
				encoder.encode((Tag)tags.next());
			encoder.encode(new Tag(Tag.SHOW_FRAME));
		}
		encoder.encode(new Tag(Tag.END));
	}
}
