/*
 * Holds tags in order; SpriteGraphics2D appends shape-then-placement pairs.
 */
package macromedia.swf.types;

import java.util.ArrayList;
import java.util.List;

public class TagList
{
	public List tags = new ArrayList();
}
