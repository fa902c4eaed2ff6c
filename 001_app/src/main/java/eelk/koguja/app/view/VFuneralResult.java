/*
 * Result table of the funeral tab: it keeps the columns of VEventPersonResult and ties the table
 * to the FUNERAL search mode.
 */
package eelk.koguja.app.view;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class VFuneralResult extends VEventPersonResult
{
	public VFuneralResult(Composite parent)
	{
		this(parent, SWT.NONE);
	}

	public VFuneralResult(Composite parent, int style)
	{
		super(parent, style);
	}

	@Override
	public VMain.SearchMode getMode()
	{
		return VMain.SearchMode.FUNERAL;
	}
}
