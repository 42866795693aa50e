package macromedia.asc;

/**
 * A list of nodes: its elements are its children.
 */
public class AsList extends AsNode
{
	AsList()
	{
		super(0);
	}

	public int getCount()
	{
		return getNumChild();
	}

	public AsNode getElement(int i)
	{
		return getChild(i);
	}
}
