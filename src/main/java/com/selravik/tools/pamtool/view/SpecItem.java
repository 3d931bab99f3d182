/*
 * Builds one row of a spec display in a form-laid-out composite: a caption label placed below a
 * given control, and a bordered value label beside it at a fixed x offset, filled through setValue
 * and removed with dispose.
 */
package com.selravik.tools.pamtool.view;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wb.swt.SWTResourceManager;

public class SpecItem {
	
	private Label label;
	private Label valuelbl;
	
	public SpecItem(Composite composite, Control top, String text) {
		label = new Label(composite, SWT.NONE);
		label.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.NORMAL));
		label.setText(text);
		FormData fd_lbl = new FormData();
		fd_lbl.top = new FormAttachment(top, 6);
		fd_lbl.left = new FormAttachment(0, 10);
		label.setLayoutData(fd_lbl);
		label.pack();
				
		valuelbl = new Label(composite, SWT.BORDER);
		valuelbl.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
		valuelbl.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.NORMAL));
		FormData fd_value = new FormData();
		// Offset -1 raises the bordered value box one pixel above the caption's top edge.
		fd_value.top = new FormAttachment(label, -1, SWT.TOP);
		fd_value.left = new FormAttachment(0, 250);
		fd_value.width = 250;
		valuelbl.setLayoutData(fd_value);
	}
	
	public Label getLabel() {
		return label;
	}
	
	public Label getValue() {
		return valuelbl;
	}
	
	public void setValue(String value) {
		valuelbl.setText(value);
	}
	
	/**
	 * Afterwards setValue would act on a disposed SWT widget, which throws, so drop this item.
	 */
	public void dispose() {
		label.dispose();
		valuelbl.dispose();
	}

}
