package eelk.koguja.app.seq;

import eelk.koguja.app.dlg.DlgGroupMembers;
import eelk.koguja.app.dlg.DlgMain;
import eelk.koguja.app.util.util.GuiUtil;
import eelk.koguja.app.util.util.Operation;
import eelk.koguja.lib.Session;
import eelk.koguja.lib.dao.MGroup;
import eelk.koguja.lib.dao.MPerson;
import eelk.koguja.lib.dao.MRole;
import eelk.koguja.lib.model.DomGroup;
import eelk.koguja.lib.model.DomGroupMember;
import eelk.koguja.lib.model.DomPerson;
import eelk.koguja.lib.model.DomRole;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * The person's groups and roles in the current congregation: the person joins or leaves groups and changes
 * roles; the database dates the start and the end of a membership with the day of the change.
 */
public class SeqGroupMembers extends Sequence
{
	private final int personId;

	public SeqGroupMembers(final Shell shell, final int personId)
	{
		super(shell);
		this.personId = personId;
	}

	@Override
	protected SeqResult execute()
	{
		final int congId = Session.congregation().getId();
		final List<DomGroup> groups = new ArrayList<>();
		final List<DomRole> roles = new ArrayList<>();
		final List<DomGroupMember> members = new ArrayList<>();
		final DomPerson[] person = new DomPerson[1];
		if (!Operation.run(getShell(), false, m -> {
			try
			{
				groups.addAll(MGroup.listGroups(congId));
				roles.addAll(MRole.listRoles());
				members.addAll(MGroup.listGroupsRoles(personId, congId));
				person[0] = MPerson.instance().get(personId);
			}
			catch (final Exception e)
			{
				throw new InvocationTargetException(e);
			}
		}))
		{
			return SeqResult.SeqFailed;
		}
		if (groups.isEmpty())
		{
			GuiUtil.informationDialog(getShell(), "Msg.GroupMembers.NoGroups"); //$NON-NLS-1$
			return SeqResult.SeqCancelled;
		}
		final DlgGroupMembers dlg = new DlgGroupMembers(getShell(), person[0].toString(), groups, roles, members);
		if (dlg.open() != Window.OK)
		{
			return SeqResult.SeqCancelled;
		}
		if (!Operation.run(getShell(), false, m -> {
			try
			{
				MGroup.setMemberShip(changes(personId, members, dlg.getMemberships()));
			}
			catch (final SQLException e)
			{
				throw new InvocationTargetException(e);
			}
		}))
		{
			return SeqResult.SeqFailed;
		}
		DlgMain.instance().getVMain().refreshResults();
		return SeqResult.SeqCompleted;
	}

	/**
	 * @param old the person's active memberships
	 * @param roles group id → role id (or null) of every group the person is to be a member of
	 * @return the memberships to write: the groups left, the groups joined and the changed roles
	 */
	public static List<DomGroupMember> changes(final int personId, final List<DomGroupMember> old,
		final Map<Integer, Integer> roles) throws SQLException
	{
		final List<DomGroupMember> list = new ArrayList<>();
		for (final DomGroupMember o : old)
		{
			if (!roles.containsKey(o.getGroupId()))
			{
				list.add(member(personId, o.getGroupId(), false, o.getRoleId()));
			}
		}
		for (final Map.Entry<Integer, Integer> e : roles.entrySet())
		{
			if (old.stream().noneMatch(o -> o.getGroupId() == e.getKey() && Objects.equals(o.getRoleId(), e.getValue())))
			{
				list.add(member(personId, e.getKey(), true, e.getValue()));
			}
		}
		return list;
	}

	private static DomGroupMember member(final int personId, final int groupId, final boolean isMember,
		final Integer roleId) throws SQLException
	{
		final DomGroupMember m = new DomGroupMember(null, Set.of()); // its only constructor; reads no column
		m.setPersonId(personId);
		m.setGroupId(groupId);
		m.setMember(isMember);
		m.setRoleId(roleId);
		return m;
	}
}
