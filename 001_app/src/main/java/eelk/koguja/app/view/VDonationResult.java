/*
 * Describes the donation result table. It provides six localized column headers and, for each row,
 * the DonationResult field shown in each column, with the amount formatted to two decimals.
 */
package eelk.koguja.app.view;

import eelk.koguja.lib.search.DonationResult;
import eelk.koguja.lib.util.Resources;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class VDonationResult extends VResult
{
	public VDonationResult(Composite parent)
	{
		this(parent, SWT.NONE);
	}

	public VDonationResult(Composite parent, int style)
	{
		super(parent, style);
	}

	@Override
	protected String[] getColumns()
	{
		return new String[] {
			Resources.getString("VDonationResult.colDate"), //$NON-NLS-1$
			Resources.getString("VDonationResult.colLastName"), //$NON-NLS-1$
			Resources.getString("VDonationResult.colFirstName"), //$NON-NLS-1$
			Resources.getString("VDonationResult.colGroup"), //$NON-NLS-1$
			Resources.getString("VDonationResult.colAmount"), //$NON-NLS-1$
			Resources.getString("VDonationResult.colType"), //$NON-NLS-1$
		};
	}

	@Override
	public String getColumnLabel(Object o, int column)
	{
		Object v = getValue(o, column);
		// Column 4 is the amount. A non-null value goes through %.2f, so 12.5 shows as 12.50 with
		// the default locale's decimal mark. Other columns and a null amount use the superclass
		// label.
		return column == 4 && v != null ? String.format("%.2f", v) : super.getColumnLabel(o, column);
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected Comparable getValue(Object o, int column)
	{
		if (o == null)
			return null;
		// Rows must be DonationResult, or the cast throws ClassCastException.
		DonationResult r = (DonationResult) o;
		switch (column)
		{
		case 0:
			return r.date;
		case 1:
			return r.lastName;
		case 2:
			return r.firstName;
		case 3:
			return r.groupName;
		case 4:
			return r.amount;
		case 5:
			return r.typeName;
		}
		// A column outside 0 to 5 has no value.
		return null;
	}

	@Override
	public VMain.SearchMode getMode()
	{
		return VMain.SearchMode.DONATION;
	}
}
