package eelk.koguja.app.view;

import eelk.koguja.lib.model.DomEvent;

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
