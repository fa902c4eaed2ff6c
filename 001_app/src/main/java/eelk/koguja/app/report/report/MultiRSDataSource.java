package eelk.koguja.app.report.report;

import eelk.koguja.lib.model.DomReportField;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRField;

/**
 * Report data copied from one or more result sets: one map (column name to value) per row.
 */
public class MultiRSDataSource implements JRDataSource
{
	public final List<Map<String, Object>> data = new ArrayList<>();
	private int index = -1;

	/** Copies the current row of rs (the columns of fields). */
	public void add(ResultSet rs, List<DomReportField> fields) throws SQLException
	{
		Map<String, Object> row = new HashMap<>();
		for (DomReportField field : fields)
		{
			row.put(field.getColumnName(), rs.getObject(field.getColumnName()));
		}
		data.add(row);
	}

	@Override
	public boolean next()
	{
		return ++index < data.size();
	}

	@Override
	public Object getFieldValue(JRField field)
	{
		return data.get(index).get(field.getName());
	}
}
