package eelk.koguja.app.view;

import eelk.koguja.lib.model.DomEventState;
import eelk.koguja.lib.search.EventResult;
import eelk.koguja.lib.search.PersonEventResult;
import eelk.koguja.lib.util.Resources;
import eelk.koguja.lib.util.Util;

import org.eclipse.swt.widgets.Composite;

/** Result table of an event of one person (baptism, confirmation, funeral): doc nr, state, date/time, the person. */
public abstract class VEventPersonResult extends VResult
{
	protected VEventPersonResult(Composite parent, int style)
	{
		super(parent, style);
	}

	@Override
	protected String[] getColumns()
	{
		return new String[] {
			Resources.getString("VEventResult.colDocNr"), //$NON-NLS-1$
			Resources.getString("VEventResult.colState"), //$NON-NLS-1$
			Resources.getString("VEventResult.colEventDateTime"), //$NON-NLS-1$
			Resources.getString("VEventPersonResult.colLastName"), //$NON-NLS-1$
			Resources.getString("VEventPersonResult.colFirstName"), //$NON-NLS-1$
			Resources.getString("VEventPersonResult.colBirthDate"), //$NON-NLS-1$
		};
	}

	@Override
	public String getColumnLabel(Object o, int column)
	{
		if (column != 2 || o == null)
			return super.getColumnLabel(o, column);
		EventResult r = (EventResult) o;
		return (Util.dateToStr(r.date) + " " + Util.timeToStr(r.start) + (r.end == null ? "" : " - " + Util.timeToStr(r.end))).trim();
	}

	/** @return the value of the row in the column; for the date column the date and start time together */
	@Override
	@SuppressWarnings("rawtypes")
	protected Comparable getValue(Object o, int column)
	{
		if (o == null)
			return null;
		PersonEventResult r = (PersonEventResult) o;
		switch (column)
		{
		case 0:
			return r.docNr;
		case 1:
			return DomEventState.nameOf(getMode().eventType, r.state);
		case 2:
			return r.date == null ? null : new java.util.Date(r.date.getTime() + (r.start == null ? 0 : r.start.getTime()));
		}
		return column == 3 ? r.lastName : column == 4 ? r.firstName : r.birthDate;
	}
}
