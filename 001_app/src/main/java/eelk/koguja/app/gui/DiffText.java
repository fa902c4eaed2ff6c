package eelk.koguja.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;

/**
 * Highlights a text field whose content differs from its base text (e.g. an older version of a record).
 */
public class DiffText
{
	private final Text text;
	private String baseText = ""; //$NON-NLS-1$

	public DiffText(final Text text)
	{
		this.text = text;
		text.addModifyListener(e -> update());
	}

	public void setBaseText(final String baseText)
	{
		this.baseText = baseText == null ? "" : baseText; //$NON-NLS-1$
		update();
	}

	private void update()
	{
		text.setBackground(baseText.equals(text.getText()) ? null : text.getDisplay().getSystemColor(SWT.COLOR_YELLOW));
	}
}
