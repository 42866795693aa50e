/*
 * Holds one frame's content: exported definition tags by name, and the control tags that follow
 * them.
 */
package flex.compiler.optimizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Frame
{
	Map exports = new HashMap(); // name -> DefineTag
	public List controlTags = new ArrayList();

	public void setExports(Map exports)
	{
		this.exports = exports;
	}
}
