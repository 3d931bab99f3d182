/*
 * Builds a single shared tool window offering two device commands, hard reset and soft reset, each
 * with a Send button that calls the Controller directly. init creates the shell beside its parent
 * and lays out a two-column grid with labels on the left and buttons on the right. init must run
 * before open; open shows the shell once, until closing clears the flag, and logs each actual
 * open.
 */
package com.selravik.tools.pamtool.view;

import com.selravik.tools.pamtool.Messages;
import com.selravik.tools.pamtool.controller.Controller;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandsGui{
	
	private static CommandsGui instance = null;
	private static Shell child;
	private boolean open = false;
	private static Logger logger = LoggerFactory.getLogger("pamtool.view");
	
	//SINGLETON
	public static CommandsGui getInstance(){
		if(instance == null) instance = new CommandsGui();
		return instance;
	}
	
	private CommandsGui() {
		
	}
	
	protected void init(Shell parent){
		
		// The size is set before setLocation because the placement check adds the child's width.
		child = new Shell(parent,SWT.TITLE | SWT.MIN | SWT.MAX | SWT.RESIZE);
		child.setSize(500, 500);
		child.setImage(SWTResourceManager.getImage(PrincipalGui.class, "/images/icons/premiumIcono.png"));
		setLocation(parent);
		
		// Fetched once and captured by both button listeners.
		Controller controller = Controller.getInstance();
		
		// Both close listeners run in the order added: this one hides the shell, the next clears
		// the open flag so open() will call child.open() again.
		child.addListener(SWT.Close, new Listener() {
			@Override
			public void handleEvent(Event event) {
				child.setVisible(false);
			}
		});
		
		child.setLayout(new FormLayout());
		child.addListener (SWT.Close, new Listener () {
			@Override
			public void handleEvent(Event event) {		
				open = false;
			}
		});
		
		Composite compositeTotal = new Composite(child, SWT.NONE);
		FormData fd_compositeTotal = new FormData();
		// Each FormAttachment at 0 percent plus an offset pins the edge in pixels, fixing the grid
		// area at 494 by 472 inside the 500 by 500 shell.
		fd_compositeTotal.bottom = new FormAttachment(0, 472);
		fd_compositeTotal.right = new FormAttachment(0, 494);
		fd_compositeTotal.top = new FormAttachment(0);
		fd_compositeTotal.left = new FormAttachment(0);
		compositeTotal.setLayoutData(fd_compositeTotal);
		// Two columns of unequal width: the header and first separator span both, then the label
		// column and the button column sit side by side.
		compositeTotal.setLayout(new GridLayout(2, false));
		
		Label lblControles = new Label(compositeTotal, SWT.NONE);
		lblControles.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		lblControles.setFont(SWTResourceManager.getFont("Segoe UI", 14, SWT.BOLD));
		lblControles.setText(Messages.getString("SecondaryShell.Controls"));
		lblControles.pack();
		
		Label separator1 = new Label(compositeTotal, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		
		Composite composite_Lbls = new Composite(compositeTotal, SWT.NONE);
		composite_Lbls.setLayout(new GridLayout(1, false));
		composite_Lbls.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		Label lblHardReset = new Label(composite_Lbls, SWT.CENTER);
		GridData gd_lblHardReset = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		// The 40 pixel height hint, used on every label and button, keeps each command's label
		// roughly level with its button.
		gd_lblHardReset.heightHint = 40;
		lblHardReset.setLayoutData(gd_lblHardReset);
		lblHardReset.setText(Messages.getString("SecondaryShell.HardReset"));
		lblHardReset.setFont(SWTResourceManager.getFont("Segoe UI", 15, SWT.NORMAL));
		
		Label separator2 = new Label(composite_Lbls, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		
		Label lblSoftReset = new Label(composite_Lbls, SWT.CENTER);
		GridData gd_lblSoftReset = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		gd_lblSoftReset.heightHint = 40;
		lblSoftReset.setLayoutData(gd_lblSoftReset);
		lblSoftReset.setText(Messages.getString("SecondaryShell.SoftReset"));
		lblSoftReset.setFont(SWTResourceManager.getFont("Segoe UI", 15, SWT.NORMAL));
		
		Label separator3 = new Label(composite_Lbls, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator3.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		
		Composite composite_Btns = new Composite(compositeTotal, SWT.NONE);
		composite_Btns.setLayout(new GridLayout(1, false));
		composite_Btns.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		// The button column starts with a separator, offsetting it against the label column, which
		// starts with its label.
		Label separator4 = new Label(composite_Btns, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator4.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		
		Button btnSendHardReset = new Button(composite_Btns, SWT.FLAT);
		btnSendHardReset.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				
				// The reset is sent from the SWT event thread itself rather than through
				// CommThread.
				controller.sendHardReset();
			}
		});
		GridData gd_btnSendHardReset = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_btnSendHardReset.heightHint = 40;
		btnSendHardReset.setLayoutData(gd_btnSendHardReset);
		btnSendHardReset.setText(Messages.getString("SecondaryShell.Send"));
		btnSendHardReset.setFont(SWTResourceManager.getFont("Segoe UI", 15, SWT.NORMAL));
		
		Label separator5 = new Label(composite_Btns, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator5.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		
		Button btnSendSoftReset = new Button(composite_Btns, SWT.FLAT);
		btnSendSoftReset.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				controller.sendSoftReset();
			}
		});
		GridData gd_btnSendSoftReset = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_btnSendSoftReset.heightHint = 40;
		btnSendSoftReset.setLayoutData(gd_btnSendSoftReset);
		btnSendSoftReset.setText(Messages.getString("SecondaryShell.Send"));
		btnSendSoftReset.setFont(SWTResourceManager.getFont("Segoe UI", 15, SWT.NORMAL));
		
		Label separator6 = new Label(composite_Btns, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator6.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		
	}
	
	//SET LOCATION
	private void setLocation(Shell parent) {
		
		// Places the window flush against the parent's right edge only when the parent is not
		// maximized and the window fits on the primary monitor; for example a parent at x 100 and
		// 800 wide plus this 500 wide shell gives 1400, which on a 1920 wide client area puts the
		// window at x 900 and the parent's y. Otherwise the shell keeps its default position.
		if(parent.getLocation().x+parent.getSize().x+child.getSize().x < parent.getShell().getDisplay().getPrimaryMonitor().getClientArea().width && !parent.getMaximized())
			child.setLocation(parent.getLocation().x+parent.getSize().x, parent.getLocation().y);
	}

	protected void open(){
		if(!open){//Avoids open the same shell twice
			// Logged only when the shell is actually opened, not on repeated requests.
			logger.info("Commands shell opened");
			child.open();
			open = true;
		}
		
	}

}
