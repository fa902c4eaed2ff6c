package eelk.koguja.app.view;

import eelk.koguja.lib.model.DomEvent;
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
	protected PersonCriteria person(BaptismExpression e)
	{
		return new PersonCriteria(e.lastName, e.firstName, e.birthDate, e.ageFrom, e.ageTo, e.sex);
	}

	@Override
	public BaptismExpression createExp()
	{
		return new BaptismExpression();
	}

	@Override
	protected int getEventType()
	{
		return DomEvent.BAPTISM;
	}

	@Override
	public VMain.SearchMode getMode()
	{
		return VMain.SearchMode.BAPTISM;
	}
}
