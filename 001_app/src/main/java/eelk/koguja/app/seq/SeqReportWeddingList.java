/*
 * Builds the data for a wedding-list Jasper report from the database view v_report_weddinglist.
 * getReportFields defines the columns and their localized labels. doQuery uses that same list both
 * to build the SELECT column list and to store each fetched row in a MultiRSDataSource. It fetches
 * one row per selected id, then sorts the collected rows by the caller's order fields.
 * getReportPath names the compiled template that the report is rendered with.
 */
package eelk.koguja.app.seq;

import eelk.koguja.app.report.report.DataSourceRowComparator;
import eelk.koguja.app.report.report.MultiRSDataSource;
import eelk.koguja.lib.Session;
import eelk.koguja.lib.model.DomReportField;
import eelk.koguja.lib.search.Result;
import eelk.koguja.lib.util.Resources;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Shell;

public class SeqReportWeddingList extends SeqDefaultReport {

	/**
	 * Passes the localized report title and the selected search results to SeqDefaultReport, which
	 * supplies the surrounding report workflow.
	 */
	public SeqReportWeddingList(Shell shell, List<Result> entities) {
		super(shell, Resources.getString("report.weddinglist"), entities);
	}
	
	@Override
    protected List<DomReportField> getReportFields() {
        // Each entry pairs a column name, which must exist in v_report_weddinglist because doQuery
        // selects it verbatim, with a localized label key; a fresh list is built on every call.
        List<DomReportField> fields = new ArrayList<DomReportField>();
        DomReportField field = null;
        
        // Entries are appended in the order written here and nothing in this method reorders them,
        // so doc_nr sits between the bride's first and last name.
        field = new DomReportField("bride_firstname", Resources.getString("report.weddinglist.bride.firstname"));
        fields.add(field);
        field = new DomReportField("doc_nr", Resources.getString("report.weddinglist.docNr"));
        fields.add(field);
        field = new DomReportField("bride_lastname", Resources.getString("report.weddinglist.bride.lastname"));
        fields.add(field);
        field = new DomReportField("groom_firstname", Resources.getString("report.weddinglist.groom.firstname"));
        fields.add(field);
        field = new DomReportField("groom_lastname", Resources.getString("report.weddinglist.groom.lastname"));
        fields.add(field);
        field = new DomReportField("bride_fathersname", Resources.getString("report.weddinglist.bride.fathersname"));
        fields.add(field);
        field = new DomReportField("groom_fathersname", Resources.getString("report.weddinglist.groom.fathersname"));
        fields.add(field);
        field = new DomReportField("bride_religion", Resources.getString("report.weddinglist.bride.religion"));
        fields.add(field);
        field = new DomReportField("groom_religion", Resources.getString("report.weddinglist.groom.religion"));
        fields.add(field);
        field = new DomReportField("bride_residence", Resources.getString("report.weddinglist.bride.residence"));
        fields.add(field);
        field = new DomReportField("groom_residence", Resources.getString("report.weddinglist.groom.residence"));
        fields.add(field);
        field = new DomReportField("bride_profession", Resources.getString("report.weddinglist.bride.profession"));
        fields.add(field);
        field = new DomReportField("groom_profession", Resources.getString("report.weddinglist.groom.profession"));
        fields.add(field);
        field = new DomReportField("bride_dateofbirth", Resources.getString("report.weddinglist.bride.dateofbirth"));
        fields.add(field);
        field = new DomReportField("groom_dateofbirth", Resources.getString("report.weddinglist.groom.dateofbirth"));
        fields.add(field);
        field = new DomReportField("bride_placeofbirth", Resources.getString("report.weddinglist.bride.placeofbirth"));
        fields.add(field);
        field = new DomReportField("groom_placeofbirth", Resources.getString("report.weddinglist.groom.placeofbirth"));
        fields.add(field);
        field = new DomReportField("bride_confirmationdate", Resources.getString("report.weddinglist.bride.confirmationdate"));
        fields.add(field);
        field = new DomReportField("groom_confirmationdate", Resources.getString("report.weddinglist.groom.confirmationdate"));
        fields.add(field);
        field = new DomReportField("bride_confirmation_congregation", Resources.getString("report.weddinglist.bride.confirmation.congregation"));
        fields.add(field);
        field = new DomReportField("groom_confirmation_congregation", Resources.getString("report.weddinglist.groom.confirmation.congregation"));
        fields.add(field);
        field = new DomReportField("bride_previous_congregation", Resources.getString("report.weddinglist.bride.previous.congregation"));
        fields.add(field);
        field = new DomReportField("groom_previous_congregation", Resources.getString("report.weddinglist.groom.previous.congregation"));
        fields.add(field);
        
        // From here on the columns are not split into bride and groom pairs; a new column added
        // anywhere in this method also has to be added to the view.
        field = new DomReportField("congregation_after_wed", Resources.getString("report.weddinglist.congregation.after.wed"));
        fields.add(field);
        field = new DomReportField("bride_prewed_maritalstatus", Resources.getString("report.weddinglist.bride.prewed.maritalstatus"));
        fields.add(field);
        field = new DomReportField("groom_prewed_maritalstatus", Resources.getString("report.weddinglist.groom.prewed.maritalstatus"));
        fields.add(field);
        field = new DomReportField("marriage_reg_date", Resources.getString("report.weddinglist.marriage.reg.date"));
        fields.add(field);
        field = new DomReportField("marriage_reg_place", Resources.getString("report.weddinglist.marriage.reg.place"));
        fields.add(field);
        field = new DomReportField("marriage_cert_no", Resources.getString("report.weddinglist.marriage.cert.no"));
        fields.add(field);
        field = new DomReportField("marriage_date", Resources.getString("report.weddinglist.marriage.date"));
        fields.add(field);
        field = new DomReportField("marriage_place", Resources.getString("report.weddinglist.marriage.place"));
        fields.add(field);
        field = new DomReportField("officiant_firstname", Resources.getString("report.weddinglist.officiant.firstname"));
        fields.add(field);
        field = new DomReportField("officiant_lastname", Resources.getString("report.weddinglist.officiant.lastname"));
        fields.add(field);
        field = new DomReportField("comment", Resources.getString("report.weddinglist.comment"));
        fields.add(field);

        return fields;
    }
	
	@Override
    protected JRDataSource doQuery(List<DomReportField> orderFields, Map<String, Object> constraints, IProgressMonitor monitor) throws SQLException {
        // Reads the field list again instead of trusting orderFields, so the selected columns and
        // the layout handed to dataSource.add always come from the same list.
        List<DomReportField> fields = getReportFields();
        MultiRSDataSource dataSource = new MultiRSDataSource();
        // Builds a single-row lookup by id; with the fields bride_firstname and doc_nr the text
        // would be "SELECT bride_firstname,doc_nr FROM v_report_weddinglist  WHERE id = ?", where
        // the doubled space before WHERE is harmless.
        String sql = "SELECT " + DomReportField.toColumnNames(fields, ",") + " FROM v_report_weddinglist " + " WHERE id = ?";

        // One connection and one prepared statement are reused for every id, and
        // try-with-resources closes both on normal exit, on a cancel return and on an exception.
        try (Connection cn = Session.sconnection(); PreparedStatement st = Session.prepareStatement(cn, sql)) {
            // The constraints map is expected to hold the selected ids as a list under the key
            // "id".
            List<?> ids = (List<?>) constraints.get("id");
            for (Object id : ids) {
                // Ids that are not Integer are skipped without a query but still count as one unit
                // of progress below.
                if (id instanceof Integer) {
                	// The parameter index is recomputed as 1 on each pass, so setInt replaces the
                	// previous id on the reused statement.
                	int so = 0;
                	so++;
                	st.setInt(so, (Integer) id);
                	ResultSet rs = st.executeQuery();
                	// Only the first matching row per id is kept; an id with no row in the view
                	// adds nothing, so the report can have fewer rows than ids.
                	if (rs.next()) {
                		dataSource.add(rs, fields);
                	}
                	rs.close();
                }
                monitor.worked(1);
                // Cancellation is checked after each id; returning null discards any rows already
                // collected instead of producing a partial report.
                if (monitor.isCanceled()) {
                	return null;
                }
            }
            // Rows arrive in id order and are sorted once, after all of them are fetched, using
            // DataSourceRowComparator over the requested order fields.
            Collections.sort(dataSource.data, new DataSourceRowComparator(orderFields));
        }
        
        return dataSource;
    }

	@Override
	public String getReportPath() {
		// Classpath location of the compiled template that the data source from doQuery is
		// rendered with.
		return "eelk/koguja/reports/weddinglist.jasper";
	}

}
