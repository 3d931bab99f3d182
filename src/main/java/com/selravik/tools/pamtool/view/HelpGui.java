/*
 * Builds a help window with a tree of topic titles on the left and a read-only, wrapping styled
 * text pane inside a scrolling container on the right. Selecting a tree item switches on the
 * item's text and calls a method that loads the matching localized help string into the pane,
 * sometimes bolding a leading run of characters. One shared instance comes from getInstance. init
 * must run with a parent shell before open, and the open flag stops open from reopening a visible
 * window until the close listener clears it. Most widgets live in static fields, so each init call
 * replaces the previous ones.
 */
package com.selravik.tools.pamtool.view;

import com.selravik.tools.pamtool.Messages;
import com.selravik.tools.pamtool.factories.ProductFactory;
import com.selravik.tools.pamtool.factories.ProductKey;
import com.selravik.tools.pamtool.factories.ProductNotFoundException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class HelpGui {
	/**
	 * Created lazily by getInstance on its first call; nothing else assigns it.
	 */
	private static HelpGui instance = null;
	private static Shell child;
	/**
	 * Set true by open() and cleared by the shell's close listener; while true, open() does
	 * nothing.
	 */
	private boolean open = false;
	
	private ScrolledComposite scrolledComposite;
	private static Composite compositePrincipal;
	private static Composite compositeHelp;
	private static Tree tree;
	private static StyledText styledText;
	
	/**
	 * Each label serves as both the text of a tree item and a case key in the selection switch, so
	 * changing a constant renames the item and keeps its dispatch in step.
	 */
	private static final String GENERALOVERVIEW = "General overview";
	private static final String GENERALTAB = "General tab";
	private static final String CONNECTING = "Connecting to the device";
	private static final String REFRESH = "Refresh values";
	private static final String DETAILTAB = "Detail tab";
	private static final String CONFIGUREPARAM = "Configure a parameter";
	private static final String COMMANDS = "Commands";
	private static final String COMMANDHARDRESET = "Hard Reset";
	private static final String COMMANDSOFTRESET = "Soft Reset";
	private static final String UPDATETAB = "Update tab";
	private static final String SPECSREFRESH = "Refresh specification values";
	private static final String FWUPDATE = "Update firmware";
	private static final String SUPPORTEDDEVICES = "Supported devices";
	

	/**
	 * Returns the shared instance, creating it on first use; the caller must still call init
	 * before open.
	 */
	public static HelpGui getInstance() {
		if (instance == null) {
			instance = new HelpGui();
		}
		return instance;
	}

	private HelpGui() {}

	/**
	 * Creates the shell as a child of parent with only a title bar and minimize control, then
	 * builds a two-column grid whose two cells each span two rows: the topic tree and the
	 * scrolling text pane.
	 */
	public void init(Shell parent) {
		child = new Shell(parent, SWT.TITLE | SWT.MIN);
		child.setText(Messages.getString("HelpShell.Title"));
		child.setImage(SWTResourceManager.getImage(PrincipalGui.class, "/images/icons/premiumIcono.png"));
		child.setMinimumSize(new Point(500, 500));
		child.setSize(500, 500);
		child.setLayout(new FillLayout(SWT.HORIZONTAL));
		// Clearing the flag lets the next open() call show the shell again.
		child.addListener(SWT.Close, new Listener() {
			public void handleEvent(Event event) {
				open = false;
			}
		});
		
		compositePrincipal = new Composite(child, SWT.NONE);
		compositePrincipal.setLayout(new GridLayout(2, false));
		
		Composite composite_1 = new Composite(compositePrincipal, SWT.NONE);
		composite_1.setLayout(new FillLayout(SWT.HORIZONTAL));
		composite_1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2));
		
		tree = new Tree(composite_1, SWT.NONE);
		// Dispatches on the text of the first selected item; every item's text is one of the
		// constants, so each item matches exactly one case, and any other text falls to the
		// default and leaves the pane unchanged.
		tree.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				TreeItem[] selection = tree.getSelection();
				switch (selection[0].getText()) {
				case GENERALOVERVIEW:
					initGeneralOverHelp();
					break;
				case GENERALTAB:
					initGeneralHelp();
					break;
				case CONNECTING:
					initConnectionHelp();
					break;
				case REFRESH:
					initRefreshHelp();
					break;
				case DETAILTAB:
					initDetailHelp();
					break;
				case CONFIGUREPARAM:
					initConfigureParamHelp();
					break;
				case COMMANDS:
					initCommandsHelp();
					break;
				case COMMANDHARDRESET:
					initCommandHardResetHelp();
					break;
				case COMMANDSOFTRESET:
					initCommandSoftResetHelp();
					break;
				case UPDATETAB:
					initUpdateHelp();
					break;
				case SPECSREFRESH:
					initSpecsRefreshHelp();
					break;
				case FWUPDATE:
					initFwUpdateHelp();
					break;
				case SUPPORTEDDEVICES:
					initSupportedHelp();
					break;
				default:
					break;
				}					
			}

		});
		
		// Builds the topic hierarchy: items created on the tree are top-level, and items created
		// on another item become its children.
		TreeItem trtmGeneralOverview = new TreeItem(tree, SWT.NONE);
		trtmGeneralOverview.setText(GENERALOVERVIEW);
		
		TreeItem trtmGeneral = new TreeItem(tree, SWT.NONE);
		trtmGeneral.setText(GENERALTAB);
		
		TreeItem trtmConnectingToThe = new TreeItem(trtmGeneral, SWT.NONE);
		trtmConnectingToThe.setText(CONNECTING);
		
		TreeItem trtmRefreshValues = new TreeItem(trtmGeneral, SWT.NONE);
		trtmRefreshValues.setText(REFRESH);
		
		TreeItem trtmDetail = new TreeItem(tree, SWT.NONE);
		trtmDetail.setText(DETAILTAB);
		
		TreeItem trtmConfigureAParameter = new TreeItem(trtmDetail, SWT.NONE);
		trtmConfigureAParameter.setText(CONFIGUREPARAM);
		trtmConfigureAParameter.setExpanded(true);
		
		TreeItem trtmCommands = new TreeItem(trtmDetail, SWT.NONE);
		trtmCommands.setText(COMMANDS);
		
		TreeItem trtmNewTreeitem_2 = new TreeItem(trtmCommands, SWT.NONE);
		trtmNewTreeitem_2.setText(COMMANDHARDRESET);
		
		TreeItem trtmNewTreeitem_1 = new TreeItem(trtmCommands, SWT.NONE);
		trtmNewTreeitem_1.setText(COMMANDSOFTRESET);
		
		TreeItem trtmUpdate = new TreeItem(tree, SWT.NONE);
		trtmUpdate.setText(UPDATETAB);
		
		TreeItem trtmRefreshSpecificationValues = new TreeItem(trtmUpdate, SWT.NONE);
		trtmRefreshSpecificationValues.setText(SPECSREFRESH);
		
		TreeItem trtmUpdateFirmware = new TreeItem(trtmUpdate, SWT.NONE);
		trtmUpdateFirmware.setText(FWUPDATE);
		
		TreeItem trtmSupportedDevices = new TreeItem(tree, SWT.NONE);
		trtmSupportedDevices.setText(SUPPORTEDDEVICES);
		
		
		// The right-hand pane asks for 250 pixels of width and shares the remaining space with the
		// tree column.
		scrolledComposite = new ScrolledComposite(compositePrincipal, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData gd_composite_1 = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2);
		gd_composite_1.widthHint = 250;
		scrolledComposite.setLayoutData(gd_composite_1);
		// With both expand flags set, the content fills the viewport, and the minimum size set on
		// the scroller decides when scrollbars appear.
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		// On activation, keyboard focus goes to the scroll container rather than staying
		// elsewhere.
		scrolledComposite.addListener(SWT.Activate, new Listener() {
			public void handleEvent(Event e) {
				scrolledComposite.setFocus();
			}
		});
		
		compositeHelp = new Composite(scrolledComposite,SWT.NONE); //styledtext help
		compositeHelp.setLayout(new FillLayout(SWT.HORIZONTAL));
			
		// The text is disabled and not editable, so it only displays help; the 10-pixel left
		// margin keeps the text off the border.
		styledText = new StyledText(compositeHelp, SWT.BORDER | SWT.WRAP);
		styledText.setEnabled(false);
		styledText.setDoubleClickEnabled(false);
		styledText.setLeftMargin(10);
		styledText.setEditable(false);
		
		scrolledComposite.setContent(compositeHelp);
	}

	/**
	 * Lists product keys from the factory's product map, skipping keys whose getNipa is empty,
	 * sorts them by their natural order and appends one line per key: nipa, four spaces, then
	 * product type. If ProductNotFoundException is thrown, the stack trace is printed and whatever
	 * text was built so far is shown.
	 */
	protected void initSupportedHelp() {
		String supported = "Supported devices: \n";
		List<ProductKey> prodKeyArrayList = new ArrayList<ProductKey>();
		try {
			for (ProductKey prodKey : ProductFactory.getInstance().getProductHash().keySet()) {
				if(!prodKey.getNipa().equals("")) {
					prodKeyArrayList.add(prodKey);
				}
			}
			Collections.sort(prodKeyArrayList);
			for (ProductKey prodKey : prodKeyArrayList) {
				supported += "\n" + prodKey.getNipa()+ "    " + prodKey.getProdType();
			}
		} catch (ProductNotFoundException e) {
			e.printStackTrace();
		}
		styledText.setText(supported);
		StyleRange styleGeneral = new StyleRange();
		styleGeneral.start = 0;
		// "Supported devices" is 17 characters long, so only the heading, without its colon, is
		// bolded.
		styleGeneral.length = 17;
		styleGeneral.fontStyle = SWT.BOLD;
		styledText.setStyleRange(styleGeneral);
		// Only this topic recomputes the scroller's minimum size, so the scrollbars fit the list
		// length, and other topics keep the last size computed here.
		scrolledComposite.setMinSize(compositeHelp.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	private void initGeneralOverHelp() {
		styledText.setText(Messages.getString("HelpShell.WelcomeHelp"));
		
	}

	/**
	 * setText drops earlier style ranges; this then bolds the first 12 characters of the localized
	 * text, so the bolded heading depends on how that message begins.
	 */
	private void initGeneralHelp() {
		styledText.setText(Messages.getString("HelpShell.GeneralTabHelp"));
		StyleRange styleGeneral = new StyleRange();
		styleGeneral.start = 0;
		styleGeneral.length = 12;
		styleGeneral.fontStyle = SWT.BOLD;
		styledText.setStyleRange(styleGeneral);
	}
	
	private void initConnectionHelp() {
		styledText.setText(Messages.getString("HelpShell.ConnectionHelp"));
	}

	private void initRefreshHelp() {
		styledText.setText(Messages.getString("HelpShell.RefreshHelp"));
	}

	private void initDetailHelp() {
		// Bolds the first 10 characters of the localized message.
		styledText.setText(Messages.getString("HelpShell.DetailTabHelp"));
		StyleRange styleGeneral = new StyleRange();
		styleGeneral.start = 0;
		styleGeneral.length = 10;
		styleGeneral.fontStyle = SWT.BOLD;
		styledText.setStyleRange(styleGeneral);
	}

	private void initConfigureParamHelp() {
		styledText.setText(Messages.getString("HelpShell.ConfigureHelp"));
	}

	private void initCommandsHelp() {
		styledText.setText(Messages.getString("HelpShell.CommandHelp"));
	}

	private void initCommandSoftResetHelp() {
		styledText.setText(Messages.getString("HelpShell.SoftResetHelp"));
	}

	private void initCommandHardResetHelp() {
		styledText.setText(Messages.getString("HelpShell.HardResetHelp"));
	}

	private void initUpdateHelp() {
		styledText.setText(Messages.getString("HelpShell.UpdateTabHelp"));
		// Bolds the first 10 characters of the localized message, as for the detail tab.
		StyleRange styleGeneral = new StyleRange();
		styleGeneral.start = 0;
		styleGeneral.length = 10;
		styleGeneral.fontStyle = SWT.BOLD;
		styledText.setStyleRange(styleGeneral);
	}

	private void initSpecsRefreshHelp() {
		styledText.setText(Messages.getString("HelpShell.RefreshSpecsHelp"));
	}

	private void initFwUpdateHelp() {
		styledText.setText(Messages.getString("HelpShell.FwUpdateHelp"));
	}

	/**
	 * init must have run first, since child is created there.
	 */
	public void open() {
		if (!open) {
			child.open();
			open = true;
		}
	}
}
