/*
 * Creates one display row of three labels inside a caller's composite: a name label, a bordered
 * value label and a units label. They are placed left to right with fixed widths of 100, 200 and
 * 30 pixels. After construction only the value label changes, through setValue and setColor.
 * dispose removes all three labels.
 */
package com.selravik.tools.pamtool.view;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wb.swt.SWTResourceManager;

public class PersonalizedItem {
    private Label label;
    private Label monitor;
    private Label lblUnits;


    /**
     * The composite must use FormLayout for this FormData to apply. The name sits 18 pixels from
     * the top and 10 from the left of the parent, and the other two labels share its top edge.
     */
    public PersonalizedItem (Composite composite, String text, String value, String units) {
        label = new Label(composite, SWT.WRAP | SWT.RIGHT);
        FormData fd_lblName = new FormData();
        fd_lblName.width = 100;
        fd_lblName.top = new FormAttachment(0, 18);
        fd_lblName.left = new FormAttachment(0, 10);
        label.setLayoutData(fd_lblName);
        label.setFont(SWTResourceManager.getFont("Segoe UI", 13, SWT.NORMAL));
        label.setAlignment(SWT.CENTER);
        label.setText(text);

        monitor = new Label(composite, SWT.LEFT | SWT.BORDER);
        FormData fd_lblMonitor = new FormData();
        fd_lblMonitor.width = 200;
        fd_lblMonitor.top = new FormAttachment(label, 0, SWT.TOP);
        fd_lblMonitor.left = new FormAttachment(label, 6);
        monitor.setLayoutData(fd_lblMonitor);
        monitor.setFont(SWTResourceManager.getFont("Segoe UI", 13, SWT.NORMAL));
        monitor.setText(value);

        lblUnits = new Label(composite, SWT.LEFT);
        FormData fd_lblUnits = new FormData();
        fd_lblUnits.width = 30;
        fd_lblUnits.top = new FormAttachment(label, 0, SWT.TOP);
        fd_lblUnits.left = new FormAttachment(monitor, 6);
        lblUnits.setLayoutData(fd_lblUnits);
        lblUnits.setFont(SWTResourceManager.getFont("Segoe UI",14, SWT.ITALIC));
        lblUnits.setText(units);
    }

    public Composite getParentComposite() {
        // All three labels share the composite passed to the constructor, so this returns that
        // composite.
        return label.getParent();
    }

    public void setValue(String value) {
        monitor.setText(value);
    }

    public String getValue() {
        return monitor.getText();
    }

    public void setColor(Color color) {
        monitor.setBackground(color);
    }

    /**
     * Removes only this item's three labels; the parent composite and its other children remain.
     */
    public void dispose() {
        label.dispose();
        monitor.dispose();
        lblUnits.dispose();
    }

}
