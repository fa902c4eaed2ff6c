package eelk.koguja.app.viewer;

import eelk.koguja.lib.util.Util;

import java.text.Collator;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

/** Sorts the rows of a result table by the value of one column; nulls first; a second call on the same column turns the direction. */
public abstract class AbstractSorter extends ViewerComparator
{
	private static final Collator collator = Collator.getInstance();
	private int column = -1;
	private boolean ascending = true;

	/** @return the value of the row in the column, of the same type for all rows of a column, or null */
	@SuppressWarnings("rawtypes")
	public abstract Comparable getSortValue(Object row, int column);

	/** Sorts by the column, ascending; descending when it already sorts by it ascending. */
	public void setColumn(int column)
	{
		ascending = column != this.column || !ascending;
		this.column = column;
	}

	public boolean isAscending()
	{
		return ascending;
	}

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public int compare(Viewer viewer, Object e1, Object e2)
	{
		if (column < 0)
			return 0;
		Comparable a = getSortValue(e1, column), b = getSortValue(e2, column);
		int res = a instanceof String && b instanceof String ? collator.compare(a, b) : Util.compare(a, b);
		return ascending ? res : -res;
	}
}
