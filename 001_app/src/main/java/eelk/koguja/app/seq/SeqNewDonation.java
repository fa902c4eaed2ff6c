package eelk.koguja.app.seq;

import org.eclipse.swt.widgets.Shell;

/** A new donation: SeqModifyDonation without an object id. */
public class SeqNewDonation extends SeqModifyDonation
{
	public SeqNewDonation(final Shell shell)
	{
		super(shell);
	}
}
