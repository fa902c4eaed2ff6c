/*
 * Exercises the donation DAO end to end on the shared test database. It covers creation with
 * document numbers, search by last name and date range, modification with a history entry, refusal
 * of an unknown person, search of changed rows and deletion. It also covers a donation method
 * without a bank and the per-person sum of the INF4 report. Last names carry the run suffix U, so
 * name searches see only this run's rows.
 */
package eelk.koguja.lib.dao;

import static org.junit.jupiter.api.Assertions.*;

import eelk.koguja.lib.model.DomDonation;
import eelk.koguja.lib.model.DomDonationMethod;
import eelk.koguja.lib.model.DomPerson;
import eelk.koguja.lib.model.ObjectNotFound;
import eelk.koguja.lib.search.DonationExpression;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class DonationDaoTest extends DaoTestBase {
	private final MDonation dao = MDonation.instance();

	/** A tax-returned donation of the person to congregation 1, numbered as the program does. */
	private int donate(DomPerson p, String date, int amount) throws Exception {
		DomDonation d = new DomDonation();
		d.setCongregationId(1);
		d.setDocNr(MDonation.getNextDocNr(1));
		d.setTypeId(2);
		d.setDonationFrom(DomDonation.P_DONATOR_PERSON);
		d.setPersonId(p.getId());
		d.setDonationDate(Date.valueOf(date));
		d.setAmount(BigDecimal.valueOf(amount));
		d.setIsTaxReturned(true);
		return dao.create(d);
	}

	private static DonationExpression byName(String lastName) {
		DonationExpression e = new DonationExpression();
		e.lastName.setValue(lastName);
		return e;
	}

	@Test
	void donationIsCreatedFoundModifiedWithHistoryAndDeleted() throws Exception {
		DomPerson p = newPerson("Annetaja" + U);
		int a = donate(p, "2021-05-01", 10), b = donate(p, "2021-06-01", 20);
		String docA = dao.get(a).getDocNr(), docB = dao.get(b).getDocNr();
		// This is string order, not numeric order; when it fails, the message shows both numbers.
		assertTrue(docB.compareTo(docA) > 0, docA + " then " + docB);

		DonationExpression e = byName(p.getLastName());
		assertEquals(Set.of(a, b), ids(dao.search(e)));
		// The range 1 to 31 May 2021 keeps a (1 May) and drops b (1 June), so the start day itself
		// is included.
		e.dateFrom.setValue(Date.valueOf("2021-05-01"));
		e.dateTo.setValue(Date.valueOf("2021-05-31"));
		assertEquals(Set.of(a), ids(dao.search(e)));

		DomDonation d = dao.get(a);
		d.setAmount(BigDecimal.valueOf(15));
		d.setModifiedComment("parandus " + U);
		dao.modify(d);
		assertEquals(15, dao.get(a).getAmount().intValue());
		assertEquals(List.of("parandus " + U),
				MDonation.getDonationHistory(a).stream().map(DomDonation::getModifiedComment).toList());
		// d still holds the saved change; with a person id that no row has, both modify and create
		// must throw SQLException.
		d.setPersonId(-1); // no such person
		assertThrows(SQLException.class, () -> dao.modify(d));
		assertThrows(SQLException.class, () -> dao.create(d));
		DonationExpression changed = byName(p.getLastName());
		// A history search from today finds a because it was modified in this run; b was never
		// modified, so it drops out.
		changed.searchHistory.setValue(true);
		changed.historyFrom.setValue(Date.valueOf(LocalDate.now()));
		assertEquals(Set.of(a), ids(dao.search(changed)));

		dao.delete(a);
		assertThrows(ObjectNotFound.class, () -> dao.get(a));
		// After a is deleted, only b is found, and b is deleted next so none of this test's
		// donations remain.
		assertEquals(Set.of(b), ids(dao.search(byName(p.getLastName()))));
		dao.delete(b);
	}

	@Test
	void accountWithoutBankIsReadAndSavedWithoutBank() throws Exception {
		// A method with no bank must read back with a null bank id and must save again without an
		// exception.
		DomDonationMethod cash = new DomDonationMethod();
		cash.setCongregationId(1);
		cash.setName("Kassa " + U);
		DomDonationMethod read = MDonationMethod.instance().get(MDonationMethod.instance().create(cash));
		assertNull(read.getBankId());
		MDonationMethod.instance().modify(read);
	}

	@Test
	void inf4RowSumsThePersonsDonationsOfLastYear() throws Exception {
		DomPerson p = newPerson("Maksumaksja" + U);
		// Two donations in lastYear (10 + 5) and one on 1 January of the next year (100) must give
		// one report row of 15, so only lastYear is summed.
		int lastYear = MDonation.getLastYear();
		donate(p, lastYear + "-03-01", 10);
		donate(p, lastYear + "-09-01", 5);
		donate(p, lastYear + 1 + "-01-01", 100);
		// The report covers all of congregation 1, so rows are narrowed to this run's unique last
		// name.
		List<DomDonation> rows = MDonation.listINF4ReportDonations(1).stream()
				.filter(r -> p.getLastName().equals(r.getPersonLastName())).toList();
		assertEquals(1, rows.size());
		assertEquals(15, rows.get(0).getAmount().intValue());
	}
}
