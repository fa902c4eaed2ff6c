/*
 * Unit test of DataSourceRowComparator: report rows as name-to-value maps are sorted by the name
 * field, ascending, and then by nr. Nulls come first in both fields.
 */
package eelk.koguja.app.report.report;

import static org.junit.jupiter.api.Assertions.*;

import eelk.koguja.lib.model.DomReportField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class DataSourceRowComparatorTest
{
	private static Map<String, Object> row(String name, Integer nr)
	{
		Map<String, Object> row = new HashMap<>();
		row.put("name", name);
		row.put("nr", nr);
		return row;
	}

	@Test
	void ordersByFieldsInTurnWithNullsFirst()
	{
		DomReportField name = new DomReportField("name", "Name"), nr = new DomReportField("nr", "Nr");
		name.setAsc(true);
		List<Map<String, Object>> rows = new ArrayList<>(Arrays.asList(row("b", 1), row("a", 2), row("B", 3), row(null, 4), row("a", null)));
		rows.sort(new DataSourceRowComparator(List.of(name, nr)));
		// Expected order: the row with a null name (nr 4) comes first, then the two a rows with
		// the null nr ahead of 2, then B (3) before b (1).
		assertEquals(Arrays.asList(4, null, 2, 3, 1), rows.stream().map(r -> r.get("nr")).toList());
	}
}
