/*
 * Turns the shared single-person event table into the confirmation result view by reporting the
 * CONFIRMATION search mode.
 */
package eelk.koguja.app.view;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class VConfirmationResult extends VEventPersonResult
{
	public VConfirmationResult(Composite parent)
	{
		this(parent, SWT.NONE);
	}

	public VConfirmationResult(Composite parent, int style)
	{
		super(parent, style);
	}

	@Override
	public VMain.SearchMode getMode()
	{
		return VMain.SearchMode.CONFIRMATION;
	}
}
