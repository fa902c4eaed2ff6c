/*
 * Configures the names report over the chosen person results. The superclass gets the localized
 * title, and this class picks four name and birth fields and its own compiled JasperReports
 * resource.
 */
package eelk.koguja.app.seq;

import eelk.koguja.lib.model.DomReportField;
import eelk.koguja.lib.search.Result;
import eelk.koguja.lib.util.Resources;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

public class SeqReportPersonNamesList extends SeqDefaultReport
{
	public SeqReportPersonNamesList(Shell shell, List<Result> entities)
	{
		super(shell, Resources.getString("report.personnameslist"), entities);
	}

	@Override
	protected List<DomReportField> getReportFields()
	{
		return fields("lastname", "firstname", "maiden_name", "birthdate");
	}

	@Override
	public String getReportPath()
	{
		return "eelk/koguja/reports/personnameslist.jasper";
	}
}
