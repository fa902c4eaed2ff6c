/*
 * Checks that the new, modify and delete sequences store person, event and donation records in the
 * local database, and that a bad personal code and a read-only user are turned away. Each record
 * test builds a domain object, may fill further fields by typing into its dialog, and then runs
 * cycle. cycle saves the object, reloads it, sets a comment, saves it again, checks the comment
 * and the history, then deletes the object and checks that it is gone. Persons made only to take
 * part in an event go into a shared static list and are deleted after all tests. Steps that drive
 * a dialog first arm a timer that closes message dialogs, so a warning cannot hold the test.
 */
package eelk.koguja.app.seq;

import static eelk.koguja.app.Widgets.find;
import static eelk.koguja.app.Widgets.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eelk.koguja.app.LocalDbTest;
import eelk.koguja.app.dlg.DlgDonation;
import eelk.koguja.app.dlg.DlgPerson;
import eelk.koguja.app.dlg.DlgRecord;
import eelk.koguja.app.dlg.DlgRecord.Refused;
import eelk.koguja.app.util.util.DbUtil;
import eelk.koguja.lib.Session;
import eelk.koguja.lib.dao.MBaptism;
import eelk.koguja.lib.dao.MConfirmation;
import eelk.koguja.lib.dao.MCongregation;
import eelk.koguja.lib.dao.MDonation;
import eelk.koguja.lib.dao.MFuneral;
import eelk.koguja.lib.dao.MPerson;
import eelk.koguja.lib.dao.MUser;
import eelk.koguja.lib.dao.MWedding;
import eelk.koguja.lib.model.BusinessObject;
import eelk.koguja.lib.model.DomBaptism;
import eelk.koguja.lib.model.DomConfirmation;
import eelk.koguja.lib.model.DomDonation;
import eelk.koguja.lib.model.DomEvent;
import eelk.koguja.lib.model.DomFuneral;
import eelk.koguja.lib.model.DomPerson;
import eelk.koguja.lib.model.DomUser;
import eelk.koguja.lib.model.DomUserCongregation;
import eelk.koguja.lib.model.DomWedding;
import eelk.koguja.lib.model.ObjectNotFound;
import eelk.koguja.lib.util.IDbUtil.Permission;
import eelk.koguja.lib.util.Util;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** What the new, modify and delete sequences run on OK, against the local database. */
class SeqRecordTest extends LocalDbTest
{
	/**
	 * The comment written in each modify step; cycle reads it back from the database to prove the
	 * modify was stored.
	 */
	private static final String CHANGE = "test change"; //$NON-NLS-1$
	/**
	 * Ids of the persons made by person(), shared by all tests and deleted only by removePersons.
	 */
	private static final List<Integer> persons = new ArrayList<>();

	/**
	 * Loads the history rows of one record id; cycle only requires that the list is not empty
	 * after one modify.
	 */
	interface History<T>
	{
		List<? extends T> of(int id) throws Exception;
	}

	/**
	 * Puts a comment on a loaded record: through the dialog for person and donation, through a
	 * plain setter for events.
	 */
	interface Change<T>
	{
		void set(T o, String comment) throws Exception;
	}

	@AfterAll
	static void removePersons() throws Exception
	{
		// Runs once after every test has finished and deletes each person that person() created,
		// whichever test made it.
		for (final int id : persons)
		{
			new SeqDeletePerson(null).delete(id);
		}
	}

	/**
	 * Saves a minimal person, last name "Test", through the new-person sequence, so an event has a
	 * real id to point to.
	 */
	private static DomPerson person(final String firstName) throws Exception
	{
		final DomPerson p = new DomPerson();
		p.setFirstName(firstName);
		p.setLastName("Test"); //$NON-NLS-1$
		new SeqNewPerson(null).save(p);
		persons.add(p.getId());
		return p;
	}

	/** Opens the record's dialog, types each value into the input beside the label of its key and presses OK. */
	private static <T extends BusinessObject> void typeIn(final DlgRecord<T> dlg, final T o, final String... keysAndValues)
		throws Exception
	{
		dlg.load(o);
		// With blocking off, open returns at once, so the test can type into the shell instead of
		// waiting in the dialog's event loop.
		dlg.setBlockOnOpen(false);
		dlg.open();
		final Shell shell = dlg.getShell();
		for (int i = 0; i < keysAndValues.length; i += 2)
		{
			// The arguments come in key/value pairs: ("Edit.Book", "B3") puts B3 into the input
			// beside the Edit.Book label; an odd count fails on i + 1.
			text(shell, keysAndValues[i]).setText(keysAndValues[i + 1]);
		}
		closeMessagesLater(); // a refused value's warning would block
		// OK is pressed by sending a Selection event to the button with the JFace OK label; the
		// assertion below requires the dialog to end with OK.
		find(shell, Button.class, b -> b.getText().equals(IDialogConstants.OK_LABEL)).notifyListeners(SWT.Selection, new Event());
		assertEquals(Window.OK, dlg.getReturnCode());
	}

	private static void closeMessagesLater()
	{
		final Display display = Display.getDefault();
		// Fires once, one second later, and closes every shell whose data is a MessageDialog; it
		// can only run while some event loop is dispatching, such as a warning's own loop.
		display.timerExec(1000, () -> Stream.of(display.getShells()).filter(sh -> sh.getData() instanceof MessageDialog)
			.forEach(Shell::close));
	}

	/**
	 * Sets the fields every event test needs: congregation 1, registered state and one fixed date.
	 */
	private static <T extends DomEvent> T event(final T e)
	{
		e.setCongregationId(1);
		e.setState(DomEvent.REGISTERED);
		e.setEventDate(Date.valueOf("2024-05-04")); //$NON-NLS-1$
		return e;
	}

	/** Creates the record, modifies it with a comment that its history shows, deletes it. */
	private static <T extends BusinessObject> void cycle(final SeqModify<T> seq, final SeqDelete<T> del, final T o,
		final Change<T> setComment, final Function<T, String> comment, final History<T> history) throws Exception
	{
		// The first save creates the record; an id above zero shows that a row was stored.
		seq.save(o);
		assertTrue(o.getId() > 0);
		// The modify works on a freshly loaded copy, so it starts from what was actually stored.
		final T loaded = seq.dao.get(o.getId());
		setComment.set(loaded, CHANGE);
		seq.save(loaded);
		// The comment function may also assert other fields, as the person and donation tests do.
		assertEquals(CHANGE, comment.apply(seq.dao.get(o.getId())));
		assertFalse(history.of(o.getId()).isEmpty());
		del.delete(o.getId());
		// After the delete, loading the same id must throw ObjectNotFound.
		assertThrows(ObjectNotFound.class, () -> seq.dao.get(o.getId()));
	}

	@Test
	void person() throws Exception
	{
		final DomPerson p = new DomPerson();
		p.setFirstName("Mari"); //$NON-NLS-1$
		p.setLastName("Maasikas"); //$NON-NLS-1$
		p.setCode("49002124277"); //$NON-NLS-1$
		// The dates are turned into strings with the same Util.dateToStr that the check below uses
		// on the reloaded values, so both sides compare in one format.
		final String birthEnd = Util.dateToStr(Date.valueOf("1990-12-31")), deathEnd = Util.dateToStr(Date.valueOf("2060-01-31")); //$NON-NLS-1$ //$NON-NLS-2$
		// These fields are set only through the dialog; cycle then saves what the dialog wrote
		// into p.
		typeIn(new DlgPerson(null), p, "Edit.Membercard", "K-17", "Edit.BirthDateFuzzyEnd", birthEnd, "Edit.DeathDateFuzzyEnd", deathEnd, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"Edit.Book", "B3", "Edit.Page", "12"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		cycle(new SeqNewPerson(null), new SeqDeletePerson(null), p, (o, c) -> typeIn(new DlgPerson(null), o, "Edit.ModifiedComment", c), //$NON-NLS-1$
			o -> {
				// Proves that the values typed into the dialog survived the save, the reload and
				// the modify.
				assertEquals(List.of("K-17", birthEnd, deathEnd, "B3", "12"), List.of(o.getMembercard(), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					Util.dateToStr(o.getBirthDateFuzzyEnd()), Util.dateToStr(o.getDeathDateFuzzyEnd()), o.getBook(), o.getPage()));
				return o.getModifiedComment();
			}, MPerson::getPersonHistory);
	}

	@Test
	void baptism() throws Exception
	{
		final DomBaptism b = event(new DomBaptism());
		b.setPersonId(person("Baptised").getId()); //$NON-NLS-1$
		cycle(new SeqNewBaptism(null), new SeqDeleteBaptism(null), b, DomBaptism::setModifiedComment, DomBaptism::getModifiedComment,
			MBaptism.instance()::getBaptismHistory);
	}

	@Test
	void confirmation() throws Exception
	{
		final DomConfirmation c = event(new DomConfirmation());
		c.setPersonId(person("Confirmed").getId()); //$NON-NLS-1$
		cycle(new SeqNewConfirmation(null), new SeqDeleteConfirmation(null), c, DomConfirmation::setModifiedComment,
			DomConfirmation::getModifiedComment, MConfirmation.instance()::getConfirmationHistory);
	}

	@Test
	void wedding() throws Exception
	{
		// A wedding needs two persons, so two are made and both are left for removePersons.
		final DomWedding w = event(new DomWedding());
		w.setBrideId(person("Bride").getId()); //$NON-NLS-1$
		w.setGroomId(person("Groom").getId()); //$NON-NLS-1$
		cycle(new SeqNewWedding(null), new SeqDeleteWedding(null), w, DomWedding::setModifiedComment, DomWedding::getModifiedComment,
			MWedding.instance()::getWeddingHistory);
	}

	@Test
	void funeral() throws Exception
	{
		final DomFuneral f = event(new DomFuneral());
		f.setPersonId(person("Buried").getId()); //$NON-NLS-1$
		cycle(new SeqNewFuneral(null), new SeqDeleteFuneral(null), f, DomFuneral::setModifiedComment, DomFuneral::getModifiedComment,
			MFuneral.instance()::getFuneralHistory);
	}

	@Test
	void donation() throws Exception
	{
		final DomDonation d = new DomDonation();
		d.setCongregationId(1);
		d.setDonationFrom(DomDonation.P_DONATOR_PERSON);
		d.setPersonId(person("Donor").getId()); //$NON-NLS-1$
		d.setDonationDate(Date.valueOf("2024-05-04")); //$NON-NLS-1$
		d.setAmount(new BigDecimal("12.50")); //$NON-NLS-1$
		// Book and page are typed into the donation dialog before cycle, just as the person test
		// does.
		typeIn(new DlgDonation(null), d, "Edit.Book", "D7", "Edit.Page", "21"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		cycle(new SeqNewDonation(null), new SeqDeleteDonation(null), d, (o, c) -> typeIn(new DlgDonation(null), o, "Edit.ModifiedComment", c), //$NON-NLS-1$
			o -> {
				assertEquals(List.of("D7", "21"), List.of(o.getBook(), o.getPage())); //$NON-NLS-1$ //$NON-NLS-2$
				return o.getModifiedComment();
			}, MDonation::getDonationHistory);
		// d is the object cycle saved first, so a document number must be on it after that save.
		assertTrue(d.getDocNr() != null);
	}

	@Test
	void wrongCodeIsRefused() throws Exception
	{
		// One code must be refused with Refused; the other must come back exactly as given.
		assertThrows(Refused.class, () -> DlgPerson.checkCode("12345678901")); //$NON-NLS-1$
		assertEquals("37605030299", DlgPerson.checkCode("37605030299")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void readOnlyUserIsRefused() throws Exception
	{
		final DomUser u = new DomUser();
		// nanoTime makes the user name unique, so a user left behind by an earlier run does not
		// clash.
		u.setUsername("readonly" + System.nanoTime()); //$NON-NLS-1$
		u.setPassword("readonly"); //$NON-NLS-1$
		u.setCongregationId(1);
		final int id = MUser.instance().create(u);
		final DomUserCongregation uc = new DomUserCongregation();
		uc.setUserId(id);
		uc.setCongregationId(1);
		// Only read access to congregation 1 is granted to the new user.
		uc.setReadAccess(true);
		MUser.setUserCong(List.of(uc));
		// This connection is taken before the login below and is later used to change the new
		// user's password.
		try (Connection admin = Session.sconnection())
		{
			Session.login(u.getUsername(), "readonly"); //$NON-NLS-1$
			Session.current().setCongregation(MCongregation.instance().get(1));
			final DomPerson p = new DomPerson();
			p.setLastName("Refused"); //$NON-NLS-1$
			// With read access only, saving a new person must fail in the database with
			// SQLException.
			assertThrows(SQLException.class, () -> new SeqNewPerson(null).save(p));
			assertTrue(DbUtil.checkUserCong(Permission.Read, null));
			// The call runs on the admin connection; the comment on the commit says it changes the
			// password.
			admin.createStatement().execute("select modify_user(" + id + ", 'changed', 1, null, false)"); //$NON-NLS-1$ //$NON-NLS-2$
			admin.commit(); // the password changed meanwhile: no connection, no access
			// The failing check below may show a message dialog, which the timer then closes.
			closeMessagesLater();
			assertFalse(DbUtil.checkUserCong(Permission.Read, null));
		}
		finally
		{
			// Logs back in the way LocalDbTest does before deleting the user, even when an
			// assertion failed.
			login();
			MUser.instance().delete(id);
		}
	}
}
