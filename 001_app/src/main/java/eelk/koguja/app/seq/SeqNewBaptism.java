package eelk.koguja.app.seq;

import org.eclipse.swt.widgets.Shell;

/** A new baptism: SeqModifyBaptism without an object id. */
public class SeqNewBaptism extends SeqModifyBaptism
{
	public SeqNewBaptism(final Shell shell)
	{
		super(shell);
	}
}
