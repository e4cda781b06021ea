/*
 * A plain GridView subclass that adds no behaviour of its own.
 */
package library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ImageGridView extends GridView 
{

	/**
	 * This is the only constructor, so creating the view needs an AttributeSet, as layout
	 * inflation supplies.
	 */
	public ImageGridView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
}
