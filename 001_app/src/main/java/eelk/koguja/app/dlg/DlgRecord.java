package eelk.koguja.app.dlg;

import eelk.koguja.lib.model.BusinessObject;
import eelk.koguja.lib.model.DomParticipant;
import eelk.koguja.lib.model.ObjectNotFound;
import eelk.koguja.lib.util.Resources;
import eelk.koguja.lib.util.Util;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.text.MessageFormat;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Base of the editing dialogs: the record's inputs as label/input pairs, two per row, the modification
 * comment when an existing record is changed, a read-only mode, and the widget helpers.
 */
public abstract class DlgRecord<T extends BusinessObject> extends Dialog
{
	/** A value the dialog refuses: its message is shown and the dialog stays open. */
	public static class Refused extends Exception
	{
		private static final long serialVersionUID = 1L;

		public Refused(final String msgKey, final Object... args)
		{
			super(MessageFormat.format(Resources.getMsgString(msgKey), args));
		}
	}

	/** Marital status names, by the DomPerson.SINGLE ... COMMONLAW codes */
	protected static final String[] MARITAL = { "Edit.Marital.Single", "Edit.Marital.Married", "Edit.Marital.Divorced", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		"Edit.Marital.Widow", "Edit.Marital.CommonLaw" }; //$NON-NLS-1$ //$NON-NLS-2$

	private final String titleKey;
	protected T object;
	private boolean readOnly;
	private Text txtModComment;
	private String modComment;

	protected DlgRecord(final Shell shell, final String titleKey)
	{
		super(shell);
		this.titleKey = titleKey;
		// RESIZE is added to the default dialog style so the user can enlarge the form.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	public void setReadOnly(final boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	public T getObject()
	{
		return object;
	}

	/** Takes the record and reads what else the dialog shows; runs under Operation before open(). */
	public void load(final T o) throws SQLException, ObjectNotFound
	{
		// Subclasses that override load must keep this assignment, since isNew and every field
		// read depend on object.
		object = o;
	}

	/** Writes what the dialog edits beside the record; runs after the record is saved. */
	public void saveDetails(final T o) throws SQLException
	{
	}

	protected boolean isNew()
	{
		// A negative id marks a record not yet saved. Only an existing record gets the
		// modification comment field.
		return object.getId() < 0;
	}

	/** The modification comment typed by the user (null for a new record). */
	protected String modComment()
	{
		return modComment;
	}

	protected abstract void createFields(Composite c);

	/** Copies the inputs into the record; throws Refused for a missing or wrong value. */
	protected abstract void store(T o) throws Refused;

	@Override
	protected void configureShell(final Shell shell)
	{
		super.configureShell(shell);
		shell.setText(Resources.getString(titleKey));
	}

	@Override
	protected Control createDialogArea(final Composite parent)
	{
		final Composite c = (Composite) super.createDialogArea(parent);
		// Four columns hold two label/input pairs per row. endRow pads by this same count of 4.
		c.setLayout(new GridLayout(4, false));
		createFields(c);
		// A new record and a read-only view leave txtModComment null, so okPressed skips the
		// comment.
		if (!isNew() && !readOnly)
		{
			txtModComment = text(c, "Edit.ModifiedComment", null, 3); //$NON-NLS-1$
		}
		if (readOnly)
		{
			// This runs after every field and the comment field exist, so all of them are locked.
			disable(c);
		}
		return c;
	}

	private static void disable(final Composite c)
	{
		for (final Control ctl : c.getChildren())
		{
			if (ctl instanceof Text)
			{
				((Text) ctl).setEditable(false);
			}
			else if (ctl instanceof Combo || ctl instanceof Button || ctl instanceof org.eclipse.swt.widgets.List)
			{
				ctl.setEnabled(false);
			}
			else if (ctl instanceof Composite)
			{
				// The walk goes into nested composites too, such as the Add/Remove button column
				// of personList.
				disable((Composite) ctl);
			}
		}
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent)
	{
		if (readOnly)
		{
			// Read-only mode shows only Close, under CANCEL_ID, so okPressed and store never run.
			createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, true);
		}
		else
		{
			super.createButtonsForButtonBar(parent);
		}
	}

	@Override
	protected void okPressed()
	{
		try
		{
			if (txtModComment != null)
			{
				// The comment is required: an empty one refuses OK before store runs.
				modComment = req(txtModComment);
			}
			store(object);
		}
		catch (final Refused e)
		{
			warn(getShell(), e);
			// Returning before super.okPressed keeps the dialog open. Fields that store set before
			// the refusal stay set on the object.
			return;
		}
		super.okPressed();
	}

	static void warn(final Shell shell, final Refused e)
	{
		MessageDialog.openWarning(shell, shell.getText(), e.getMessage());
	}

	static Label label(final Composite c, final String key)
	{
		final Label l = new Label(c, SWT.NONE);
		l.setText(Resources.getString(key));
		return l;
	}

	/** Fills the rest of the current row. */
	private static void endRow(final Composite c)
	{
		int n = 0;
		for (final Control ctl : c.getChildren())
		{
			// Cells already placed are counted, using each control's span; controls without
			// GridData count as 1. For example, 5 cells placed means 3 filler labels, giving 8.
			n += ctl.getLayoutData() instanceof GridData ? ((GridData) ctl.getLayoutData()).horizontalSpan : 1;
		}
		// Empty labels pad up to a multiple of 4 so the next control starts a new row.
		for (; n % 4 != 0; n++)
		{
			new Label(c, SWT.NONE);
		}
	}

	/** A labelled text input; span 3 gives a multi-line one on a row of its own. */
	protected static Text text(final Composite c, final String key, final Object value, final int span)
	{
		if (span > 1)
		{
			// A wide input starts on a fresh row, so its label plus 3 spanned cells fill exactly
			// one row.
			endRow(c);
		}
		label(c, key);
		final Text t = new Text(c, span > 1 ? SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL : SWT.BORDER);
		final GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false, span, 1);
		gd.widthHint = 170;
		gd.heightHint = span > 1 ? 40 : SWT.DEFAULT;
		t.setLayoutData(gd);
		t.setText(value == null ? "" : value.toString()); //$NON-NLS-1$
		// The label text is kept as data so req, date and time can name the field in their Refused
		// message.
		t.setData(Resources.getString(key));
		return t;
	}

	protected static Text text(final Composite c, final String key, final Object value)
	{
		return text(c, key, value, 1);
	}

	protected static Text date(final Composite c, final String key, final java.util.Date value)
	{
		return text(c, key, Util.dateToStr(value), 1);
	}

	protected static Text time(final Composite c, final String key, final java.util.Date value)
	{
		return text(c, key, Util.timeToStr(value), 1);
	}

	protected static Button check(final Composite c, final String key, final Boolean value)
	{
		// An empty label takes the label column, so the checkbox sits in the input column.
		new Label(c, SWT.NONE);
		final Button b = new Button(c, SWT.CHECK);
		b.setText(Resources.getString(key));
		b.setSelection(Boolean.TRUE.equals(value));
		return b;
	}

	/** A combo of lookup objects with an empty first item; id(combo) gives the chosen object's id. */
	protected static Combo lookup(final Composite c, final String key, final Integer id, final List<? extends BusinessObject> items)
	{
		return combo(c, key, id, items.stream().map(Object::toString).toList(), items.stream().map(BusinessObject::getId).toList());
	}

	/** A combo of the fixed values 0, 1, ... named by the resource keys. */
	protected static Combo choice(final Composite c, final String key, final Integer value, final String... keys)
	{
		return combo(c, key, value, Stream.of(keys).map(Resources::getString).toList(), IntStream.range(0, keys.length).boxed().toList());
	}

	private static Combo combo(final Composite c, final String key, final Integer id, final List<String> names, final List<Integer> ids)
	{
		label(c, key);
		final Combo cb = new Combo(c, SWT.READ_ONLY);
		cb.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// The empty first item stands for null, which shifts every id by one: item i holds
		// ids[i-1].
		cb.add(""); //$NON-NLS-1$
		names.forEach(cb::add);
		// An id that is not in the list gives indexOf -1 + 1 = 0, so the empty item is selected.
		cb.select(id == null ? 0 : ids.indexOf(id) + 1);
		cb.setData(ids);
		return cb;
	}

	/**
	 * A list of persons, e.g. godparents: the person field picks one (with a role when roles are given),
	 * Add puts it into the list, Remove takes the selected one out.
	 */
	protected static void personList(final Composite c, final String key, final List<DomParticipant> items,
		final List<? extends BusinessObject> roles)
	{
		endRow(c);
		final PersonField field = new PersonField(c, key, null);
		final Combo cbRole = roles == null ? null : lookup(c, "Edit.Role", null, roles); //$NON-NLS-1$
		// A new row follows: the button column in the first cell, then the list spanning the other
		// 3.
		endRow(c);
		final Composite buttons = new Composite(c, SWT.NONE);
		buttons.setLayout(new GridLayout(1, true));
		final org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(c, SWT.BORDER | SWT.V_SCROLL);
		final GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1);
		gd.heightHint = 50;
		list.setLayoutData(gd);
		final Runnable fill = () -> {
			list.removeAll();
			for (final DomParticipant p : items)
			{
				// A participant with a role shows the role in parentheses, looked up in roles.
				list.add(p.getPerson() + (p.getRoleId() == null ? "" : " (" + BusinessObject.find(roles, p.getRoleId()) + ")")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		};
		fill.run();
		final Button add = new Button(buttons, SWT.PUSH);
		add.setText(Resources.getString("Edit.Add")); //$NON-NLS-1$
		add.addListener(SWT.Selection, e -> {
			try
			{
				final DomParticipant p = new DomParticipant();
				p.setPerson(field.find());
				p.setRoleId(cbRole == null ? null : id(cbRole));
				// No person found, or a participant already present by equals, is ignored.
				if (p.getPerson() != null && !items.contains(p))
				{
					items.add(p);
					fill.run();
				}
			}
			catch (final Refused ex)
			{
				warn(c.getShell(), ex);
			}
		});
		final Button remove = new Button(buttons, SWT.PUSH);
		remove.setText(Resources.getString("Edit.Remove")); //$NON-NLS-1$
		remove.addListener(SWT.Selection, e -> {
			if (list.getSelectionIndex() >= 0)
			{
				// A list index equals an items index because fill adds the items in order.
				items.remove(list.getSelectionIndex());
				fill.run();
			}
		});
	}

	protected static String str(final Text t)
	{
		return Util.c(t.getText().trim());
	}

	protected static String req(final Text t) throws Refused
	{
		final String s = str(t);
		// The field is refused when str gives null.
		if (s == null)
		{
			throw new Refused("Edit.Required", t.getData()); //$NON-NLS-1$
		}
		return s;
	}

	protected static Date date(final Text t) throws Refused
	{
		final String s = str(t);
		final Date d = Util.strToDate(s);
		// Empty input gives null without refusal. Only text that fails to parse is refused.
		if (s != null && d == null)
		{
			throw new Refused("Edit.WrongDate", t.getData()); //$NON-NLS-1$
		}
		return d;
	}

	protected static Time time(final Text t) throws Refused
	{
		final String s = str(t);
		try
		{
			// With H:mm, "9:05" and "14:30" parse, "9:5" is refused, and an empty field gives
			// null.
			return s == null ? null : Time.valueOf(LocalTime.parse(s, DateTimeFormatter.ofPattern("H:mm"))); //$NON-NLS-1$
		}
		catch (final DateTimeParseException e)
		{
			throw new Refused("Edit.WrongTime", t.getData()); //$NON-NLS-1$
		}
	}

	@SuppressWarnings("unchecked")
	protected static Integer id(final Combo cb)
	{
		final int i = cb.getSelectionIndex();
		// Index 0 (the empty item) and -1 (nothing selected) both give null.
		return i <= 0 ? null : ((List<Integer>) cb.getData()).get(i - 1);
	}
}
