/*
 * Reads a DVR host, optionally followed by ":port", from a one-line frame and opens a player
 * window for it. Pressing Enter in the field and clicking Connect both call connectToDvr. That
 * method builds a Bookmark, picks the player class from BrandConfig.menuFlag, shows the player and
 * connects it, and then hides this frame.
 */
package caltemex;

import parser.Bookmark;

import sys.BrandConfig;

public final class AddressInputFrame extends javax.swing.JFrame {
	private javax.swing.JTextField addressField;
	private javax.swing.JButton connectButton;
	private javax.swing.JLabel httpLabel;

	public AddressInputFrame() {
		initComponents();
		pack();
	}

	private void initComponents() {
		httpLabel = new javax.swing.JLabel();
		addressField = new javax.swing.JTextField();
		connectButton = new javax.swing.JButton();

		// Closing this window ends the whole application, while a successful connect only hides
		// it.
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		setTitle("Please Input DVR address");

		httpLabel.setText("http://");

		addressField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onAddressEnter();
			}
		});

		connectButton.setText("Connect");
		connectButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onConnectButton();
			}
		});

		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().addContainerGap().add(httpLabel)
                      .addPreferredGap(0).add(addressField, -2, 200, -2)
                      .addPreferredGap(0).add(connectButton).addContainerGap(-1, 32767)));
		layout.setVerticalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(3).add(httpLabel)
                        .add(addressField, -2, -1, -2)
                        .add(connectButton)).addContainerGap(-1, 32767)));

		java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		// Centers a fixed 336x77 window and overrides the size pack() chose; on a screen 1920
		// pixels wide, x is (1920-336)/2 = 792.
		setBounds((screenSize.width-336)/2, (screenSize.height-77)/2, 336, 77);
	}

	private void onConnectButton() {
		connectToDvr();
	}

	private void onAddressEnter() {
		connectToDvr();
	}

	private void connectToDvr() {
		String addressport = addressField.getText();
		// Splits at the first colon: "dvrhost:8080" gives address "dvrhost" and port 8080, while
		// "dvrhost" keeps the default port 80. A non-numeric port makes parseInt throw, so no
		// player is opened.
		int i = addressport.indexOf( ":" );
		String addr = null;
		int port = 80;
		if ( i != -1 ) {
			addr = addressport.substring( 0, i );
			port = Integer.parseInt( addressport.substring( i + 1, addressport.length() ) );
		} else {
			addr = addressport.substring( 0, addressport.length() );
		}

		Bookmark bookmark = new Bookmark();
		bookmark.setAddress( addr );
		bookmark.setPort( port );
		BasePlayerFrame playerFrame;
		// A menuFlag of 0 selects VideoPlayerFrame; any other value selects VideoPlayer.
		switch ( BrandConfig.menuFlag ) {
			case 0:
				playerFrame = new VideoPlayerFrame( this );
				break;
			default:
				playerFrame = new VideoPlayer( this );
				break;
		}
		// The player is shown before connect is called, and afterwards this frame is hidden, not
		// disposed.
		playerFrame.setVisible( true );

		playerFrame.connect( bookmark );

		setVisible( false );
	}
}
