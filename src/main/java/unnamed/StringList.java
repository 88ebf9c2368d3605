package unnamed;

import java.util.Vector;

public final class StringList
{
    public Vector items;

   
    
    public StringList()
    {
	super();
	this.items = new Vector();
    }
    
    /**
     * Bubble sort by String.compareTo. sorted is true only after a pass with no exchange. Empty
     * or one-item lists finish after a single pass.
     */
    public final void sort()
    {
	boolean sorted = false;
	while (!sorted)
	{
	    sorted = true;
	    for (int i = 0; i < this.items.size() - 1; i++)
	    {
		String one = (String)this.items.elementAt(i);
		String two = (String)this.items.elementAt(i + 1);
		if (one.compareTo(two) > 0)
		{
		    this.items.setElementAt(two, i);
		    this.items.setElementAt(one, i + 1);
		    sorted = false;
		}
	    }
	}
    }
    
}
