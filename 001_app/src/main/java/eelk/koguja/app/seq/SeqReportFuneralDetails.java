/*
 * Funeral details report: doQuery reads these columns from v_report_funeraldetails, and the order
 * dialog lists every one of them as a possible sort key.
 */
package eelk.koguja.app.seq;

import eelk.koguja.lib.model.DomReportField;
import eelk.koguja.lib.search.Result;
import eelk.koguja.lib.util.Resources;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

public class SeqReportFuneralDetails extends SeqDefaultReport
{
	public SeqReportFuneralDetails(Shell shell, List<Result> entities)
	{
		super(shell, Resources.getString("report.funeraldetails"), entities);
	}

	@Override
	protected List<DomReportField> getReportFields()
	{
		// Each name doubles as a view column, a template field and the suffix of its report.field
		// label key, so all three must agree.
		return fields("congregation_name", "doc_nr", "application_date", "event_date", "event_start", "lastname",
				"firstname", "birthdate", "code", "death_time", "death_place", "death_reason", "death_cert_no",
				"burial_time", "cremation_time", "grave_location", "location", "officiant", "scriptural_passage",
				"book", "page", "comment");
	}

	@Override
	public String getReportPath()
	{
		return "eelk/koguja/reports/funeraldetails.jasper";
	}
}
