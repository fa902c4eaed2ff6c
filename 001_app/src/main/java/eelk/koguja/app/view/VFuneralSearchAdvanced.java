/*
 * Search pane of the funeral tab: it uses the event-person pane of VEventPersonSearchAdvanced,
 * typed to FuneralExpression.
 */
package eelk.koguja.app.view;

import eelk.koguja.lib.search.FuneralExpression;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class VFuneralSearchAdvanced extends VEventPersonSearchAdvanced<FuneralExpression>
{
	public VFuneralSearchAdvanced(Composite parent)
	{
		this(parent, SWT.NONE);
	}

	public VFuneralSearchAdvanced(Composite parent, int style)
	{
		super(parent, style);
	}

	/**
	 * Each search, and each choice of the empty standard entry, starts from a fresh
	 * FuneralExpression.
	 */
	@Override
	public FuneralExpression createExp()
	{
		return new FuneralExpression();
	}

	@Override
	public VMain.SearchMode getMode()
	{
		return VMain.SearchMode.FUNERAL;
	}
}
