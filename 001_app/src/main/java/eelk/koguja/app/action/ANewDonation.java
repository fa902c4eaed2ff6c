/*
 * Runs the donation-creation sequence from the main window. The sequence is built on the first run
 * and the same object is reused on every later run.
 */
package eelk.koguja.app.action;

import eelk.koguja.app.dlg.DlgMain;
import eelk.koguja.app.seq.SeqNewDonation;
import eelk.koguja.app.seq.Sequence;

/**
 * Allows creating a new donation object.
 */
public class ANewDonation extends AAbstractAction
{
	private SeqNewDonation seqNewDonation;

	public ANewDonation(final DlgMain dlgMain, final String name)
	{
		super(dlgMain, name);
	}

	@Override
	public void run()
	{
		if (seqNewDonation == null)
		{
			seqNewDonation = new SeqNewDonation(getShell());
		}
		Sequence.execSequence(seqNewDonation);
	}
}
