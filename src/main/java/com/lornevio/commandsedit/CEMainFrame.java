/*
 * Main editor window for a document of events and templates: an event list and a template list on
 * the left, an event editor and a step table in the centre, and a log pane below. The constructor
 * builds the Swing layout, then wires menu, toolbar and popup actions and the listeners, each of
 * which gets a reference back to this frame. All open, save and discard paths first go through
 * confirmDiscard, and then resetModels rebuilds the list and combo models from the shared
 * CommandDocument. The two update methods refill the editors from the current list selection.
 * Window geometry and the last directory persist through java.util.prefs between quit and main.
 */
package com.lornevio.commandsedit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.dnd.DropTarget;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

/**
 * Package-private fields are read and written directly by the action and listener classes, which
 * all receive this frame in their constructors.
 */
public class CEMainFrame extends JFrame {
	private JPanel mainPanel;
	JTextPane logPane;
	JList eventList;
	JList templateList;
	private JTextField parameterField;
	JTable commandTable;
	JComboBox templateCombo;

	/**
	 * Static and shared by the whole application; the LogHandler added in the constructor routes
	 * its records into logPane until dispose removes it.
	 */
	public static Logger logger = Logger.getLogger(CEMainFrame.class.getName());
	private JLabel statusLabel;
	CommandDocument document;
	private Handler logHandler;
	StepTableModel tableModel;

	private HeaderLabel eventLabel;
	private HeaderLabel templateLabel;
	private JScrollPane	tableScrollPane;
	private JToolBar	templateToolBar;
	private JToolBar	commandToolBar;
	private JToolBar	eventToolBar;
	JSplitPane splitPane;

	// icons
	static ImageIcon eventIcon = new ImageIcon(CEMainFrame.class
			.getResource("/com/lornevio/commandsedit/images/event.png"));
	static ImageIcon openIcon = new ImageIcon(CEMainFrame.class
			.getResource("/com/lornevio/commandsedit/images/open.png"));
	static ImageIcon newDocumentIcon = new ImageIcon(CEMainFrame.class
			.getResource("/com/lornevio/commandsedit/images/new_document.png"));
	static ImageIcon saveIcon = new ImageIcon(CEMainFrame.class
			.getResource("/com/lornevio/commandsedit/images/save.png"));
	static ImageIcon templateIcon = new ImageIcon(CEMainFrame.class
			.getResource("/com/lornevio/commandsedit/images/template.png"));
	static ImageIcon emptyIcon = new ImageIcon(CEMainFrame.class
			.getResource("/com/lornevio/commandsedit/images/empty.png"));
	static ImageIcon validateIcon = new ImageIcon(CEMainFrame.class
			.getResource("/com/lornevio/commandsedit/images/validate.png"));
	static ImageIcon moveDownIcon = new ImageIcon(CEMainFrame.class
			.getResource("/com/lornevio/commandsedit/images/move_down.png"));
	static ImageIcon moveUpIcon = new ImageIcon(CEMainFrame.class
			.getResource("/com/lornevio/commandsedit/images/move_up.png"));
	static ImageIcon playIcon = new ImageIcon(CEMainFrame.class
			.getResource("/com/lornevio/commandsedit/images/media_play.png"));
	static ImageIcon gearIcon = new ImageIcon(CEMainFrame.class
			.getResource("/com/lornevio/commandsedit/images/gear.png"));
	static ImageIcon newIcon = new ImageIcon(CEMainFrame.class
			.getResource("/com/lornevio/commandsedit/images/new.png"));
	static ImageIcon deleteIcon = new ImageIcon(CEMainFrame.class
			.getResource("/com/lornevio/commandsedit/images/delete.png"));

	// defaults
	int defaultWidth = 400;
	int defaultColumns = 3;

	// styles
	static SimpleAttributeSet grayStyle = new SimpleAttributeSet();
	static SimpleAttributeSet blackStyle = new SimpleAttributeSet();
	static SimpleAttributeSet orangeStyle = new SimpleAttributeSet();
	static SimpleAttributeSet redStyle = new SimpleAttributeSet();
	static SimpleAttributeSet commentStyle = new SimpleAttributeSet();

	static {
		StyleConstants.setForeground(grayStyle, Color.GRAY);
		StyleConstants.setForeground(blackStyle, Color.BLACK);
		StyleConstants.setForeground(orangeStyle, new Color(200, 120, 0));
		StyleConstants.setForeground(redStyle, Color.RED);
		StyleConstants.setForeground(commentStyle, Color.GRAY);
	}

	/**
	 * Five names, the same count as the five preferred column widths set in the constructor.
	 */
	static String[] columnNames = { "Distance", "Operator", "Text",
			"Variable", "Description" };

	JFileChooser fileChooser;

	/**
	 * Greater than zero only while updateEventPanel or updateTemplatePanel is filling widgets from
	 * the model; their finally blocks restore it even when an exception escapes.
	 */
	int updateDepth = 0;

	/**
	 * Distance entry and exit/X number that ConfigurationAction asks for and PlayAction expands
	 * steps with; exitNumber starts at the first ordinal.
	 */
	int distance = 0;
	int exitNumber = 1;

	/**
	 * setupUI must run first, because every later step uses the components it creates. The log
	 * handler is attached before the welcome message so that the message already reaches logPane.
	 * Closing is set to DO_NOTHING so the window listener can decide whether to close.
	 */
	private CEMainFrame(String args[]) {
		setupUI();
		logHandler = new LogHandler(this);
		logger.addHandler(logHandler);
		JPopupMenu logPopup = new JPopupMenu();
		logPopup.add(new ClearLogAction(this));
		logPane.setComponentPopupMenu(logPopup);
		logger.info("Welcome to CommandsEdit for iGO8 by jsmith. Version 1.6");
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new MainWindowCloseAdapter(this));
		setIconImage(CEMainFrame.templateIcon.getImage());
		add(mainPanel);

		NewMainAction newMainAction = new NewMainAction(this);
		OpenFileAction openAction = new OpenFileAction(this);
		SaveAction saveAction = new SaveAction(this);
		SaveAsAction saveAsAction = new SaveAsAction(this);
		QuitAction quitAction = new QuitAction(this);
		ValidateAction validateAction = new ValidateAction(this);
		AboutAction aboutAction = new AboutAction(this);
		// The document must exist before getFileChooser or open can be called, since both read it.
		document = new CommandDocument();
		document.addListener(new ActionEnabler2(this, saveAction));

		setJMenuBar(new JMenuBar());
		JMenu fileMenu = new JMenu("File");
		getJMenuBar().add(fileMenu);
		fileMenu.add(newMainAction);
		fileMenu.add(openAction);
		fileMenu.add(saveAction);
		fileMenu.add(saveAsAction);
		fileMenu.addSeparator();
		fileMenu.add(quitAction);
		JMenu editMenu = new JMenu("Edit");
		getJMenuBar().add(editMenu);
		editMenu.add(validateAction);
		JMenu helpMenu = new JMenu("Help");
		getJMenuBar().add(helpMenu);
		helpMenu.add(aboutAction);

		JToolBar mainToolBar = new JToolBar();
		mainToolBar.setFloatable(false);
		noFocus(mainToolBar.add(newMainAction));
		noFocus(mainToolBar.add(openAction));
		noFocus(mainToolBar.add(saveAction));
		mainToolBar.addSeparator();
		noFocus(mainToolBar.add(validateAction));
		mainToolBar.addSeparator();

		JPanel mainToolPanel = new JPanel(new BorderLayout());
		mainToolPanel.add(mainToolBar, BorderLayout.WEST);

		add(mainToolPanel, BorderLayout.PAGE_START);

		statusLabel = new JLabel();
		statusLabel.setBorder(BorderFactory
				.createEmptyBorder(0, 8, 4, 8));
		add(statusLabel, BorderLayout.PAGE_END);
		// A JLabel with empty text collapses to zero height, so an empty status is shown as a
		// single space to keep the status row visible.
		statusLabel.setText(" ");

		NewTemplateAction newTemplateAction = new NewTemplateAction(this);
		DeleteTemplateAction deleteTemplateAction = new DeleteTemplateAction(
				this);
		ListMoveUpAction listMoveUpAction = new ListMoveUpAction(this);
		ListMoveDownAction listMoveDownAction = new ListMoveDownAction(this);
		RenameTemplateAction renameTemplateAction = new RenameTemplateAction(
				this);
		noFocus(templateToolBar.add(newTemplateAction));
		noFocus(templateToolBar.add(deleteTemplateAction));
		templateToolBar.addSeparator();
		noFocus(templateToolBar.add(listMoveUpAction));
		noFocus(templateToolBar.add(listMoveDownAction));

		NewTableRowAction newTableRowAction = new NewTableRowAction(this);
		DeleteAction deleteAction = new DeleteAction(this);
		TableMoveUpAction tableMoveUpAction = new TableMoveUpAction(this);
		MoveDownAction moveDownAction = new MoveDownAction(this);
		ConfigurationAction configurationAction = new ConfigurationAction(this);
		PlayAction playAction = new PlayAction(this);

		noFocus(commandToolBar.add(newTableRowAction));
		noFocus(commandToolBar.add(deleteAction));
		commandToolBar.addSeparator();
		noFocus(commandToolBar.add(tableMoveUpAction));
		noFocus(commandToolBar.add(moveDownAction));
		commandToolBar.addSeparator();
		noFocus(commandToolBar.add(configurationAction));
		noFocus(commandToolBar.add(playAction));

		eventToolBar.setVisible(false);

		// The DropTarget attaches itself to the frame when it is constructed, so the reference
		// does not need to be kept.
		new DropTarget(this, new FileDropListener(this));

		// One listener instance serves both lists and enables or disables the template and row
		// actions it is given.
		SelectionSyncListener selectionSyncListener = new SelectionSyncListener(
				this, deleteTemplateAction, listMoveUpAction, listMoveDownAction,
				renameTemplateAction, newTableRowAction);
		eventList.addListSelectionListener(selectionSyncListener);
		templateList.addListSelectionListener(selectionSyncListener);
		templateList.addMouseListener(new DoubleClickAdapter(this,
				renameTemplateAction));
		// set up popup menu
		JPopupMenu templatePopup = new JPopupMenu();
		templatePopup.add(newTemplateAction);
		templatePopup.add(deleteTemplateAction);
		templatePopup.addSeparator();
		templatePopup.add(renameTemplateAction);
		templateList.setComponentPopupMenu(templatePopup);

		JPopupMenu commandPopup = new JPopupMenu();
		commandPopup.add(newTableRowAction);
		commandPopup.add(deleteAction);
		commandTable.setComponentPopupMenu(commandPopup);

		eventList.setCellRenderer(new TargetCellRenderer(this));
		templateList.setCellRenderer(new RouteCellRenderer(this));
		templateCombo.addActionListener(new AssignRouteListener(this));
		parameterField.getDocument()
				.addDocumentListener(new TargetRenamer(this));

		// With auto-resize off, the preferred widths below are used as given, and the scroll pane
		// scrolls horizontally instead of squeezing the columns.
		commandTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		commandTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Painting the viewport in the table's colour makes the empty area below the last row look
		// like part of the table.
		tableScrollPane.getViewport().setBackground(commandTable.getBackground());
		// The model must be a StepTableModel, because updateTemplatePanel casts getModel() to that
		// type.
		tableModel = new StepTableModel(this);
		commandTable.setModel(tableModel);
		commandTable.getTableHeader().setReorderingAllowed(false);
		commandTable.getColumnModel().getColumn(0).setPreferredWidth(45);
		commandTable.getColumnModel().getColumn(1).setPreferredWidth(180);
		commandTable.getColumnModel().getColumn(2).setPreferredWidth(240);
		commandTable.getColumnModel().getColumn(3).setPreferredWidth(100);
		commandTable.getColumnModel().getColumn(4).setPreferredWidth(25);

		// Column index 2 is the "Text" column in columnNames.
		commandTable.getColumnModel().getColumn(2)
				.setCellRenderer(new VariableCellRenderer(this));

		commandTable.getSelectionModel().addListSelectionListener(
				new SelectionActionUpdater(this, deleteAction,
						tableMoveUpAction, moveDownAction, playAction));

		commandTable.addMouseListener(new StepTableMouseAdapter(this));

		// Only the first argument is used; with no argument, open(null) creates a new document.
		// The two update calls afterwards set the editors' initial enabled state for the empty
		// selection.
		open(args.length > 0 ? new java.io.File(args[0]) : null);
		updateEventPanel();
		updateTemplatePanel();

	}

	/**
	 * Builds the form layout: event and template lists on the left, event and
	 * template editors in the center and the log below.
	 */
	private void setupUI() {
		mainPanel = new JPanel();
		mainPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
		splitPane = new JSplitPane();
		splitPane.setContinuousLayout(true);
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		splitPane.setResizeWeight(1.0);
		splitPane.setDividerLocation(529);
		mainPanel.add(splitPane, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, new Dimension(200, 200), null));
		splitPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, 0, 0, null, null));

		JPanel logPanel = new JPanel();
		logPanel.setLayout(new BorderLayout(4, 4));
		splitPane.setRightComponent(logPanel);
		logPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, 0, 0, null, null));
		JScrollPane logScrollPane = new JScrollPane();
		logPanel.add(logScrollPane, BorderLayout.CENTER);
		logPane = new JTextPane();
		logScrollPane.setViewportView(logPane);
		HeaderLabel logLabel = new HeaderLabel();
		logLabel.setText("Log");
		logPanel.add(logLabel, BorderLayout.NORTH);

		JPanel editorPanel = new JPanel();
		editorPanel.setLayout(new BorderLayout(4, 0));
		splitPane.setLeftComponent(editorPanel);
		editorPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4), null, 0, 0, null,
				null));
		JPanel templatesPanel = new JPanel();
		templatesPanel.setLayout(new BorderLayout(4, 0));
		editorPanel.add(templatesPanel, BorderLayout.CENTER);
		JPanel detailPanel = new JPanel();
		detailPanel.setLayout(new BorderLayout(4, 4));
		templatesPanel.add(detailPanel, BorderLayout.CENTER);

		JPanel eventPanel = new JPanel();
		eventPanel.setLayout(new BorderLayout(4, 4));
		detailPanel.add(eventPanel, BorderLayout.NORTH);
		JPanel eventFieldsPanel = new JPanel();
		eventFieldsPanel.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
		eventPanel.add(eventFieldsPanel, BorderLayout.CENTER);
		JLabel parameterLabel = new JLabel();
		parameterLabel.setText("Parameter");
		eventFieldsPanel.add(parameterLabel, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null));
		eventFieldsPanel.add(new Spacer(), new GridConstraints(2, 0, 1, 1, 0, 2, 1, 6, null, null, null));
		parameterField = new JTextField();
		eventFieldsPanel.add(parameterField, new GridConstraints(1, 1, 1, 1, 8, 1, 6, 0, null, new Dimension(150, -1), null));
		JLabel templateComboLabel = new JLabel();
		templateComboLabel.setText("Template");
		eventFieldsPanel.add(templateComboLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
		templateCombo = new JComboBox();
		templateCombo.setMaximumRowCount(20);
		eventFieldsPanel.add(templateCombo, new GridConstraints(0, 1, 1, 1, 8, 1, 2, 0, null, null, null));
		eventLabel = new HeaderLabel();
		eventLabel.setText("Event");
		eventPanel.add(eventLabel, BorderLayout.NORTH);

		JPanel templatePanel = new JPanel();
		templatePanel.setLayout(new BorderLayout(4, 4));
		detailPanel.add(templatePanel, BorderLayout.CENTER);
		templateLabel = new HeaderLabel();
		templateLabel.setText("Template");
		templatePanel.add(templateLabel, BorderLayout.NORTH);
		JPanel tableOuterPanel = new JPanel();
		tableOuterPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
		templatePanel.add(tableOuterPanel, BorderLayout.CENTER);
		JPanel tablePanel = new JPanel();
		tablePanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
		tableOuterPanel.add(tablePanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null));
		tableScrollPane = new JScrollPane();
		tablePanel.add(tableScrollPane, new GridConstraints(0, 0, 1, 1, 0, 3, 7, 7, null, null, null));
		commandTable = new JTable();
		tableScrollPane.setViewportView(commandTable);
		commandToolBar = new JToolBar();
		commandToolBar.setFloatable(false);
		tablePanel.add(commandToolBar, new GridConstraints(1, 0, 1, 1, 0, 1, 6, 0, null, new Dimension(-1, 20), null));

		JPanel templateListPanel = new JPanel();
		templateListPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
		templatesPanel.add(templateListPanel, BorderLayout.WEST);
		JScrollPane templateScrollPane = new JScrollPane();
		templateScrollPane.setPreferredSize(new Dimension(140, 128));
		templateScrollPane.setMinimumSize(new Dimension(140, 22));
		templateScrollPane.setMaximumSize(new Dimension(140, 32767));
		templateListPanel.add(templateScrollPane, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, new Dimension(187, 128), null));
		templateList = new JList();
		templateScrollPane.setViewportView(templateList);
		templateToolBar = new JToolBar();
		templateToolBar.setFloatable(false);
		templateListPanel.add(templateToolBar, new GridConstraints(1, 0, 1, 1, 0, 1, 6, 0, null, new Dimension(187, 20), null));

		JPanel eventListPanel = new JPanel();
		eventListPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
		editorPanel.add(eventListPanel, BorderLayout.WEST);
		JScrollPane eventScrollPane = new JScrollPane();
		eventScrollPane.setPreferredSize(new Dimension(140, 128));
		eventScrollPane.setMinimumSize(new Dimension(140, 22));
		eventScrollPane.setMaximumSize(new Dimension(140, 32767));
		eventListPanel.add(eventScrollPane, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, new Dimension(173, 128), null));
		eventList = new JList();
		eventScrollPane.setViewportView(eventList);
		eventToolBar = new JToolBar();
		eventToolBar.setFloatable(false);
		eventListPanel.add(eventToolBar, new GridConstraints(1, 0, 1, 1, 0, 1, 6, 0, null, new Dimension(173, 20), null));

		parameterLabel.setLabelFor(parameterField);
		templateComboLabel.setLabelFor(templateCombo);
	}

	@Override
	public void dispose() {
		logger.removeHandler(logHandler);
		super.dispose();
	}

	/**
	 * Returns true when the caller may drop the current document. Yes saves and passes on save's
	 * result, so cancelling the save dialog also aborts. No returns true. Cancel or closing the
	 * dialog returns false. An unmodified document never prompts.
	 */
	final boolean confirmDiscard() {
		if (document.isModified()) {
			int result = JOptionPane.showConfirmDialog(this, String.format(
					"Save changes to document '%s'?", document.getTitle()));
			switch (result) {
			case JOptionPane.YES_OPTION:
				return save(false);
			case JOptionPane.NO_OPTION:
				return true;
			default:
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * Prompts for a path when forcePrompt is set (Save As) or when the document has never been
	 * saved; otherwise it saves to the current path. A chosen name that CommandDocument.isZipFile
	 * rejects gets ".zip" appended, for example "routes" becomes "routes.zip". It returns false
	 * when the dialog is cancelled, nothing is selected or the document is still modified because
	 * the save failed.
	 */
	boolean save(boolean forcePrompt) {
		String path = document.getFilePath();
		if (forcePrompt || path == null) {
			if (getFileChooser().showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
				java.io.File dest = getFileChooser().getSelectedFile();
				if (dest != null) {
					path = dest.toString();
					if (!CommandDocument.isZipFile(path)) {
						path += ".zip";
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
		document.save(path);
		updateTitle();
		return !document.isModified();
	}

	/**
	 * Created lazily on first use. The start directory comes from the current document's path or,
	 * failing that, from the "lastpath" preference that quit writes. Later calls reuse the same
	 * chooser and keep its last directory.
	 */
	final JFileChooser getFileChooser() {
		if (fileChooser == null) {
			fileChooser = new JFileChooser();
			if (document.getFilePath() != null) {
				File documentFile = new File(document.getFilePath());
				fileChooser.setCurrentDirectory(documentFile);
				fileChooser.setSelectedFile(documentFile);
			} else {
				// retrieve last path
				Preferences prefs = Preferences
						.userNodeForPackage(this.getClass());
				String lastPath = prefs.get("lastpath", null);
				if (lastPath != null) {
					fileChooser.setCurrentDirectory(new java.io.File(lastPath));
				}
			}
			fileChooser.addChoosableFileFilter(new ZipFileFilter(this));
		}
		return fileChooser;
	}

	/**
	 * Does nothing if confirmDiscard refuses. An existing file is opened and the method returns
	 * early. A null or missing file falls through to a new empty document; the missing case first
	 * shows a message.
	 */
	void open(File source) {
		if (confirmDiscard()) {
			if (source != null) {
				if (source.exists()) {
					document.open(source.toString());
					updateTitle();
					resetModels();
					return;
				} else {
					JOptionPane.showMessageDialog(this,
							"File not found: " + source.toString());
				}
			}
			document.newDocument();
			updateTitle();
			resetModels();
		}
	}

	/**
	 * Shows the selected event in the editor. The route combo selects noneLabel when the event has
	 * no bound route, and that string matches the first entry that refreshTemplateCombo inserts.
	 * With no selection, both fields are cleared and disabled.
	 */
	final void updateEventPanel() {
		updateDepth++;
		try {
			CommandEvent event = (CommandEvent) eventList.getSelectedValue();
			StringBuilder builder = new StringBuilder();
			builder.append("Event");
			if (event != null) {
				builder.append(String.format(" '%s'", event.getName()));
			}
			eventLabel.setText(builder.toString());
			Route route = event == null ? null : event.bound;
			templateCombo.setSelectedItem(route == null ? noneLabel : route);
			parameterField.setText(event == null ? "" : event
					.getArgumentsText());
			templateCombo.setEnabled(event != null);
			parameterField.setEnabled(event != null);
		} finally {
			updateDepth--;
		}
	}

	/**
	 * Loads the selected template's steps into the table model; null empties the table and
	 * disables it.
	 */
	final void updateTemplatePanel() {
		updateDepth++;
		try {
			Route route = (Route) templateList.getSelectedValue();
			StringBuilder builder = new StringBuilder();
			builder.append("Template");
			if (route != null) {
				builder.append(String.format(" '%s'", route.getName()));
			}
			templateLabel.setText(builder.toString());
			StepTableModel model = (StepTableModel) commandTable.getModel();
			model.setRoute(route);
			commandTable.setEnabled(route != null);
		} finally {
			updateDepth--;
		}
	}

	/**
	 * Fresh models are built on each open, so the lists never keep entries from the previous
	 * document.
	 */
	private void resetModels() {
		eventList.setModel(new EventListModel(this));
		templateList.setModel(new TemplateListModel(this));
		refreshTemplateCombo();
	}

	/**
	 * The document's templates are copied into a new list, so inserting noneLabel at index 0 does
	 * not touch the document's own list. The new model selects noneLabel, so updateEventPanel
	 * shows the selected event's binding again.
	 */
	final void refreshTemplateCombo() {
		List templates = new ArrayList(document.getTemplates());
		templates.add(0, noneLabel);
		templateCombo
				.setModel(new DefaultComboBoxModel(templates.toArray()));
		updateEventPanel();
	}

	/**
	 * The same string instance is added to the combo and selected by updateEventPanel for events
	 * without a route.
	 */
	private static String noneLabel = "[none]";

	private void updateTitle() {
		setTitle(String.format("CommandsEdit - [%s]", document.getTitle()));
	}

	/**
	 * Toolbar buttons are made non-focusable so that clicking them leaves keyboard focus in the
	 * list or table they act on.
	 */
	static JButton noFocus(JButton button) {
		button.setFocusable(false);
		return button;
	}

	/**
	 * The look and feel must be set before any component is created; if it fails, the default is
	 * used. A preference of -1 means nothing was stored. Location and divider are restored only
	 * when both width and height exist. On the first run the frame is packed and then sized to
	 * 1024x768.
	 */
	public static void main(String args[]) {
		try {
			UIManager.setLookAndFeel(UIManager
					.getSystemLookAndFeelClassName());
		} catch (Exception e) {
		}

		CEMainFrame mw = new CEMainFrame(args);
		Preferences prefs = Preferences.userNodeForPackage(mw.getClass());
		int w = prefs.getInt("mainframe.width", -1);
		int h = prefs.getInt("mainframe.height", -1);
		if (w >= 0 && h >= 0) {
			mw.setSize(w, h);
			int x = prefs.getInt("mainframe.x", -1);
			int y = prefs.getInt("mainframe.y", -1);
			if (x >= 0 && y >= 0) {
				mw.setLocation(x, y);
			}
			x = prefs.getInt("mainframe.splitpane.dividerlocation", -1);
			if (x >= 0) {
				mw.splitPane.setDividerLocation(x);
			}
			mw.validate();
		} else {
			mw.pack();
			mw.setSize(1024, 768);
		}
		mw.setVisible(true);
	}

	/**
	 * Stores the window geometry and last directory, then exits the
	 * application, unless the user cancels discarding unsaved changes.
	 */
	void quit() {
		if (confirmDiscard()) {
			Preferences prefs = Preferences.userNodeForPackage(getClass());
			if (fileChooser != null) {
				prefs.put("lastpath", fileChooser.getCurrentDirectory().toString());
			}
			Dimension size = getSize();
			prefs.putInt("mainframe.width", (int) size.getWidth());
			prefs.putInt("mainframe.height", (int) size.getHeight());
			Point location = getLocation();
			prefs.putInt("mainframe.x", location.x);
			prefs.putInt("mainframe.y", location.y);
			prefs.putInt("mainframe.splitpane.dividerlocation", splitPane.getDividerLocation());
			setVisible(false);
			dispose();
			System.exit(0);
		}
	}

	/**
	 * Plays the given words using the .ogg files of the document's audio
	 * directory.
	 */
	void play(List words) {
		StringBuilder builder = new StringBuilder();
		for (int index = 0; index < words.size(); index++) {
			if (index > 0) {
				builder.append(" ");
			}
			builder.append(words.get(index));
		}
		logger.info(String.format("Playing '%s'", builder.toString()));
		String audioPath = document.getFilePath() != null ? document.getFilePath() + "/audio" : null;
		de.schlichtherle.io.File audioDir = audioPath != null
				? new de.schlichtherle.io.File(audioPath) : null;
		if (audioDir != null && audioDir.exists() && audioDir.isDirectory()) {
			// upper case sound name without extension -> file
			Map sounds = new HashMap();
			File[] files = audioDir.listFiles();
			for (int index = 0; index < files.length; index++) {
				File file = files[index];
				String name = file.getName().toUpperCase();
				if (name.endsWith(".OGG")) {
					sounds.put(name.substring(0, name.length() - 4), file);
				}
			}
			// Playback is queued on the Swing event thread, and play returns at once.
			SwingUtilities.invokeLater(new AudioLoadTask(this, words, sounds));
			return;
		}
		logger.severe(String.format("Audio-directory not found '%s'.", audioPath));
	}

	/**
	 * Returns true for an empty string and for characters without case, for example "A1_" is true
	 * and "Ab" is false.
	 */
	static boolean isUpperCase(String text) {
		int length = text.length();
		for (int index = 0; index < length; index++) {
			char ch = text.charAt(index);
			if (Character.toUpperCase(ch) != ch) {
				return false;
			}
		}
		return true;
	}
}
