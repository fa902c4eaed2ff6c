package eelk.koguja.lib.dao;

import static org.junit.jupiter.api.Assertions.*;

import eelk.koguja.lib.Session;
import eelk.koguja.lib.model.DomCongregation;
import eelk.koguja.lib.model.DomPerson;
import eelk.koguja.lib.model.DomPersonHistory;
import eelk.koguja.lib.model.ObjectNotFound;
import eelk.koguja.lib.search.PersonExpression;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class PersonDaoTest extends DaoTestBase {
	private final MPerson dao = MPerson.instance();

	@Test
	void personIsCreatedFoundModifiedWithHistoryAndDeleted() throws Exception {
		int id = newPerson("Tamm" + U).getId();
		PersonExpression byName = new PersonExpression();
		byName.lastName.setValue("tamm" + U);
		assertEquals(Set.of(id), ids(dao.search(byName)));

		DomPerson p = dao.get(id);
		p.setPhone("5551234");
		p.setModifiedComment("telefon " + U);
		dao.modify(p);
		assertEquals("5551234", dao.get(id).getPhone());
		List<DomPersonHistory> history = MPerson.getPersonHistory(id);
		assertEquals(List.of("telefon " + U), history.stream().map(DomPerson::getModifiedComment).toList());

		dao.delete(id);
		assertThrows(ObjectNotFound.class, () -> dao.get(id));
		assertTrue(dao.search(byName).isEmpty());
	}

	@Test
	void readOnlyLoginSeesOnlyItsCongregationAndItsPersons() throws Exception {
		int own = newPerson("Oma" + U).getId();
		Session.current().setCongregation(MCongregation.instance().get(2));
		int other = newPerson("Voor" + U).getId();
		Session.current().setCongregation(MCongregation.instance().get(1));
		asReader(() -> {
			assertEquals(List.of(1), MCongregation.listMyCongregations().stream().map(DomCongregation::getId).toList());
			assertEquals(own, dao.get(own).getId());
			assertThrows(ObjectNotFound.class, () -> dao.get(other));
		});
	}
}
