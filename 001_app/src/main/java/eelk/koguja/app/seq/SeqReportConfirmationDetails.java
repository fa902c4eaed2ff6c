/*
 * Confirmation details report: the columns are read from v_report_confirmationdetails, and every
 * column is offered as a sort key in the order dialog.
 */
package eelk.koguja.app.seq;

import eelk.koguja.lib.model.DomReportField;
import eelk.koguja.lib.search.Result;
import eelk.koguja.lib.util.Resources;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

public class SeqReportConfirmationDetails extends SeqDefaultReport
{
	public SeqReportConfirmationDetails(Shell shell, List<Result> entities)
	{
		super(shell, Resources.getString("report.confirmationdetails"), entities);
	}

	@Override
	protected List<DomReportField> getReportFields()
	{
		// Each name is a view column, a template field and part of a report.field resource key, so
		// renaming one means changing all three.
		return fields("congregation_name", "doc_nr", "application_date", "event_date", "event_start", "lastname",
				"firstname", "birthdate", "code", "location", "officiant", "scriptural_passage", "legitimation",
				"mark", "book", "page", "comment");
	}

	@Override
	public String getReportPath()
	{
		return "eelk/koguja/reports/confirmationdetails.jasper";
	}
}
