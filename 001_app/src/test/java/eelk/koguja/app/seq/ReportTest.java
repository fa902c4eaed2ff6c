package eelk.koguja.app.seq;

import static org.junit.jupiter.api.Assertions.*;

import eelk.koguja.app.LocalDbTest;
import eelk.koguja.lib.dao.MBaptism;
import eelk.koguja.lib.dao.MPerson;
import eelk.koguja.lib.dao.MWedding;
import eelk.koguja.lib.model.DomBaptism;
import eelk.koguja.lib.model.DomPerson;
import eelk.koguja.lib.model.DomReportField;
import eelk.koguja.lib.model.DomWedding;
import eelk.koguja.lib.search.Result;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;

/** Needs the local database of db/setup.sh start and the templates compiled by the build. */
class ReportTest extends LocalDbTest
{
	private static final String TAG = Long.toString(System.currentTimeMillis() % 1000000, 36);

	private static int person(String lastName, String email) throws Exception
	{
		DomPerson p = new DomPerson();
		p.setLastName(lastName + TAG);
		p.setFirstName("Mari");
		p.setEmail(email);
		return MPerson.instance().create(p);
	}

	private static List<Result> results(int... ids)
	{
		List<Result> list = new ArrayList<>();
		for (int id : ids)
		{
			Result r = new Result() {};
			r.id = id;
			list.add(r);
		}
		return list;
	}

	/** The texts of the filled report, page by page. */
	private static List<String> fill(SeqDefaultReport report, List<DomReportField> order, List<Result> rows) throws Exception
	{
		List<Integer> ids = new ArrayList<>();
		rows.forEach(r -> ids.add(r.getId()));
		JasperPrint print = report.fill(report.doQuery(order, Map.of("id", ids), new NullProgressMonitor()));
		List<String> pages = new ArrayList<>();
		for (JRPrintPage page : print.getPages())
		{
			StringBuilder sb = new StringBuilder();
			for (JRPrintElement e : page.getElements())
				if (e instanceof JRPrintText)
					sb.append(((JRPrintText) e).getFullText()).append('|');
			pages.add(sb.toString());
		}
		return pages;
	}

	private static int index(String text, String name)
	{
		int i = text.indexOf(name + TAG);
		assertTrue(i >= 0, name + " missing in " + text);
		return i;
	}

	@Test
	void personListInChosenOrderGivesPdf() throws Exception
	{
		List<Result> rows = results(person("Aas", null), person("Ilves", null));
		SeqReportPersonList report = new SeqReportPersonList(null, rows);
		DomReportField lastName = DomReportField.find(report.getReportFields(), "lastname");
		lastName.setAsc(true);
		String text = fill(report, List.of(lastName), rows).get(0);
		assertTrue(text.startsWith("Person list|Last name|") && index(text, "Aas") < index(text, "Ilves"), text);
		lastName.setAsc(false);
		text = fill(report, List.of(lastName), rows).get(0);
		assertTrue(index(text, "Ilves") < index(text, "Aas"), text);

		List<Integer> ids = List.of(rows.get(0).getId());
		File pdf = report.writePdf(report.doQuery(List.of(), Map.of("id", ids), new NullProgressMonitor()), File.createTempFile("koguja", ".pdf"));
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
		pdf.delete();
	}

	@Test
	void baptismDetailsOnePerPage() throws Exception
	{
		List<Result> rows = new ArrayList<>();
		for (String name : new String[] { "Saar", "Kask" })
		{
			DomBaptism b = new DomBaptism();
			b.setCongregationId(1);
			b.setPersonId(person(name, null));
			b.setEventDate(java.sql.Date.valueOf("2024-05-12"));
			rows.addAll(results(MBaptism.instance().create(b)));
		}
		SeqReportBaptismDetails report = new SeqReportBaptismDetails(null, rows);
		List<String> pages = fill(report, List.of(DomReportField.find(report.getReportFields(), "lastname")), rows);
		assertEquals(2, pages.size());
		assertTrue(pages.get(0).contains("Saar" + TAG) && pages.get(1).contains("Kask" + TAG), pages.toString());
		assertTrue(pages.get(1).contains("Date|12.05.2024|"), pages.get(1));
	}

	@Test
	void weddingList() throws Exception
	{
		DomWedding w = new DomWedding();
		w.setCongregationId(1);
		w.setBrideId(person("Tamm", null));
		w.setGroomId(person("Mets", null));
		List<Result> rows = results(MWedding.instance().create(w));
		String text = fill(new SeqReportWeddingList(null, rows), List.of(), rows).get(0);
		assertTrue(text.startsWith("Wedding list|") && index(text, "Tamm") < index(text, "Mets"), text);
	}

	@Test
	void sendMailAddressesAndPersonsWithout() throws Exception
	{
		SeqReportSendMail seq = new SeqReportSendMail(null, results(person("Kuusk", "kuusk@example.org"), person("Lepp", null),
				person("Kuusk2", "kuusk@example.org")));
		seq.readAddresses();
		assertEquals(List.of("kuusk@example.org"), seq.addresses);
		assertEquals(List.of("Mari Lepp" + TAG), seq.missing);
	}
}
