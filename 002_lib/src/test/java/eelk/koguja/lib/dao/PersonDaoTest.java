/*
 * Tests the person DAO on the live database in three parts. The first is the cycle of create,
 * find, modify with history and delete. The second is that a reader login granted only
 * congregation 1 sees just that congregation and its persons and is refused every write. The third
 * is that addresses and attributes are stored and read back. Last names carry the run suffix U, so
 * searches find only this run's rows.
 */
package eelk.koguja.lib.dao;

import static org.junit.jupiter.api.Assertions.*;

import eelk.koguja.lib.Session;
import eelk.koguja.lib.model.DomAttribute;
import eelk.koguja.lib.model.DomCongregation;
import eelk.koguja.lib.model.DomPerson;
import eelk.koguja.lib.model.DomPersonAddress;
import eelk.koguja.lib.model.DomPersonHistory;
import eelk.koguja.lib.model.ObjectNotFound;
import eelk.koguja.lib.search.PersonExpression;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class PersonDaoTest extends DaoTestBase {
	private final MPerson dao = MPerson.instance();

	@Test
	void personIsCreatedFoundModifiedWithHistoryAndDeleted() throws Exception {
		int id = newPerson("Tamm" + U).getId();
		PersonExpression byName = new PersonExpression();
		// The search text is lowercase while the saved name starts with a capital T, so a match
		// shows the last-name search ignores that case difference.
		byName.lastName.setValue("tamm" + U);
		assertEquals(Set.of(id), ids(dao.search(byName)));

		DomPerson p = dao.get(id);
		p.setPhone("5551234");
		p.setModifiedComment("telefon " + U);
		dao.modify(p);
		assertEquals("5551234", dao.get(id).getPhone());
		// The phone change and its comment must leave exactly one history row, which carries that
		// comment.
		List<DomPersonHistory> history = MPerson.getPersonHistory(id);
		assertEquals(List.of("telefon " + U), history.stream().map(DomPerson::getModifiedComment).toList());

		dao.delete(id);
		assertThrows(ObjectNotFound.class, () -> dao.get(id));
		// After deletion, get throws ObjectNotFound and the same name search finds nothing.
		assertTrue(dao.search(byName).isEmpty());
	}

	@Test
	void readOnlyLoginSeesOnlyItsCongregationAndItsPersons() throws Exception {
		int own = newPerson("Oma" + U).getId();
		// The session congregation is switched to 2 only around newPerson, so other belongs to
		// congregation 2 while the rest of the test stays in 1.
		Session.current().setCongregation(MCongregation.instance().get(2));
		int other = newPerson("Voor" + U).getId();
		Session.current().setCongregation(MCongregation.instance().get(1));
		asReader(() -> {
			// As the reader, only congregation 1 is listed, its person can be read, and the other
			// person behaves as if it did not exist.
			assertEquals(List.of(1), MCongregation.listMyCongregations().stream().map(DomCongregation::getId).toList());
			assertEquals(own, dao.get(own).getId());
			assertThrows(ObjectNotFound.class, () -> dao.get(other));
			// setAttributes only needs an id here, so nothing else is set on volunteer.
			DomAttribute volunteer = new DomAttribute();
			volunteer.setId(1);
			// Each write must throw SQLException: creating, modifying a person the reader can
			// read, moving to congregation 2, changing attributes and deleting.
			assertThrows(SQLException.class, () -> dao.create(new DomPerson()));
			assertThrows(SQLException.class, () -> dao.modify(dao.get(own)));
			assertThrows(SQLException.class, () -> dao.setCongregation(own, 2));
			assertThrows(SQLException.class, () -> MPerson.setAttributes(own, List.of(volunteer)));
			assertThrows(SQLException.class, () -> dao.delete(own));
		});
	}

	@Test
	void addressAndAttributesAreSetAndReadBack() throws Exception {
		int id = newPerson("Elanik" + U).getId(), addressId;
		// The address row is inserted with plain SQL, and commit is needed because these
		// connections start with auto-commit off; without it the DAO's own connections would not
		// see the row.
		try (Connection cn = Session.sconnection();
				ResultSet rs = cn.createStatement().executeQuery( // the program has no address DAO
						"insert into addresses (city, street) values ('Tallinn', 'Tänav " + U + "') returning id")) {
			rs.next();
			addressId = rs.getInt(1);
			cn.commit();
		}
		// Linking the address from 1 January 2020 makes it the active address; deleting the link
		// makes getPersonsActiveAddress return null.
		DomPersonAddress pa = new DomPersonAddress(id);
		pa.setAddressId(addressId);
		pa.setValidFrom(Date.valueOf("2020-01-01"));
		int paId = MPersonAddress.instance().create(pa);
		assertEquals("Tänav " + U, dao.getPersonsActiveAddress(id).getStreet());
		assertEquals(List.of(addressId), MPerson.getPersonAddresses(id).stream().map(DomPersonAddress::getAddressId).toList());
		MPersonAddress.instance().delete(paId);
		assertNull(dao.getPersonsActiveAddress(id));

		DomAttribute volunteer = new DomAttribute(), visit = new DomAttribute();
		volunteer.setId(1);
		visit.setId(2);
		// setAttributes replaces the whole set: after setting both attributes and then only visit,
		// just Kodukülastus remains.
		MPerson.setAttributes(id, List.of(volunteer, visit));
		// This is compared as a set, so the order returned by getAttributes does not matter here.
		assertEquals(Set.of("Vabatahtlik", "Kodukülastus"),
				Set.copyOf(MPerson.getAttributes(id).stream().map(DomAttribute::getName).toList()));
		MPerson.setAttributes(id, List.of(visit));
		assertEquals(List.of("Kodukülastus"), MPerson.getAttributes(id).stream().map(DomAttribute::getName).toList());
	}
}
