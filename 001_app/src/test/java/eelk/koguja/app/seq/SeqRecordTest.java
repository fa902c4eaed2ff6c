package eelk.koguja.app.seq;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eelk.koguja.app.LocalDbTest;
import eelk.koguja.app.dlg.DlgPerson;
import eelk.koguja.app.dlg.DlgRecord.Refused;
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

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** What the new, modify and delete sequences run on OK, against the local database. */
class SeqRecordTest extends LocalDbTest
{
	private static final String CHANGE = "test change"; //$NON-NLS-1$
	private static final List<Integer> persons = new ArrayList<>();

	interface History<T>
	{
		List<? extends T> of(int id) throws Exception;
	}

	@AfterAll
	static void removePersons() throws Exception
	{
		for (final int id : persons)
		{
			new SeqDeletePerson(null).delete(id);
		}
	}

	private static DomPerson person(final String firstName) throws Exception
	{
		final DomPerson p = new DomPerson();
		p.setFirstName(firstName);
		p.setLastName("Test"); //$NON-NLS-1$
		new SeqNewPerson(null).save(p);
		persons.add(p.getId());
		return p;
	}

	private static <T extends DomEvent> T event(final T e)
	{
		e.setCongregationId(1);
		e.setState(DomEvent.REGISTERED);
		e.setEventDate(Date.valueOf("2024-05-04")); //$NON-NLS-1$
		return e;
	}

	/** Creates the record, modifies it with a comment that its history shows, deletes it. */
	private static <T extends BusinessObject> void cycle(final SeqModify<T> seq, final SeqDelete<T> del, final T o,
		final BiConsumer<T, String> setComment, final Function<T, String> comment, final History<T> history) throws Exception
	{
		seq.save(o);
		assertTrue(o.getId() > 0);
		final T loaded = seq.dao.get(o.getId());
		setComment.accept(loaded, CHANGE);
		seq.save(loaded);
		assertEquals(CHANGE, comment.apply(seq.dao.get(o.getId())));
		assertFalse(history.of(o.getId()).isEmpty());
		del.delete(o.getId());
		assertThrows(ObjectNotFound.class, () -> seq.dao.get(o.getId()));
	}

	@Test
	void person() throws Exception
	{
		final DomPerson p = new DomPerson();
		p.setFirstName("Mari"); //$NON-NLS-1$
		p.setLastName("Maasikas"); //$NON-NLS-1$
		p.setCode("49002124277"); //$NON-NLS-1$
		cycle(new SeqNewPerson(null), new SeqDeletePerson(null), p, DomPerson::setModifiedComment, DomPerson::getModifiedComment,
			MPerson::getPersonHistory);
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
		cycle(new SeqNewDonation(null), new SeqDeleteDonation(null), d, DomDonation::setModifiedComment, DomDonation::getModifiedComment,
			MDonation::getDonationHistory);
		assertTrue(d.getDocNr() != null);
	}

	@Test
	void wrongCodeIsRefused() throws Exception
	{
		assertThrows(Refused.class, () -> DlgPerson.checkCode("12345678901")); //$NON-NLS-1$
		assertEquals("37605030299", DlgPerson.checkCode("37605030299")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void readOnlyUserIsRefused() throws Exception
	{
		final DomUser u = new DomUser();
		u.setUsername("readonly" + System.nanoTime()); //$NON-NLS-1$
		u.setPassword("readonly"); //$NON-NLS-1$
		u.setCongregationId(1);
		final int id = MUser.instance().create(u);
		final DomUserCongregation uc = new DomUserCongregation();
		uc.setUserId(id);
		uc.setCongregationId(1);
		uc.setReadAccess(true);
		MUser.setUserCong(List.of(uc));
		try
		{
			Session.login(u.getUsername(), "readonly"); //$NON-NLS-1$
			Session.current().setCongregation(MCongregation.instance().get(1));
			final DomPerson p = new DomPerson();
			p.setLastName("Refused"); //$NON-NLS-1$
			assertThrows(SQLException.class, () -> new SeqNewPerson(null).save(p));
		}
		finally
		{
			login();
			MUser.instance().delete(id);
		}
	}
}
