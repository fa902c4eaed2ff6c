package eelk.koguja.app;

import eelk.koguja.lib.Session;
import eelk.koguja.lib.model.DomCongregation;

import org.junit.jupiter.api.BeforeAll;

/** Base of the tests on the local database of db/setup.sh start: logged in as koguja in congregation 1. */
public abstract class LocalDbTest
{
	@BeforeAll
	protected static void login() throws Exception
	{
		// These are the credentials of the local database user.
		Session.login("koguja", "koguja");
		DomCongregation cong = new DomCongregation();
		// Tests create their records in congregation 1.
		cong.setId(1);
		Session.current().setCongregation(cong);
	}
}
