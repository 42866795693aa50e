package macromedia.asc;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a parsed source, with a type number and child nodes in source order.
 */
public class AsNode
{
	private final int type;
	private final List children = new ArrayList();

	AsNode(int type)
	{
		this.type = type;
	}

	public int getType()
	{
		return type;
	}

	public int getNumChild()
	{
		return children.size();
	}

	public AsNode getChild(int i)
	{
		return (AsNode)children.get(i);
	}

	void add(AsNode child)
	{
		children.add(child);
	}
}
