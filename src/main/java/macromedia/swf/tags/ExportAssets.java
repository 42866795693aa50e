/*
 * Encodes an ExportAssets body: the count of names, then for each map entry its definition's
 * character id and the name as a zero-ended string.
 */
package macromedia.swf.tags;

import java.util.Iterator;
import java.util.Map;

import macromedia.swf.SwfWriter;

/** Gives names to characters: name -> DefineTag. */
public class ExportAssets extends Tag
{
	public Map exports;

	public ExportAssets(Map exports)
	{
		super(56);
		this.exports = exports;
	}

	public void encode(SwfWriter w)
	{
		w.ui16(exports.size());
		for (Iterator it = exports.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry e = (Map.Entry)it.next();
			// A value that is not a DefineTag fails this cast.
			w.ui16(((DefineTag)e.getValue()).getID());
			w.string((String)e.getKey());
		}
	}
}
