/*
 * Configures a report over the chosen person results. The superclass gets the localized title and
 * the results, and this class supplies the six printed fields and the compiled JasperReports
 * resource on the classpath.
 */
package eelk.koguja.app.seq;

import eelk.koguja.lib.model.DomReportField;
import eelk.koguja.lib.search.Result;
import eelk.koguja.lib.util.Resources;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

public class SeqReportPersonList extends SeqDefaultReport
{
	public SeqReportPersonList(Shell shell, List<Result> entities)
	{
		super(shell, Resources.getString("report.personlist"), entities);
	}

	@Override
	protected List<DomReportField> getReportFields()
	{
		return fields("lastname", "firstname", "birthdate", "code", "address", "phone");
	}

	@Override
	public String getReportPath()
	{
		return "eelk/koguja/reports/personlist.jasper";
	}
}
