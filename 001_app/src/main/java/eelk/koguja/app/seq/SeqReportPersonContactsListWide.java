/*
 * Wide person contact list report: doQuery reads these columns from
 * v_report_personcontactslistwide, and the user sorts by any of them.
 */
package eelk.koguja.app.seq;

import eelk.koguja.lib.model.DomReportField;
import eelk.koguja.lib.search.Result;
import eelk.koguja.lib.util.Resources;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

public class SeqReportPersonContactsListWide extends SeqDefaultReport
{
	public SeqReportPersonContactsListWide(Shell shell, List<Result> entities)
	{
		super(shell, Resources.getString("report.personcontactslistwide"), entities);
	}

	@Override
	protected List<DomReportField> getReportFields()
	{
		// The names must exist as view columns and template fields and have report.field labels.
		return fields("lastname", "firstname", "birthdate", "street", "postcode", "city", "country", "phone", "email");
	}

	@Override
	public String getReportPath()
	{
		return "eelk/koguja/reports/personcontactslistwide.jasper";
	}
}
