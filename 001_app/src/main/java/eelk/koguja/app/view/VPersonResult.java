/*
 * Result table of the person tab. It shows seven columns of a PersonResult, from last name to
 * phone, and the default label and sorter of VResult read them through getValue.
 */
package eelk.koguja.app.view;

import eelk.koguja.lib.search.PersonResult;
import eelk.koguja.lib.util.Resources;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class VPersonResult extends VResult
{
	public VPersonResult(Composite parent)
	{
		this(parent, SWT.NONE);
	}

	public VPersonResult(Composite parent, int style)
	{
		super(parent, style);
	}

	@Override
	protected String[] getColumns()
	{
		return new String[] {
			Resources.getString("VPersonResult.colLastName"), //$NON-NLS-1$
			Resources.getString("VPersonResult.colFirstName"), //$NON-NLS-1$
			Resources.getString("VPersonResult.colBirthDate"), //$NON-NLS-1$
			Resources.getString("VPersonResult.colCode"), //$NON-NLS-1$
			Resources.getString("VPersonResult.colAddress"), //$NON-NLS-1$
			Resources.getString("VPersonResult.colEmail"), //$NON-NLS-1$
			Resources.getString("VPersonResult.colPhone"), //$NON-NLS-1$
		};
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected Comparable getValue(Object o, int column)
	{
		// A null row gives null in every column.
		if (o == null)
			return null;
		PersonResult r = (PersonResult) o;
		// The column index follows the header order of getColumns. An index outside 0 to 6 gives
		// null, which shows as an empty cell.
		switch (column)
		{
		case 0:
			return r.lastName;
		case 1:
			return r.firstName;
		case 2:
			return r.birthDate;
		case 3:
			return r.code;
		case 4:
			return r.address;
		case 5:
			return r.email;
		case 6:
			return r.phone;
		}
		return null;
	}

	@Override
	public VMain.SearchMode getMode()
	{
		return VMain.SearchMode.PERSON;
	}
}
