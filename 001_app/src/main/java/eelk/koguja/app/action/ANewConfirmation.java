/*
 * Runs the confirmation-creation sequence from the main window. The sequence is built against the
 * shell on the first run, and that same object is reused on every later run.
 */
package eelk.koguja.app.action;

import eelk.koguja.app.dlg.DlgMain;
import eelk.koguja.app.seq.SeqNewConfirmation;
import eelk.koguja.app.seq.Sequence;

/**
 * Allows creating a new confirmation object.
 */
public class ANewConfirmation extends AAbstractAction
{
	private SeqNewConfirmation seqNewConfirmation;

	public ANewConfirmation(final DlgMain dlgMain, final String name)
	{
		super(dlgMain, name);
	}

	@Override
	public void run()
	{
		if (seqNewConfirmation == null)
		{
			seqNewConfirmation = new SeqNewConfirmation(getShell());
		}
		Sequence.execSequence(seqNewConfirmation);
	}
}
