/*
 * Database tests of the report sequences. Each Case builds two rows through the DAOs, fills the
 * report's compiled template from a query limited to those ids, and checks the title, the page
 * count and the order of two expected strings. writePdf must then write a file that starts with
 * the PDF header. A second test checks how SeqReportSendMail gathers e-mail addresses and the
 * persons without one. Names carry a per-run tag, so rows from earlier runs in the shared database
 * do not match the expected strings.
 */
package eelk.koguja.app.seq;

import static org.junit.jupiter.api.Assertions.*;

import eelk.koguja.app.LocalDbTest;
import eelk.koguja.lib.Session;
import eelk.koguja.lib.dao.IDao;
import eelk.koguja.lib.dao.MBaptism;
import eelk.koguja.lib.dao.MConfirmation;
import eelk.koguja.lib.dao.MDonation;
import eelk.koguja.lib.dao.MFuneral;
import eelk.koguja.lib.dao.MPerson;
import eelk.koguja.lib.dao.MPersonAddress;
import eelk.koguja.lib.dao.MWedding;
import eelk.koguja.lib.model.DomBaptism;
import eelk.koguja.lib.model.DomConfirmation;
import eelk.koguja.lib.model.DomDonation;
import eelk.koguja.lib.model.DomEvent;
import eelk.koguja.lib.model.DomFuneral;
import eelk.koguja.lib.model.DomPerson;
import eelk.koguja.lib.model.DomPersonAddress;
import eelk.koguja.lib.model.DomReportField;
import eelk.koguja.lib.model.DomWedding;
import eelk.koguja.lib.search.Result;
import eelk.koguja.lib.util.Resources;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Time;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.sf.jasperreports.engine.JRPrintText;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

/** Needs the local database of db/setup.sh start and the templates compiled by the build. */
class ReportTest extends LocalDbTest
{
	/**
	 * The tag is the last six digits of the millisecond clock in base 36, so at most 999999, which
	 * is lflr: four characters or fewer are appended by t.
	 */
	private static final String TAG = Long.toString(System.currentTimeMillis() % 1000000, 36);

	/**
	 * This function and the setter below may throw checked exceptions, which the
	 * java.util.function types cannot, so the row builders can call the DAOs directly.
	 */
	interface Fn<A, B> { B apply(A a) throws Exception; }

	interface Fill<A> { void set(A a) throws Exception; }

	/** A report; row(0), row(1) make its rows; ordered by column (null: the sequence's own order), it shows first, then second. */
	record Case(String name, BiFunction<Shell, List<Result>, SeqDefaultReport> seq, Fn<Integer, Integer> row, String column,
			boolean asc, String first, String second)
	{
		/**
		 * The parameterized test's display name {0} comes from this, so each case shows as its
		 * report name.
		 */
		@Override
		public String toString() { return name; }
	}

	private static String t(String s) { return s + TAG; }

	/**
	 * The new person has the tagged last name and the first name Mari; set, when not null, fills
	 * further fields before create.
	 */
	private static int person(String lastName, Fill<DomPerson> set) throws Exception
	{
		DomPerson p = new DomPerson();
		p.setLastName(t(lastName));
		p.setFirstName("Mari");
		if (set != null)
			set.set(p);
		return MPerson.instance().create(p);
	}

	private static int person(int row, Fill<DomPerson> set) throws Exception
	{
		// Row 0 is Aas and row 1 is Ilves, so with the same tag row 0 sorts first by last name.
		return person(row == 0 ? "Aas" : "Ilves", set);
	}

	/** Row 0 (Aas) in Valga 68203, row 1 (Ilves) in Tallinn 10111 (no DAO creates addresses: inserted, then linked by MPersonAddress). */
	private static int addressed(int row) throws Exception
	{
		DomPersonAddress a = new DomPersonAddress(person(row, null));
		// The insert ends in a returning id clause, so it runs through executeQuery and the new
		// address id is read from the result set.
		try (Connection cn = Session.sconnection(); ResultSet rs = cn.createStatement().executeQuery("insert into addresses "
				+ "(country, city, street, house, postcode) values ('Eesti', " + (row == 0 ? "'Valga', 'Pikk', '1', '68203'"
						: "'Tallinn', 'Lai', '2', '10111'") + ") returning id"))
		{
			rs.next();
			a.setAddressId(rs.getInt(1));
			cn.commit();
		}
		MPersonAddress.instance().create(a);
		return a.getPersonId();
	}

	private static <T extends DomEvent> int event(IDao<T, ?, ?> dao, T e, int row, Fill<T> set) throws Exception
	{
		// Every event is in congregation 1, where LocalDbTest logs in, and is dated 12.05.2024 for
		// row 0 and 01.06.2024 for row 1; set fills the fields of each type before create.
		e.setCongregationId(1);
		e.setEventDate(Date.valueOf(row == 0 ? "2024-05-12" : "2024-06-01"));
		set.set(e);
		return dao.create(e);
	}

	private static int baptism(int row, int personId) throws Exception
	{
		return event(MBaptism.instance(), new DomBaptism(), row, b -> b.setPersonId(personId));
	}

	private static int confirmation(int row) throws Exception
	{
		return event(MConfirmation.instance(), new DomConfirmation(), row, c -> {
			c.setPersonId(person(row, null));
			// The location id is row + 1, so the two rows get different locations.
			c.setLocationId(row + 1);
			c.setMark(t(row == 0 ? "Hea" : "Arvestatud"));
		});
	}

	private static int wedding(int row) throws Exception
	{
		return event(MWedding.instance(), new DomWedding(), row, w -> {
			w.setBrideId(person(row, null));
			// The grooms Mets and Aru sort the other way from the brides, so ascending
			// groom_lastname puts row 1 (Aru) first.
			w.setGroomId(person(row == 0 ? "Mets" : "Aru", null));
			w.setEventStart(Time.valueOf(row == 0 ? "14:00:00" : "11:30:00"));
		});
	}

	private static int funeral(int row) throws Exception
	{
		return event(MFuneral.instance(), new DomFuneral(), row, f -> {
			f.setPersonId(person(row, null));
			f.setDeathDate(Date.valueOf(row == 0 ? "2024-05-01" : "2024-05-20"));
			f.setGraveLocation(t(row == 0 ? "Rahumae" : "Metsakalmistu"));
		});
	}

	private static int donation(int row, int personId) throws Exception
	{
		DomDonation d = new DomDonation();
		d.setCongregationId(1);
		d.setDocNr(MDonation.getNextDocNr(1));
		d.setDonationFrom(DomDonation.P_DONATOR_PERSON);
		d.setPersonId(personId);
		d.setDonationDate(Date.valueOf(row == 0 ? "2024-05-12" : "2024-06-01"));
		// In the report the amounts 12.5 and 250 appear as 12.50 and 250.00; descending, 250.00
		// comes first.
		d.setAmount(BigDecimal.valueOf(row == 0 ? 12.5 : 250));
		return MDonation.instance().create(d);
	}

	static Stream<Case> reports()
	{
		// For address labels by name, addressed(1 - i) swaps the rows so that row 0 is Ilves; Aas
		// coming first then checks an order other than creation order.
		return Stream.of(
				new Case("person list", SeqReportPersonList::new, ReportTest::addressed, "address", true, "Lai 2, Tallinn, 10111",
						"Pikk 1, Valga, 68203"),
				new Case("names list", SeqReportPersonNamesList::new,
						i -> person(i, p -> p.setMaidenName(t(i == 0 ? "Kivi" : "Liiv"))), "maiden_name", false, t("Liiv"), t("Kivi")),
				new Case("contacts list", SeqReportPersonContactsList::new,
						i -> person(i, p -> p.setEmail(p.getLastName() + "@example.org")), "email", false, t("Ilves") + "@", t("Aas") + "@"),
				new Case("wide contacts list", SeqReportPersonContactsListWide::new, ReportTest::addressed, "city", true, "Tallinn",
						"Valga"),
				new Case("person details", SeqReportPersonDetails::new,
						i -> person(i, p -> p.setBirthDate(Date.valueOf(i == 0 ? "1950-01-02" : "1980-03-04"))), "birthdate", false,
						"04.03.1980", "02.01.1950"),
				new Case("person statement", SeqReportPersonStatement::new, i -> {
					// Row 0 gets a donation and row 1 a baptism, and the report row is the person;
					// by event_date descending, the baptism on 01.06.2024 comes before the
					// donation on 12.05.2024.
					int p = person(i, null), event = i == 0 ? donation(i, p) : baptism(i, p);
					return p;
				}, "event_date", false, "Baptism", "Donation"),
				new Case("address labels by address", (s, r) -> new SeqReportAddressLabels(s, r, true), ReportTest::addressed, null,
						true, "10111 Tallinn", "68203 Valga"),
				new Case("address labels by name", (s, r) -> new SeqReportAddressLabels(s, r, false), i -> addressed(1 - i), null,
						true, t("Aas"), t("Ilves")),
				new Case("baptism list", SeqReportBaptismList::new, i -> baptism(i, person(i, null)), "event_date", false,
						"01.06.2024", "12.05.2024"),
				new Case("baptism details", SeqReportBaptismDetails::new, i -> {
					int id = baptism(i, person(i, null));
					// Each baptism gets one godparent, Kask for row 0 and Saar for row 1, so
					// descending godparents puts Saar first.
					MBaptism.instance().setGodParents(id, List.of(MPerson.instance().get(person(i == 0 ? "Kask" : "Saar", null))));
					return id;
				}, "godparents", false, t("Saar"), t("Kask")),
				new Case("confirmation list", SeqReportConfirmationList::new, ReportTest::confirmation, "location", false,
						"Tartu Pauluse kirik", "Tallinna Jaani kirik"),
				new Case("confirmation details", SeqReportConfirmationDetails::new, ReportTest::confirmation, "mark", true,
						t("Arvestatud"), t("Hea")),
				new Case("wedding list", SeqReportWeddingList::new, ReportTest::wedding, "groom_lastname", true, t("Aru"), t("Mets")),
				new Case("wedding details", SeqReportWeddingDetails::new, ReportTest::wedding, "event_start", true, "11:30", "14:00"),
				new Case("funeral list", SeqReportFuneralList::new, ReportTest::funeral, "death_time", false, "20.05.2024",
						"01.05.2024"),
				new Case("funeral details", SeqReportFuneralDetails::new, ReportTest::funeral, "grave_location", true,
						t("Metsakalmistu"), t("Rahumae")),
				new Case("donation details", SeqReportDonationDetails::new, i -> donation(i, person(i, null)), "amount", false,
						"250.00", "12.50"));
	}

	private static List<Result> results(int... ids)
	{
		// Each id is wrapped in an anonymous Result whose only field set is id.
		return Arrays.stream(ids).mapToObj(id -> {
			Result r = new Result() {};
			r.id = id;
			return r;
		}).toList();
	}

	/** Filled into its template, the report shows its title, then first and second (details: a page each); writePdf gives a PDF. */
	@ParameterizedTest(name = "{0}")
	@MethodSource("reports")
	void reportHoldsRowsInChosenOrder(Case c) throws Exception
	{
		int[] rows = { c.row().apply(0), c.row().apply(1) };
		// A null shell is passed, since this path opens no dialog.
		SeqDefaultReport report = c.seq().apply(null, results(rows));
		// When the case names a column, that field alone, in the case's direction, gives the
		// order; with a null column, chooseOrder supplies it.
		DomReportField field = DomReportField.find(report.getReportFields(), c.column());
		if (field != null)
			field.setAsc(c.asc());
		List<DomReportField> order = field == null ? report.chooseOrder() : List.of(field);
		// The id constraint limits the query to the two rows made here and keeps other rows in the
		// shared database out.
		Map<String, Object> constraints = Map.of("id", List.of(rows[0], rows[1]));

		// Each page becomes the texts of its text elements with | after each one, so
		// startsWith(title + |) checks that the title is the first text.
		List<String> pages = report.fill(report.doQuery(order, constraints, new NullProgressMonitor())).getPages().stream()
				.map(page -> page.getElements().stream().filter(JRPrintText.class::isInstance)
						.map(e -> ((JRPrintText) e).getFullText() + "|").collect(Collectors.joining())).toList();
		// The template name comes from the path; for example
		// eelk/koguja/reports/baptismdetails.jasper gives baptismdetails, which is also the suffix
		// of the report title key.
		String path = report.getReportPath(), template = path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.'));
		// Detail templates and weddinglist print one page per row; the others put both rows on a
		// single page.
		boolean perPage = template.endsWith("details") || template.equals("weddinglist");
		String first = pages.get(0), last = pages.get(pages.size() - 1);
		assertEquals(perPage ? 2 : 1, pages.size(), pages.toString());
		assertTrue(first.startsWith(Resources.getString("report." + template) + "|"), first);
		// On a single page, second must appear after the position of first; with a page each,
		// second need only appear somewhere on the last page.
		assertTrue(first.contains(c.first()) && last.indexOf(c.second()) > (perPage ? -1 : first.indexOf(c.first())),
				c.first() + " before " + c.second() + " in " + pages);

		File pdf = report.writePdf(report.doQuery(order, constraints, new NullProgressMonitor()), File.createTempFile("koguja", ".pdf"));
		// The bytes are read as ISO-8859-1 so that every byte decodes, and the file must start
		// with the %PDF header.
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
		pdf.delete();
	}

	@Test
	void sendMailAddressesAndPersonsWithout() throws Exception
	{
		// Kuusk and Kuusk2 share one address, and Lepp has none.
		SeqReportSendMail seq = new SeqReportSendMail(null, results(person("Kuusk", p -> p.setEmail("kuusk@example.org")),
				person("Lepp", null), person("Kuusk2", p -> p.setEmail("kuusk@example.org"))));
		seq.readAddresses();
		// The shared address is listed once, and the person without one is named as first name,
		// space and tagged last name.
		assertEquals(List.of("kuusk@example.org"), seq.addresses);
		assertEquals(List.of("Mari Lepp" + TAG), seq.missing);
	}
}
