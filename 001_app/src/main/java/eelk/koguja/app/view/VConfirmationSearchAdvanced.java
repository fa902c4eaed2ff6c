/*
 * Turns the single-person event search into the confirmation search: it creates
 * ConfirmationExpression criteria and reports the CONFIRMATION mode.
 */
package eelk.koguja.app.view;

import eelk.koguja.lib.search.ConfirmationExpression;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class VConfirmationSearchAdvanced extends VEventPersonSearchAdvanced<ConfirmationExpression>
{
	public VConfirmationSearchAdvanced(Composite parent)
	{
		this(parent, SWT.NONE);
	}

	public VConfirmationSearchAdvanced(Composite parent, int style)
	{
		super(parent, style);
	}

	@Override
	public ConfirmationExpression createExp()
	{
		return new ConfirmationExpression();
	}

	@Override
	public VMain.SearchMode getMode()
	{
		return VMain.SearchMode.CONFIRMATION;
	}
}
