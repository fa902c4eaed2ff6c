/*
 * Edits the group memberships of one person. Each group gets a row with a check box and a
 * read-only role combo, built in the order of the groups list. The checks and combos lists run
 * parallel to groups, so okPressed matches them by index. The memberships map is filled only in
 * okPressed, so after Cancel getMemberships returns an empty map.
 */
package eelk.koguja.app.dlg;

import eelk.koguja.lib.model.DomGroup;
import eelk.koguja.lib.model.DomGroupMember;
import eelk.koguja.lib.model.DomRole;
import eelk.koguja.lib.util.Resources;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/** The groups of the congregation, each with a member check box and the role of the person in it. */
public class DlgGroupMembers extends Dialog
{
	private final String personName;
	private final List<DomGroup> groups;
	private final List<DomRole> roles;
	private final List<DomGroupMember> members;
	/**
	 * Index i of checks and combos belongs to groups.get(i).
	 */
	private final List<Button> checks = new ArrayList<>();
	private final List<Combo> combos = new ArrayList<>();
	private final Map<Integer, Integer> memberships = new HashMap<>();

	public DlgGroupMembers(final Shell shell, final String personName, final List<DomGroup> groups,
		final List<DomRole> roles, final List<DomGroupMember> members)
	{
		super(shell);
		this.personName = personName;
		this.groups = groups;
		this.roles = roles;
		this.members = members;
	}

	@Override
	protected void configureShell(final Shell shell)
	{
		super.configureShell(shell);
		shell.setText(MessageFormat.format(Resources.getString("DlgGroupMembers.Title"), personName)); //$NON-NLS-1$
	}

	@Override
	protected Control createDialogArea(final Composite parent)
	{
		final Composite c = (Composite) super.createDialogArea(parent);
		c.setLayout(new GridLayout(2, false));
		new Label(c, SWT.NONE).setText(Resources.getString("DlgGroupMembers.Group")); //$NON-NLS-1$
		new Label(c, SWT.NONE).setText(Resources.getString("DlgGroupMembers.Role")); //$NON-NLS-1$
		for (final DomGroup g : groups)
		{
			// The first member entry whose group id matches, or null when the person is not in
			// this group.
			final DomGroupMember m = members.stream().filter(x -> x.getGroupId() == g.getId()).findFirst().orElse(null);
			final Button check = new Button(c, SWT.CHECK);
			check.setText(g.getName());
			check.setSelection(m != null);
			final Combo combo = new Combo(c, SWT.READ_ONLY);
			combo.setLayoutData(new GridData(150, SWT.DEFAULT));
			// A blank first item stands for no role, so combo index = role index + 1.
			combo.add(""); //$NON-NLS-1$
			combo.select(0);
			for (final DomRole r : roles)
			{
				combo.add(r.getName());
				// A membership without a role keeps the blank item selected.
				if (m != null && m.getRoleId() != null && m.getRoleId() == r.getId())
				{
					combo.select(combo.getItemCount() - 1);
				}
			}
			// The role can be changed only while the box is checked.
			combo.setEnabled(m != null);
			check.addListener(SWT.Selection, e -> combo.setEnabled(check.getSelection()));
			checks.add(check);
			combos.add(combo);
		}
		return c;
	}

	@Override
	protected void okPressed()
	{
		for (int i = 0; i < groups.size(); i++)
		{
			if (checks.get(i).getSelection())
			{
				final int r = combos.get(i).getSelectionIndex();
				// Example: roles [A, B] with B selected gives index 2, so roles.get(1) is used.
				// Index 0 or -1 gives a null role. Unchecked groups are left out of the map.
				memberships.put(groups.get(i).getId(), r > 0 ? roles.get(r - 1).getId() : null);
			}
		}
		// Closes with OK only after the map is filled.
		super.okPressed();
	}

	/** @return group id → role id (or null) of each group the person is a member of */
	public Map<Integer, Integer> getMemberships()
	{
		return memberships;
	}
}
