/*
 * Configures the statement report over the chosen person results. Its fields pair each person's
 * name with the event date, event, document number and amount, and it names its own compiled
 * JasperReports resource.
 */
package eelk.koguja.app.seq;

import eelk.koguja.lib.model.DomReportField;
import eelk.koguja.lib.search.Result;
import eelk.koguja.lib.util.Resources;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

public class SeqReportPersonStatement extends SeqDefaultReport
{
	public SeqReportPersonStatement(Shell shell, List<Result> entities)
	{
		super(shell, Resources.getString("report.personstatement"), entities);
	}

	@Override
	protected List<DomReportField> getReportFields()
	{
		return fields("lastname", "firstname", "event_date", "event", "doc_nr", "amount");
	}

	@Override
	public String getReportPath()
	{
		return "eelk/koguja/reports/personstatement.jasper";
	}
}
