/*
 * Shows a tree as side-by-side list columns, with a horizontal scrollbar above them that slides
 * the visible window to deeper levels. Nodes come from a BrowserDataSource. setDataSource resets
 * every cache and fills column 0 from rootSet. Clicking a column notifies a ColumnBrowserObserver,
 * which calls selectObjectInColumn. That method records the selection by depth, caches children
 * per parent and fills the next column, rolling columns left when the last one is used. Scrolling
 * rebuilds each column from the per-depth lists and restores the saved selections, while the
 * browser's own ObservableReference carries the current selection to outside observers.
 */
package com.apple.client.directtoweb.utils;

import com.apple.client.directtoweb.mvc.ObservableReference;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class ColumnBrowser extends Panel implements AdjustmentListener {
  
  /**
   * Depths must stay below this, since _nodesByDepth and _selectedNodesByDepth are sized by it and
   * indexed by depth.
   */
  public static final int MAX_DEPTH = 15;
  
  private int      _numberOfColumns;
  /**
   * Deepest level opened in the current branch, which also serves as the scrollbar maximum.
   */
  private int      _maxVisitedColumn = 0;
  
  private BrowserObjectList _columns[];
  /**
   * Starts with value 0, visible amount 1 and range 0 to 0, so there is nothing to scroll until a
   * node is opened.
   */
  private Scrollbar _scrollbar = new Scrollbar(Scrollbar.HORIZONTAL,0,1,0,0);
  // WARNING: this keeps strong references the nodes of the tree 
  private Hashtable 	_nodesByParent  = new Hashtable();
  /**
   * Filled by fillColumn for every element, including ones shouldShowItem hides, so
   * selectObjectInColumn can look up the depth of any clicked node.
   */
  private Hashtable 	_depthByNode   = new Hashtable();
  /**
   * Unfiltered element list per depth, kept so scrolling and updateShownNodes can rebuild a column
   * at any offset.
   */
  private Vector[] 	_nodesByDepth = new Vector[MAX_DEPTH];
  private Object[] 	_selectedNodesByDepth = new Object[MAX_DEPTH];
  
  
  private BrowserDataSource _dataSource;
  private ObservableReference _observableReference = new ObservableReference();
  
  
  /**
   * Routes a column's selection change to selectObjectInColumn, tagged with the index of the
   * column it watches.
   */
  class ColumnBrowserObserver implements Observer {
    private int _columnNumber;
    
    public ColumnBrowserObserver(int columnNumber) {
      _columnNumber = columnNumber;
    }
    
    public void update(Observable o,Object e) {  // o is the observable... e is the object
      selectObjectInColumn(((ObservableReference)o).reference(), _columnNumber);
    }
  }
  
  
  /**
   * Each list sits in grid row 1 at its own column index, and the scrollbar sits in row 0 spanning
   * all columns.
   */
  public ColumnBrowser(int numberOfColumns, int columnSize) {
    
    _numberOfColumns = numberOfColumns;
    _columns = new BrowserObjectList[_numberOfColumns];
    
    setLayout(new GridBagLayout());
    for (int i = 0; i < _numberOfColumns; i++) {
      _columns[i] = new BrowserObjectList(columnSize, false,null);
      _columns[i].observableReference().addObserver(new ColumnBrowserObserver(i));
      Services.addToGridBag(this, _columns[i], i,1, 1,1, GridBagConstraints.BOTH,GridBagConstraints.CENTER,1.0,1.0,0,3,0,0);
    }
    Services.addToGridBag(this, _scrollbar, 0,0, _numberOfColumns,1, GridBagConstraints.HORIZONTAL,GridBagConstraints.CENTER,1.0,0.0,0,0,0,0);
    _scrollbar.addAdjustmentListener(this);	  
  }
  
  
  /**
   * A startIndex at or past the column count clears nothing.
   */
  public void clearColumnsFromIndex(int startIndex) {
    for (int i= startIndex; i < _numberOfColumns; i++) {
      _columns[i].removeAll();
    }
  }
  
  public void clearAllColumns() {
    clearColumnsFromIndex(0);
  }
  
  
  public BrowserDataSource dataSource() {
    return _dataSource;
  }

  /**
   * Does not clear the column first, so callers clear it. Stores the whole vector under depthInt
   * but adds only the items the data source accepts. A null vector changes nothing, and the data
   * source must already be set.
   */
  public void fillColumn (int columnNumber, Vector elements, int depthInt) {
    if (elements != null) {
      Integer depth = new Integer(depthInt);
      _nodesByDepth[depthInt] = elements;
      Enumeration e = elements.elements();
      while (e.hasMoreElements()) {
	Object node = e.nextElement();
	if (_dataSource.shouldShowItem(node)) {
          _columns[columnNumber].addObject(node);
        }
	_depthByNode.put(node,depth);	
      }
    }
  }
  
  public void clearArray(Object[] array) {
    for (int i=0;i<array.length;i++)   array[i]=null;
  }
  
  /**
   * All caches are emptied before the root set is loaded, so nothing from the previous source
   * survives; _maxVisitedColumn is reset after the fill.
   */
  public void setDataSource(BrowserDataSource bds) {
    _dataSource = bds;
    clearAllColumns();
    _nodesByParent.clear();
    _depthByNode.clear();
    clearArray(_nodesByDepth);
    clearArray(_selectedNodesByDepth);
      
    for (int i= 0; i < _numberOfColumns; i++) {
	_columns[i].setDataSource(_dataSource);
    }
    fillColumn(0, dataSource().rootSet(), 0);
    _maxVisitedColumn = 0;
  }
  
  
  public ObservableReference observableReference() {
    return _observableReference;
  }
  
  public Object selectedObject() {
    return _observableReference.reference(); 
  }
  
  
  /**
   * Only non-null results are cached, so a node whose children come back null is asked again on
   * every call.
   */
  public Vector childrenForNode(Object node) {
    Vector cachedChildren = (Vector)_nodesByParent.get(node);
    Vector children = null;
    if (cachedChildren == null) {
      children = dataSource().children(node);
      if (children != null) _nodesByParent.put(node, children);
    } else {
      children = cachedChildren; 
    }
    return children;
  }


  
  /**
   * Re-entrancy guard: while a selection is being handled, any nested call to
   * selectObjectInColumn, such as one triggered by the columns' own selectObject, is ignored.
   */
  private boolean _canAcceptSelection = true;
  
  public void selectObjectInColumn(Object selectedObject, int columnNumber) {
    
    if (_canAcceptSelection==true) {
      try {
        _canAcceptSelection = false;
        _observableReference.setReference(selectedObject);
        
        // Null when nothing is selected or the node was never placed by fillColumn.
        Integer depth = selectedObject!=null ? (Integer)_depthByNode.get(selectedObject) : null;
        
        if (selectedObject!=null && depth!=null) _selectedNodesByDepth[depth.intValue()] = selectedObject;   
        // Deeper selections and node lists belong to the branch being replaced, so they are
        // dropped.
        if (depth!=null) for (int i = depth.intValue()+1; i < MAX_DEPTH; i++) { _selectedNodesByDepth[i] = null; _nodesByDepth[i] = null; }
        
        
        // Opening a node puts its children one level deeper; an unknown depth counts as depth 0,
        // giving level 1.
        if (dataSource().hasChildren(selectedObject)) {
          _maxVisitedColumn = depth!=null ? depth.intValue()+1 : 1;
          
          int targetColumn = columnNumber+1;
          
          // Selecting in the last column shifts everything left by one. Example with 3 columns and
          // a click in column 2: targetColumn becomes 2, columns 0 and 1 take the items of columns
          // 1 and 2, column 1 reselects the object, and the children go into column 2.
          if (columnNumber >= (_numberOfColumns-1)) {
            
            
            targetColumn = targetColumn - 1;
            for(int i=0; i < (targetColumn); i++) {
              // Roll Up
              _columns[i].removeAll();
              
              Enumeration e = _columns[i + 1].items().elements();
              while (e.hasMoreElements()) {
        	Object p = e.nextElement();
        	if (_dataSource.shouldShowItem(p)) {
        	  _columns[i].addObject(p);
        	}
              }
            }
            _columns[targetColumn - 1].selectObject(selectedObject);
          } else {
            for(int i = 0; i < _numberOfColumns; i++) {
              if(i != columnNumber)
        	_columns[i].deselectObject(selectedObject);
            }
          }
          
          // Columns right of the target hold the old branch's items, so they are cleared too.
          clearColumnsFromIndex(targetColumn);
          Vector children = childrenForNode(selectedObject);
          fillColumn(targetColumn,children,_maxVisitedColumn);
          // Ties the scrollbar range to the deepest opened level and moves the thumb to its end.
          _scrollbar.setMaximum(_maxVisitedColumn);
          _scrollbar.setValue(_maxVisitedColumn);
          
        } else {
          
          // A leaf opens nothing, so only the columns right of the clicked one are emptied.
          for (int i = columnNumber+1; i < _numberOfColumns; i++) _columns[i].removeAll();
          
  	// make sure the new depth reflects the column actually clicked on
   	 int potentialMaxVisitedColumn = depth!=null ? depth.intValue()+1 : 1;
  	
  	// The range shrinks only when the click was shallower than the deepest level reached so far.
  	if (potentialMaxVisitedColumn < _maxVisitedColumn) {
  	  _maxVisitedColumn = potentialMaxVisitedColumn;
  	  _scrollbar.setMaximum(_maxVisitedColumn);
  	  _scrollbar.setValue(_maxVisitedColumn);
  	}
        }
      } finally {
        _canAcceptSelection = true;
      }
    }
  }
  
  /**
   * Column i shows depth value+i. For example, value 2 with 3 columns shows depths 2, 3 and 4.
   * Updates are blocked around each removal and reselection so the rebuild does not count as a
   * user selection.
   */
  public void adjustmentValueChanged(AdjustmentEvent ev) {
    // here we shift things around
    int value = _scrollbar.getValue();
    
    try {
      _observableReference.blockUpdates(); // Observers are briefly confused by the turmoil
      for (int i = 0; i < _numberOfColumns; i++) {
        Vector nodes = _nodesByDepth[value+i];
        _columns[i].observableReference().blockUpdates();
        _columns[i].removeAll();
        _columns[i].observableReference().unblockUpdates();
        
        if (nodes != null) {
          Enumeration e = nodes.elements();
          while (e.hasMoreElements()) {
    	Object node = e.nextElement();
    	if (_dataSource.shouldShowItem(node)) {
              _columns[i].addObject(node);
            }
          }
          _columns[i].observableReference().blockUpdates();
          _columns[i].selectObject(_selectedNodesByDepth[value+i]);
          _columns[i].observableReference().unblockUpdates();
        }
      }
    } finally {
      _observableReference.unblockUpdates();
    }
  }
  
  
  /**
   * Re-applies shouldShowItem to the visible depths without clearing them. It adds items that
   * became visible and removes newly hidden ones without touching the selection.
   */
  public void updateShownNodes () {
    int value = _scrollbar.getValue();
    for (int i = 0; i < _numberOfColumns; i++) {
      Vector nodes = _nodesByDepth[value+i];
      if (nodes != null) {
	Enumeration e = nodes.elements();
	while (e.hasMoreElements()) {
	  Object node = e.nextElement();
	  boolean shouldShow = _dataSource.shouldShowItem(node);
	  boolean isShown = _columns[i].contains(node);
	  if (shouldShow && !isShown)
	    _columns[i].addObject(node);
	  else if (!shouldShow && isShown)
	  _columns[i].removeObjectNoSelectionUpdate(node);
	}
      }
    }
  }
}
