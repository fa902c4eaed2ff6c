/*
 * Looks up each chosen person's display name and trimmed e-mail in a non-cancelable progress
 * operation. It then names the persons without an address in an information dialog and hands one
 * mailto link to the desktop, with the addresses joined by commas.
 */
package eelk.koguja.app.seq;

import eelk.koguja.app.util.util.Operation;
import eelk.koguja.lib.Session;
import eelk.koguja.lib.search.Result;
import eelk.koguja.lib.util.Resources;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Shell;

/**
 * Opens a new message in the desktop's mail program, addressed to the persons' e-mail addresses;
 * the persons without an address are named to the user.
 */
public class SeqReportSendMail extends Sequence
{
	private final List<Result> persons;
	/** Filled by readAddresses: the distinct addresses, and the names of the persons without one. */
	final List<String> addresses = new ArrayList<>(), missing = new ArrayList<>();

	public SeqReportSendMail(Shell shell, List<Result> persons)
	{
		super(shell);
		this.persons = persons;
	}

	/**
	 * Both lists are cleared first, so a second run of execute does not keep the previous run's
	 * entries. One prepared statement serves every person, and only its id parameter is bound
	 * again.
	 */
	void readAddresses() throws SQLException
	{
		addresses.clear();
		missing.clear();
		try (Connection cn = Session.sconnection(); PreparedStatement st = Session.prepareStatement(cn,
				"SELECT concat_ws(' ', firstname, lastname), trim(\"e-mail\") FROM v_my_persons WHERE id = ?"))
		{
			for (Result person : persons)
			{
				st.setInt(1, person.getId());
				try (ResultSet rs = st.executeQuery())
				{
					// A person whose id returns no row is skipped and lands in neither list.
					if (!rs.next())
						continue;
					String mail = rs.getString(2);
					// A null or blank address (blank once trimmed) adds the person's name to
					// missing. The contains check drops duplicates, so two persons sharing one
					// address give it once.
					if (mail == null || mail.isEmpty())
						missing.add(rs.getString(1));
					else if (!addresses.contains(mail))
						addresses.add(mail);
				}
			}
		}
	}

	@Override
	protected SeqResult execute()
	{
		boolean ok = Operation.run(getShell(), false, monitor -> {
			try
			{
				readAddresses();
			}
			catch (SQLException e)
			{
				// Wrapping the exception lets Operation.run report its cause and return false.
				throw new InvocationTargetException(e);
			}
		});
		if (!ok)
			return SeqResult.SeqFailed;
		// The dialog also appears when some addresses were found, before the mail program is
		// opened.
		if (!missing.isEmpty())
			MessageDialog.openInformation(getShell(), Resources.getInfoMsgTitle(),
					Resources.getString("report.sendmail.missing") + "\n" + String.join("\n", missing));
		// With no address at all nothing is launched. For example, three persons without e-mail
		// give three names in the dialog and SeqCancelled.
		if (addresses.isEmpty())
			return SeqResult.SeqCancelled;
		Program.launch("mailto:" + String.join(",", addresses));
		return SeqResult.SeqCompleted;
	}
}
