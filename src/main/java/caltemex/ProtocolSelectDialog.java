/*
 * Lets the user pick a device ID from 1 to 256 and a protocol from a supplied list, then reports
 * the choice to a ValueListener. The constructor fills both combo boxes and preselects the given
 * entries. Confirm sends the choice as one text value and closes the dialog, while Cancel closes
 * it without sending anything. Because the dialog is modal, setListener has to be called before
 * the dialog is shown, or Confirm finds no listener.
 */
package caltemex;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.jdesktop.layout.GroupLayout;

import parser.ValueListener;

public final class ProtocolSelectDialog extends JDialog {
    ValueListener listener = null;

    public ProtocolSelectDialog(String[] protocols, int deviceIndex, int currentProtocol, JFrame parent) {
        super(parent, true);                       
        initComponents();
        
        // The items are the Integers 1 to 256, so an item's index is its ID minus one: deviceIndex
        // 0 selects ID 1.
        for (int i = 1; i < 257; i++) 
            idCombo.addItem(i);
        
        // JComboBox rejects an index outside -1 to 255 with an IllegalArgumentException, while -1
        // leaves nothing selected.
        idCombo.setSelectedIndex(deviceIndex);
        for (int i = 0; i < protocols.length; i++)  
            protocolCombo.addItem(protocols[i]);
        
        // currentProtocol is an index into protocols and follows the same range rule, so an empty
        // array allows only -1.
        protocolCombo.setSelectedIndex(currentProtocol);        
    }

    public final void setListener(ValueListener l) {
        listener = l;
    }
    
    private void initComponents() {
        idLabel = new JLabel();
        protocolLabel = new JLabel();
        idCombo = new JComboBox<Integer>();
        protocolCombo = new JComboBox();
        confirmButton = new JButton();
        cancelButton = new JButton();

        // Closing through the frame disposes the dialog like Cancel and likewise notifies no one.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        
        idLabel.setText("ID");
        protocolLabel.setText("Protocol");
        confirmButton.setText("Confirm");
        confirmButton.addActionListener(new java.awt.event.ActionListener() {
            public final void actionPerformed(java.awt.event.ActionEvent evt) {
                confirm();               
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public final void actionPerformed(java.awt.event.ActionEvent evt) {
                cancel();               
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.TRAILING, false).add(GroupLayout.LEADING, protocolLabel, GroupLayout.DEFAULT_SIZE,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE).add(GroupLayout.LEADING,idLabel,GroupLayout.DEFAULT_SIZE,57,Short.MAX_VALUE)).addPreferredGap(0).add(layout.createParallelGroup(GroupLayout.LEADING,false).add(protocolCombo,0,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE).add(idCombo,0,129,Short.MAX_VALUE))).add(layout.createSequentialGroup().add(33,33,33).add(confirmButton).addPreferredGap(0).add(cancelButton)) ).addContainerGap(23,Short.MAX_VALUE ) ) );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.BASELINE).add(idLabel).add(idCombo,GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(14,14,14).add(layout.createParallelGroup(GroupLayout.BASELINE).add(protocolLabel).add(protocolCombo,GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(18,18,18).add(layout.createParallelGroup(GroupLayout.BASELINE).add(cancelButton).add(confirmButton) ).addContainerGap(26,Short.MAX_VALUE) )  );
        java.awt.Dimension sSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((sSize.width - 231) / 2, (sSize.height - 171) / 2, 231, 171);
    }
    
    private void confirm() {
        if (listener != null) 
            listener.onChange(idCombo.getSelectedItem() + "," + protocolCombo.getSelectedIndex());
        dispose();
    }
    
    /**
     * Dismisses the dialog without passing any value to the listener.
     */
    private void cancel() {
        dispose();
    }

    private JButton cancelButton;
    private JButton confirmButton;
    private JComboBox idCombo;
    private JComboBox protocolCombo;
    private JLabel idLabel;
    private JLabel protocolLabel;
}
