/*
 * Holds the header fields, background and frames that MovieEncoder.export writes out in order.
 */
package flex.compiler.optimizer;

import java.util.List;

import macromedia.swf.tags.SetBackgroundColor;
import macromedia.swf.types.Rect;

public class Movie
{
	public int version;
	public SetBackgroundColor bgcolor;
	public int framerate;
	public List frames; // of Frame
	public Rect size; // in twips
}
