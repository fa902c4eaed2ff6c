/*
 * Configures the wedding report over the chosen results: the localized title, the compiled
 * JasperReports resource, and a long field list for the congregation, the document and dates,
 * bride and groom, ceremony, and registration details.
 */
package eelk.koguja.app.seq;

import eelk.koguja.lib.model.DomReportField;
import eelk.koguja.lib.search.Result;
import eelk.koguja.lib.util.Resources;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

public class SeqReportWeddingDetails extends SeqDefaultReport
{
	public SeqReportWeddingDetails(Shell shell, List<Result> entities)
	{
		super(shell, Resources.getString("report.weddingdetails"), entities);
	}

	@Override
	protected List<DomReportField> getReportFields()
	{
		// The names are handed to fields in this order, from congregation and document number to
		// book, page and comment.
		return fields("congregation_name", "doc_nr", "application_date", "event_date", "event_start", "bride_lastname",
				"bride_firstname", "bride_birthdate", "bride_code", "groom_lastname", "groom_firstname",
				"groom_birthdate", "groom_code", "location", "officiant", "scriptural_passage", "marriage_reg_date",
				"marriage_reg_place", "marriage_cert_no", "book", "page", "comment");
	}

	@Override
	public String getReportPath()
	{
		return "eelk/koguja/reports/weddingdetails.jasper";
	}
}
