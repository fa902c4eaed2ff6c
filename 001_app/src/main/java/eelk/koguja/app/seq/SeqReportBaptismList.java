/*
 * Baptism list report: doQuery reads these columns from the view v_report_baptismlist, and the
 * order dialog offers the same columns as sort keys.
 */
package eelk.koguja.app.seq;

import eelk.koguja.lib.model.DomReportField;
import eelk.koguja.lib.search.Result;
import eelk.koguja.lib.util.Resources;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

public class SeqReportBaptismList extends SeqDefaultReport
{
	public SeqReportBaptismList(Shell shell, List<Result> entities)
	{
		super(shell, Resources.getString("report.baptismlist"), entities);
	}

	@Override
	protected List<DomReportField> getReportFields()
	{
		// The column names must match both the view's columns and the template's field names, and
		// each needs a report.field label.
		return fields("doc_nr", "event_date", "lastname", "firstname", "birthdate", "location", "officiant");
	}

	@Override
	public String getReportPath()
	{
		return "eelk/koguja/reports/baptismlist.jasper";
	}
}
