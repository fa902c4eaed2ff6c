/*
 * Turns the single-person event search into the baptism search: it creates BaptismExpression
 * criteria and reports the BAPTISM mode.
 */
package eelk.koguja.app.view;

import eelk.koguja.lib.search.BaptismExpression;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class VBaptismSearchAdvanced extends VEventPersonSearchAdvanced<BaptismExpression>
{
	public VBaptismSearchAdvanced(Composite parent)
	{
		this(parent, SWT.NONE);
	}

	public VBaptismSearchAdvanced(Composite parent, int style)
	{
		super(parent, style);
	}

	@Override
	public BaptismExpression createExp()
	{
		return new BaptismExpression();
	}

	@Override
	public VMain.SearchMode getMode()
	{
		return VMain.SearchMode.BAPTISM;
	}
}
