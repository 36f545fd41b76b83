/*
 * Maps the names of AWT, Swing and third-party widget classes to the classes that supply their
 * custom accessibility, and builds those accessibility objects on request. A static initializer
 * fills two tables once. One table holds full custom contexts and the other holds overrides, both
 * keyed by the Class.toString form, such as "class javax.swing.JTable". A lookup starts at an
 * object's own class, walks up through its superclasses and returns the first registered match, so
 * the most specific entry wins. Create finds a context class this way unless one is given, then
 * calls its public one-argument Object constructor by reflection, passing the component, and
 * returns the result as an Accessible. It logs and returns null when the constructor is missing or
 * fails.
 */
package melvario.uiautomation.application.elements.customAccessible;

import java.awt.Component;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;

import javax.accessibility.Accessible;

import melvario.uiautomation.Logger;
import melvario.uiautomation.application.elements.customAccessible.AisAe.AccessibleAqGroupBox;
import melvario.uiautomation.application.elements.customAccessible.Amdocs.AccessibleToolBoxPane;
import melvario.uiautomation.application.elements.customAccessible.CAA.AccessibleCJButton;
import melvario.uiautomation.application.elements.customAccessible.CAA.AccessibleCJCheckbox;
import melvario.uiautomation.application.elements.customAccessible.CAA.AccessibleCJCheckboxCell;
import melvario.uiautomation.application.elements.customAccessible.CAA.AccessibleCJChoice;
import melvario.uiautomation.application.elements.customAccessible.CAA.AccessibleCJChoice2;
import melvario.uiautomation.application.elements.customAccessible.CAA.AccessibleCJComponent;
import melvario.uiautomation.application.elements.customAccessible.CAA.AccessibleCJContainer;
import melvario.uiautomation.application.elements.customAccessible.CAA.AccessibleCJFieldComponent;
import melvario.uiautomation.application.elements.customAccessible.CAA.AccessibleCJFieldFilledDate;
import melvario.uiautomation.application.elements.customAccessible.CAA.AccessibleCJFieldNumericalValue;
import melvario.uiautomation.application.elements.customAccessible.CAA.AccessibleCJListView;
import melvario.uiautomation.application.elements.customAccessible.CAA.AccessibleCJMultiLineLabel;
import melvario.uiautomation.application.elements.customAccessible.CAA.AccessibleCJSpread;
import melvario.uiautomation.application.elements.customAccessible.ClearStream.AccessibleDefaultWorkspace;
import melvario.uiautomation.application.elements.customAccessible.Initka.AccessibleFDefaultTable;
import melvario.uiautomation.application.elements.customAccessible.JBK.AccessibleJFCTabbedPanel;
import melvario.uiautomation.application.elements.customAccessible.JBK.AccessibleJFCheckList;
import melvario.uiautomation.application.elements.customAccessible.JBK.AccessibleJFChoice;
import melvario.uiautomation.application.elements.customAccessible.JBK.AccessibleJFComponent;
import melvario.uiautomation.application.elements.customAccessible.JBK.AccessibleJFContainer;
import melvario.uiautomation.application.elements.customAccessible.JBK.AccessibleJFField;
import melvario.uiautomation.application.elements.customAccessible.JBK.AccessibleJFFieldFilled;
import melvario.uiautomation.application.elements.customAccessible.JBK.AccessibleJFFieldFilledDate;
import melvario.uiautomation.application.elements.customAccessible.JBK.AccessibleJFGroupbox;
import melvario.uiautomation.application.elements.customAccessible.JBK.AccessibleJFImageButton;
import melvario.uiautomation.application.elements.customAccessible.JBK.AccessibleJFLScrollablePanel;
import melvario.uiautomation.application.elements.customAccessible.JBK.AccessibleJFLightPanel;
import melvario.uiautomation.application.elements.customAccessible.JBK.AccessibleJFListView;
import melvario.uiautomation.application.elements.customAccessible.JBK.AccessibleJFMultiLineLabel;
import melvario.uiautomation.application.elements.customAccessible.JBK.AccessibleJFProgressbar;
import melvario.uiautomation.application.elements.customAccessible.JBK.AccessibleJFScrollbaredPanel;
import melvario.uiautomation.application.elements.customAccessible.JBK.AccessibleJFStatusbar;
import melvario.uiautomation.application.elements.customAccessible.JBK.AccessibleJFTabPanel;
import melvario.uiautomation.application.elements.customAccessible.JBK.AccessibleJFTableView;
import melvario.uiautomation.application.elements.customAccessible.JBK.AccessibleJFTextArea;
import melvario.uiautomation.application.elements.customAccessible.JBK.AccessibleJFTextEdit;
import melvario.uiautomation.application.elements.customAccessible.JBK.AccessibleJFToggleButton;
import melvario.uiautomation.application.elements.customAccessible.JBK.AccessibleJFTree;
import melvario.uiautomation.application.elements.customAccessible.Jidesoft.AccessibleBasicDockableFrameTitlePane;
import melvario.uiautomation.application.elements.customAccessible.Kinaxis.AccessibleDashboardComponent;
import melvario.uiautomation.application.elements.customAccessible.Kinaxis.AccessibleDefaultTreeMapView;
import melvario.uiautomation.application.elements.customAccessible.Kinaxis.AccessibleGlassPane;
import melvario.uiautomation.application.elements.customAccessible.Kinaxis.AccessibleJGrid;
import melvario.uiautomation.application.elements.customAccessible.Kinaxis.AccessibleJidePieChart;
import melvario.uiautomation.application.elements.customAccessible.NetPhantom.AccessiblePJListBox;
import melvario.uiautomation.application.elements.customAccessible.NetPhantom.AccessiblePJMuLineLabel;
import melvario.uiautomation.application.elements.customAccessible.Nisc.AccessibleWatermarkGlassPane;
import melvario.uiautomation.application.elements.customAccessible.OpenWells.AccessibleOpenWellsJCTable;
import melvario.uiautomation.application.elements.customAccessible.Override.AWT.OverridenAccessibleAwtCheckbox;
import melvario.uiautomation.application.elements.customAccessible.Override.AWT.OverridenAccessibleAwtChoice;
import melvario.uiautomation.application.elements.customAccessible.Override.AWT.OverridenAccessibleAwtDialog;
import melvario.uiautomation.application.elements.customAccessible.Override.AWT.OverridenAccessibleAwtList;
import melvario.uiautomation.application.elements.customAccessible.Override.Amdocs.OverridenAccessibleSearchJTable;
import melvario.uiautomation.application.elements.customAccessible.Override.Esprit.OverridenFsTabbedPane;
import melvario.uiautomation.application.elements.customAccessible.Override.Hakuhodo.OverridenAccessibleHenTable;
import melvario.uiautomation.application.elements.customAccessible.Override.Hitachi.AccessibleHitachiCommonMultiList;
import melvario.uiautomation.application.elements.customAccessible.Override.Hitachi.AccessibleHitachiFunctionMenuTreeView;
import melvario.uiautomation.application.elements.customAccessible.Override.Hitachi.AccessibleHitachiUnitTreeView;
import melvario.uiautomation.application.elements.customAccessible.Override.Jidesoft.OverridenAccessibleDockableFrame;
import melvario.uiautomation.application.elements.customAccessible.Override.Jidesoft.OverridenFloorTabbedPane;
import melvario.uiautomation.application.elements.customAccessible.Override.Kinaxis.OverridenAccessibleDashboardSplitPane;
import melvario.uiautomation.application.elements.customAccessible.Override.Kolumbus.OverridenKLJTable;
import melvario.uiautomation.application.elements.customAccessible.Override.Mcframe.OverridenAccessibleMcTable;
import melvario.uiautomation.application.elements.customAccessible.Override.Murex.OveriddenAccessibleMPanel;
import melvario.uiautomation.application.elements.customAccessible.Override.Nexaweb.OverridenAccessibleNComboBox;
import melvario.uiautomation.application.elements.customAccessible.Override.Nexaweb.OverridenAccessibleNGridTable;
import melvario.uiautomation.application.elements.customAccessible.Override.Nexaweb.OverridenAccessibleNRichLabel;
import melvario.uiautomation.application.elements.customAccessible.Override.Nexaweb.OverridenAccessibleNTable;
import melvario.uiautomation.application.elements.customAccessible.Override.Nexaweb.OverridenAccessibleNTree;
import melvario.uiautomation.application.elements.customAccessible.Override.Nexaweb.OverridenAccessibleNTreeTable;
import melvario.uiautomation.application.elements.customAccessible.Override.OpenWells.OverridenAccessibleDwsTree;
import melvario.uiautomation.application.elements.customAccessible.Override.Oracle.OverridenAbstractButtonImpl;
import melvario.uiautomation.application.elements.customAccessible.Override.Oracle.OverridenAccessibleDTree;
import melvario.uiautomation.application.elements.customAccessible.Override.Oracle.OverridenExtendedFrame;
import melvario.uiautomation.application.elements.customAccessible.Override.Oracle.OverridenFormDesktopContainer;
import melvario.uiautomation.application.elements.customAccessible.Override.Oracle.OverridenLWChoiceImpl;
import melvario.uiautomation.application.elements.customAccessible.Override.Oracle.OverridenLWTextComponentImpl;
import melvario.uiautomation.application.elements.customAccessible.Override.Oracle.OverridenToolBar;
import melvario.uiautomation.application.elements.customAccessible.Override.Siemens.OverridenDefaultTreeTable;
import melvario.uiautomation.application.elements.customAccessible.Override.Sipm.OverridenAccessibleDefaultBaseTree;
import melvario.uiautomation.application.elements.customAccessible.Override.Sipm.OverridenAccessibleDefaultObjTable;
import melvario.uiautomation.application.elements.customAccessible.Override.Snsoft.OverridableAccessibleAppTabbedPane;
import melvario.uiautomation.application.elements.customAccessible.Override.Snsoft.OverridableAccessibleGridTable;
import melvario.uiautomation.application.elements.customAccessible.Override.Snsoft.OverridableAccessibleIconButton;
import melvario.uiautomation.application.elements.customAccessible.Override.Snsoft.Table.OverridableAccessibleRecordTable;
import melvario.uiautomation.application.elements.customAccessible.Override.Ssaglobal.OverridenAccessibleImageButton;
import melvario.uiautomation.application.elements.customAccessible.Override.Ssaglobal.OverridenAccessibleShortcutItem;
import melvario.uiautomation.application.elements.customAccessible.Override.Ssaglobal.OverridenAccessibleStandardUiRowHeader;
import melvario.uiautomation.application.elements.customAccessible.Override.Swing.OverriddenAccessibleJTableHeader;
import melvario.uiautomation.application.elements.customAccessible.Override.Swing.OverridenAccessibleJCheckBox;
import melvario.uiautomation.application.elements.customAccessible.Override.Swing.OverridenAccessibleJDialog;
import melvario.uiautomation.application.elements.customAccessible.Override.Swing.OverridenAccessibleJEditorPane;
import melvario.uiautomation.application.elements.customAccessible.Override.Swing.OverridenAccessibleJSpinner;
import melvario.uiautomation.application.elements.customAccessible.Override.Swing.OverridenAccessibleJSplitPane;
import melvario.uiautomation.application.elements.customAccessible.Override.Swing.OverridenAccessibleJTabbedPane;
import melvario.uiautomation.application.elements.customAccessible.Override.Swing.OverridenAccessibleJTable;
import melvario.uiautomation.application.elements.customAccessible.Override.Swing.OverridenAccessibleJToggleButton;
import melvario.uiautomation.application.elements.customAccessible.Override.Swing.OverridenAccessibleJTree;
import melvario.uiautomation.application.elements.customAccessible.Override.Swing.OverridenJInternalFrame;
import melvario.uiautomation.application.elements.customAccessible.Override.Swing.OverridenJLayeredPane;
import melvario.uiautomation.application.elements.customAccessible.Override.UClient.OverridenAccessibleSingleSideZoomPane;
import melvario.uiautomation.application.elements.customAccessible.Override.Zte.OverridenCurrentAlarmTable;
import melvario.uiautomation.application.elements.customAccessible.Sap.AccessibleBeanFrame;
import melvario.uiautomation.application.elements.customAccessible.Smed.AccessibleOasSelectableContainer;
import melvario.uiautomation.application.elements.customAccessible.Smed.AccessibleOasTextComponent;
import melvario.uiautomation.application.elements.customAccessible.Swing.AccessibleBasicInternalFrameTitlePane;

/**
 * Has only static members, and all of its state lives in the two tables. The JVM runs the static
 * block before any static method here can run, and RegisterComponent and RegisterOverride can
 * still add entries later.
 */
public class CustomAccessibleContextFactory
{
    /**
     * Keys are Class.toString strings and values are the Class objects of custom accessible
     * implementations. Hashtable methods are synchronized, so registrations and lookups from
     * different threads each act on the whole table. A null key or value throws
     * NullPointerException.
     */
    private static final Hashtable accessibleContextMap =  new Hashtable();
    /**
     * Uses the same key form as accessibleContextMap but is kept separate, so a class can have an
     * override entry, a context entry, both or neither. Unlike the context table, it has no
     * java.awt.Component root entry, so a lookup here returns null for any hierarchy that has no
     * registered class.
     */
    private static final Hashtable overridesContextMap =  new Hashtable();
    /**
     * Static initializers run in textual order, so this logger exists before the static block
     * below runs and can use it in its catch clause.
     */
    private static final Logger logger = new Logger();

    /**
     * Runs once when the class is initialized. Each put replaces any earlier value for the same
     * key, so a later duplicate registration would win; no key in this block is registered twice.
     */
    static
    {
        // All registrations share one try block. If loading a referenced class throws
        // NoClassDefFoundError, every registration after the failing line is skipped, while the
        // ones before it stay in the tables. The order of these lines therefore decides which
        // entries survive a class that cannot be loaded.
        try
        {
            // basic components
            RegisterComponent("class java.awt.Component", AccessibleCustomComponent.class);

            // JBK components
            RegisterComponent("class com.fujitsu.jbk.gui.JFComponent", AccessibleJFComponent.class);
            // If a class and one of its superclasses are both registered, the lookup reaches the
            // subclass entry first, so the order of these lines does not change which entry
            // matches.
            RegisterComponent("class com.fujitsu.jbk.gui.JFContainer", AccessibleJFContainer.class);
            RegisterComponent("class com.fujitsu.jbk.gui.JFGroupbox", AccessibleJFGroupbox.class);
            RegisterComponent("class com.fujitsu.jbk.gui.JFProgressbar", AccessibleJFProgressbar.class);
            RegisterComponent("class com.fujitsu.jbk.gui.JFField", AccessibleJFField.class);
            RegisterComponent("class com.fujitsu.jbk.gui.JFChoice", AccessibleJFChoice.class);
            RegisterComponent("class com.fujitsu.jbk.gui.JFCheckList", AccessibleJFCheckList.class);
            RegisterComponent("class com.fujitsu.jbk.gui.JFTabPanel", AccessibleJFTabPanel.class);
            RegisterComponent("class com.fujitsu.jbk.gui.JFTableView", AccessibleJFTableView.class);
            RegisterComponent("class com.fujitsu.jbk.gui.JFToggleButton", AccessibleJFToggleButton.class);
            RegisterComponent("class com.fujitsu.jbk.gui.JFImageButton", AccessibleJFImageButton.class);
            RegisterComponent("class com.fujitsu.jbk.gui.JFMultiLineLabel", AccessibleJFMultiLineLabel.class);
            RegisterComponent("class com.fujitsu.jbk.gui.JFStatusbar", AccessibleJFStatusbar.class);
            RegisterComponent("class com.fujitsu.jbk.gui.JFListView", AccessibleJFListView.class);
            RegisterComponent("class com.fujitsu.jbk.gui.JFTree", AccessibleJFTree.class);
            RegisterComponent("class com.fujitsu.jbk.gui.JFTextArea", AccessibleJFTextArea.class);
            RegisterComponent("class com.fujitsu.jbk.gui.JFTextEdit", AccessibleJFTextEdit.class);
            RegisterComponent("class com.fujitsu.jbk.gui.JFLightPanel", AccessibleJFLightPanel.class);
            RegisterComponent("class com.fujitsu.jbk.gui.JFScrollbaredPanel", AccessibleJFScrollbaredPanel.class);
            RegisterComponent("class com.fujitsu.jbk.gui.ctrl.JFLScrollablePanel", AccessibleJFLScrollablePanel.class);
            RegisterComponent("class com.fujitsu.jbk.gui.JFFieldFilled", AccessibleJFFieldFilled.class);
            RegisterComponent("class com.fujitsu.jbk.gui.JFFieldFilledDate", AccessibleJFFieldFilledDate.class);

            RegisterComponent("class com.fujitsu.jbk.gui.ctrl.JFCTabbedPanel", AccessibleJFCTabbedPanel.class);

            // CAA components
            RegisterComponent("class com.fujitsu.caa.CJComponent", AccessibleCJComponent.class);
            RegisterComponent("class com.fujitsu.caa.CJContainer", AccessibleCJContainer.class);
            RegisterComponent("class com.fujitsu.caa.CJSpread", AccessibleCJSpread.class);
            RegisterComponent("class com.fujitsu.caa.CJButton", AccessibleCJButton.class);
            RegisterComponent("class com.fujitsu.caa.CJCheckbox", AccessibleCJCheckbox.class);
            RegisterComponent("class com.fujitsu.caa.CJCheckboxCell", AccessibleCJCheckboxCell.class);
            RegisterComponent("class com.fujitsu.caa.CJChoice", AccessibleCJChoice.class);
            RegisterComponent("class com.fujitsu.caa.CJChoice2", AccessibleCJChoice2.class);
            RegisterComponent("class com.fujitsu.caa.CJFieldComponent", AccessibleCJFieldComponent.class);
            RegisterComponent("class com.fujitsu.caa.CJFieldFilledDate", AccessibleCJFieldFilledDate.class);
            RegisterComponent("class com.fujitsu.caa.CJFieldNumericalValue", AccessibleCJFieldNumericalValue.class);
            RegisterComponent("class com.fujitsu.caa.CJMultiLineLabel", AccessibleCJMultiLineLabel.class);
            RegisterComponent("class com.fujitsu.caa.CJListView", AccessibleCJListView.class);

            // openwells
            RegisterComponent("class com.lgc.dws.common.hierarchicaltable.HierarchicalTable", AccessibleOpenWellsJCTable.class);

            // Phantom
            RegisterComponent("class se.entra.phantom.client.PJMuLineLabel", AccessiblePJMuLineLabel.class);
            RegisterComponent("class se.entra.phantom.client.PJListBox", AccessiblePJListBox.class);

            // Amdocs
            RegisterComponent("class com.amdocs.uif.workspace.ToolBoxPane", AccessibleToolBoxPane.class);

            // ClearStream
            RegisterComponent("class com.clearstream.stargate.client.framework.ui.workspace.DefaultWorkspace", AccessibleDefaultWorkspace.class);

            // Jidesoft
            RegisterComponent("class com.jidesoft.plaf.basic.BasicDockableFrameTitlePane", AccessibleBasicDockableFrameTitlePane.class);

            // SAP
            RegisterComponent("class com.sap.sce.front.beans.BeanFrame", AccessibleBeanFrame.class);

            // AIS AE
            RegisterComponent("class ais.ae.presentation.AqGroupBox", AccessibleAqGroupBox.class);

            // SMED
            RegisterComponent("class com.smed.oas.gold.controls.oasSelectableContainer", AccessibleOasSelectableContainer.class);
            RegisterComponent("class com.smed.oas.gold.controls.oasTextComponent", AccessibleOasTextComponent.class);

            // Initka
            RegisterComponent("class com.initka.handling.jtab.FDefaultTable", AccessibleFDefaultTable.class);

            RegisterComponent("class com.kinaxis.web.ui.GlassPane", AccessibleGlassPane.class);
            RegisterComponent("class com.kinaxis.web.ui.grid.JGrid", AccessibleJGrid.class);
            RegisterComponent("class com.kinaxis.web.dashboard.runtime.DashboardComponent", AccessibleDashboardComponent.class);
            RegisterComponent("class com.macrofocus.treemap.DefaultTreeMapView", AccessibleDefaultTreeMapView.class);
            // The $1 suffix is part of the name Class.toString reports for a numbered nested
            // class. This entry therefore matches only that nested class of JidePieChart and its
            // subclasses, not JidePieChart itself.
            RegisterComponent("class com.kinaxis.web.chart.JidePieChart$1", AccessibleJidePieChart.class);
            RegisterComponent("class cc.nisc.gui.component.WatermarkGlassPane", AccessibleWatermarkGlassPane.class);

            // Create reads this table when it looks up a class itself. Instances of
            // snsoft.awt.IconButton and its unregistered subclasses therefore get
            // OverridableAccessibleIconButton as their context.
            RegisterComponent("class snsoft.awt.IconButton", OverridableAccessibleIconButton.class);

            /**************************************/
            // awt.Component overrides
            RegisterOverride("class java.awt.Checkbox", OverridenAccessibleAwtCheckbox.class);
            RegisterOverride("class java.awt.List", OverridenAccessibleAwtList.class);
            RegisterOverride("class java.awt.Choice", OverridenAccessibleAwtChoice.class);
            RegisterOverride("class java.awt.Dialog", OverridenAccessibleAwtDialog.class);

            /**************************************/
            // lgc swing overrides
            RegisterOverride("class com.lgc.dws.explorer.AbstractExplorerTree", OverridenAccessibleDwsTree.class);
            // Several tree classes share one override class. Each needs its own key because
            // matching compares exact names at each level of the hierarchy, and only superclasses
            // are visited, never sibling classes.
            RegisterOverride("class com.lgc.dws.dimsng.busobjselector.BusObjSelectorTree", OverridenAccessibleDwsTree.class);
            RegisterOverride("class com.lgc.dws.dimsng.find.tree.SearchForCriteriaTree", OverridenAccessibleDwsTree.class);
            RegisterOverride("class com.lgc.dws.dimsng.witsml.tree.WitsmlEntitySelectorTree", OverridenAccessibleDwsTree.class);

            /**************************************/
            // Nexaweb overrides

            RegisterOverride("class com.nexaweb.client.component.NCombobox", OverridenAccessibleNComboBox.class);
            // Keys may name accessibility classes as well as components. FindClass accepts any
            // object, so FindOverrideClass can match an accessible object passed to it directly.
            RegisterOverride("class com.nexaweb.client.component.accessible.AccessibleNCombobox", OverridenAccessibleNComboBox.class);
            RegisterOverride("class com.nexaweb.client.component.accessible.treetable.AccessibleNTable",OverridenAccessibleNTable.class);
            RegisterOverride("class com.nexaweb.client.component.treetable.NGridTable", OverridenAccessibleNGridTable.class);
            RegisterOverride("class com.nexaweb.client.component.accessible.treetable.AccessibleNTree",OverridenAccessibleNTree.class );
            RegisterOverride("class com.nexaweb.client.component.accessible.treetable.AccessibleNTreeTable",OverridenAccessibleNTreeTable.class );
            RegisterOverride("class com.nexaweb.client.component.accessible.AccessibleNRichLabel", OverridenAccessibleNRichLabel.class);
            /**************************************/
            // swing overrides
            RegisterOverride("class javax.swing.JInternalFrame", OverridenJInternalFrame.class);
            RegisterOverride("class javax.swing.table.JTableHeader", OverriddenAccessibleJTableHeader.class);
            RegisterOverride("class javax.swing.JTable", OverridenAccessibleJTable.class);
            RegisterOverride("class javax.swing.JTree", OverridenAccessibleJTree.class);
            RegisterOverride("class javax.swing.JCheckBox", OverridenAccessibleJCheckBox.class);
            RegisterOverride("class javax.swing.JDialog", OverridenAccessibleJDialog.class);
            RegisterOverride("class javax.swing.JEditorPane", OverridenAccessibleJEditorPane.class);
            RegisterOverride("class javax.swing.JSpinner", OverridenAccessibleJSpinner.class);
            RegisterOverride("class javax.swing.JSplitPane", OverridenAccessibleJSplitPane.class);
            RegisterOverride("class javax.swing.JLayeredPane", OverridenJLayeredPane.class);
            RegisterOverride("class javax.swing.JTabbedPane", OverridenAccessibleJTabbedPane.class);
            RegisterOverride("class javax.swing.JToggleButton", OverridenAccessibleJToggleButton.class);
            RegisterOverride("class com.jidesoft.pane.FloorTabbedPane", OverridenFloorTabbedPane.class);
            RegisterOverride("class com.jidesoft.docking.DockableFrame", OverridenAccessibleDockableFrame.class);

            // These keys start with an upper-case JP package segment and must match that case
            // exactly, because Hashtable compares the strings with equals.
            RegisterOverride("class JP.co.Hitachi.soft.jp1.ajs.client.common.UnitTreeView", AccessibleHitachiUnitTreeView.class);
            RegisterOverride("class JP.co.Hitachi.soft.jp1.ajs.client.common.FunctionMenuTreeView", AccessibleHitachiFunctionMenuTreeView.class);
            RegisterOverride("class JP.co.Hitachi.soft.jp1.ajs.client.common.CommonMultiList", AccessibleHitachiCommonMultiList.class);

            RegisterOverride("class oracle.ewt.lwAWT.AbstractButton", OverridenAbstractButtonImpl.class);
            RegisterOverride("class oracle.ewt.lwAWT.lwText.LWTextComponent", OverridenLWTextComponentImpl.class);
            RegisterOverride("class oracle.ewt.lwAWT.LWChoice", OverridenLWChoiceImpl.class);
            RegisterOverride("class oracle.ewt.toolBar.ToolBar", OverridenToolBar.class);
            RegisterOverride("class oracle.forms.ui.ExtendedFrame", OverridenExtendedFrame.class);
            RegisterOverride("class oracle.forms.ui.FormDesktopContainer", OverridenFormDesktopContainer.class);
            RegisterOverride("class oracle.ewt.dTree.DTree", OverridenAccessibleDTree.class);
            RegisterOverride("class murex.ui.components.containers.MPanel", OveriddenAccessibleMPanel.class);
            RegisterOverride("class com.amdocs.uif.widgets.search.SearchJTable", OverridenAccessibleSearchJTable.class);
            RegisterOverride("class com.msg.kolumbus.client.swing.shared.controls.wrapper.KLJTable", OverridenKLJTable.class);
            RegisterOverride("class com.ssaglobal.webtop.client.shortcutbar.ShortcutItem", OverridenAccessibleShortcutItem.class);
            // The $ separates a nested class from its enclosing class in Class.toString, so this
            // key matches the nested StandardUIRowHeader class and not XGrid.
            RegisterOverride("class com.ssaglobal.webtop.client.widgets.XGrid$StandardUIRowHeader", OverridenAccessibleStandardUiRowHeader.class);
            RegisterOverride("class com.ssaglobal.laf.SSAInternalFrameTitlePane", AccessibleBasicInternalFrameTitlePane.class); // basically replace the entire title pane
            RegisterOverride("class com.ssaglobal.webtop.client.widgets.ImageButton", OverridenAccessibleImageButton.class);
            RegisterOverride("class de.espirit.firstspirit.ui.common.swing.FsTabbedPane", OverridenFsTabbedPane.class);
            RegisterOverride("class com.siemens.CommonLibrary.gui.tables.treeTable.DefaultTreeTable", OverridenDefaultTreeTable.class);
            RegisterOverride("class com.zte.ums.common.fm.wsf.ui.component.pagetable.CurrentAlarmTable", OverridenCurrentAlarmTable.class);
            RegisterOverride("class com.kinaxis.web.dashboard.runtime.DashboardSplitPane", OverridenAccessibleDashboardSplitPane.class);
            RegisterOverride("class mcframe.clientCore.beans.table.MCTable", OverridenAccessibleMcTable.class);
            RegisterOverride("class jp.co.hakuhodo.a1.z.gui.component.table.HenTable", OverridenAccessibleHenTable.class);
            RegisterOverride("class com.sipm.bcf.app.ui.DefaultBaseTree", OverridenAccessibleDefaultBaseTree.class);
            RegisterOverride("class com.sipm.bcf.app.ui.JHTable", OverridenAccessibleDefaultObjTable.class);
            RegisterOverride("class nc.ui.pub.beans.SingleSideZoomPane", OverridenAccessibleSingleSideZoomPane.class);
            // One override class can serve more than one key; this tree class reuses the Swing
            // JTree override instead of having a class of its own.
            RegisterOverride("class nc.ui.pub.beans.UITree", OverridenAccessibleJTree.class);
            RegisterOverride("class snsoft.table.GridTable", OverridableAccessibleGridTable.class);
            RegisterOverride("class snsoft.app.AppTabbedPane", OverridableAccessibleAppTabbedPane.class);
            RegisterOverride("class snsoft.table.RecordTable", OverridableAccessibleRecordTable.class);
        }
        catch(java.lang.NoClassDefFoundError ex)
        {
            // a referenced class may not be available in this jvm
            logger.error("Class not available in this jvm.\n" + ex);
        }
    }

    /**
     * Adds or replaces the context class for an exact Class.toString name, which must include the
     * "class " prefix to match lookups. A registration made after start-up affects only later
     * lookups, and a null name or class throws NullPointerException from Hashtable.
     */
    public static void RegisterComponent(String fullClassName, Class customClass)
    {
        accessibleContextMap.put(fullClassName, customClass);
    }

    /**
     * Has the same contract as RegisterComponent but writes to the override table, so the entry is
     * seen by FindOverrideClass and not by Create's own lookup.
     */
    public static void RegisterOverride(String fullClassName, Class overrideClass)
    {
        overridesContextMap.put(fullClassName, overrideClass);
    }

    /**
     * Returns the context class of the nearest registered class in obj's hierarchy. While the
     * java.awt.Component entry is present, any Component finds at least AccessibleCustomComponent.
     * For example, a plain javax.swing.JButton climbs through JButton, AbstractButton, JComponent
     * and Container before matching at Component.
     */
    public static Class FindContextClass(Object obj)
    {
        return FindClass(obj, accessibleContextMap);
    }

    /**
     * Returns the override class for obj, or null. For example, an object whose class extends
     * javax.swing.JCheckBox without its own key misses on its own name, then matches
     * javax.swing.JCheckBox one step up and yields OverridenAccessibleJCheckBox.
     */
    public static Class FindOverrideClass(Object obj)
    {
        return FindClass(obj, overridesContextMap);
    }

    /**
     * Shared lookup for both tables. It checks superclasses only, never interfaces, and returns
     * null for a null obj, a class that cannot be loaded, or a hierarchy with no entry.
     */
    protected static Class FindClass(Object obj, Hashtable contextMap)
    {
        Class objectClass = null;
        try
        {
            // A null obj leaves objectClass null, so the loop below never runs and null is
            // returned.
            if(obj != null) objectClass = obj.getClass();
        }
        catch (NoClassDefFoundError noClassDefFoundError)
        {
            // the object's class may not be loadable in this jvm
            return null;
        }

        // walk up the class hierarchy until a registered class is found
        Class customAccessibleContextClass = null;
        Class workClass = objectClass;
        // Stops at the first hit, so the entry nearest to the concrete class wins over any
        // registered ancestor.
        while(customAccessibleContextClass == null && workClass != null)
        {
            // For a class, Class.toString yields "class " followed by the binary name. That is why
            // every key carries this prefix and uses $ for nested classes; a key without the
            // prefix would never match.
            customAccessibleContextClass = (Class) contextMap.get(workClass.toString());
            // The superclass of java.lang.Object is null, so a hierarchy with no match ends the
            // loop after checking Object.
            workClass = workClass.getSuperclass();
        }

        return customAccessibleContextClass;
    }

    /**
     * Shorthand that always lets Create look up the context class in the context table.
     */
    public static Accessible Create(Object obj)
    {
        return Create(obj, null);
    }

    /**
     * Builds the accessible object for a component. A non-null accessibleContextClass skips the
     * lookup and is used as it is. The class must have a public constructor taking exactly one
     * java.lang.Object and must implement Accessible. If the constructor search or the
     * construction fails, the error is logged and the result is null.
     */
    public static Accessible Create(Object obj, Class accessibleContextClass)
    {
        // Checked before the Component test so that a null argument gets its own log message. Both
        // checks return null instead of throwing.
        if(obj == null)
        {
            logger.error("CustomAccessibleContextFactory: obj can't be null");
            return null;
        }

        // Accepts only AWT components, which includes Swing ones since they extend
        // java.awt.Component. This check also means the lookup below can reach the
        // java.awt.Component entry.
        if(!(obj instanceof Component))
        {
            logger.error("CustomAccessibleContextFactory: obj needs to be an awt component");
            return null;
        }

        if(accessibleContextClass == null) accessibleContextClass = FindContextClass(obj);

        Constructor constructor = null;
        try
        {
            // getConstructor finds only public constructors whose declared parameter list is
            // exactly (Object). A constructor declared with Component or any other parameter type
            // throws NoSuchMethodException here, even though obj would fit it.
            constructor = accessibleContextClass.getConstructor(java.lang.Object.class);
        }
        catch (NoSuchMethodException| SecurityException e)
        {
            // The error is logged and execution continues with constructor still null, which the
            // next block reports instead of invoking.
            logger.error("CustomAccessibleFactory Create", e);
        }

        Accessible customAccessible = null;
        try
        {
            // newInstance passes obj as the single argument. An exception thrown inside the
            // constructor arrives wrapped in InvocationTargetException and is caught below.
            if (constructor != null) customAccessible = (Accessible) constructor.newInstance(obj);
            else logger.error("CustomAccessibleContextFactory: Constructor not found");
        }
        catch (IllegalAccessException | IllegalArgumentException | InstantiationException | InvocationTargetException ex)
        {
            // On any of these exceptions customAccessible stays null, so the method logs the error
            // and returns null.
            logger.error("CustomAccessibleFactory Create", ex);
        }

        // Logs the mapping from component class to created class only on success, so a null result
        // leaves only the error messages above.
        if(customAccessible != null)
        {
            logger.info("CustomAccessibleContextFactory: source= " + obj.getClass() + " => created instance=" + customAccessible.getClass());
        }

        // A null return means no context object could be built for obj, so callers have to check
        // for it.
        return customAccessible;
    }
}
