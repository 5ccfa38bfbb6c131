/*
 * Modal dialog that offers preset numbers 1 to 256 in a combo box and reports the chosen one to a
 * ValueListener. Confirm sends the selection and closes the dialog; Cancel and the window close
 * button only dispose it.
 */
package caltemex;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;

import parser.ValueListener;

public final class PresetNumberDialog extends JDialog {
	ValueListener listener = null;
	private JButton cancelButton;
	private JButton confirmButton;
	private JComboBox presetComboBox;

	public PresetNumberDialog ( JFrame owner ) {
		super( owner, true );
		initComponents();
		// i runs from 1 to 256 because the bound 257 is exclusive. The items are boxed Integers,
		// so the listener receives an Integer.
		for ( int i = 1; i < 257; ++ i ) {
			presetComboBox.addItem( i );
		}
		// Index 0 selects preset 1.
		presetComboBox.setSelectedIndex( 0 );
	}

	/**
	 * Call this before showing the dialog, since a modal setVisible blocks the caller until
	 * Confirm or Cancel.
	 */
	public final void setListener ( ValueListener listener ) {
		this.listener = listener;
	}

	private void initComponents() {
		presetComboBox = new javax.swing.JComboBox();
		confirmButton = new javax.swing.JButton();
		cancelButton = new javax.swing.JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Target preset number selecting");
		setResizable(false);

		presetComboBox.setPreferredSize(new java.awt.Dimension(141, 23));

		confirmButton.setText("Confirm");
		confirmButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				confirm();
			}
		});

		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancel();
			}
		});

		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().addContainerGap().add(presetComboBox, -2, -1, -2)
                      .addPreferredGap(0).add(confirmButton)
                      .addPreferredGap(0).add(cancelButton).addContainerGap(27, 32767)));
		layout.setVerticalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(3).add(presetComboBox, -2, -1, -2)
                      .add(confirmButton)
                      .add(cancelButton)).addContainerGap(19, 32767)));

		java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		setBounds((screenSize.width-336)/2, (screenSize.height-86)/2, 336, 86);
	}

	private void cancel() {
		dispose();
	}

	private void confirm() {
		// With no listener set, Confirm only closes the dialog.
		if ( listener != null ) {
			listener.onChange ( presetComboBox.getSelectedItem() );
		}
		dispose();
	}
}
