package eelk.koguja.lib.dao;

import eelk.koguja.lib.Session;
import eelk.koguja.lib.model.DomPerson;
import eelk.koguja.lib.model.DomUser;
import eelk.koguja.lib.model.DomUserCongregation;
import eelk.koguja.lib.search.Result;

import java.sql.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;

/** Needs the local database of db/setup.sh start; works as koguja in congregation 1 with rows of unique names. */
abstract class DaoTestBase {
	/** Suffix that makes this run's names unique. */
	static final String U = Long.toString(System.currentTimeMillis(), 36);
	/**
	 * Counts reader logins so each gets a distinct username within a run.
	 */
	private static int logins;

	interface Fn<A, B> {
		B apply(A a) throws Exception;
	}

	interface Body {
		void run() throws Exception;
	}

	@BeforeAll
	static void loginKoguja() throws Exception {
		Session.login("koguja", "koguja").setCongregation(MCongregation.instance().get(1));
	}

	/** A person created in the session congregation. */
	static DomPerson newPerson(String lastName) throws Exception {
		DomPerson p = new DomPerson();
		p.setFirstName("Mari");
		p.setLastName(lastName);
		p.setBirthDate(Date.valueOf("1990-02-03"));
		// create returns the new id. Reading the row back gives the object as the database stored
		// it.
		return MPerson.instance().get(MPerson.instance().create(p));
	}

	static Set<Integer> ids(List<? extends Result> results) {
		return results.stream().map(r -> r.id).collect(Collectors.toSet());
	}

	/** Runs body as a new non-superuser login that may only read congregation 1, then logs in as koguja again. */
	static void asReader(Body body) throws Exception {
		DomUser u = new DomUser();
		u.setUsername("reader_" + U + "_" + ++logins);
		u.setPassword("lugeja");
		u.setCongregationId(1);
		int id = MUser.instance().create(u);
		DomUserCongregation grant = new DomUserCongregation();
		grant.setUserId(id);
		grant.setCongregationId(1);
		grant.setReadAccess(true);
		// The only grant is read access to congregation 1, so the reader can see rows there and
		// nothing elsewhere.
		MUser.setUserCong(List.of(grant));
		try {
			Session.login(u.getUsername(), "lugeja").setCongregation(MCongregation.instance().get(1));
			body.run();
		} finally {
			// Runs even when body fails, so later tests work as koguja and the reader is removed.
			loginKoguja();
			MUser.instance().delete(id);
		}
	}
}
