package eelk.koguja.app.view;

import eelk.koguja.lib.model.DomEvent;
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
	protected PersonCriteria person(ConfirmationExpression e)
	{
		return new PersonCriteria(e.lastName, e.firstName, e.birthDate, e.ageFrom, e.ageTo, e.sex);
	}

	@Override
	public ConfirmationExpression createExp()
	{
		return new ConfirmationExpression();
	}

	@Override
	protected int getEventType()
	{
		return DomEvent.CONFIRMATION;
	}

	@Override
	public VMain.SearchMode getMode()
	{
		return VMain.SearchMode.CONFIRMATION;
	}
}
