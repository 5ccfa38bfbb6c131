/*
 * Shows a modal message with a read-only text area and an OK button. The titled constructors show
 * the dialog themselves, so, being modal, they keep the calling thread waiting until the dialog is
 * disposed. OK and window closing each go to their handler when one is set, and otherwise to
 * hideAndReturn. hideAndReturn disposes the dialog and shows whichever owner was given again, or,
 * when there is none, can end the process.
 */
package caltemex;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jdesktop.layout.GroupLayout;

import parser.ValueListener;

public final class MessageDialog extends JDialog
{
  JFrame ownerFrame = null;
  JDialog ownerDialog = null;
  private boolean exitOnClose = false;
  /**
   * When set, either handler receives onChange(null) in place of the dialog closing itself, and
   * the handler then decides what happens to the dialog.
   */
  ValueListener closeHandler = null;
  ValueListener okHandler = null;
  private JTextArea messageArea;
  private JButton okButton;
  private JScrollPane scrollPane;

  /**
   * No owner, not modal and not shown; title, content and visibility are left to the caller.
   */
  public MessageDialog()
  {
    initComponents();
  }

  public MessageDialog(String title, String message, JFrame owner, boolean exitOnClose)
  {
    super(owner, true);

    initComponents();

    setTitle(title);
    this.messageArea.setText(message);

    this.ownerFrame = owner;
    this.exitOnClose = exitOnClose;

    // Blocks here until the dialog is disposed, because it is modal.
    setVisible(true);
  }

  public MessageDialog(String title, String message, JDialog owner, boolean exitOnClose)
  {
    super(owner, true);

    initComponents();

    setTitle(title);
    this.messageArea.setText(message);

    this.ownerDialog = owner;
    this.exitOnClose = exitOnClose;

    setVisible(true);
  }

  private void initComponents()
  {
    this.scrollPane = new JScrollPane();
    this.messageArea = new JTextArea();
    this.okButton = new JButton();

    // 2 is DISPOSE_ON_CLOSE; windowClosing still runs first, so a closeHandler is called before
    // the window goes.
    setDefaultCloseOperation(2);
    setResizable(false);
    addWindowListener(new WindowAdapter()
    {
      @Override
      public final void windowClosing(WindowEvent event) {
        MessageDialog.this.onWindowClosing();
      }
    });
    this.messageArea.setColumns(20);
    // 20 columns by 5 rows inside a scroll pane, so a long message scrolls instead of growing the
    // fixed 308 by 216 window.
    this.messageArea.setEditable(false);
    this.messageArea.setRows(5);
    this.scrollPane.setViewportView(this.messageArea);

    this.okButton.setText("OK");
    this.okButton.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent event) {
        MessageDialog.this.onOkClicked();
      }

    });
    GroupLayout layout = new GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(18, 18, 18).add(this.scrollPane, -2, 264, -2)).add(layout.createSequentialGroup().add(123, 123, 123).add(this.okButton))).addContainerGap(18, 32767)));
    layout.setVerticalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().addContainerGap().add(this.scrollPane, -1, 121, 32767).addPreferredGap(1).add(this.okButton).add(18, 18, 18)));

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    setBounds((screenSize.width - 308) / 2, (screenSize.height - 216) / 2, 308, 216);
  }

  /**
   * The dialog is disposed; an owner frame takes priority over an owner dialog; with neither,
   * exitOnClose ends the whole process.
   */
  private void hideAndReturn() {
    dispose();

    if (this.ownerFrame != null)
    {
      this.ownerFrame.setVisible(true);
    }
    else if (this.ownerDialog != null)
    {
      this.ownerDialog.setVisible(true);
    } else {
      // Checked only when neither owner is set, so a dialog with an owner never ends the process,
      // even with exitOnClose true.
      if (this.exitOnClose)
      {
        System.exit(0);
      }
      else dispose();
    }
  }

  private void onOkClicked() {
    // With a handler set, the dialog stays open and closing it is up to the handler.
    if (this.okHandler == null)
    {
      hideAndReturn();
    }
    else
      this.okHandler.onChange(null);
  }

  private void onWindowClosing()
  {
    if (this.closeHandler == null)
    {
      hideAndReturn();
    }
    else this.closeHandler.onChange(null);
  }
}
