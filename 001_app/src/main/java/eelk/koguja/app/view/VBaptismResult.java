/*
 * Turns the shared single-person event table into the baptism result view by reporting the BAPTISM
 * search mode.
 */
package eelk.koguja.app.view;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class VBaptismResult extends VEventPersonResult
{
	public VBaptismResult(Composite parent)
	{
		this(parent, SWT.NONE);
	}

	public VBaptismResult(Composite parent, int style)
	{
		super(parent, style);
	}

	@Override
	public VMain.SearchMode getMode()
	{
		return VMain.SearchMode.BAPTISM;
	}
}
