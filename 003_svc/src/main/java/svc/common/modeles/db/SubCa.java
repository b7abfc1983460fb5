package svc.common.modeles.db;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class SubCa extends Ca
{
	// Liste de Ca signes par cette Ca
	private Vector children;
	// CA parent si existe
	private SubCa parent;
	
	/**
	 * @return children
	 */
	public Vector getChildren()
	{
		return children;
	}

	/**
	 * set children
	 * @param children
	 */
	public void setChildren(Vector children)
	{
		this.children = children;
	}
	
	/**
	 * get the parent of this Ca
	 * @return the parent if it exists otherwise null
	 */
	public SubCa getParent()
	{
		return parent;
	}
	
	/**
	 * set the parent of this Ca
	 * @param parent
	 */
	public void setParent(SubCa parent)
	{
		this.parent = parent;
	}
	
	/**
	 * get an array list of this Ca followed by all its descendants
	 */
	public ArrayList toArray()
	{
		ArrayList al = new ArrayList();
		SubCa myca ;
		
		al.add(this);
		if (children !=null)
		{
			Iterator it = children.iterator();	
			while (it.hasNext())
			{
				 myca = (SubCa)it.next();
				 al.addAll( myca.toArray());
			}
			return al;
		}
		else
			return al;
				
	}
}
