/*
 * Runs one create, search, modify, participants and delete flow over the baptism, confirmation,
 * wedding and funeral DAOs. Each DAO is wired into a Kind record of method references, so one
 * parameterized test drives all four. Separate tests cover baptism godparents and the check_user_*
 * database functions. In the check test, each event type, a donation and a person get a row in
 * congregation 1 and one in congregation 2. A reader login granted only congregation 1 must then
 * be allowed the first row and refused the second.
 */
package eelk.koguja.lib.dao;

import static org.junit.jupiter.api.Assertions.*;

import eelk.koguja.lib.Session;
import eelk.koguja.lib.model.DomBaptism;
import eelk.koguja.lib.model.DomConfirmation;
import eelk.koguja.lib.model.DomDonation;
import eelk.koguja.lib.model.DomEvent;
import eelk.koguja.lib.model.DomFuneral;
import eelk.koguja.lib.model.DomParticipant;
import eelk.koguja.lib.model.DomPerson;
import eelk.koguja.lib.model.DomWedding;
import eelk.koguja.lib.model.ObjectNotFound;
import eelk.koguja.lib.search.BaptismExpression;
import eelk.koguja.lib.search.ConfirmationExpression;
import eelk.koguja.lib.search.EventExpression;
import eelk.koguja.lib.search.EventResult;
import eelk.koguja.lib.search.FuneralExpression;
import eelk.koguja.lib.search.WeddingExpression;
import eelk.koguja.lib.util.IDbUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

class EventDaoTest extends DaoTestBase {

	/**
	 * Sets an event's whole participant list; it returns nothing and may throw, which neither Fn
	 * nor the java.util.function types allow.
	 */
	interface Parts {
		void set(int eventId, List<DomParticipant> parts) throws Exception;
	}

	/** One event type's DAO wired for the shared flow; person = the baptised, confirmed or buried person, or the bride. */
	record Kind<T extends DomEvent, E extends EventExpression>(String name, IDao<T, E, ? extends EventResult> dao,
			Supplier<T> make, BiConsumer<T, Integer> person, BiConsumer<T, String> modifiedComment, Supplier<E> expr,
			BiConsumer<E, String> byName, Fn<Integer, List<String>> historyComments,
			Fn<Integer, List<DomParticipant>> parts, Parts setParts) {

		/**
		 * Builds a new event of this kind with just the fields the flow needs; personId is passed
		 * to the person setter as given, including the null that the check rows use.
		 */
		int create(Integer personId, int state, String date, int congregation) throws Exception {
			T e = make.get();
			e.setCongregationId(congregation);
			e.setState(state);
			e.setEventDate(Date.valueOf(date));
			person.accept(e, personId);
			return dao.create(e);
		}

		/**
		 * Start and end are set to the same day, so a non-null day limits results to that single
		 * day; as the searches below show, null state and null day apply no filter.
		 */
		Set<Integer> search(String name, Integer state, Date day) throws Exception {
			E x = expr.get();
			byName.accept(x, name);
			x.state.setValue(state);
			x.eventDateStart.setValue(day);
			x.eventDateEnd.setValue(day);
			return ids(dao.search(x));
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/**
	 * Kept as a constant because the godparent test reuses its create helper; the other kinds are
	 * built anew on each kinds() call.
	 */
	static final Kind<DomBaptism, BaptismExpression> BAPTISM = new Kind<>("baptism", MBaptism.instance(), DomBaptism::new,
			DomBaptism::setPersonId, DomBaptism::setModifiedComment, BaptismExpression::new, (x, n) -> x.lastName.setValue(n),
			id -> MBaptism.instance().getBaptismHistory(id).stream().map(DomBaptism::getModifiedComment).toList(),
			MBaptism.instance()::getParticipants, MBaptism.instance()::setParticipants);

	/**
	 * The order of this stream is the order of the parameterized runs and of the check rows built
	 * from it.
	 */
	static Stream<Kind<?, ?>> kinds() {
		return Stream.of(BAPTISM,
				new Kind<>("confirmation", MConfirmation.instance(), DomConfirmation::new, DomConfirmation::setPersonId,
						DomConfirmation::setModifiedComment, ConfirmationExpression::new, (x, n) -> x.lastName.setValue(n),
						id -> MConfirmation.instance().getConfirmationHistory(id).stream()
								.map(DomConfirmation::getModifiedComment).toList(),
						MConfirmation.instance()::getParticipants, MConfirmation.instance()::setParticipants),
				new Kind<>("wedding", MWedding.instance(), DomWedding::new, DomWedding::setBrideId,
						DomWedding::setModifiedComment, WeddingExpression::new, (x, n) -> x.brideLastName.setValue(n),
						id -> MWedding.instance().getWeddingHistory(id).stream().map(DomWedding::getModifiedComment).toList(),
						MWedding.instance()::getParticipants, MWedding.instance()::setParticipants),
				new Kind<>("funeral", MFuneral.instance(), DomFuneral::new, DomFuneral::setPersonId,
						DomFuneral::setModifiedComment, FuneralExpression::new, (x, n) -> x.lastName.setValue(n),
						id -> MFuneral.instance().getFuneralHistory(id).stream().map(DomFuneral::getModifiedComment).toList(),
						MFuneral.instance()::getParticipants, MFuneral.instance()::setParticipants));
	}

	@ParameterizedTest(name = "{0}")
	@MethodSource("kinds")
	<T extends DomEvent> void eventIsCreatedFoundModifiedGivenParticipantsAndDeleted(Kind<T, ?> k) throws Exception {
		// name serves as both the main person's last name and the search text, so each kind finds
		// only its own rows from this run.
		String name = k.name() + U;
		int personId = newPerson(name).getId(), witnessId = newPerson("Tunnistaja" + U).getId();
		// a is REGISTERED on 1 March and b is READY on 1 April, so each filtered search below
		// matches exactly one of them.
		int a = k.create(personId, DomEvent.REGISTERED, "2020-03-01", 1);
		int b = k.create(personId, DomEvent.READY, "2020-04-01", 1);
		String docA = k.dao().get(a).getDocNr(), docB = k.dao().get(b).getDocNr();
		assertTrue(docB.compareTo(docA) > 0, docA + " then " + docB);

		// No filter returns both rows, state READY returns only b, and the day 1 March returns
		// only a.
		assertEquals(Set.of(a, b), k.search(name, null, null));
		assertEquals(Set.of(b), k.search(name, DomEvent.READY, null));
		assertEquals(Set.of(a), k.search(name, null, Date.valueOf("2020-03-01")));

		T e = k.dao().get(a);
		e.setComment("muudetud");
		// The comment goes through the kind's own setter; afterwards the history list must hold
		// exactly this one comment.
		k.modifiedComment().accept(e, "parandus " + U);
		k.dao().modify(e);
		assertEquals("muudetud", k.dao().get(a).getComment());
		assertEquals(List.of("parandus " + U), k.historyComments().apply(a));
		// e still holds the saved changes; pointing its person at an id that no row has must make
		// modify fail, and create with -1 must fail too.
		k.person().accept(e, -1); // no such person
		assertThrows(SQLException.class, () -> k.dao().modify(e));
		assertThrows(SQLException.class, () -> k.create(-1, DomEvent.REGISTERED, "2020-03-01", 1));

		DomParticipant witness = new DomParticipant();
		witness.setPersonId(witnessId);
		witness.setRoleId(4);
		// Setting one participant and then an empty list shows that the setter replaces the whole
		// list rather than adding to it.
		k.setParts().set(a, List.of(witness));
		assertEquals(List.of(witnessId), k.parts().apply(a).stream().map(DomParticipant::getPersonId).toList());
		k.setParts().set(a, List.of());
		assertTrue(k.parts().apply(a).isEmpty());

		k.dao().delete(a);
		// After deletion, get throws ObjectNotFound and search returns only b, which is then
		// deleted as well.
		assertThrows(ObjectNotFound.class, () -> k.dao().get(a));
		assertEquals(Set.of(b), k.search(name, null, null));
		k.dao().delete(b);
	}

	@Test
	void baptismGodparentsAreAddedAndRemoved() throws Exception {
		DomPerson godparent = newPerson("Ristivanem" + U);
		// The baptised child is a separate new person; the godparent setter replaces the whole
		// list, as the empty result after setting List.of() shows.
		int id = BAPTISM.create(newPerson("Laps" + U).getId(), DomEvent.REGISTERED, "2020-05-01", 1);
		MBaptism.instance().setGodParents(id, List.of(godparent));
		assertEquals(List.of(godparent.getId()), MBaptism.instance().getGodParents(id).stream().map(DomPerson::getId).toList());
		MBaptism.instance().setGodParents(id, List.of());
		assertTrue(MBaptism.instance().getGodParents(id).isEmpty());
		MBaptism.instance().delete(id);
	}

	/**
	 * Each argument row holds a type name, which also completes the check_user_ function name,
	 * that type's DAO, and a function that creates a row in a given congregation and returns its
	 * id.
	 */
	static Stream<Arguments> checks() {
		Stream<Arguments> events = kinds().map(k -> Arguments.of(k.name(), k.dao(),
				(Fn<Integer, Integer>) cong -> k.create(null, DomEvent.REGISTERED, "2020-06-01", cong)));
		// An anonymous donation gets only its congregation and source before it is saved.
		return Stream.concat(events, Stream.of(Arguments.of("donation", MDonation.instance(), (Fn<Integer, Integer>) cong -> {
			DomDonation d = new DomDonation();
			d.setCongregationId(cong);
			d.setDonationFrom(DomDonation.P_DONATOR_ANON);
			return MDonation.instance().create(d);
		}), Arguments.of("person", MPerson.instance(), (Fn<Integer, Integer>) cong -> {
			// newPerson creates in the session congregation, so the session is switched to cong
			// for the call; finally switches it back to 1 even when create throws.
			Session.current().setCongregation(MCongregation.instance().get(cong));
			try {
				return newPerson("Kontroll" + U).getId();
			} finally {
				Session.current().setCongregation(MCongregation.instance().get(1));
			}
		})));
	}

	@ParameterizedTest(name = "{0}")
	@MethodSource("checks")
	void checkUserGrantsOwnCongregationsRowsOnly(String type, IDao<?, ?, ?> dao, Fn<Integer, Integer> createIn)
			throws Exception {
		// Both rows are made as koguja before the reader login exists; asReader logs in as koguja
		// again before the deletes below, so the cleanup has write rights.
		int own = createIn.apply(1), other = createIn.apply(2);
		asReader(() -> {
			assertTrue(checkUser(type, own));
			assertFalse(checkUser(type, other));
		});
		dao.delete(own);
		dao.delete(other);
	}

	private static boolean checkUser(String type, int id) throws Exception {
		// Each check uses a new connection; try-with-resources closes the statement and the
		// connection even when the call throws.
		try (Connection cn = Session.sconnection();
				CallableStatement cs = Session.prepareCall(cn, "{?=call check_user_" + type + "(?,?,false)}")) {
			// The function result is the first parameter, which is read as a boolean after
			// execute.
			cs.registerOutParameter(1, Types.BOOLEAN);
			cs.setInt(2, IDbUtil.Permission.Read.getCode());
			cs.setInt(3, id);
			cs.execute();
			return cs.getBoolean(1);
		}
	}
}
