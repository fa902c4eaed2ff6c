/*
 * Funeral list report: the columns come from v_report_funerallist, and the order dialog offers
 * each of them as a sort key.
 */
package eelk.koguja.app.seq;

import eelk.koguja.lib.model.DomReportField;
import eelk.koguja.lib.search.Result;
import eelk.koguja.lib.util.Resources;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

public class SeqReportFuneralList extends SeqDefaultReport
{
	public SeqReportFuneralList(Shell shell, List<Result> entities)
	{
		super(shell, Resources.getString("report.funerallist"), entities);
	}

	@Override
	protected List<DomReportField> getReportFields()
	{
		// Each name is a view column and a template field, and its label comes from the matching
		// report.field key.
		return fields("doc_nr", "event_date", "lastname", "firstname", "birthdate", "death_time", "location", "officiant");
	}

	@Override
	public String getReportPath()
	{
		return "eelk/koguja/reports/funerallist.jasper";
	}
}
