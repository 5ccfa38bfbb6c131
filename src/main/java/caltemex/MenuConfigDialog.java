/*
 * Loads a DVR's menu configuration over HTTP and shows it in a modal dialog with one tab per
 * level-0 item, then sends edited values back as "name=value&" pairs. start() runs run() on a
 * background thread. run() fetches the flat item array and splits it at the level-0 items into
 * levelStarts. For each tab it builds a tree through buildTreeLabels, expandPerCameraItems and
 * toTreeNode, and an editor panel through setupButtons. Selecting a tree node decodes its path
 * into selectedIndex, selectedChannel and selectedSubIndex, and showItemEditors fills the tab's
 * grid while recording rowIndex and rowCount. collectChanges must walk the same items in the same
 * order to pair them with the grid's components, and Confirm hands its result to saveChanges,
 * which runs run() again to reload.
 */
package caltemex;

import http.CameraClient;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SpinnerListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.Position;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import GUI.TimePanel;
import parser.ConfigItem;
import parser.MenuConfig;
import parser.MonthWeekDay;
import parser.Session;
import parser.TimeFormatter;
import sys.ErrorMessages;
import utility.DateUtil;

/**
 * Implements Runnable so that run() can serve as the loader body; start() and saveChanges both
 * start it on a new thread.
 */
public final class MenuConfigDialog extends JDialog implements Runnable
{
	/** http client talking to DVR */
	CameraClient httpClient;

	/** parent frame of this dialog */
	JFrame parentFrame = null;

	/** whether MenuConfigDialog is showing */
	private static boolean running = false;

	/** session information */
	private Session session = null;

	/** instance of MenuConfig*/
	private MenuConfig menuConfig = null;

	/** instance of ConfigItem */
	private ConfigItem[] configItems = null;

	/** the count of item */
	private int itemCount = 0;

	/** current JSplitPane (each JSplitPane is one config option) */
	private JSplitPane currentSplit = null;

	/** one JSplitPane for each level 0 config item */
	private JSplitPane[] splitPanes = new JSplitPane[10];

	/** the index of start of each level */
	private int[] levelStarts = new int[10];

	/** the actual count of level */
	private int levelCount = 0;

	/** the current level */
	private int currentTab = 0;
	
	/**
	 * Scratch array rebuilt by every call to expandPerCameraItems; it holds the generated channel,
	 * set and Day/Night/Weekend nodes plus the block's children, and is only read for tree labels.
	 */
	ConfigItem[] expandedItems;

	/**
	 * Set by toggleSetupOption to the removed setup node and its parent, so the node can later be
	 * inserted back at hiddenNodeIndex.
	 */
	DefaultMutableTreeNode selectedNode, parentNode;

	/**
	 * -1 while no node is hidden; otherwise the child position the setup node had under
	 * parentNode. run() resets it before building new trees, so the fresh tree hides the node
	 * again.
	 */
	int hiddenNodeIndex = -1;

	/** current selectedIndex */
	private int selectedIndex = -1;

	/** current selectedChannel */
	private int selectedChannel = -1;

	/** current selectedSubIndex (Day, Night or Weekend) used by Per Camera Config items */
	private int selectedSubIndex = -1;

	/** row index */
	private int rowIndex, rowCount;

	/**
	 * Per-tab arrays, indexed like levelStarts and reallocated with levelCount entries on each
	 * run().
	 */
	private JScrollPane[] scrollPanes;
	private JTree[] trees;
	/**
	 * leftPanels[i] holds rightPanels[i] above the Confirm and Cancel buttons and becomes the
	 * right side of splitPanes[i]; rightPanels[i] is the 10-row grid that showItemEditors or
	 * showMessage fills.
	 */
	JPanel[] leftPanels;
	JPanel[] rightPanels;
	JButton[] cancelButtons;
    JButton[] confirmButtons;

	//Stringified pending changes to be sent to the DVR
	private String pendingChanges = null;

    private JTabbedPane tabbedPane;

	/**
	 * The dialog is modal over parentFrame, and initLayout creates the empty tabbed pane before
	 * any tab exists, so the listener below can be attached.
	 */
	public MenuConfigDialog(CameraClient httpClient, StreamPlayer streamPlayer, JFrame parentFrame)
	{
		super(parentFrame, true);
		this.parentFrame = parentFrame;
		this.httpClient = httpClient;
		initLayout();

		// The listener reads currentTab before updating it, so collectChanges(false) and
		// showItemEditors act on the tab being left. When that tab had edits, its grid is rebuilt
		// from the values stored in configItems, and the collected string stays in pendingChanges.
		tabbedPane.addChangeListener(new ChangeListener() {
            public final void stateChanged(ChangeEvent changeevent) {
            	pendingChanges = collectChanges(false);
        		if (pendingChanges != null)
        		{
        			showItemEditors(selectedIndex);
        		}
            	currentTab = tabbedPane.getSelectedIndex();
            }
        });
	}
    
    /**
     * start loading the menu config in a new thread, unless it is already running
     */
	public final void start()
	{
		// running is static, so only one load starts across all instances until dispose() clears
		// the flag; saveChanges starts run() directly and bypasses this check.
		if(!running)
		{
			running = true;
			new Thread(this).start();
		}
	}

	/**
     * @description	close this dialog
     */
	@Override
	public final void dispose()
	{
		// Clearing the flag lets start load again after this dialog closes.
		running = false;
		setVisible(false);
		super.dispose();
	}
	
	/**
     * Thread main body
     */
	public final void run()
	{
		// Each failure branch below shows a MessageDialog, then calls dispose(), which hides the
		// dialog and clears running, and returns. Device error text is read from ErrorMessages
		// before clearError() wipes it.
		try
		{
			//get Session object, if session is not exist,we will quit
			session = httpClient.getLoginSession();
			// Nothing can be fetched without a login session.
			if(session == null)
			{
				new MessageDialog("Failed", "Please login to DVR first", parentFrame, false);
				dispose();
				return;
			}

			//set language zero
			int pcErrorCode = httpClient.setPcLanguage(0);
			// setPcLanguage and fetchMenuConfig return 0 on success and a device error code
			// otherwise; reportDeviceError records the code so that getErrorMessage can supply the
			// text shown.
			if(pcErrorCode != 0)
			{
				ErrorMessages.reportDeviceError(pcErrorCode);
				new MessageDialog("Failed", ErrorMessages.getErrorMessage(), parentFrame, false);
				dispose();
				ErrorMessages.clearError();
				return;
			}

			//get menu_config data
			int mcErrorCode = httpClient.fetchMenuConfig();
			if(mcErrorCode != 0)
			{
				System.out.println("failed to get the menu config data");
				ErrorMessages.reportDeviceError(mcErrorCode);
				new MessageDialog("Failed", ErrorMessages.getErrorMessage(), parentFrame, false);
				dispose();
				ErrorMessages.clearError();
				return;
			}
			// The items form one flat array in tree order, where each item's level gives its depth
			// and deeper items follow the shallower item they belong under.
			menuConfig = httpClient.getMenuConfig();
			configItems = menuConfig.getItems();
			itemCount = menuConfig.getItemCount();
			
			//find out the level0s
			levelCount = 0;
			// run() executes again after saveChanges, so the old tabs are removed before new ones
			// are added.
			tabbedPane.removeAll();
			// the new trees hide the setup node anew
			hiddenNodeIndex = -1;
			// Records the index of each level-0 item as a tab start: levels [0,1,1,0,1] give
			// levelStarts {0,3} and levelCount 2. levelStarts and splitPanes have 10 slots, so at
			// most nine tabs fit alongside the end marker.
			for(int i = 0; i < itemCount; i++)
			{
				if(configItems[i].level == 0)
				{
					levelStarts[levelCount] = i;
					levelCount++;
				}
			}
			if(levelCount <= 0)
			{
				// Caught below, where it is logged and the dialog is disposed.
				throw new java.lang.Exception("No level 0 config exist, ouch");
			}

			//reserve one more to indicate the end
			levelStarts[levelCount] = itemCount;
			// These arrays are fresh on every run, so setupTree always finds its scroll pane slot
			// null and creates a new one.
			trees = new JTree[levelCount];
			scrollPanes = new JScrollPane[levelCount];
			leftPanels = new JPanel[levelCount];
			rightPanels = new JPanel[levelCount];
			cancelButtons = new JButton[levelCount];
			confirmButtons = new JButton[levelCount];

			//create layout for each level
			for(int i = 0; i < levelCount; i++)
			{
				splitPanes[i] = new JSplitPane();
				tabbedPane.addTab(configItems[levelStarts[i]].name, splitPanes[i]);
				// setupTree fills trees[i] and scrollPanes[i], and setupButtons fills the panels
				// and buttons; both must run before the next lines read scrollPanes[i] and
				// leftPanels[i].
				setupTree(i);
				setupButtons(i);
				// Minimum widths of 180 for the tree side and 460 for the editor side limit how
				// far the split divider can be dragged.
				scrollPanes[i].setMinimumSize(new Dimension(180, scrollPanes[i].getHeight()));
				leftPanels[i].setMinimumSize(new Dimension(460, leftPanels[i].getHeight()));
				currentSplit = splitPanes[i];
				currentSplit.setLeftComponent(scrollPanes[i]);
				currentSplit.setRightComponent(leftPanels[i]);
			}

			// The dialog is modal, so setVisible(true) blocks this loader thread until dispose()
			// or saveChanges hides the dialog.
			update(getGraphics());
			setVisible(true);
		}
		catch(java.lang.Exception exception)
		{
			// Any exception thrown while loading or building, including the one thrown above, ends
			// here: it is logged, and the dialog is disposed with running cleared.
			System.out.println(exception + " exception happens while getting menu config data and setup UI of MenuConfigJFrame");
			dispose();
		}
	}

	/**
     * expand one 'Per Camera Config' or 'camsel' related block to label lines for setting up tree
     * @param configItems
     * @param start
     * @param end
     */
	private Object[] expandPerCameraItems(ConfigItem configItems[], int start, int end)
	{
		// A block is laid out as a header at start, a selector at start + 1 whose
		// minValue..maxValue gives the number of instances, and end - start - 2 child items
		// repeated for each instance. With start 10, end 15 and a selector range of 0..3, children
		// is 3 and maxChannel is 4.
		int children = end - start - 2;
		int maxChannel = configItems[start + 1].maxValue - configItems[start + 1].minValue + 1;
		boolean cameraConfig = false;
		// A Per Camera Config block gets Day, Night and Weekend nodes under each channel, each
		// with its own copy of the children. With 4 channels and 3 children the array holds 1 + 4
		// + 36 + 12 = 53 entries, against 1 + 4 + 12 = 17 for other blocks.
		if(configItems[start].name.equals("Per Camera Config"))
		{
			cameraConfig = true;
			//root, one node per channel, three sub nodes per channel and their children
			expandedItems = new ConfigItem[1 + maxChannel + (maxChannel * children * 3) + maxChannel * 3];
		}
		else
		{
			//means     1 + maxChannel + (maxChannel * children)
			expandedItems = new ConfigItem[1 + maxChannel + (maxChannel * children)];
		}

		expandedItems[0] = new ConfigItem();
		expandedItems[0].name = configItems[start].name;
		expandedItems[0].type = configItems[start].type;
		expandedItems[0].level = configItems[start].level;
		
		if(cameraConfig)
		{
			// Lowering the root's level by one keeps it above the channel nodes, which take the
			// header's original level.
			expandedItems[0].level--;
		}

		for(int i = 0; i < maxChannel; i++)
		{
			int childIndex;
			// Each channel takes (children + 1) * 3 + 1 slots: its own node, then three sub nodes,
			// each followed by its children. With 3 children the stride is 13, so channel 0 sits
			// at 1 and channel 1 at 14, and 1 + 4 * 13 = 53 fills the array exactly.
			if(cameraConfig)
			{
				//calc parent index
				childIndex = 1 + i * ((children + 1) * 3 + 1);
				
				//set name for the channel node
				expandedItems[childIndex] = new ConfigItem();
				expandedItems[childIndex].name = "Ch " + (i + 1);
				expandedItems[childIndex].type = "";
				expandedItems[childIndex].level = configItems[start].level;
				
				//for every channel, insert 3 same children (day, night, weekend)
				for(int j = 0; j < 3; j++)
				{
					//children index
					int index = childIndex + j * (children + 1) + 1;
					// Sub node j sits one (children + 1) stride after the previous one: for
					// channel 1 with 3 children, Day is at 15, Night at 19 and Weekend at 23.
					expandedItems[index] = new ConfigItem();
					
					switch(j)
					{
						case 0:
							expandedItems[index].name = "Day";
							break;
						case 1:
							expandedItems[index].name = "Night";
							break;
						default:
							expandedItems[index].name = "Weekend";
	
					}
					
					expandedItems[index].type = "";
					
					//one level below the channel node
					expandedItems[index].level = (short)(configItems[start].level + 1);

					//+1 means move cursor pointer to next
					index += 1;

					//copy every children
					for(int k = 1; k <= children; k++)
					{
						// Only the name, type and level are copied, since the expanded array feeds
						// nothing but tree labels.
						expandedItems[index] = new ConfigItem();
						expandedItems[index].name = configItems[start + 1 + k].name;
						expandedItems[index].type = configItems[start + 1 + k].type;
						expandedItems[index].level = configItems[start + 1 + k].level;
						index += 1;
					}
				}
			}
			else
			{
				// Slot 0 of each instance is a generated numbered node, and slots 1..children
				// reference the original child items; with 3 children, instance i starts at 1 + 4
				// * i.
				for(int j = 0; j < (children + 1); j++)
				{
					//calc parent index
					childIndex = 1 + i * (children + 1) + j;

					//set node
					if(j == 0)
					{
						expandedItems[childIndex] = new ConfigItem();

						// Labels add minValue + 1 to the instance number, so a selector starting
						// at 0 shows instance 0 as "Set 1" or "Ch 1", and the tree listener
						// subtracts 1 to get the index back.
						if(configItems[start + 1].type.equals("ALTSEL"))
						{
							expandedItems[childIndex].name = "Set " + (configItems[start + 1].minValue + i + 1);
						}
						else if(configItems[start + 1].type.equals("CAMSEL"))
						{
							expandedItems[childIndex].name = "Ch " + (configItems[start + 1].minValue + i + 1);
						}
						else
						{
							expandedItems[childIndex].name = "" + (configItems[start + 1].minValue + i + 1);
						}

						expandedItems[childIndex].level = (short)(configItems[start].level + 1);
						expandedItems[childIndex].type = "";
					}
					else
					{
						expandedItems[childIndex] = configItems[start + 1 + j];
					}
				}
			}
		}
		// expandedItems[1] is a generated node with an empty type and a "Ch", "Set" or numeric
		// name, so this call does not dispatch back into this method.
		return buildTreeLabels(expandedItems, 0, expandedItems.length, expandedItems[0].level);
	}

	/**
     * build a label tree structure array from configitems
     * @param 		configItems 	ConfigItem[]
     * @param 		start 			int
     * @param 		end 			int
     * @param 		level 			level of the root item
     * @return		nested arrays of labels, first element is the root label
     */
	private Object[] buildTreeLabels(ConfigItem[] configItems, int start, int end, short level)
	{
		// The result nests arrays. Element 0 is the root label, and each later element is either a
		// plain label for a node without deeper groups or a nested array built the same way;
		// toTreeNode turns it into nodes.
		Object[] treeItems = null;
		if(end < start)
		{
			System.out.println("you must be kidding...");
			return null;
		}
		// The bound uses the whole config's itemCount. When the item right after the root is a
		// CAMSEL or ALTSEL selector or an "Exception No." item, the range is a repeated block and
		// goes to expandPerCameraItems instead.
		if(start + 1 < itemCount)
		{
			//if there's type related to CAMSEL, we will expand it
			String type = configItems[start + 1].type;
			if(type.equals("CAMSEL") || type.equals("ALTSEL"))
			{
				treeItems = expandPerCameraItems(configItems, start, end);
				return treeItems;
			}

			//see if it is an Exception No. block
			String name = configItems[start + 1].name;
			if(name.equals("Exception No."))
			{
				treeItems = expandPerCameraItems(configItems, start, end);
				return treeItems;
			}
		}

		//statistics, how many non-leaves there're
		boolean curIsGroup = false;
		// The first pass sizes the result. leaves counts items at the root level, groups counts
		// items at nextLevel (the first deeper level seen), and subGroups counts items at subLevel
		// beneath a group. For levels [0,1,2,2,1,2] it gives leaves 1, groups 2 and subGroups 2,
		// so the array gets 3 slots.
		boolean subIsGroup = false;
		short nextLevel = 0;
		short subLevel = 0;
		int leaves = 0;
		int groups = 0;
		int subGroups = 0;
		for(int i = start; i < end; i++)
		{
			if(subIsGroup)
			{
				if(configItems[i].level == nextLevel)//back to the group level
				{
					groups++;
					subIsGroup = false;
				}
			}
			else if(curIsGroup)
			{
				if(configItems[i].level == level)
				{
					leaves++;
					curIsGroup = false;
				}
				else if(configItems[i].level > nextLevel)
				{
					if(subLevel == 0)
					{
						subLevel = configItems[i].level;
					}
					if(configItems[i].level == subLevel)
					{
						subGroups++;
						subIsGroup = true;
					}
				}
				else//another group
				{
					groups++;
				}
			}
			else
			{
				if(configItems[i].level == level)
				{
					leaves++;
				}
				else if(configItems[i].level > level)
				{
					if(nextLevel == 0)
					{
						nextLevel = configItems[i].level;
					}
					if(configItems[i].level == nextLevel)//next use, 1st level
					{
						groups++;
						curIsGroup = true;
					}
				}
			}
		}

		//return single dimension array
		if(subGroups == 0)
		{
			// With no item two levels below the root, the tree for this range is the root label
			// alone. A range with levels [1,2,2] yields just its first name, and its deeper items
			// appear in the editor grid once that node is selected.
			treeItems = new Object[1];
			treeItems[0] = configItems[start].name;
			return treeItems;
		}

		treeItems = new Object[leaves + groups];

		// In the second pass, root-level items become plain labels, a group with deeper items
		// opens a sub range, and other groups become plain labels. For levels [0,1,2,2,1,2] it
		// yields the first name, then the nested results for ranges 1..4 and 4..6.
		boolean inSubGroup = false;
		int nextIndex = 0;
		int i = start;
		while(i < end)
		{
			// Scans forward to the next item at subLevel, which is the group's own level set
			// below. The range from the group (start) up to that sibling is built recursively with
			// the group's level, so its first label is the group's name. continue skips i++, so
			// the sibling is examined again at the outer level.
			if(inSubGroup)
			{
				//find the end of the group, the next item is handled again at the outer level
				int jend = end;
				for(; i < end; i++)
				{
					if(configItems[i].level == subLevel)
					{
						inSubGroup = false;
						jend = i;
						break;
					}
				}
				treeItems[nextIndex++] = buildTreeLabels(configItems, start, jend, subLevel);
				continue;
			}

			// The last array element is always emitted as a label, which also keeps the
			// configItems[i + 1] read below in bounds.
			if((configItems[i].level == level) || (i + 1 >= configItems.length))
			{
				treeItems[nextIndex++] = configItems[i].name;
			}
			else if(configItems[i].level > level && configItems[i].level == nextLevel)
			{
				// Only a group whose next item is deeper opens a sub range; start is reused to
				// remember where that group begins.
				if(configItems[i + 1].level > nextLevel)
				{
					inSubGroup = true;
					subLevel = nextLevel;
					start = i;
				}
				else
				{
					treeItems[nextIndex++] = configItems[i].name;
				}
			}
			i++;
		}
		return treeItems;
	}
	/**
     * build tree nodes from the nested label arrays
     * @param 		labels 	first element is the label of the root
     * @return		the root node
     */
	private DefaultMutableTreeNode toTreeNode(Object[] labels)
	{
		// Every element that is not a nested array is a name String, so each node's text, and the
		// path string the tree listener parses, is exactly that name.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(labels[0]);
		for(int i = 1; i < labels.length; i++)
		{
			Object object = labels[i];
			DefaultMutableTreeNode node = null;
			if(object instanceof Object[])
			{
				node = toTreeNode((Object[])object);
			}
			else
			{
				node = new DefaultMutableTreeNode(object);
			}
			root.add(node);
		}
		return root;
	}

	/**
	 *  hide or show the ezRecord / QuickRecord Setup node in the tree of the third tab
	 */
	private void toggleSetupOption(int levelIndex)
	{
		// Only the tab at index 2 is handled; for any other index the switch does nothing. When
		// menuConfig.canHideSetup() returns false, the first call removes the first visible row
		// starting with "ezRecord Setup" (or else "QuickRecord Setup"), ignoring case, and a later
		// call made while it is hidden puts it back.
		JTree tree = trees[levelIndex];
		switch(levelIndex)
		{
			case 2:
			{
				if(!menuConfig.canHideSetup())
				{
					//first time to hide
					if(hiddenNodeIndex == -1)
					{
						TreePath path = tree.getNextMatch("ezRecord Setup", 0, Position.Bias.Forward);
						if(path == null)
						{
							path = tree.getNextMatch("QuickRecord Setup", 0, Position.Bias.Forward);
						}
						if(path != null)
						{
							selectedNode = (DefaultMutableTreeNode)path.getLastPathComponent();
							parentNode = (DefaultMutableTreeNode)selectedNode.getParent();
							hiddenNodeIndex = parentNode.getIndex(selectedNode);
							parentNode.remove(selectedNode);
							DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
							// reload(parentNode) tells the tree that the parent's children
							// changed, so the JTree redraws without the node.
							model.reload(parentNode);
						}
						else
						{
							System.out.println("no ezRecord Setup option for hiding");
							return;
						}
					}
					//start to show
					else if(hiddenNodeIndex != -1)
					{
						// Inserting at hiddenNodeIndex restores the original order, and resetting
						// it to -1 lets the next call hide the node again.
						parentNode.insert(selectedNode, hiddenNodeIndex);
						DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
						model.reload(parentNode);
						hiddenNodeIndex = -1;
					}
				}
			}
	
			default:
				break;
		}
	}

	/**
	 *  find the index of some config item in the current tab
	 */
	private int findItemIndex(String itemName)
	{
		// Searches only the current tab's range, from levelStarts[currentTab] to the next start.
		// The first exact name match wins, so a name repeated within a tab always resolves to its
		// first item. -1 tells the tree listener that the label is a generated node rather than a
		// config item.
		int start = 0;
		int end = 0;
		if(currentTab < levelCount)
		{
			start = levelStarts[currentTab];
			end = levelStarts[currentTab + 1];
		}
		else
		{
			start = levelStarts[currentTab];
			end = itemCount;
		}
    		
		for(int i = start; i < end; i++)
		{
			if(configItems[i].name.equals(itemName))
			{
				return i;
			}
		}
		return -1;
	}

	private void showMessage(String message)
	{
		// Replaces the current tab's grid with a single column of ten rows: the message in the
		// first row and nine empty labels that keep it at the top.
		if(currentTab < 0)
		{
			return;
		}
    		
		JPanel panel = rightPanels[currentTab];
		if(panel == null)
		{
			return;
		}
		panel.removeAll();
		panel.setLayout(new GridLayout(10, 0));
		panel.add(new JLabel(message));
		for(int i = 0; i < 9; i++)
		{
			panel.add(new JLabel(""));
		}
		update(getGraphics());
	}
	
	/** 
	 * show the editable detail on right pane of JSplitPane
	 */
	private void showItemEditors(int itemIndex)
	{
		// Fills the current tab's 10-row, two-column grid with a label and an editor for each item
		// under itemIndex. It stores rowIndex and rowCount, which collectChanges later reuses to
		// find the same items.
		JPanel panel = rightPanels[currentTab];
		if(panel == null)
		{
			return;
		}
    	
		panel.removeAll();
		panel.setLayout(new GridLayout(10, 2));
		// Descends to the first item that has no deeper successor: selecting the group at 1 in
		// levels [0,1,2,2,1] lands rowIndex on 2.
		rowIndex = itemIndex;

		//if it has sub items
		while(configItems[rowIndex+1].level > configItems[rowIndex].level)
		{
			rowIndex++;
		}
    	
		//change to selected item
		if(configItems[rowIndex].type.equals("CAMSEL") || configItems[rowIndex].type.equals("ALTSEL") || configItems[rowIndex].name.equals("Exception No."))
		{
			// A selector's value is chosen through the tree's channel nodes, so the rows start
			// after it.
			rowIndex += 1;
		}

		//initialize rowcount
		rowCount = 0;
		
		//if user select one of parent items
		if(rowIndex == itemIndex)
		{
			// A selected item with no deeper items is shown as a single row. Otherwise the rows
			// run over the consecutive items deeper than the selection; in the example above,
			// rowIndex 2 and the items at 2 and 3 give rowCount 2.
			rowCount = 1;
		}
		else
		{
			//count the items of this tab
			for(int i = rowIndex; configItems[i].level > configItems[itemIndex].level && i < itemCount; i++)
			{
				rowCount++;
			}
			
			// rowCount is kept at least 1, for example when stepping past a selector lands on an
			// item no deeper than the selection.
			if(rowCount == 0)
			{
				rowCount++;
			}
		}

		// The loop makes one pass per item and stops when ten grid rows are spent. Skipped items
		// add a pass, DST takes five rows and subtracts four, WEEKTIME takes two rows and
		// subtracts one, and passes past rowCount pad a row with two empty labels. With rowCount 3
		// and a DST first, iteration drops to 6: 5 + 1 + 1 rows for the items plus 3 padding rows.
		int iteration = 10;
		for(int i = 0, index = rowIndex; i < iteration; i++, index++)
		{
			ConfigItem configItem = configItems[index];
			if(i >= rowCount)
			{
				panel.add(new JLabel(""));
				panel.add(new JLabel(""));
				continue;
			}

			String type = configItem.type.trim();
			String name = configItem.name.trim();
			int min = configItem.minValue;
			int max = configItem.maxValue;
    		
			//get the value and adjust values which are not at level 0
			String data = configItem.value.trim();
			// Items with an empty or "(null)" value get no row, except "Detected Area Setup",
			// which shows a fixed notice; collectChanges likewise skips empty and "(null)" items.
			if(data.equals(""))
			{
				if(name.equals("Detected Area Setup"))
				{
					panel.add(new JLabel(name));
					JLabel labeStoreValue = new JLabel("Not support now");
					labeStoreValue.setBorder(BorderFactory.createEtchedBorder());
					panel.add(labeStoreValue);
					continue;
				}
				iteration++;		
				continue;
			}
			else if(data.equals("(null)"))
			{
				iteration++;		
				continue;
			}

			int editable = (configItem.editable == 1) ? 1 : 0;
    		
			String value = null;
			int indexValue = 0;
			// A multi-valued item keeps one value per channel, or three per channel (Day, Night,
			// Weekend) for per-camera items, at channel * 3 + sub: channel 2 at Night reads index
			// 7. With nothing selected, index 0 is used, and editableFlags, when present, gives
			// each value its own editable flag.
			if(configItem.values.length > 1)
			{
				if(selectedSubIndex != -1)
				{
					indexValue = selectedChannel * 3 + selectedSubIndex;
				}
				else if(selectedChannel != -1)
				{
					indexValue = selectedChannel;
				}
				value = configItem.values[indexValue];
				if(configItem.editableFlags != null)
				{
					editable = (configItem.editableFlags[indexValue] == 1 ? 1 : 0);
				}
			}
			else
			{
				value = configItem.values[0];
			}
	        
			// The value is a count of seconds that MonthWeekDay splits into month, week, weekday
			// and time. The five rows are a name with a blank cell, then four label and editor
			// pairs, and collectChanges relies on exactly this order.
			if(type.equals("DST"))//DaylightSavingTime
			{
				panel.add(new JLabel(name));
				panel.add(new JLabel(""));
        		
				long now = Long.parseLong(value);
				MonthWeekDay monthWeekDay = new MonthWeekDay(now);
        		
				if(editable != 0)
				{
					panel.add(new JLabel("The Month ("+ "1-12" + ")"));
					String[] months = new String[12];
					for(int k = 0; k < months.length; k++)
					{
						months[k] = (k + 1) + "";
					}
					SpinnerListModel monthModel = new SpinnerListModel(months);
					JSpinner monthSpinner = new JSpinner(monthModel);
					// Spinner entries are Strings, so the current value is set as a String;
					// SpinnerListModel rejects a value that is not in its list with
					// IllegalArgumentException.
					monthSpinner.setValue(monthWeekDay.getMonth() + "");
					panel.add(monthSpinner);
            		
					panel.add(new JLabel("The Week ("+ "1-5" + ")"));
					String[] weeks = new String[5];
					for(int k = 0; k < weeks.length; k++)
					{
						weeks[k] = (k + 1) + "";
					}
					SpinnerListModel weekModel = new SpinnerListModel(weeks);
					JSpinner weekSpinner = new JSpinner(weekModel);
					weekSpinner.setValue(monthWeekDay.getWeek() + "");
					panel.add(weekSpinner);
              		
					panel.add(new JLabel("The Day (Sun=0, Mon=1, etc.)"));
					String[] days = new String[7];
					for(int k = 0; k < days.length; k++)
					{
						days[k] = k + "";
					}
					SpinnerListModel dayModel = new SpinnerListModel(days);
					JSpinner dayWeekSpinner = new JSpinner(dayModel);
					dayWeekSpinner.setValue(monthWeekDay.getDay() + "");
					panel.add(dayWeekSpinner);
              		
					panel.add(new JLabel("The Hour & Minute"));
					Date date = DateUtil.toDate(monthWeekDay.getTimeSeconds() * 1000L);
					TimePanel timePanel = new TimePanel(date);
					panel.add(timePanel);
				}
				else
				{
					panel.add(new JLabel("The Month ("+ "1-12" + ")"));
					JLabel labeStoreValue = new JLabel(monthWeekDay.getMonth() + "");
					labeStoreValue.setBorder(BorderFactory.createEtchedBorder());
					panel.add(labeStoreValue);
            		
					panel.add(new JLabel("The Week ("+ "1-5" + ")"));
					labeStoreValue = new JLabel(monthWeekDay.getWeek() + "");
					labeStoreValue.setBorder(BorderFactory.createEtchedBorder());
					panel.add(labeStoreValue);
            		
					panel.add(new JLabel("The Day (Sun=0, Mon=1, etc.)"));
					labeStoreValue = new JLabel(monthWeekDay.getDay() + "");
					labeStoreValue.setBorder(BorderFactory.createEtchedBorder());
					panel.add(labeStoreValue);
            		
					panel.add(new JLabel("The Hour & Minute"));
					long milliSeconds = monthWeekDay.getTimeSeconds() * 1000L;
					String stringText = TimeFormatter.formatDateTime(DateUtil.toDate(milliSeconds));
					labeStoreValue = new JLabel(stringText);
					labeStoreValue.setBorder(BorderFactory.createEtchedBorder());
					panel.add(labeStoreValue);
				}
				//DST uses five rows instead of one
				iteration = iteration - 4;
			}
			else if(type.equals("WEEKTIME"))//value is seconds counted in days, shown as weekday and time
			{
				panel.add(new JLabel(name));
        		long now = Long.parseLong(value);
				// The value counts seconds. Whole days plus 3, modulo 7, index DAYS, which starts
				// at Monday: 90000 seconds is 1 day, 1 + 3 = 4, "Fri", with 3600 seconds into that
				// day.
				int tmpday = (int)(now / 86400);
				final String[] DAYS = new String[] {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
				tmpday = tmpday + 3;
				int day = tmpday % 7;
				JComboBox weekDay = new JComboBox();
				if(editable != 0)
				{
					for(int k = 0; k < 7; k++)
					{
						weekDay.addItem(DAYS[k]);
					}
					weekDay.setSelectedIndex(day);
				}
				else
				{
					weekDay.addItem(DAYS[day]);
				}
				// The name and weekday fill the first row, and a blank cell and the time fill the
				// second; these are the four cells collectChanges expects.
				panel.add(weekDay);
				panel.add(new JLabel(""));
        		
				// The remaining seconds of the day are at most 86399, so multiplying by 1000 stays
				// within int range.
				tmpday = (int)(now % 86400);
				Date date = DateUtil.toDate(tmpday * 1000);
				if(editable != 0)
				{
					TimePanel timePanel = new TimePanel(date);
					panel.add(timePanel);
				}
				else
				{
					int hour = TimeFormatter.getHour(date);
					int minute = TimeFormatter.getMinute(date);
					int sec = TimeFormatter.getSecond(date);
					String str = "";
					String field;
					// Builds 12-hour text: 13:05:09 becomes "PM 01 : 05 : 09", and fields below 10
					// get a leading zero.
					if(hour >= 12)
					{
						hour = hour - 12;
						str = "PM ";
					}
					else
					{
						str = "AM ";
					}
    				
					field = (hour > 9) ? (hour + "" +" : ") : ("0" + hour + " : ");
					str = str + field;
					field = (minute > 9) ? (minute + "" +" : ") : ("0" + minute + " : ");
					str = str + field;
					field = (sec> 9) ? sec + "" : ("0" + sec);
					str = str + field;
					JLabel labeStoreValue = new JLabel(str);
					labeStoreValue.setBorder(BorderFactory.createEtchedBorder());
					panel.add(labeStoreValue);
				}
				iteration--;
			}
			//txt string and ip
			else if(type.equals("TEXT"))
			{
				// TEXT items are always read-only labels, whatever their editable flag.
				panel.add(new JLabel(name));
				JLabel labeStoreValue = new JLabel(value);
				labeStoreValue.setBorder(BorderFactory.createEtchedBorder());
				panel.add(labeStoreValue);
			}
			else if(type.equals("VIRTKB"))
			{
				panel.add(new JLabel(name));
        		
				// A read-only password shows max asterisks rather than the value; max also sets
				// the field's width in columns.
				if(name.equals("Password"))
				{
					if(editable != 0)
					{
						panel.add(new JPasswordField(value, max));
					}
					else
					{
						String text = "";
						for(int idx = 0; idx < max ;idx++)
						{
							text += "*";
						}
						JLabel labeStoreValue = new JLabel(text);
						labeStoreValue.setBorder(BorderFactory.createEtchedBorder());
						panel.add(labeStoreValue);
					}
				}
				else if(editable != 0)
				{
					panel.add(new JTextField(value, max));
				}
				else
				{
					JLabel labeStoreValue = new JLabel(value);
					labeStoreValue.setBorder(BorderFactory.createEtchedBorder());
					panel.add(labeStoreValue);
				}
			}
			else if(type.equals("INT"))
			{
				// Other INT labels add the range and any unit, so min 1, max 5 and unit "s" give
				// "(1-5 s)" after the name.
				if (name.endsWith("How Many Days To Record"))
				{
					panel.add(new JLabel(name));
				}
				else
				{
					String rangeString = min + "-" + max;
					String unitString = "";
					if((configItem.unit != null) && !configItem.unit.equals("(null)") && !configItem.unit.equals(""))
					{
						unitString = " " + configItem.unit;
					}
					panel.add(new JLabel(name + " (" + rangeString + unitString + ")"));
				}

				if(editable != 0)
				{
					// The spinner lists every value from min to max as Strings, so min 1 and max 5
					// give "1" to "5", and the stored value must be one of them.
					String[] strings;
					strings = new String[max - min + 1];
					for(int idx = min, slot = 0; idx <= max; idx++, slot++)
					{
						strings[slot] = idx + "";
					}
					SpinnerListModel model = new SpinnerListModel(strings);
					JSpinner spinner = new JSpinner(model);
					spinner.setValue(value);
					panel.add(spinner);
				}
				else
				{
					JLabel labeStoreValue = new JLabel(value);
					labeStoreValue.setBorder(BorderFactory.createEtchedBorder());
					panel.add(labeStoreValue);
				}
			}//STR:String, ONOFF:Display, YESNO:Beep
			else if(type.equals("STR") || type.equals("ONOFF") || type.equals("YESNO"))
			{
				int position = -1;

				panel.add(new JLabel(name));

				JComboBox comboBox = new JComboBox();
        		
				// The value is an index into options, and null entries in 0..max are left out.
				// Editable boxes list every option and select that index; read-only boxes hold
				// only the option at that index.
				position = Integer.parseInt(value);
				for(int idx = 0; idx < max + 1; idx++)
				{
					if(configItem.options[idx] != null)
					{
						if(editable != 0)
						{
							comboBox.addItem(configItem.options[idx]);
						}
						else
						{
							if(idx==position)
							{
								comboBox.addItem(configItem.options[idx]);
							}
						}
					}
				}
				if(editable != 0)
				{
					comboBox.setSelectedIndex(position);
				}
				panel.add(comboBox);
        		
			}
			else if(type.equals("HOUR_MIN") || type.equals("TIMEONLY"))
			{
				panel.add(new JLabel(name));
        		
				if(editable != 0)
				{
					// The stored value is in seconds; multiplying by 1000 as a long gives the
					// milliseconds passed to DateUtil.toDate.
					Date date = DateUtil.toDate(Long.parseLong(value) * 1000);
					TimePanel timePanel = new TimePanel(date);
					panel.add(timePanel);
				}
				else
				{
					Date date = DateUtil.toDate(Long.parseLong(value) * 1000);
					int hour = TimeFormatter.getHour(date);
					int minute = TimeFormatter.getMinute(date);
					int sec = TimeFormatter.getSecond(date);
					String str = "";
					String field;
					if(hour >= 12)
					{
						hour = hour - 12;
						str = "PM ";
					}
					else
					{
						str = "AM ";
					}
    				
					field = (hour > 9) ? (hour + "" +" : ") : ("0" + hour + " : ");
					str = str + field;
					field = (minute > 9) ? (minute + "" +" : ") : ("0" + minute + " : ");
					str = str + field;
					field = (sec> 9) ? sec + "" : ("0" + sec);
					str = str + field;
					JLabel labeStoreValue = new JLabel(str);
					labeStoreValue.setBorder(BorderFactory.createEtchedBorder());
					panel.add(labeStoreValue);
				}
			}
			else if(type.equals("DATEONLY"))
			{
				System.out.println("type = DATEONLY");

				panel.add(new JLabel(name));

				// The stored seconds become milliseconds as a long before formatting the date.
				long milliSeconds = Long.parseLong(value) * 1000;
				String stringText = TimeFormatter.formatDate(DateUtil.toDate(milliSeconds));
				JLabel labeStoreValue = new JLabel(stringText);
				labeStoreValue.setBorder(BorderFactory.createEtchedBorder());
				panel.add(labeStoreValue);
			}
			else if(type.equals("NONE"))
			{
				System.out.println("print a empty line.........");
				iteration++;
			}
			else
			{
				// Unknown types still get a row showing the name and the raw value.
				System.out.println("'" + name + "' has unknow type: " + type);

				panel.add(new JLabel(name));
				JLabel labeStoreValue = new JLabel(value);
				labeStoreValue.setBorder(BorderFactory.createEtchedBorder());
				panel.add(labeStoreValue);
			}
		}
		update(getGraphics());
	}

	/**
	 * collect the changed values of the current tab as "name=value&" pairs;
	 * returns null when nothing changed and "" when the input is rejected
	 */
	private String collectChanges(boolean doChecking)
	{
		// Returns null when there is nothing to compare or nothing changed, "" when a check fails
		// after showing its message, and otherwise the collected pairs.
		if(currentTab < 0)
		{
			return null;
		}
		int endIndex = 0;
    		
		//just pair with the  layout
		JPanel jPanel = rightPanels[currentTab];
		if(jPanel == null)
		{
			return null;
		}
    		
		Component[] components = jPanel.getComponents();
		if(components == null)
		{
			return null;
		}
    		
		if(components.length < 2)
		{
			return null;
		}
    		
		// Walks the same range that showItemEditors laid out. item_idx points at the current
		// item's name label, and each branch advances it past exactly the cells that item added.
		endIndex = rowIndex + rowCount;
		int item_idx = 0;
		boolean haveModifiedData = false;
		String sentedData = "";
    		
		//Support to check Day/Night Time is valid or not.
		int dayTimeStart = 0;
		int dayTimeEnd = 0;
		int nightTimeStart = 0;
		int nightTimeEnd = 0;
		boolean isModifiedTime = false;
    		
		for(int i = rowIndex; item_idx < components.length && i < endIndex; i++)
		{
			ConfigItem configItem = configItems[i];
			//adjust values which are not at level 0
			String itemName = configItem.name.trim();
			String type = configItem.type.trim();
			String data = configItem.value.trim();
    		
			// Uses the same skip rule as showItemEditors, so these items own no cells.
			if(data.equals("") || data.equals("(null)"))
			{
				continue;
			}

			String currentName = ((JLabel)components[item_idx]).getText();
			// startsWith is needed because INT labels append the range and unit to the name. An
			// item whose name does not match gets no cells and leaves item_idx unchanged.
			if(!currentName.startsWith(itemName))
			{
				continue;
			}
    		
			item_idx++;
			String value = null;
			String modifyValue = null;
			if(configItem.values.length > 1)
			{
				int indexValue = 0;
				if(selectedSubIndex != -1)
				{
					indexValue = selectedChannel * 3 + selectedSubIndex;
				}
				else if(selectedChannel != -1)
				{
					indexValue = selectedChannel;
				}
				value = configItem.values[indexValue];
				// Keys replace spaces with underscores and append the value index for multi-valued
				// items: "Record Mode" at channel 1, Night becomes "Record_Mode[4]".
				modifyValue = itemName.replace(' ', '_') + "["+ indexValue +"]";
			}
			else
			{
				value = configItem.values[0];
				modifyValue = itemName.replace(' ', '_');
			}
			String newValue = "";


			if(type.equals("DST"))//DaylightSavingTime
			{
            		
				// A read-only DST added nine cells after its name label: a blank cell plus four
				// label and value pairs.
				if(configItem.editable != 1)
				{
					item_idx = item_idx + 9;
					continue;
				}
            		
				long now = Long.parseLong(value);
				MonthWeekDay monthWeekDay = new MonthWeekDay(now);
				long expectedData = monthWeekDay.toSeconds();
            		
				// Starting from the blank cell after the name, each + 2 lands on the next editor:
				// month, week, weekday and then the TimePanel, at 3, 5, 7 and 9 past the name.
				item_idx = item_idx + 2;
				JSpinner monthSpinner = (JSpinner)components[item_idx];
				//must commit edit the spinner, otherwise the spinner will not get the edit value.
				try
				{
					monthSpinner.commitEdit();
				}
				catch(ParseException exception)
				{
					System.out.println(exception.getMessage() + " exception happens while commit edit of JSpinner");
				}
				String monthString = (String)monthSpinner.getValue();
				monthWeekDay.setMonth(Integer.parseInt(monthString));
            		
				item_idx = item_idx + 2;
				JSpinner weekSpinner = (JSpinner)components[item_idx];
				//must commit edit the spinner, otherwise the spinner will not get the edit value.
				try
				{
					weekSpinner.commitEdit();
				}
				catch(ParseException exception)
				{
					System.out.println(exception.getMessage() + " exception happens while commit edit of JSpinner");
				}
				String weekString = (String)weekSpinner.getValue();
				monthWeekDay.setWeek(Integer.parseInt(weekString));
            		
				item_idx = item_idx + 2;
				JSpinner dayOfWeekSpinner = (JSpinner)components[item_idx];
				//must commit edit the spinner, otherwise the spinner will not get the edit value.
				try
				{
					dayOfWeekSpinner.commitEdit();
				}
				catch(ParseException exception)
				{
					System.out.println(exception.getMessage() + " exception happens while commit edit of JSpinner");
				}
				String dayOfWeekString = (String)dayOfWeekSpinner.getValue();
				monthWeekDay.setDay(Integer.parseInt(dayOfWeekString));

				item_idx = item_idx + 2;
				TimePanel timePanel = (TimePanel)components[item_idx];
				monthWeekDay.setTimeOfDay(DateUtil.toMillis(timePanel.getSeconds() * 1000));
            		
				// Comparing the encoded seconds before and after the edits decides whether the
				// pair is sent.
				monthWeekDay.normalize();
            		
				long actualData = monthWeekDay.toSeconds();
				if(actualData != expectedData)
				{
					haveModifiedData = true;
					sentedData = sentedData + (modifyValue + "=" + actualData + "&");
				}
            		
				// Moves from the TimePanel to the next item's label.
				item_idx++;
					
			}//type is WEEKTIME for Event recoding
			else if(type.equals("WEEKTIME"))
			{
				if(configItem.editable != 1)
				{
					// A read-only WEEKTIME added three cells after its name: the weekday box, a
					// blank cell and the time label.
					item_idx = item_idx + 3;
					continue;
				}
            		
				long now = Long.parseLong(value);
				int tmpday = (int)(now / 86400);
				tmpday = tmpday + 3;
				int expectedDay = tmpday % 7;
				JComboBox day = (JComboBox)components[item_idx];
				int selectedDay = day.getSelectedIndex();
				day.getSelectedItem();
            		
				item_idx = item_idx + 2;
            		
				int time = (int)(now % 86400);
				TimePanel timePanel = (TimePanel)components[item_idx];
				// The new value inverts the (days + 3) % 7 mapping: Fri at index 4 maps back to
				// day 1 and Mon at index 0 to day 4, so Fri at 01:00 gives 86400 + 3600 = 90000.
				int t = timePanel.getSeconds();
				new Date(DateUtil.toMillis(t * 1000)).toString();
				//convert the combo box index back to the stored day offset
				newValue = ((selectedDay >= 3 ? (selectedDay - 3) : (selectedDay + 4)) * 86400 + t) + "";
				if(!itemName.equals("Weekend Start"))
				{
					itemName.equals("Weekend End");
				}
				if(selectedDay != expectedDay || t != time)
				{
					haveModifiedData = true;
					sentedData = sentedData + (modifyValue+"="+newValue + "&");
				}
						
				//skip to the next item
				item_idx++;
			}
			else if(configItem.editable != 1)
			{
				//not editable, the value is shown as label
				item_idx++;
			}//txt string and ip
			else if(type.equals("TEXT"))
			{
				//label shows config info
				item_idx++;
			}
			else if(type.equals("VIRTKB"))
			{
				String strText = "";
				if(itemName.equals("Password"))
				{
					JPasswordField param = (JPasswordField)components[item_idx];
					char[] key = param.getPassword();
					strText = new String(key);
				}
				else
				{
					JTextField param = (JTextField)components[item_idx];
					strText = param.getText().toString();
				}
            		
				// haveModifiedData is set before the checks, but any failed check returns "", and
				// the caller then sends nothing.
				if(!strText.equals(value))
				{
					haveModifiedData = true;
					String setting = "";
					int tmpValue = strText.indexOf(" ");
					boolean flag = true;
					// Checks run only on Confirm; the tab-change listener passes false and takes
					// the text as typed.
					if(doChecking)
					{
						if(tmpValue != -1)
						{
							flag = false;
							new MessageDialog("Failed", "No empty spacing is allowed", this, false);
							return "";
						}
                    		
						if(strText.equals(""))
						{
							flag = false;
							new MessageDialog("Failed", "No empty input is allowed", this, false);
							return "";
						}
                    		
						String tmpString = "_-#@.!";
						for(int idx = 0; flag && doChecking && idx < strText.length(); idx++)
						{
							// Apart from the six listed symbols, a character passes only in the
							// code ranges 48-57, 64-90 and 97-122, which are digits, '@', A-Z and
							// a-z; '%' (37) or '[' (91) is rejected.
							char c = strText.charAt(idx);
							if(c == tmpString.charAt(0)
									|| c == tmpString.charAt(1)
									|| c == tmpString.charAt(2)
									|| c == tmpString.charAt(3)
									|| c == tmpString.charAt(4)
									|| c == tmpString.charAt(5))
							{
								continue;
							}
							else if(!(c >= 48 && c <= 122 && (c >= 97 || c <= 90) && (c >= 64 || c <= 57)))
							{
								flag = false;
								new MessageDialog("Failed", "We only accept character between 0 to 9, a to z, " +
										"A to Z and special characters like '_', '-', '#', '@', '.', '!'",
										this, false);
								return "";
							}
						}
                    		
					}
					setting = modifyValue + "="+ strText + "&";
					sentedData = sentedData + setting;
				}
				item_idx++;
            		
			}
			else if(type.equals("INT"))
			{
				JSpinner numberItem = (JSpinner)components[item_idx];
				try
				{
					numberItem.commitEdit();
				}
				catch(ParseException exception)
				{
					System.out.println(exception.getMessage() + " exception happens while commit edit of JSpinner");
				}
				// List spinner values are Strings, so the comparison with the stored value is
				// textual.
				newValue = (String)numberItem.getValue();
				if(!newValue.equals(value))
				{
					haveModifiedData = true;
					String setting = "";
					setting = modifyValue + "="+newValue + "&";
					sentedData = sentedData + setting;
				}
				item_idx++;
					
			}//STR:String, ONOFF:Display, YESNO:Beep
			else if(type.equals("STR") || type.equals("ONOFF") || type.equals("YESNO"))
			{
            		
				JComboBox box = (JComboBox)components[item_idx];
				int index = box.getSelectedIndex();
				box.getSelectedItem();
            		
				// The selected position is sent as the new value.
				if(index != Integer.parseInt(value))
				{
					haveModifiedData = true;
					String setting = "";
					setting = (modifyValue + "=" + index + "&");
					sentedData = sentedData + setting;
				}
				item_idx++;
            		
			}//Time related 4 fields
			else if(type.equals("HOUR_MIN") || type.equals("TIMEONLY"))
			{
				// TimePanel gives seconds of the day, which are compared directly with the stored
				// seconds.
				int param =((TimePanel)components[item_idx]).getSeconds();
				new Date(DateUtil.toMillis(param * 1000)).toString();

				int info = Integer.parseInt(value);
				// if the time is changed,we should change the value
				if(param != info)
				{
					haveModifiedData = true;
					String setting = "";
					setting = (modifyValue+"="+param+"&");
					sentedData = sentedData + setting;
					isModifiedTime = true;
				}
            		
				// Each of the four Day/Night bounds is recorded whether or not it changed, for the
				// overlap check below; a bound outside this range stays 0.
				if(itemName.equals("Day Time Start"))
				{
					dayTimeStart = param;
				}
				else if(itemName.equals("Day Time End"))
				{
					dayTimeEnd = param;
				}
				else if(itemName.equals("Night Time Start"))
				{
					nightTimeStart = param;
				}
				else if(itemName.equals("Night Time End"))
				{
					nightTimeEnd = param;
				}
            		
				item_idx++;

			}
			else if(type.equals("DATEONLY"))
			{
				System.out.println("type = DATEONLY");
				item_idx++;
			}
			else if(type.equals("NONE"))
			{
				System.out.println("print a empty line.........");
				item_idx++;
			}
			else
			{
				System.out.println("'" + itemName + "' has unknow type: " + type);
				item_idx++;
			}


		}
    		
		if(haveModifiedData)
		{
			// Runs only on Confirm and only when a time changed. If the day range does not cross
			// midnight, neither night bound may fall strictly inside it and the two ranges may not
			// be equal: day 21600-64800 with night 72000-18000 passes. If it does cross midnight,
			// the night range must not, and must lie within dayEnd..dayStart: day 64800-21600 with
			// night 25200-61200 passes.
			if(doChecking && isModifiedTime)
			{
				String day_night_time_setup_warning = "no overlapping between day time setup and night time setup";
				{
					if(dayTimeEnd >= dayTimeStart)
					{
						if((nightTimeStart > dayTimeStart && nightTimeStart < dayTimeEnd) || (nightTimeEnd > dayTimeStart && nightTimeEnd < dayTimeEnd))
						{
							new MessageDialog("Failed", day_night_time_setup_warning, this, false);
							return "";
						}
						else if(nightTimeStart == dayTimeStart && nightTimeEnd == dayTimeEnd)
						{
							new MessageDialog("Failed", day_night_time_setup_warning, this, false);
							return "";
						}
					}
					else
					{
						if(nightTimeEnd < nightTimeStart)
						{
							new MessageDialog("Failed", day_night_time_setup_warning, this, false);
							return "";
						}
						else if((nightTimeStart >= dayTimeEnd && nightTimeStart <= dayTimeStart && nightTimeEnd >= dayTimeEnd && nightTimeEnd <= dayTimeStart) || (nightTimeStart == dayTimeEnd && nightTimeEnd == dayTimeStart))
						{
							//the night time is valid
						}
						else
						{
							new MessageDialog("Failed", day_night_time_setup_warning, this, false);
							return "";
						}
					}
				}
			}
			// Each pair ends in "&", for example "A=1&B=2&".
			return sentedData;

		}
		return null;
	}
    
	/**
	 * 
	 *  set up scrollpane with tree at left of the splitPane
	 */
	private void setupTree(int levelIndex)
	{
		if(levelIndex < 0)
		{
			System.out.println("Are you kidding?");
			return;
		}
    					
		//build tree
		int start = levelStarts[levelIndex];
		// levelIndex is below levelCount for every tab that run() builds, so the end comes from
		// the marker levelStarts[levelIndex + 1].
		int end = (levelIndex < levelCount) ? levelStarts[levelIndex + 1] : itemCount;
		Object[] treeLabels = buildTreeLabels(configItems, start, end, configItems[start].level);
		DefaultMutableTreeNode root = toTreeNode(treeLabels);
		trees[levelIndex] = new JTree(root);
		// The JTree must exist before toggleSetupOption searches it and reloads its model.
		toggleSetupOption(levelIndex);
				
		trees[levelIndex].addTreeSelectionListener(
				new TreeSelectionListener()
		{
					public final void valueChanged(TreeSelectionEvent treeSelectionEvent)
					{
						// Every selection starts with all three values at -1, so nothing carries
						// over from an earlier selection.
						selectedIndex = selectedChannel = selectedSubIndex = -1;
						boolean isLeaf = true;
						if(treeSelectionEvent.getPath() != null)
						{
							DefaultMutableTreeNode node = (DefaultMutableTreeNode)treeSelectionEvent.getPath().getLastPathComponent();
							if(!node.isLeaf())
							{
								isLeaf = false;
							}
                    		
							// TreePath.toString gives "[A, Ch 2, Night]". Dropping the final
							// bracket and splitting at commas gives tokens whose first character,
							// '[' or a space, is then cut off. For that path selectedIndex comes
							// from "A", selectedChannel is 1 and selectedSubIndex is 1; a later
							// token matching an item overwrites selectedIndex, so the deepest
							// config item on the path wins.
							String wholeName = treeSelectionEvent.getPath().toString();
							wholeName = wholeName.substring(0, wholeName.length() - 1);
							int index = 0;
							StringTokenizer tokenizer = new StringTokenizer(wholeName, ",");
							while(tokenizer.hasMoreTokens())
							{
								String name = tokenizer.nextToken();
								name = name.substring(1, name.length());
								index = findItemIndex(name);
								if(index != -1)
								{
									selectedIndex = index;
								}
								else if(name.startsWith("Ch "))
								{
									selectedChannel = Integer.parseInt(name.substring(3, name.length())) - 1;
								}
								else if(name.startsWith("Set "))
								{
									selectedChannel = Integer.parseInt(name.substring(4, name.length())) - 1;
								}
								else if(name.equals("Day"))
								{
									selectedSubIndex = 0;
								}
								else if(name.equals("Night"))
								{
									selectedSubIndex = 1;
								}
								else if(name.equals("Weekend"))
								{
									selectedSubIndex = 2;
								}
								else
								{
									// Any other token is taken as a bare instance number from
									// expandPerCameraItems, so it must parse as an integer.
									selectedChannel = Integer.parseInt(name) - 1;
								}	
							}
                    		
							// Leaf nodes get editors; inner nodes only show their path text.
							if(isLeaf)
							{
								showItemEditors(selectedIndex);
							}
							else
							{
								showMessage(treeSelectionEvent.getPath().toString());
							}
                    		
						}
						else
						{
							System.out.println("cannot get what user selected");
						}
					}
				});
				    	
		if(scrollPanes[levelIndex] == null)
		{
			scrollPanes[levelIndex] = new JScrollPane(trees[levelIndex]);
		}
		else
		{
			System.out.println("update jScrollPane_OptionPane[" + levelIndex + "]");
			scrollPanes[levelIndex].setViewportView(trees[levelIndex]);
		}
	}
    
	/**
	 * create the buttons and the panels at the right of the splitPane
	 */
    
	private void setupButtons(final int levelIndex)
	{
		cancelButtons[levelIndex] = new JButton();
		cancelButtons[levelIndex].setText("Cancel");
		// Cancel closes the whole dialog, clearing running, without sending anything.
		cancelButtons[levelIndex].addActionListener(
				new ActionListener()
		{
					public final void actionPerformed(ActionEvent actionevent)
					{
						dispose();
					}
				});
    			
		confirmButtons[levelIndex] = new JButton();
		confirmButtons[levelIndex].setText("Confirm");
		confirmButtons[levelIndex].addActionListener(
				new ActionListener()
		{
					public final void actionPerformed(ActionEvent actionevent)
					{
						// collectChanges returns null for no change and "" when a check failed and
						// has already shown its message; only a non-empty string is sent.
						pendingChanges = collectChanges(true);
						if(pendingChanges == null)
						{
							new MessageDialog("Warning", "None of option is changed", MenuConfigDialog.this, false);
							return;
						}
						else if(pendingChanges.equals(""))
						{
							//input rejected, message already shown
							return;
						}
						saveChanges();
					}
				}
		);
		rightPanels[levelIndex] = new JPanel();
		// This is the same 10-by-2 grid that showItemEditors sets again on every fill.
		rightPanels[levelIndex].setLayout(new GridLayout(10, 2));
    		
		leftPanels[levelIndex] = new JPanel();
		// rightPanels stretches to fill the space, with Confirm and Cancel in a row beneath it;
		// 32767 is Short.MAX_VALUE, used as the maximum size.
		final org.jdesktop.layout.GroupLayout hLayout1 = new org.jdesktop.layout.GroupLayout(leftPanels[levelIndex]);
		leftPanels[levelIndex].setLayout(hLayout1);
		hLayout1.setHorizontalGroup(
				hLayout1.createParallelGroup(1)
				.add(2, hLayout1.createSequentialGroup().addContainerGap()
						.add(hLayout1.createParallelGroup(2)
								.add(1, rightPanels[levelIndex], -1, -1, 32767)
								.add(hLayout1.createSequentialGroup().add(confirmButtons[levelIndex])
										.addPreferredGap(0).add(cancelButtons[levelIndex])))
						.addContainerGap()));
		hLayout1.setVerticalGroup(
				hLayout1.createParallelGroup(1)
				.add(2, hLayout1.createSequentialGroup().addContainerGap().
						add(rightPanels[levelIndex], -1, -1, 32767).addPreferredGap(0)
						.add(hLayout1.createParallelGroup(3).add(cancelButtons[levelIndex])
								.add(confirmButtons[levelIndex])).addContainerGap()));
	}
	/**
	 * set MenuConfigDialog Bounds
	 */
	private void initLayout()
	{
		tabbedPane = new JTabbedPane();
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setTitle("Menu Configuration");
		setResizable(false);
		tabbedPane.setOpaque(true);
		tabbedPane.setPreferredSize(new Dimension(652, 406));
		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(1).add(tabbedPane, -1, -1, 32767));
		layout.setVerticalGroup(layout.createParallelGroup(1).add(tabbedPane, -1, -1, 32767));
		// Centres a fixed 660 by 440 dialog: on a 1920 by 1080 screen it lands at 630, 320.
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		setBounds((dimension.width - 660) / 2, (dimension.height - 440) / 2, 660, 440);
	}

    /**
	 * send the changes to the DVR and reload the dialog.
	 */
	private void saveChanges()
	{
		// Hiding the dialog releases the modal setVisible(true) in the loader thread, which lets
		// that thread end; running stays true because dispose() is not called.
		setVisible(false);
		new Thread(
				new Runnable()
		{
					public final void run()
					{
						//send message
						if(httpClient.setMenuConfig(pendingChanges) != 0)
						{
							new MessageDialog("Failed", "Updating configure data of DVR failed", MenuConfigDialog.this, false);
						}
						// run() is started directly because start() would refuse while running is
						// true. It fetches the config again and rebuilds and reshows the tabs
						// whether or not the update succeeded.
						new Thread(MenuConfigDialog.this).start();
					}
				}).start();
	}

}
