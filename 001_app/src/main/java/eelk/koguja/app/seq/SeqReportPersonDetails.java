/*
 * Person details report: doQuery reads these columns from v_report_persondetails, and the order
 * dialog offers every column as a sort key.
 */
package eelk.koguja.app.seq;

import eelk.koguja.lib.model.DomReportField;
import eelk.koguja.lib.search.Result;
import eelk.koguja.lib.util.Resources;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

public class SeqReportPersonDetails extends SeqDefaultReport
{
	public SeqReportPersonDetails(Shell shell, List<Result> entities)
	{
		super(shell, Resources.getString("report.persondetails"), entities);
	}

	@Override
	protected List<DomReportField> getReportFields()
	{
		// Each name is a view column, a template field and the suffix of its report.field label
		// key, so renaming one means changing all three.
		return fields("lastname", "firstname", "maiden_name", "code", "birthdate", "birthplace", "deathdate",
				"profession", "nationality", "religion", "congregation", "address", "phone", "email", "membercard",
				"comment");
	}

	@Override
	public String getReportPath()
	{
		return "eelk/koguja/reports/persondetails.jasper";
	}
}
