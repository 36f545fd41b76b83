/*
 * Presents a tree-table object, reached only through reflection, as a Swing accessible table whose
 * children are the cells of the rows currently visible. The row count and the row lookup both walk
 * the tree depth-first from the root row data and descend only into expanded rows, so flat child
 * index i maps to row i / columnCount and column i % columnCount. Each child is built fresh on
 * request: the toolkit's own cell accessible class is loaded through the source object's class
 * loader, then wrapped in the inner cell class, which adds a click action and whole-value editing.
 * Cells steer the live table through its active-row, active-column and editing methods, while
 * colour, font, bounds and focus calls go to a base accessible component.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Nexaweb;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleComponent;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleEditableText;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleTable;
import javax.swing.text.AttributeSet;

import melvario.uiautomation.application.elements.AccessibleUtils;
import melvario.uiautomation.application.elements.customAccessible.CustomTranslator;
import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessible;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

/**
 * Every AccessibleComponent method here forwards to baseAccessibleComponent without a null check,
 * so these methods need the constructor to have found a base component.
 */
public class OverridenAccessibleNTreeTable extends OverridableAccessible implements AccessibleTable, AccessibleComponent {

    /**
     * The live table object against which every reflective call (root row data, columns, cell
     * text, header) is made; it is the same object passed to the superclass.
     */
    private Object ntreeTable;
    private Object[][] cachedCells;
    /**
     * Set in the constructor, either to the base context's own component or to the context itself
     * when it implements AccessibleComponent.
     */
    private AccessibleComponent baseAccessibleComponent;
    
    /**
     * Running position used only during a getNRow walk; getNRow resets it to 0 before each lookup,
     * so its value carries no meaning between calls.
     */
    int crtIndex = 0;

    /**
     * Wraps one cell accessible built by createAccessibleNTreeTableCell and keeps that cell's row,
     * column and flat index, so it can make this cell the table's active cell before clicking or
     * editing it.
     */
    public class OverridenAccessibleNTreeTableCell extends OverridableAccessible implements AccessibleComponent, AccessibleEditableText, AccessibleAction {

        /**
         * The row and column objects are read from the wrapped cell's declared fields and passed
         * back to the table's setActiveRow, setActiveColumn and startEditing.
         */
        private Object nrow;
        private Object ncolumn;
        /**
         * Flat child index (row * columnCount + column); it stays 0 when the wrapped cell yields
         * no index field value.
         */
        private int index;

        /**
         * Cast from the wrapped cell's base context, so a non-null context must implement
         * AccessibleComponent or construction throws ClassCastException.
         */
        private AccessibleComponent baseAccessibleComponent;

        /**
         * Owning table, reported as the parent and used for its source object and for the column
         * lookup during editing.
         */
        private final OverridenAccessibleNTreeTable table;

        /**
         * The null check on the Integer keeps index at 0 instead of unboxing null when the index
         * field cannot be read.
         */
        public OverridenAccessibleNTreeTableCell(OverridenAccessibleNTreeTable table,
                Object cell) {
            super(cell);

            this.table = table;
            this.baseAccessibleComponent = (AccessibleComponent)this.baseAccessibleContext;

            nrow = ReflectionHelpers.getDeclaredField(cell, "nrow");
            ncolumn = ReflectionHelpers.getDeclaredField(cell, "ncolumn");

            Integer tmpIndex = (Integer) ReflectionHelpers.getDeclaredField(cell, "index");
            if (tmpIndex != null) {
                this.index = tmpIndex;
            }
        }

        /**
         * Returning this for the component, editable text and action interfaces sends clients to
         * the overridden behaviour below rather than to the wrapped cell's own.
         */
        @Override
        public AccessibleComponent getAccessibleComponent() {
            return this;
        }

        @Override
        public AccessibleEditableText getAccessibleEditableText() {
            return this;
        }

        @Override
        public AccessibleAction getAccessibleAction() {
            return this;
        }

        /**
         * Reports the wrapper table, not the wrapped cell's own parent, so navigation upward stays
         * inside the overridden tree.
         */
        @Override
        public Accessible getAccessibleParent() {
            return table;
        }

        /**
         * The action index is ignored, so any i performs the click. The cell is made the active
         * cell before its bounds are read, and the centre is then computed; bounds (10, 20, 80,
         * 16) put the press and the release at (50, 28).
         */
        @Override
        public boolean doAccessibleAction(int i) {

            logger.info("OverridenAccessibleNTreeTableCell doAccessibleAction");

            bringCellIntoView();
            Rectangle bounds = getBounds();
            int x = bounds.x + bounds.width / 2;
            int y = bounds.y + bounds.height / 2;

            // Simulated click at the cell centre, fed straight to the table's main view
            MouseEvent event1 = new MouseEvent((Component)table.source, MouseEvent.MOUSE_PRESSED,
                    0, 0, x, y, 1, false, MouseEvent.BUTTON1);

            MouseEvent event2 = new MouseEvent((Component)table.source, MouseEvent.MOUSE_RELEASED,
                    0, 0, x, y, 1, false, MouseEvent.BUTTON1);            

            // The events go straight to the main view's processMouseEvent by reflection instead of
            // being posted to the event queue; if the table has no main view, no click happens and
            // false is returned.
            Object mainView = ReflectionHelpers.callDeclaredMethod(table.getSource(), "getMainView");
            if (mainView != null) {                
                ReflectionHelpers.callDeclaredMethod(mainView, "processMouseEvent", new Object[]{event1});
                ReflectionHelpers.callDeclaredMethod(mainView, "processMouseEvent", new Object[]{event2});
                return true;
            }

            return false;
        }

        /**
         * There is exactly one action, described as "click" at index 0; any other index gets a
         * null description.
         */
        @Override
        public int getAccessibleActionCount() {
            return 1;
        }

        @Override
        public String getAccessibleActionDescription(int i) {
            if (i == 0) {
                return "click";
            }
            return null;
        }

        @Override
        public String getAfterIndex(int part, int index) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        /**
         * The text is the name this accessible reports. A null name or an out-of-range index gives
         * null. CHARACTER returns one character, for example index 1 of "abc" gives "b", and any
         * part other than the three handled ones gives null.
         */
        @Override
        public String getAtIndex(int part, int index) {
            String content = getContent();
            if (content == null || index < 0 || index >= content.length()) {
                return null;
            }

            switch (part) {
                case CHARACTER: {
                    return Character.toString(content.charAt(index));
                }
                // SENTENCE falls through to the same helper as WORD, which gets the part value to
                // tell the two cases apart.
                case SENTENCE:
                // WORD and SENTENCE return the word or sentence that holds the index. For "abc def
                // ghi" at index 4 this gives "def".
                case WORD:
                    return AccessibleUtils.getWordOrSentenceAtIndex(content, part, index);
            }

            return null;
        }

        @Override
        public String getBeforeIndex(int part, int index) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        /**
         * Caret, selection and index-at-point return fixed values, because this wrapper tracks no
         * caret or selection.
         */
        @Override
        public int getCaretPosition() {
            return 0;
        }

        /**
         * Length of the reported name, or 0 when the name is null.
         */
        @Override
        public int getCharCount() {
            String content = getContent();
            if (content != null) {
                return content.length();
            }
            
            return 0;
        }

        @Override
        public AttributeSet getCharacterAttribute(int i) {
            return null;
        }

        @Override
        public Rectangle getCharacterBounds(int i) {
            return null;
        }

        @Override
        public int getIndexAtPoint(Point point) {
            return 0;
        }

        @Override
        public String getSelectedText() {
            return null;
        }

        @Override
        public int getSelectionEnd() {
            return 0;
        }

        @Override
        public int getSelectionStart() {
            return 0;
        }

        /**
         * Replaces the whole cell value through the table's edit cycle in setContent.
         */
        @Override
        public void setTextContents(String string) {
            setContent(string);
        }

        /**
         * Partial edits throw UnsupportedOperationException; only setTextContents changes the
         * text.
         */
        @Override
        public void cut(int i, int i1) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        @Override
        public void delete(int i, int i1) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        @Override
        public String getTextRange(int i, int i1) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        @Override
        public void insertTextAtIndex(int i, String string) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        @Override
        public void paste(int i) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        @Override
        public void replaceText(int i, int i1, String string) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        @Override
        public void selectText(int i, int i1) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        @Override
        public void setAttributes(int i, int i1, AttributeSet as) {
            throw new UnsupportedOperationException("Not implemented yet");
        }

        /**
         * Every text query above reads the cell's content from here, as the name this accessible
         * reports.
         */
        private String getContent() {
            return this.getAccessibleName();
        }

        /**
         * The order of steps matters. The cell is made active first, then the column's editor is
         * fetched, the table starts editing at this row and column, the value is written into the
         * editor's accessible, and finishEditing is called with the editor and false. With no
         * editor it logs and returns before editing starts, which leaves the cell active but
         * unchanged.
         */
        private void setContent(String value) {
            requestFocus();

            Object localNEditor = ReflectionHelpers.callDeclaredMethod(ncolumn, "getEditor");
            if (localNEditor == null) {
                logger.error("setContent: null localNEditor");
                return;
            }

            Object source = table.getSource();
            // The column argument is this cell's column number recovered from its flat index; with
            // 3 columns, index 7 gives column 1.
            ReflectionHelpers.callDeclaredMethod(source, "startEditing",
                    new Object[]{this.nrow, this.table.getAccessibleColumnAtIndex(this.index)});

            // The value is written only when the editor maps to an accessible, but finishEditing
            // runs in either case.
            Accessible eAccessible = CustomTranslator.getAccessible(localNEditor);
            if (eAccessible != null) {
                AccessibleUtils.setElementValue(eAccessible.getAccessibleContext(), value);
            }

            ReflectionHelpers.callDeclaredMethod(source, "finishEditing", new Object[]{localNEditor, false});
        }

        /**
         * No hit-testing inside a cell is done; the result is always null.
         */
        @Override
        public Accessible getAccessibleAt(Point point) {
            return null;
        }

        /**
         * Always reported as focusable. requestFocus only makes this the table's active cell and
         * calls no focus method on the base component.
         */
        @Override
        public boolean isFocusTraversable() {
            return true;
        }

        @Override
        public void requestFocus() {
           bringCellIntoView();
        }        

        /**
         * The remaining component calls pass through unchanged to the wrapped cell's component.
         */
        @Override
        public Color getBackground() {
             return baseAccessibleComponent.getBackground();
        }

        @Override
        public void setBackground(Color c) {
            baseAccessibleComponent.setBackground(c);
        }

        @Override
        public Color getForeground() {
            return baseAccessibleComponent.getForeground();
        }

        @Override
        public void setForeground(Color c) {
            baseAccessibleComponent.setForeground(c);
        }

        @Override
        public Cursor getCursor() {
             return baseAccessibleComponent.getCursor();
        }

        @Override
        public void setCursor(Cursor cursor) {
            baseAccessibleComponent.setCursor(cursor);
        }

        @Override
        public Font getFont() {
            return baseAccessibleComponent.getFont();
        }

        @Override
        public void setFont(Font font) {
            baseAccessibleComponent.setFont(font);
        }

        @Override
        public FontMetrics getFontMetrics(Font font) {
            return baseAccessibleComponent.getFontMetrics(font);
        }

        @Override
        public boolean isEnabled() {
            return baseAccessibleComponent.isEnabled();
        }

        @Override
        public void setEnabled(boolean bln) {
            baseAccessibleComponent.setEnabled(bln);
        }

        @Override
        public boolean isVisible() {
            return baseAccessibleComponent.isVisible();
        }

        @Override
        public void setVisible(boolean bln) {
            baseAccessibleComponent.setVisible(bln);
        }

        @Override
        public boolean isShowing() {
            return baseAccessibleComponent.isShowing();
        }

        @Override
        public boolean contains(Point point) {
            return baseAccessibleComponent.contains(point);
        }

        @Override
        public Point getLocationOnScreen() {
            return baseAccessibleComponent.getLocationOnScreen();
        }

        @Override
        public Point getLocation() {
            return baseAccessibleComponent.getLocation();
        }

        @Override
        public void setLocation(Point point) {
           baseAccessibleComponent.setLocation(point);
        }

        @Override
        public Rectangle getBounds() {
            return baseAccessibleComponent.getBounds();
        }

        @Override
        public void setBounds(Rectangle rctngl) {
            baseAccessibleComponent.setBounds(rctngl);
        }

        @Override
        public Dimension getSize() {
             return baseAccessibleComponent.getSize();
        }

        @Override
        public void setSize(Dimension dmnsn) {
            baseAccessibleComponent.setSize(dmnsn);
        }

        @Override
        public void addFocusListener(FocusListener fl) {
            baseAccessibleComponent.addFocusListener(fl);
        }

        @Override
        public void removeFocusListener(FocusListener fl) {
            baseAccessibleComponent.removeFocusListener(fl);
        }
        
        /**
         * Sets the table's active row and then its active column to this cell's, then calls
         * setShiftRootCell with no arguments; both the click action and editing call this first.
         */
        private void bringCellIntoView()
        {
            Object source = table.getSource();            
            ReflectionHelpers.callDeclaredMethod(source, "setActiveRow", new Object[] { nrow });
            ReflectionHelpers.callDeclaredMethod(source, "setActiveColumn", new Object[] { ncolumn });
            ReflectionHelpers.callDeclaredMethod(source, "setShiftRootCell");
        }        
    }

    /**
     * Looks up the base component in two steps: it asks the base context for its component, and if
     * that gives null it falls back to casting the context itself. If the base context is null,
     * the component stays null.
     */
    public OverridenAccessibleNTreeTable(Object ntreeTable) {
        super(ntreeTable);

        this.ntreeTable = ntreeTable;
        if(this.baseAccessibleContext != null) {
            this.baseAccessibleComponent = this.baseAccessibleContext.getAccessibleComponent();
        }
        
        if((this.baseAccessibleComponent == null) &&
                (this.baseAccessibleContext instanceof AccessibleComponent)) {
            this.baseAccessibleComponent =(AccessibleComponent)this.baseAccessibleContext;
        }
    }

    /**
     * Returning this for the component and table interfaces exposes the row and cell model
     * computed here instead of the wrapped context's own.
     */
    @Override
    public AccessibleComponent getAccessibleComponent() {
        return this;
    }

    /**
     * The role is always TABLE, whatever the wrapped context reports.
     */
    @Override
    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.TABLE;
    }

    @Override
    public AccessibleTable getAccessibleTable() {
        return this;
    }

    /**
     * One child per visible cell, the visible rows times the columns; 4 visible rows and 3 columns
     * give 12. Each call walks the tree again, so the count follows expand and collapse.
     */
    @Override
    public int getAccessibleChildrenCount() {
        return getAccessibleRowCount() * getAccessibleColumnCount();
    }

    /**
     * Builds a new wrapper on every call and caches nothing. It returns null when there are no
     * columns, when the row lies past the visible rows, when cell creation fails, or when a
     * reflective step throws, which is logged.
     */
    @Override
    public Accessible getAccessibleChild(int i) {
        
        Accessible accessibleChild = null;        
        
        // With 3 columns, index 7 maps to row 2, column 1.
        int row = getAccessibleRowAtIndex(i);
        int column = getAccessibleColumnAtIndex(i);
    
        if((row>=0) && (column>=0))
        {
            try{         
                // The row is found by a fresh depth-first walk; the column comes from the table's
                // getColumn with the column number.
                Object nrow = getNRow(row);
                Object ncolumn = ReflectionHelpers.callMethod(ntreeTable, "getColumn", new Object[]{column});
                
                // The cell text is fetched here and given to the cell accessible's constructor as
                // its value.
                String cellText = (String)ReflectionHelpers.callMethod(ntreeTable, "getCellText", new Object[]{nrow, ncolumn});

                Accessible cell = createAccessibleNTreeTableCell(nrow, ncolumn, i, cellText, ntreeTable);
                if(cell != null) {
                    // The wrapper adds the click and edit behaviour on top of the toolkit's own
                    // cell accessible.
                    accessibleChild = new OverridenAccessibleNTreeTableCell(this, cell);
                }
            }catch(Exception ex){                
                logger.error("OverridenAccessibleNTreeTable getAccessibleChild: exception ", ex);
            }         
        }

        return accessibleChild;   
    }

    /**
     * Caption, summary, row header and row or column descriptions are not provided, and their
     * setters ignore their argument.
     */
    @Override
    public Accessible getAccessibleCaption() {
        return null;
    }

    @Override
    public void setAccessibleCaption(Accessible a) {
    }

    @Override
    public Accessible getAccessibleSummary() {
        return null;
    }

    @Override
    public void setAccessibleSummary(Accessible a) {
    }

    /**
     * Counts the visible rows below the root row data, with the root itself not counted. A null
     * root gives 0, and an exception during the walk is logged and also leaves 0.
     */
    @Override
    public int getAccessibleRowCount() {
        int ret = 0;
        
        Object nrowData = ReflectionHelpers.callMethod(ntreeTable, "getRootRowData");
        if(nrowData != null) {
            try{
                ret = getAllChildrenCount(nrowData);
            }catch(Exception ex){
                logger.error("OverridenAccessibleNTreeTable getAccessibleChildrenCount: exception ", ex);
            }
        }

        return ret;
    }

    /**
     * A null from the reflective call gives 0, which makes the child count 0 and makes both index
     * mappings return -1.
     */
    @Override
    public int getAccessibleColumnCount() {
        
        Integer columnCount = (Integer)ReflectionHelpers.callMethod(ntreeTable, "getColumnCount");
        if(columnCount != null) {
            return columnCount;
        }

        return 0;
    }

    /**
     * Maps (row, column) to the flat index used by getAccessibleChild; row 2, column 1 with 3
     * columns is index 7.
     */
    @Override
    public Accessible getAccessibleAt(int row, int column) {
        return getAccessibleChild(row * getAccessibleColumnCount() + column);
    }

    @Override
    public Accessible getAccessibleAt(Point point) {
         throw new UnsupportedOperationException("Not implemented yet");
    }

    /**
     * Every cell spans exactly one row and one column.
     */
    @Override
    public int getAccessibleRowExtentAt(int r, int c) {
        return 1;
    }

    @Override
    public int getAccessibleColumnExtentAt(int r, int c) {
        return 1;
    }

    @Override
    public AccessibleTable getAccessibleRowHeader() {
        return null;
    }

    @Override
    public void setAccessibleRowHeader(AccessibleTable table) {
    }

    /**
     * Loads the toolkit's table-header class through the source object's class loader and builds
     * it from the table's header object and the string "horizontal". It returns null with an error
     * logged when there is no header, when the class is missing, or when the result is not an
     * AccessibleTable.
     */
    @Override
    public AccessibleTable getAccessibleColumnHeader() {        
        Object header = ReflectionHelpers.callMethod(ntreeTable, "getColumnHeader");
        if(header != null) {
            try{
                Class clas = source.getClass().getClassLoader().loadClass("com.nexaweb.client.component.accessible.treetable.AccessibleTableHeader");
                Object accessible = ReflectionHelpers.callDeclaredConstructor(clas, new Object[]{header, "horizontal"});
                if(accessible instanceof AccessibleTable) {
                    logger.info("getAccessibleColumnHeader: built using class loader");
                    return (AccessibleTable)accessible;
                }
            }catch(ClassNotFoundException cex){
                logger.error("getAccessibleColumnHeader", cex);
            }
        }
        
        logger.error("getAccessibleColumnHeader: not found");
        return null;
    }

    @Override
    public void setAccessibleColumnHeader(AccessibleTable table) {
    }

    @Override
    public Accessible getAccessibleRowDescription(int r) {
        return null;
    }

    @Override
    public void setAccessibleRowDescription(int r, Accessible a) {
    }

    @Override
    public Accessible getAccessibleColumnDescription(int c) {
        return null;
    }

    @Override
    public void setAccessibleColumnDescription(int c, Accessible a) {
    }

    /**
     * No selection is reported: every check returns false and both arrays are empty.
     */
    @Override
    public boolean isAccessibleSelected(int r, int c) {
         return false;
    }

    @Override
    public boolean isAccessibleRowSelected(int r) {
         return false;
    }

    @Override
    public boolean isAccessibleColumnSelected(int c) {
         return false;
    }

    @Override
    public int[] getSelectedAccessibleRows() {
        return new int[0];
    }

    @Override
    public int[] getSelectedAccessibleColumns() {
        return new int[0];
    }
    
    /**
     * Maps a flat index to a row as i / columnCount, or to -1 when there are no columns.
     */
    private int getAccessibleRowAtIndex(int i) {
        int columnCount = getAccessibleColumnCount();
        if(columnCount == 0){
            return -1;
        }
        
        return i / columnCount;
    }
    
     /**
      * Public because each cell uses it to turn its flat index into the column number for
      * startEditing.
      */
     public int getAccessibleColumnAtIndex(int i) {
        int columnCount = getAccessibleColumnCount();
        if(columnCount == 0){
            return -1;
        }
        
        return i % columnCount;
    }    
    
    // Counts all rows visible below the given row, descending only into expanded rows
    private int getAllChildrenCount(Object nrow) throws Exception {
        int count = 0;
        int childrenCount = 0;

        // A collapsed row adds nothing. An expanded row adds its direct children plus,
        // recursively, their visible descendants. An expanded root with children A (expanded, two
        // leaf children) and B (collapsed) gives 2 + 2 = 4.
        if (isRowExpanded(nrow)) {
            childrenCount = getRowChildCount(nrow);
            for (int iter = 0; iter < childrenCount; iter++) {
                Object child = ReflectionHelpers.callMethod(nrow, "getChild", new Object[]{iter});

                count += getAllChildrenCount(child);
            }
        }

        return count + childrenCount;
    }
         
    /**
     * Resets crtIndex before the walk so visible rows are numbered from 0; the result is null when
     * index is past the last visible row.
     */
    private Object getNRow(int index) {
        this.crtIndex = 0;   
        Object nrowData = ReflectionHelpers.callMethod(ntreeTable, "getRootRowData");
        return getNRow_Internal(index, nrowData);        
    }
    
    // Depth-first walk over expanded rows; crtIndex counts the visible rows passed so far
    private Object getNRow_Internal(int index, Object nrow) {
        
        // Rows are numbered in pre-order: a child takes the next number before its own expanded
        // children are searched. With root children A (expanded, two children) and B, index 0 is
        // A, 1 and 2 are A's children, and 3 is B.
        if(isRowExpanded(nrow)) {
            Object child = null;
            int childCount = getRowChildCount(nrow);
            for(int iter = 0; iter < childCount; iter++) {
                child = ReflectionHelpers.callMethod(nrow, "getChild", new Object[]{iter});                 
                // The post-increment compares the current count and then advances it, and the
                // shared field keeps the count going across recursion levels.
                if(crtIndex++ == index) {
                    return child;
                }

                Object ret = getNRow_Internal(index, child);
                if(ret != null) {
                    return ret;
                }                    
            }            
        }         
        return null;
    }
    
    /**
     * A null result from the reflective call counts as no children.
     */
    private int getRowChildCount(Object nrow) {         
        Integer childrenCount = (Integer)ReflectionHelpers.callMethod(nrow, "getChildCount");
        if(childrenCount != null) {
            return childrenCount;
        }
        
        return 0;
    }
    
    /**
     * A null result counts as collapsed, so the walk does not descend into that row.
     */
    private boolean isRowExpanded(Object nrow) {
        Boolean expanded = (Boolean)ReflectionHelpers.callMethod(nrow, "isExpanded");
        if(expanded != null) {
            return expanded;
        }
        
        return false;
    }    
    
    /**
     * Creates the toolkit's own cell accessible through the source object's class loader. It
     * passes row, column, flat index, cell text and the table to the declared constructor, then
     * sets this wrapper as the parent of the new cell's context. It returns null with an error
     * logged on a null argument, a missing class, or a result that is not Accessible.
     */
    private Accessible createAccessibleNTreeTableCell(Object nrow, Object ncolumn, int index, String value, Object swingTreeTable) {
        if((swingTreeTable == null) || (nrow == null) || (ncolumn == null)) {
            logger.error("createAccessibleNTreeTableCell: not found");            
            return null;
        }
        
        try{
            Class clas = source.getClass().getClassLoader().loadClass("com.nexaweb.client.component.accessible.treetable.AccessibleTreeTableCell");
            Object accessible = ReflectionHelpers.callDeclaredConstructor(clas, new Object[]{nrow, ncolumn, index, value, swingTreeTable});
            if(accessible instanceof Accessible) {
                AccessibleContext accessibleContext = ((Accessible)accessible).getAccessibleContext();
                if(accessibleContext != null) {
                    accessibleContext.setAccessibleParent(this);
                }
                 
                return (Accessible)accessible;
            }
        }catch(ClassNotFoundException cex){
            logger.error("createAccessibleNTreeTableCell", cex);
        }
        
        logger.error("createAccessibleNTreeTableCell: not found");
        return null;                   
    }

    /**
     * The table's component calls, focus included, forward to the base component found in the
     * constructor.
     */
    @Override
    public Color getBackground() {
        return baseAccessibleComponent.getBackground();
    }

    @Override
    public void setBackground(Color c) {
        baseAccessibleComponent.setBackground(c);
    }

    @Override
    public Color getForeground() {
        return baseAccessibleComponent.getForeground();
    }

    @Override
    public void setForeground(Color c) {
        baseAccessibleComponent.setForeground(c);
    }

    @Override
    public Cursor getCursor() {
        return baseAccessibleComponent.getCursor();
    }

    @Override
    public void setCursor(Cursor cursor) {
        baseAccessibleComponent.setCursor(cursor);
    }

    @Override
    public Font getFont() {
        return baseAccessibleComponent.getFont();
    }

    @Override
    public void setFont(Font font) {
        baseAccessibleComponent.setFont(font);
    }

    @Override
    public FontMetrics getFontMetrics(Font font) {
       return baseAccessibleComponent.getFontMetrics(font);
    }

    @Override
    public boolean isEnabled() {
       return baseAccessibleComponent.isEnabled();
    }

    @Override
    public void setEnabled(boolean b) {
       baseAccessibleComponent.setEnabled(b);
    }

    @Override
    public boolean isVisible() {
        return baseAccessibleComponent.isVisible();
    }

    @Override
    public void setVisible(boolean b) {
        baseAccessibleComponent.setVisible(b);
    }

    @Override
    public boolean isShowing() {
       return baseAccessibleComponent.isShowing();
    }

    @Override
    public boolean contains(Point point) {
        return baseAccessibleComponent.contains(point);
    }

    @Override
    public Point getLocationOnScreen() {
        return baseAccessibleComponent.getLocationOnScreen();
    }

    @Override
    public Point getLocation() {
        return baseAccessibleComponent.getLocation();
    }

    @Override
    public void setLocation(Point point) {
       baseAccessibleComponent.setLocation(point);
    }

    @Override
    public Rectangle getBounds() {
        return baseAccessibleComponent.getBounds();
    }

    @Override
    public void setBounds(Rectangle rectangle) {
        baseAccessibleComponent.setBounds(rectangle);
    }

    @Override
    public Dimension getSize() {
        return baseAccessibleComponent.getSize();
    }

    @Override
    public void setSize(Dimension dimension) {
        baseAccessibleComponent.setSize(dimension);
    }

    @Override
    public boolean isFocusTraversable() {
        return baseAccessibleComponent.isFocusTraversable();
    }

    /**
     * Unlike a cell, whose requestFocus only makes it the active cell, the table passes focus
     * requests to the base component.
     */
    @Override
    public void requestFocus() {
        baseAccessibleComponent.requestFocus();
    }

    @Override
    public void addFocusListener(FocusListener flstnr) {
        baseAccessibleComponent.addFocusListener(flstnr);
    }

    @Override
    public void removeFocusListener(FocusListener flstnr) {
        baseAccessibleComponent.removeFocusListener(flstnr);
    }
    
}
