/*
 * Builds the main window's File, Edit and Person toolbars by creating action objects, giving each
 * a tooltip from the resource bundle and adding them to a caller-supplied ToolBarManager, which is
 * returned for chaining. The New and Modify file actions are also kept in static fields so other
 * code can reach them through the getters; every other action is held only by its toolbar. Each
 * create method makes fresh actions on every call, so calling one twice adds a second set to the
 * manager.
 */
package eelk.koguja.app.action;

import eelk.koguja.app.dlg.DlgMain;
import eelk.koguja.lib.util.Resources;

import org.eclipse.jface.action.ToolBarManager;

/**
 * Main: create toolbars
 */
public class MainToolBar {
	//---------------------------------------------------------------------------
	// Actions

	// FileToolbar
	private static AFileNew actFileNew;
	/**
	 * Both static action fields are null until createFileToolBar runs, and each later call
	 * replaces them with new instances.
	 */
	private static AFileModify actFileMod; 
	
	/**
	 * Create toolbar: File
	 */
	public static ToolBarManager createFileToolBar(DlgMain dlgMain, ToolBarManager tbManager){
		// The same resource key supplies both the action's name and its tooltip.
		actFileNew = new AFileNew(dlgMain, Resources.getString("MainToolbar.actFileNew.tip"));
		actFileNew.setToolTipText(Resources.getString("MainToolbar.actFileNew.tip"));
		tbManager.add(actFileNew);

		AFileView actFileView = new AFileView(dlgMain, Resources.getString("MainToolbar.actFileView.tip"));
		actFileView.setToolTipText(Resources.getString("MainToolbar.actFileView.tip"));
		tbManager.add(actFileView);
		
		actFileMod = new AFileModify(dlgMain, Resources.getString("MainToolbar.actFileMod.tip"));
		actFileMod.setToolTipText(Resources.getString("MainToolbar.actFileMod.tip"));
		tbManager.add(actFileMod);
		return tbManager;
	}

	/**
	 * Create toolbar: Edit
	 */
	public static ToolBarManager createEditToolBar(DlgMain dlgMain, ToolBarManager tbManager){
		AEditCut actEditCut = new AEditCut(Resources.getString("MainToolbar.actEditCut.tip"));
		actEditCut.setToolTipText(Resources.getString("MainToolbar.actEditCut.tip"));
		tbManager.add(actEditCut);
		
		AEditCopy actEditCopy = new AEditCopy(Resources.getString("MainToolbar.actEditCopy.tip"));
		actEditCopy.setToolTipText(Resources.getString("MainToolbar.actEditCopy.tip"));
		tbManager.add(actEditCopy);

		AEditPaste actEditPaste = new AEditPaste(Resources.getString("MainToolbar.actEditPaste.tip"));
		actEditPaste.setToolTipText(Resources.getString("MainToolbar.actEditPaste.tip"));
		tbManager.add(actEditPaste);
		return tbManager;
	}

	/**
	 * Create toolbar: Person
	 */
	public static ToolBarManager createPersonToolBar(DlgMain dlgMain, ToolBarManager tbManager){
		AGroupMembers actGroupMembers = new AGroupMembers(dlgMain, Resources.getString("MainToolbar.actGroupMembers.tip"));
		actGroupMembers.setToolTipText(Resources.getString("MainToolbar.actGroupMembers.tip"));
		tbManager.add(actGroupMembers);

		AEstRelationship actEstRelationship = new AEstRelationship(dlgMain, Resources.getString("MainToolbar.actEstRelationship.tip"));
		actEstRelationship.setToolTipText(Resources.getString("MainToolbar.actEstRelationship.tip"));
		tbManager.add(actEstRelationship);

		ACreateFamily actCreateFamily = new ACreateFamily(dlgMain, Resources.getString("MainToolbar.actCreateFamily.tip"));
		actCreateFamily.setToolTipText(Resources.getString("MainToolbar.actCreateFamily.tip"));
		tbManager.add(actCreateFamily);

		// Unlike the others, this action's name and tooltip come from different resource keys.
		ARelativesButton actRelativesButton = new ARelativesButton(dlgMain, Resources.getString("MainToolbar.RelativesButton.Caption"));
		actRelativesButton.setToolTipText(Resources.getString("MainToolbar.actRelativesButton.tip"));
		tbManager.add(actRelativesButton);

		return tbManager;
	}

	//---------------------------------------------------------------------------
	// Getters/Setters

	/**
	 * Get Action: New File 
	 */
	public static AFileNew getActFileNew() {
		// Returns null if createFileToolBar has not been called yet.
		return actFileNew;
	}

	/**
	 * Get Action: Modify File
	 */
	public static AFileModify getActFileMod() {
		// This has the same lifecycle as getActFileNew: it is null until the File toolbar is
		// built.
		return actFileMod;
	}
}
