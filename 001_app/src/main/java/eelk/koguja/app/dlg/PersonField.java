package eelk.koguja.app.dlg;

import eelk.koguja.app.dlg.DlgRecord.Refused;
import eelk.koguja.lib.dao.MPerson;
import eelk.koguja.lib.model.DomPerson;
import eelk.koguja.lib.model.ObjectNotFound;
import eelk.koguja.lib.util.Resources;
import eelk.koguja.lib.util.Util;

import java.sql.SQLException;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Picks an existing person: the input takes the person's id or personal code, the label beside it shows
 * the person found (name, birth date, code).
 */
public class PersonField
{
	private final Text txt;
	private final Label lbl;

	public PersonField(final Composite c, final String key, final Integer id)
	{
		DlgRecord.label(c, key);
		final Composite box = new Composite(c, SWT.NONE);
		final GridLayout gl = new GridLayout(2, false);
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		box.setLayout(gl);
		box.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		txt = new Text(box, SWT.BORDER);
		final GridData gd = new GridData();
		gd.widthHint = 90;
		txt.setLayoutData(gd);
		txt.setText(id == null ? "" : id.toString()); //$NON-NLS-1$
		txt.setData(Resources.getString(key));
		txt.setToolTipText(Resources.getString("Edit.PersonHint")); //$NON-NLS-1$
		lbl = new Label(box, SWT.NONE);
		final GridData gdLabel = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gdLabel.widthHint = 230;
		lbl.setLayoutData(gdLabel);
		txt.addListener(SWT.FocusOut, e -> show());
		txt.addListener(SWT.DefaultSelection, e -> show());
		show();
	}

	private void show()
	{
		try
		{
			final DomPerson p = find();
			lbl.setText(p == null ? "" : p + ", " + Util.dateToStr(p.getBirthDate()) + ", " + Util.d(p.getCode())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		catch (final Refused e)
		{
			lbl.setText(e.getMessage());
		}
	}

	/** The person typed, or null when the input is empty; Refused when there is no such person. */
	public DomPerson find() throws Refused
	{
		final String s = DlgRecord.str(txt);
		if (s == null)
		{
			return null;
		}
		try
		{
			if (s.matches("\\d{1,9}")) //$NON-NLS-1$
			{
				return MPerson.instance().getFromAll(Integer.parseInt(s));
			}
			final List<DomPerson> l = MPerson.listPublicPersons("%", "%", null, s, true); //$NON-NLS-1$ //$NON-NLS-2$
			if (!l.isEmpty())
			{
				return l.get(0);
			}
		}
		catch (final ObjectNotFound | SQLException e)
		{
			// not found
		}
		throw new Refused("Edit.PersonNotFound", txt.getData(), s); //$NON-NLS-1$
	}

	public Integer getId(final boolean required) throws Refused
	{
		final DomPerson p = find();
		if (p == null && required)
		{
			DlgRecord.req(txt);
		}
		return p == null ? null : p.getId();
	}
}
