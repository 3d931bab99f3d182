/*
 * Builds and shows the About window as a single shared instance. init creates a child shell under
 * the given parent, with fixed-position labels for the title, version and date from Config, and a
 * read-only description; open then shows it. A close listener clears the open flag so a later open
 * call shows it again, and init must run before open because open uses the shell init creates.
 */
package com.selravik.tools.pamtool.view;

import com.selravik.tools.pamtool.Config;
import com.selravik.tools.pamtool.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class AboutGui {
		
	private static AboutGui instance = null;
	private static Shell child;
	private boolean open = false;

	// SINGLETON
	public static AboutGui getInstance() {
		if (instance == null)
			instance = new AboutGui();
		return instance;
	}

	private AboutGui() {
	}

	public void init(Shell parent) {

		child = new Shell(parent);
		child.setText(Messages.getString("AboutShell.0"));
		child.setImage(SWTResourceManager.getImage(PrincipalGui.class, "/images/icons/premiumIcono.png"));
		
		child.addListener (SWT.Close, new Listener () {
			@Override
			public void handleEvent(Event event) {		
				open = false;
			}
		});
		
		Composite composite = new Composite(child, SWT.NONE);
		composite.setBackground(SWTResourceManager.getColor(SWT.COLOR_TRANSPARENT));
		composite.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.NORMAL));
		composite.setBounds(0, 0, 400, 267);
		
		Label lblPremium = new Label(composite, SWT.NONE);
		lblPremium.setImage(SWTResourceManager.getImage(AboutGui.class, "/images/products/Premium.png"));
		lblPremium.setBounds(10, 10, 55, 15);
		// pack resizes each label to its preferred size, so only the x and y given to setBounds
		// survive; for example the title label keeps its position at 140,10 whatever its text
		// width.
		lblPremium.pack();
		
		
		Label lblPamtool = new Label(composite, SWT.NONE);
		lblPamtool.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblPamtool.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.NORMAL));
		lblPamtool.setBounds(140, 10, 55, 15);
		lblPamtool.setText("PAMTool");
		lblPamtool.pack();
		
		Label lblVersion = new Label(composite, SWT.NONE);
		lblVersion.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblVersion.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.NORMAL));
		lblVersion.setBounds(140, 45, 55, 15);	
		// Joins four parts with single spaces: the version label, Config.version, the date label
		// and Config.date.
		lblVersion.setText(Messages.getString("AboutShell.version")+" "+Config.version+" "+Messages.getString("AboutShell.Date")+" "+Config.date);
		lblVersion.pack();
		
		Label lblPremiumSa = new Label(composite, SWT.NONE);
		lblPremiumSa.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblPremiumSa.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.NORMAL));
		lblPremiumSa.setBounds(140, 80, 55, 15);
		lblPremiumSa.setText("EXAMPLE LTD.");
		lblPremiumSa.pack();
		
		StyledText styledText = new StyledText(composite, SWT.BORDER | SWT.WRAP | SWT.READ_ONLY);
		// Disabled so the description cannot be focused or selected, while the READ_ONLY style
		// already blocks editing.
		styledText.setEnabled(false);
		styledText.setDoubleClickEnabled(false);
		styledText.setMarginColor(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		styledText.setText(Messages.getString("AboutShell.toolDescription"));
		styledText.setBounds(10, 129, 380, 128);
		
		
		// Sizes the shell to fit the composite's fixed 400 by 267 bounds.
		child.pack();
	}

	/**
	 * The flag stops a second open while the window is already showing.
	 */
	public void open() {
		if (!open) {
			child.open();
			open = true;
		}

	}

}
