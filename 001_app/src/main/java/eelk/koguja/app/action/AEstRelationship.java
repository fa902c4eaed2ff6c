/*
 * Sets or ends the relationship between exactly two selected persons. run loads the relationship
 * types and the stored relationship in a first operation, then shows DlgRelationship. In a second
 * operation it ends or saves, depending on the button pressed, and refreshes the view only after
 * success. The static save and end are also called from ACreateFamily. Each one reads the
 * relationship back and throws an SQLException with the NotSaved message when the database does
 * not show the expected state.
 */
package eelk.koguja.app.action;

import eelk.koguja.app.dlg.DlgMain;
import eelk.koguja.app.dlg.DlgRelationship;
import eelk.koguja.app.util.util.ImageFactory;
import eelk.koguja.app.util.util.Operation;
import eelk.koguja.lib.dao.MRelationship;
import eelk.koguja.lib.dao.MRelationshipType;
import eelk.koguja.lib.model.DomRelationship;
import eelk.koguja.lib.model.DomRelationshipType;
import eelk.koguja.lib.search.PersonResult;
import eelk.koguja.lib.search.Result;
import eelk.koguja.lib.util.Resources;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.jface.window.Window;

/** Sets or ends the relationship of the two selected persons. */
public class AEstRelationship extends AAbstractAction
{
	public AEstRelationship(final DlgMain dlgMain, final String name)
	{
		super(dlgMain, name);
		setImageDescriptor(ImageFactory.getImageDescriptor(ImageFactory.ImageCollection.RELATIONSHIP));
	}

	@Override
	public void run()
	{
		final List<Result> sel = getSelectedPersons(n -> n == 2, "Msg.Relationship.NotTwo"); //$NON-NLS-1$
		if (sel == null)
		{
			return;
		}
		// The order of the selection decides which person is person 1 and which is person 2.
		final int person1Id = sel.get(0).getId(), person2Id = sel.get(1).getId();
		final List<DomRelationshipType> types = new ArrayList<>();
		// A one-element array, because the lambda can only capture effectively final locals; the
		// loading runnable uses it to hand the stored relationship back.
		final DomRelationship[] old = new DomRelationship[1];
		if (!Operation.run(getShell(), false, m -> {
			try
			{
				types.addAll(MRelationshipType.listRelationshipTypes());
				old[0] = MRelationship.instance().get(person1Id, person2Id);
			}
			catch (final SQLException e)
			{
				throw new InvocationTargetException(e);
			}
		}))
		{
			return;
		}
		// The selection comes from PERSON mode, and these casts rely on those results being
		// PersonResult.
		final DlgRelationship dlg = new DlgRelationship(getShell(), (PersonResult) sel.get(0), (PersonResult) sel.get(1),
			types, old[0]);
		final int rc = dlg.open();
		// Any return code other than CANCEL and END, such as OK, leads to save.
		if (rc == Window.CANCEL)
		{
			return;
		}
		if (Operation.run(getShell(), false, m -> {
			try
			{
				if (rc == DlgRelationship.END)
				{
					end(person1Id, person2Id);
				}
				else
				{
					save(dlg.getRelationship(), old[0]);
				}
			}
			catch (final SQLException e)
			{
				throw new InvocationTargetException(e);
			}
		}))
		{
			getMainView().refreshResults();
		}
	}

	/**
	 * Sets the relationship; an active one of the two the other way round is ended first, as set_relationship
	 * keeps the order of the persons. The result is read back to confirm it.
	 */
	public static void save(final DomRelationship r, final DomRelationship old) throws SQLException
	{
		// Example: old holds person 1 = 7 and person 2 = 5, and r holds person 1 = 5. The pair is
		// ended first, then set in the new direction.
		if (old != null && !Objects.equals(old.getPerson1Id(), r.getPerson1Id()))
		{
			end(r.getPerson1Id(), r.getPerson2Id());
		}
		MRelationship.instance().set(r);
		final DomRelationship now = MRelationship.instance().get(r.getPerson1Id(), r.getPerson2Id());
		// The read-back must exist and must match both the direction and the type, or the save
		// counts as failed.
		if (now == null || !Objects.equals(now.getPerson1Id(), r.getPerson1Id())
			|| !Objects.equals(now.getTypeId(), r.getTypeId()))
		{
			throw new SQLException(Resources.getErrString("NotSaved")); //$NON-NLS-1$
		}
	}

	/** Ends the active relationship of the two persons. */
	public static void end(final int person1Id, final int person2Id) throws SQLException
	{
		MRelationship.instance().end(person1Id, person2Id);
		// After end, no active relationship of the pair may remain.
		if (MRelationship.instance().get(person1Id, person2Id) != null)
		{
			throw new SQLException(Resources.getErrString("NotSaved")); //$NON-NLS-1$
		}
	}
}
