/*
 * Drives the DVR's menu dialog through its Swing widgets. open() clicks the menu slot and waits
 * for the modal MenuConfigDialog. select() switches the tab and walks that tab's tree to a node,
 * and the tests then read or set the editors of that node's panel. confirm() presses Confirm on
 * the tab that select() picked last, so a select must come before each confirm. The tests check
 * both the DVR's settings map and the editors as the dialog shows them after its reload, with
 * every widget change run on the event thread through invokeAndWait.
 */
package caltemex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import GUI.TimePanel;

import java.awt.Component;
import java.awt.Container;
import java.util.Date;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * The DVR's menu settings, edited as a user edits them.
 */
public class MenuTest extends PlayerTestBase {

    /**
     * Set by open(), which must run after connect() and before any select or confirm, since every
     * helper below searches inside it.
     */
    MenuConfigDialog dialog;
    /**
     * The tab index of the last select(), which confirm() uses to find the split pane whose
     * Confirm button it presses.
     */
    int tab;

    void open() throws Exception {
        clickSlot(VideoPlayer.menuSlot);
        // Waits until the dialog shows and the event thread is inside its modal loop, so later
        // clicks are dispatched by that loop.
        dialog = showingModal("the menu", MenuConfigDialog.class);
    }

    /** selects the node under the tab's root by its path of names, and gives its editors */
    Container select(int tab, String... names) throws Exception {
        this.tab = tab;
        JTabbedPane tabs = find(dialog, JTabbedPane.class).get(0);
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tab));
        JSplitPane split = (JSplitPane) tabs.getComponentAt(tab);
        JTree tree = find(split, JTree.class).get(0);
        // For each name, only the current node's children are scanned, and the walk descends into
        // the first match; a name that matches no child leaves the node where it was.
        SwingUtilities.invokeAndWait(() -> {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getModel().getRoot();
            for (String name : names)
                for (int i = 0; i < node.getChildCount(); i++)
                    if (name.equals(((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject())) {
                        node = (DefaultMutableTreeNode) node.getChildAt(i);
                        break;
                    }
            // Fails when the walk stopped short: a misspelt "Ch 2" leaves the node at "Per Camera
            // Config", where "Night" is not found either, so the last user object is not "Night".
            assertEquals(names[names.length - 1], node.getUserObject());
            tree.setSelectionPath(new TreePath(node.getPath()));
        });
        // The editor panel is the first child of the split pane's right side, read after the
        // selection; find() then searches it recursively.
        return (Container) ((Container) split.getRightComponent()).getComponent(0);
    }

    /**
     * Counts in find()'s depth-first order over the component tree, so n is the position among
     * nested editors of that type, not a visual position.
     */
    static <T extends Component> T nth(Container panel, Class<T> type, int n) {
        return find(panel, type).get(n);
    }

    /** Confirm on the tab shown; the dialog saves, then reloads */
    void confirm() throws Exception {
        JSplitPane split = (JSplitPane) find(dialog, JTabbedPane.class).get(0).getComponentAt(tab);
        click(split, "Confirm");
        // Passes when the dialog is showing again after it saved and reloaded.
        waitFor("the reload", () -> dialog.isShowing());
    }

    @Test
    public void everyTabShowsItsItemsWithTheirEditors() throws Exception {
        connect();
        open();
        // The first text field holds the device name and the second is a password field.
        Container general = select(0, "General");
        assertEquals("StandIn", nth(general, JTextField.class, 0).getText());
        assertTrue(nth(general, JTextField.class, 1) instanceof JPasswordField);
        assertEquals("YES", nth(general, JComboBox.class, 0).getSelectedItem());
        assertEquals(3, find(general, JComboBox.class).size());
        assertTrue(find(general, JLabel.class).stream().anyMatch(l -> "2026/01/01".equals(l.getText())));

        Container dst = select(0, "Daylight Saving");
        assertEquals(6, find(dst, JSpinner.class).size());
        // The spinners hold strings, so their values compare as text such as "3".
        assertEquals("3", nth(dst, JSpinner.class, 0).getValue());
        assertEquals(2, find(dst, TimePanel.class).size());

        assertEquals(2, find(select(1, "Record Setup"), JSpinner.class).size());
        // Three levels: the camera node under Per Camera Config, then its Night profile.
        Container night = select(1, "Per Camera Config", "Ch 2", "Night");
        assertEquals("Normal", nth(night, JComboBox.class, 0).getSelectedItem());
        assertEquals("4", nth(night, JSpinner.class, 0).getValue());
        assertEquals(4, find(select(1, "Day/Night Time"), TimePanel.class).size());
        Container weekend = select(1, "Weekend");
        JComboBox<?> start = nth(weekend, JComboBox.class, 0);
        // Only the first seven items are read, and they must be the weekdays from Monday on.
        String[] days = new String[7];
        for (int i = 0; i < 7; i++)
            days[i] = start.getItemAt(i).toString();
        assertArrayEquals(new String[] {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"}, days);
        assertEquals("Sat", start.getSelectedItem());

        assertEquals("Video Loss", nth(select(2, "Exception", "2"), JComboBox.class, 0)
                .getSelectedItem());
        // set 4's alarm output may not be changed: shown as its value only
        assertEquals(1, nth(select(2, "Exception", "4"), JComboBox.class, 1).getItemCount());
        assertEquals("20", nth(select(2, "Alarm Sets", "Set 2"), JSpinner.class, 0).getValue());
        Container motion = select(2, "Motion");
        assertTrue(find(motion, JLabel.class).stream().anyMatch(l -> "Not support now".equals(l.getText())));
        assertEquals(1, find(motion, TimePanel.class).size());
        // Passes as long as select() finds the node, since its assertion covers the path.
        select(2, "ezRecord Setup");

        // Cancel is looked for in the parent of the editor panel, the right side of the split
        // pane; the dialog then closes with no reload.
        click(select(2, "Motion").getParent(), "Cancel");
        waitFor("the menu closed", () -> !dialog.isShowing());
    }

    @Test
    public void confirmedChangesReachTheDvrAndComeBackAfterTheReload() throws Exception {
        connect();
        open();
        Container general = select(0, "General");
        // Index 0 of the first combo box is the choice the Beep value "0" below checks.
        SwingUtilities.invokeAndWait(() -> {
            nth(general, JTextField.class, 0).setText("Front-1");
            nth(general, JComboBox.class, 0).setSelectedIndex(0);
        });
        // Each change is confirmed on its own tab before the next select, because confirm() acts
        // on the tab selected last and the dialog reloads after each save.
        confirm();
        Container setup = select(1, "Record Setup");
        SwingUtilities.invokeAndWait(() -> nth(setup, JSpinner.class, 0).setValue("20"));
        confirm();
        Container dst = select(0, "Daylight Saving");
        SwingUtilities.invokeAndWait(() -> {
            nth(dst, JSpinner.class, 1).setValue("3");
            nth(dst, JSpinner.class, 2).setValue("6");
        });
        confirm();
        Container times = select(1, "Day/Night Time");
        // Nine hours in milliseconds reaches the DVR as 32400 seconds, 9 * 3600.
        SwingUtilities.invokeAndWait(() -> nth(times, TimePanel.class, 0).setTime(new Date(9 * 3600000L)));
        confirm();
        Container weekend = select(1, "Weekend");
        SwingUtilities.invokeAndWait(() -> nth(weekend, JComboBox.class, 0).setSelectedItem("Thu"));
        confirm();
        Container night = select(1, "Per Camera Config", "Ch 2", "Night");
        SwingUtilities.invokeAndWait(() -> nth(night, JComboBox.class, 0).setSelectedIndex(2));
        confirm();

        // Each setting's values are an array; settings with one value use index 0.
        assertEquals("Front-1", dvr.settings.get("Device Name").values[0]);
        assertEquals("0", dvr.settings.get("Beep").values[0]);
        assertEquals("20", dvr.settings.get("Record Rate").values[0]);
        // the third Saturday of March at 02:00
        assertEquals("33607200", dvr.settings.get("DST Start").values[0]);
        assertEquals("32400", dvr.settings.get("Day Time Start").values[0]);
        // Thursday 00:00 is day 0 of the week the DVR counts
        assertEquals("0", dvr.settings.get("Weekend Start").values[0]);
        // Quality is a flat array with three entries per channel: Ch 2 is row 1 and Night is entry
        // 1, so the index is 1 * 3 + 1 = 4, and combo index 2 is "High".
        assertEquals("2", dvr.settings.get("Quality").values[1 * 3 + 1]);

        // Selecting again reads the editors that the reload filled, so these show the values
        // coming back from the DVR.
        assertEquals("Front-1", nth(select(0, "General"), JTextField.class, 0).getText());
        assertEquals("6", nth(select(0, "Daylight Saving"), JSpinner.class, 2).getValue());
        assertEquals("Thu", nth(select(1, "Weekend"), JComboBox.class, 0).getSelectedItem());
        assertEquals("High", nth(select(1, "Per Camera Config", "Ch 2", "Night"), JComboBox.class, 0)
                .getSelectedItem());
    }

    @Test
    public void refusesATextWithACharacterItDoesNotAccept() throws Exception {
        connect();
        open();
        Container general = select(0, "General");
        // A name with "$" must be refused on Confirm.
        SwingUtilities.invokeAndWait(() -> nth(general, JTextField.class, 0).setText("Front$"));
        JSplitPane split = (JSplitPane) find(dialog, JTabbedPane.class).get(0).getComponentAt(0);
        // clickLater, because the refusal opens a modal MessageDialog that would block
        // invokeAndWait until it closed.
        clickLater(split, "Confirm");
        waitFor("the refusal", () -> showing(MessageDialog.class) != null);
        assertEquals("Failed", showing(MessageDialog.class).getTitle());
        click(showing(MessageDialog.class), "OK");
        // The DVR still has its old device name after the refusal.
        assertEquals("StandIn", dvr.settings.get("Device Name").values[0]);
    }
}
