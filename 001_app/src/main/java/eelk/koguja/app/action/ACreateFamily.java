/*
 * Lets the user build a family from at least two selected persons. DlgFamily picks the father, the
 * mother and the children. save then writes a spouse link and parent links through
 * AEstRelationship.save, which reads each one back. It scans the relationship types once to find
 * the type ids. set keeps the comment of any relationship already stored between the same two
 * persons. The results list is refreshed only when the whole write succeeds.
 */
package eelk.koguja.app.action;

import eelk.koguja.app.dlg.DlgFamily;
import eelk.koguja.app.dlg.DlgMain;
import eelk.koguja.app.util.util.ImageFactory;
import eelk.koguja.app.util.util.Operation;
import eelk.koguja.lib.dao.MRelationship;
import eelk.koguja.lib.dao.MRelationshipType;
import eelk.koguja.lib.model.DomRelationship;
import eelk.koguja.lib.model.DomRelationshipType;
import eelk.koguja.lib.search.Result;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.List;

import org.eclipse.jface.window.Window;

/** Makes a family of the selected persons: the father and the mother are spouses and parents of each child. */
public class ACreateFamily extends AAbstractAction
{
	public ACreateFamily(final DlgMain dlgMain, final String name)
	{
		super(dlgMain, name);
		setImageDescriptor(ImageFactory.getImageDescriptor(ImageFactory.ImageCollection.FAMILY));
	}

	@Override
	public void run()
	{
		// With fewer than two persons selected, the Msg.Family.TooFew message is shown and null
		// comes back, so no dialog opens.
		final List<Result> sel = getSelectedPersons(n -> n >= 2, "Msg.Family.TooFew"); //$NON-NLS-1$
		if (sel == null)
		{
			return;
		}
		final DlgFamily dlg = new DlgFamily(getShell(), sel);
		if (dlg.open() != Window.OK)
		{
			return;
		}
		// The SQLException is wrapped in InvocationTargetException, the checked type the runnable
		// may throw. The boolean result of Operation.run decides whether the view is refreshed.
		if (Operation.run(getShell(), false, m -> {
			try
			{
				save(dlg.getFatherId(), dlg.getMotherId(), dlg.getChildIds());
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

	/** Saves father and mother as spouses and each of them as a parent of each child; either parent may be null. */
	public static void save(final Integer fatherId, final Integer motherId, final List<Integer> childIds) throws SQLException
	{
		// Only the first type found for each base type is used. If no type has that base type, its
		// id stays null and is passed to set as it is.
		Integer parentTypeId = null, spouseTypeId = null;
		for (final DomRelationshipType t : MRelationshipType.listRelationshipTypes())
		{
			final int base = t.getBaseType();
			if (parentTypeId == null && base == DomRelationshipType.PARENT_RELATIONSHIP)
			{
				parentTypeId = t.getId();
			}
			if (spouseTypeId == null && base == DomRelationshipType.WIFE_HUSBAND_RELATIONSHIP)
			{
				spouseTypeId = t.getId();
			}
		}
		// The spouse link is written only when both parents are known. Example: father 5, mother
		// null, children [7, 8] writes only set(5, 7) and set(5, 8).
		if (fatherId != null && motherId != null)
		{
			set(fatherId, motherId, spouseTypeId);
		}
		for (final Integer child : childIds)
		{
			if (fatherId != null)
			{
				set(fatherId, child, parentTypeId);
			}
			if (motherId != null)
			{
				set(motherId, child, parentTypeId);
			}
		}
	}

	private static void set(final int person1Id, final int person2Id, final Integer typeId) throws SQLException
	{
		// The stored relationship of the pair, if any, goes to AEstRelationship.save as old, which
		// can then end one that is stored the other way round.
		final DomRelationship old = MRelationship.instance().get(person1Id, person2Id);
		final DomRelationship r = new DomRelationship();
		r.setPerson1Id(person1Id);
		r.setPerson2Id(person2Id);
		r.setTypeId(typeId);
		// A new relationship gets no comment; an existing one keeps its comment.
		r.setComment(old == null ? null : old.getComment());
		AEstRelationship.save(r, old);
	}
}
