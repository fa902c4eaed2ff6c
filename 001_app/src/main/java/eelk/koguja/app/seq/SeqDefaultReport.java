package eelk.koguja.app.seq;

import eelk.koguja.app.report.report.DataSourceRowComparator;
import eelk.koguja.app.report.report.MultiRSDataSource;
import eelk.koguja.app.util.util.Operation;
import eelk.koguja.lib.Session;
import eelk.koguja.lib.model.DomReportField;
import eelk.koguja.lib.search.Result;
import eelk.koguja.lib.util.Resources;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Report: the user picks the order, doQuery reads the rows of the entities, the compiled template
 * (getReportPath) is filled and written to a PDF that the desktop's viewer opens.
 * Templates get the parameter "title" and the resource bundle ($R{report.field.column} labels).
 */
public abstract class SeqDefaultReport extends Sequence
{
	private final String title;
	private final List<Result> entities;

	protected SeqDefaultReport(Shell shell, String title, List<Result> entities)
	{
		super(shell);
		this.title = title;
		this.entities = entities;
	}

	/** All columns of the report; columnName is the view's and the template's field name. */
	protected abstract List<DomReportField> getReportFields();

	/** Classpath path of the compiled template, eelk/koguja/reports/name.jasper. */
	public abstract String getReportPath();

	/** Fields of the columns, labelled by the keys report.field.column. */
	protected static List<DomReportField> fields(String... columns)
	{
		List<DomReportField> list = new ArrayList<>();
		for (String column : columns)
			list.add(new DomReportField(column, Resources.getString("report.field." + column)));
		return list;
	}

	/** The view read by doQuery: v_report_name for eelk/koguja/reports/name.jasper. */
	protected String getViewName()
	{
		String path = getReportPath();
		return "v_report_" + path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.'));
	}

	/**
	 * Reads the rows of the view whose id is one of constraints "id", sorted by orderFields.
	 * @return the rows, or null when cancelled
	 */
	protected JRDataSource doQuery(List<DomReportField> orderFields, Map<String, Object> constraints, IProgressMonitor monitor) throws SQLException
	{
		List<DomReportField> fields = getReportFields();
		MultiRSDataSource dataSource = new MultiRSDataSource();
		String sql = "SELECT " + DomReportField.toColumnNames(fields, ",") + " FROM " + getViewName() + " WHERE id = ?";
		try (Connection cn = Session.sconnection(); PreparedStatement st = Session.prepareStatement(cn, sql))
		{
			for (Object id : (List<?>) constraints.get("id"))
			{
				st.setInt(1, (Integer) id);
				try (ResultSet rs = st.executeQuery())
				{
					while (rs.next())
						dataSource.add(rs, fields);
				}
				monitor.worked(1);
				if (monitor.isCanceled())
					return null;
			}
		}
		Collections.sort(dataSource.data, new DataSourceRowComparator(orderFields));
		return dataSource;
	}

	/** Asks for the order fields and directions; null when cancelled. */
	protected List<DomReportField> chooseOrder()
	{
		OrderDialog dlg = new OrderDialog(getShell(), title, getReportFields());
		return dlg.open() == Window.OK ? dlg.order : null;
	}

	/** Fills the compiled template with ds. */
	public JasperPrint fill(JRDataSource ds) throws JRException
	{
		Map<String, Object> params = new HashMap<>();
		params.put("title", title);
		params.put(JRParameter.REPORT_RESOURCE_BUNDLE, ResourceBundle.getBundle("eelk.koguja.lib.util.messages"));
		JasperReport report = (JasperReport) JRLoader.loadObject(SeqDefaultReport.class.getClassLoader().getResource(getReportPath()));
		return JasperFillManager.fillReport(report, params, ds);
	}

	/** Fills the template with ds and writes it as PDF to out. */
	public File writePdf(JRDataSource ds, File out) throws JRException
	{
		JasperExportManager.exportReportToPdfFile(fill(ds), out.getPath());
		return out;
	}

	@Override
	protected SeqResult execute()
	{
		List<DomReportField> orderFields = chooseOrder();
		if (orderFields == null)
			return SeqResult.SeqCancelled;
		List<Integer> ids = new ArrayList<>();
		for (Result r : entities)
			ids.add(r.getId());
		Map<String, Object> constraints = new HashMap<>();
		constraints.put("id", ids);
		File[] pdf = new File[1];
		boolean[] cancelled = new boolean[1];
		boolean ok = Operation.run(getShell(), true, monitor -> {
			monitor.beginTask(title, ids.size());
			try
			{
				JRDataSource ds = doQuery(orderFields, constraints, monitor);
				if (ds == null)
					cancelled[0] = true;
				else
					pdf[0] = writePdf(ds, File.createTempFile("koguja", ".pdf"));
			}
			catch (Exception e)
			{
				throw new InvocationTargetException(e);
			}
			finally
			{
				monitor.done();
			}
		});
		if (cancelled[0])
			return SeqResult.SeqCancelled;
		if (!ok)
			return SeqResult.SeqFailed;
		pdf[0].deleteOnExit();
		Program.launch(pdf[0].getAbsolutePath());
		return SeqResult.SeqCompleted;
	}

	/** Up to three order fields, each ascending or descending. */
	private static class OrderDialog extends Dialog
	{
		private final String title;
		private final List<DomReportField> fields;
		private final Combo[] combos = new Combo[3];
		private final Button[] descending = new Button[3];
		final List<DomReportField> order = new ArrayList<>();

		OrderDialog(Shell shell, String title, List<DomReportField> fields)
		{
			super(shell);
			this.title = title;
			this.fields = fields;
		}

		@Override
		protected void configureShell(Shell shell)
		{
			super.configureShell(shell);
			shell.setText(title);
		}

		@Override
		protected Control createDialogArea(Composite parent)
		{
			Composite area = (Composite) super.createDialogArea(parent);
			area.setLayout(new GridLayout(3, false));
			for (int i = 0; i < combos.length; i++)
			{
				new Label(area, SWT.NONE).setText(Resources.getString(i == 0 ? "report.order.by" : "report.order.then"));
				combos[i] = new Combo(area, SWT.READ_ONLY);
				combos[i].add("");
				for (DomReportField field : fields)
					combos[i].add(field.getUserName());
				combos[i].select(i == 0 ? 1 : 0);
				descending[i] = new Button(area, SWT.CHECK);
				descending[i].setText(Resources.getString("report.order.descending"));
			}
			return area;
		}

		@Override
		protected void okPressed()
		{
			for (int i = 0; i < combos.length; i++)
			{
				int k = combos[i].getSelectionIndex();
				if (k > 0 && !order.contains(fields.get(k - 1)))
				{
					fields.get(k - 1).setAsc(!descending[i].getSelection());
					order.add(fields.get(k - 1));
				}
			}
			super.okPressed();
		}
	}
}
