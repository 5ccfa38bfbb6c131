/*
 * Modal dialog that collects a user name and password and passes them to the owning player frame.
 * The constructor builds the controls and then shows the dialog itself. Because the dialog is
 * modal, the constructor does not return until submitLogin hides it or the user closes it.
 * Pressing Enter in the password field and clicking OK both end in submitLogin.
 */
package caltemex;

public final class LoginDialog extends javax.swing.JDialog {
	BasePlayerFrame loginTarget = null;
    private javax.swing.JButton okButton;
    private javax.swing.JLabel userNameLabel;
    private javax.swing.JTextField userNameField;
    private javax.swing.JPasswordField passwordField;
    private javax.swing.JLabel passwordLabel;

	public LoginDialog ( BasePlayerFrame owner ) {
		super ( owner, true );
		initComponents();
		// loginTarget must be set before the setVisible call below, because that call blocks and
		// submitLogin does nothing while the target is null.
		loginTarget = owner;
		setResizable ( false );
		setVisible ( true );
	}

	private void initComponents() {
		userNameLabel = new javax.swing.JLabel();
		passwordLabel = new javax.swing.JLabel();
		userNameField = new javax.swing.JTextField();
		passwordField = new javax.swing.JPasswordField();
		okButton = new javax.swing.JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		userNameLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		userNameLabel.setText("User Name");
		userNameLabel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);

		passwordLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		passwordLabel.setText("Password");
		passwordLabel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		passwordLabel.setMaximumSize(new java.awt.Dimension(51, 15));
		passwordLabel.setMinimumSize(new java.awt.Dimension(51, 15));
		passwordLabel.setPreferredSize(new java.awt.Dimension(51, 15));

		// Only the password field reacts to Enter; pressing Enter in the user name field does
		// nothing.
		passwordField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onEnterPressed();
			}
		});

		okButton.setText("OK");
		okButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onOkClicked();
			}
		});

		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(layout.createParallelGroup(1).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(1).add(userNameLabel, -2, 72, -2)
                        .add(passwordLabel, -2, 72, -2))
                      .addPreferredGap(0).add(layout.createParallelGroup(1, false).add(passwordField).add(userNameField, -1, 126, 32767))).add(layout.createSequentialGroup().add(73, 73, 73).add(okButton, -2, 87, -2))).addContainerGap(23, 32767)));
        layout.setVerticalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(3).add(userNameLabel, -2, 21, -2)
                        .add(userNameField, -2, -1, -2))
                      .addPreferredGap(0).add(layout.createParallelGroup(3).add(passwordLabel, -2, 24, -2)
                        .add(passwordField, -2, -1, -2))
                      .addPreferredGap(1).add(okButton, -2, 23, -2).addContainerGap(17, 32767)));

		java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		// Centers a fixed 243x146 dialog on the screen.
		setBounds((screenSize.width-243)/2, (screenSize.height-146)/2, 243, 146);
	}

	private void onOkClicked() {
		submitLogin();
	}

	private void onEnterPressed() {
		submitLogin();
	}

	private void submitLogin() {
		if ( loginTarget != null ) {
			// The password char array becomes a String for setCredentials, and the dialog is then
			// hidden rather than disposed. Closing the window instead passes no credentials on.
			loginTarget.setCredentials( userNameField.getText(), new String( passwordField.getPassword() ) );
			setVisible( false );
		}
	}
}
