/*
 * Copies the selection of a text or combo field to the clipboard. EditFocus picks the field: the
 * focused one, or else the last one focused, which track records from then on.
 */
package eelk.koguja.app.action;

import eelk.koguja.app.util.util.ImageFactory;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Clipboard: copy in the focused (or last focused) text field or combo.
 */
public class AEditCopy extends Action
{
	public AEditCopy(final String name)
	{
		super(name);

		setImageDescriptor(ImageFactory.getImageDescriptor(ImageFactory.ImageCollection.COPY));
		EditFocus.track();
	}

	@Override
	public void run()
	{
		final Control c = EditFocus.get();

		// Any other control, or none at all, makes the action do nothing.
		if (c instanceof Text)
		{
			((Text) c).copy();
		}
		else if (c instanceof Combo)
		{
			((Combo) c).copy();
		}
	}
}
