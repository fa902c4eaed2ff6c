/*
 * Donation details report: doQuery reads these columns from v_report_donationdetails, and the user
 * may sort by any of them.
 */
package eelk.koguja.app.seq;

import eelk.koguja.lib.model.DomReportField;
import eelk.koguja.lib.search.Result;
import eelk.koguja.lib.util.Resources;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

public class SeqReportDonationDetails extends SeqDefaultReport
{
	public SeqReportDonationDetails(Shell shell, List<Result> entities)
	{
		super(shell, Resources.getString("report.donationdetails"), entities);
	}

	@Override
	protected List<DomReportField> getReportFields()
	{
		// Each name is a view column, a template field and part of a report.field label key, so
		// all three must agree.
		return fields("doc_nr", "donation_date", "lastname", "firstname", "code", "group_name", "type_name",
				"intended_use", "amount", "donation_object", "book", "page", "comment");
	}

	@Override
	public String getReportPath()
	{
		return "eelk/koguja/reports/donationdetails.jasper";
	}
}
