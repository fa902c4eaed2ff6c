/*
 * Compares report rows field by field in the order given, so a later field only breaks ties left
 * by the earlier ones. A null order list makes all rows equal.
 */
package eelk.koguja.app.report.report;

import eelk.koguja.lib.model.DomReportField;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Orders rows of MultiRSDataSource by the order fields in turn, each ascending or descending; nulls first.
 */
public class DataSourceRowComparator implements Comparator<Map<String, Object>>
{
	private final List<DomReportField> orderFields;

	public DataSourceRowComparator(List<DomReportField> orderFields)
	{
		this.orderFields = orderFields == null ? List.of() : orderFields;
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public int compare(Map<String, Object> r1, Map<String, Object> r2)
	{
		for (DomReportField field : orderFields)
		{
			Object v1 = r1.get(field.getColumnName()), v2 = r2.get(field.getColumnName());
			// A null sorts before any value, whatever the field's direction; two nulls count as
			// equal and the next field decides.
			if (v1 == null || v2 == null)
			{
				if (v1 != v2)
					return v1 == null ? -1 : 1;
				continue;
			}
			// Strings compare ignoring case; other values must be Comparable with each other.
			int c = v1 instanceof String && v2 instanceof String ? ((String) v1).compareToIgnoreCase((String) v2)
					: ((Comparable) v1).compareTo(v2);
			if (c != 0)
				return field.isAsc() ? c : -c;
		}
		return 0;
	}
}
