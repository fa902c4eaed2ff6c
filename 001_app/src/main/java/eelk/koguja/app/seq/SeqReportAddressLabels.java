/*
 * Address label report whose order is fixed by a constructor flag instead of the order dialog.
 * Rows are read from the view derived from the template name, v_report_addresslabels.
 */
package eelk.koguja.app.seq;

import eelk.koguja.lib.model.DomReportField;
import eelk.koguja.lib.search.Result;
import eelk.koguja.lib.util.Resources;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * Address labels of persons, ordered by address (postcode, city, street, name) or by name; no order dialog.
 */
public class SeqReportAddressLabels extends SeqDefaultReport
{
	private final boolean sortByAddress;

	public SeqReportAddressLabels(Shell shell, List<Result> entities, boolean sortByAddress)
	{
		super(shell, Resources.getString("report.addresslabels"), entities);
		this.sortByAddress = sortByAddress;
	}

	@Override
	protected List<DomReportField> getReportFields()
	{
		return fields("lastname", "firstname", "postcode", "city", "street", "name", "place", "country");
	}

	@Override
	protected List<DomReportField> chooseOrder()
	{
		// fields builds a new list on each call, so setting the sort direction here does not touch
		// any other caller's fields. The first five fields are lastname, firstname, postcode, city
		// and street.
		List<DomReportField> order = getReportFields().subList(0, 5);
		// All sort keys are ascending, because no dialog lets the user choose a direction.
		order.forEach(f -> f.setAsc(true));
		// By address the keys are postcode, city, street, lastname, firstname; otherwise just
		// lastname, then firstname.
		return sortByAddress ? List.of(order.get(2), order.get(3), order.get(4), order.get(0), order.get(1)) : order.subList(0, 2);
	}

	@Override
	public String getReportPath()
	{
		return "eelk/koguja/reports/addresslabels.jasper";
	}
}
