package eelk.koguja.app.seq;

import org.eclipse.swt.widgets.Shell;

/** A new person: SeqModifyPerson without an object id. */
public class SeqNewPerson extends SeqModifyPerson
{
	public SeqNewPerson(final Shell shell)
	{
		super(shell);
	}
}
