package com.apple.client.directtoweb;

import com.apple.client.directtoweb.common.Property;
import com.apple.client.directtoweb.utils.BrowserDataSource;

import java.util.Enumeration;
import java.util.Vector;

/**
 * PropertyDataSource is the data source used by the column browser to 
 * determine structure.  The assistant, passed in through setAssistant,
 * is used whenever the keys of a property need to be determined.
 */
class PropertyDataSource implements BrowserDataSource {
    private AssistantApplet _assistant;

    private Vector _rootSet;
    private Vector _filteredRootSet;

    /**
     * Sets the root set; only the top-level keys (those without a period)
     * are kept for the browser's first column.
     */
    public void setRootSet(Vector set) {
        // Requires a non-null set. The full set is kept, but only names without a period are kept
        // for the first column. For example, "movie" is kept and "movie.title" is left out.
        _rootSet = set;
        // only add the parent properties
        _filteredRootSet = new Vector();
        Property p;
        for (Enumeration e = _rootSet.elements();
             e.hasMoreElements();) {
            p = (Property)e.nextElement();

            if (p.propertyName().indexOf(".") == -1) {
                _filteredRootSet.addElement(p);
            }
        }
    }

    /**
     * Returns the top-level keys of the set that was
     * passed to setRootSet.
     */
    public Vector rootSet() {
        return _filteredRootSet;
    }

    public void setAssistant(AssistantApplet a) {
        _assistant = a;
    }

    /**
     * Access method for determining whether the given node has children
     */
    public boolean hasChildren(Object node) {
        // A null node counts as having no children.
        return (node != null) ? ((Property)node).hasChildren() : false;
    }

    /**
     * Obtains the set of children of the given node
     */
    public Vector children(Object node) {
        // Children are asked of the assistant on every call; nothing is cached here.
        return _assistant.childrenForProperty((Property)node);
    }

    /**
     * Access method for retrieving whether a given node should be shown in the list.  
     * The set of roots is already filtered in PropertyDataSource.setRootSet()
     */
    public boolean shouldShowItem(Object node) {
        // A visible property with children stays listed so its deeper keys can still be reached.
        Property p = (Property)node;

        // only show if it isn't visible, or if it has children
        return (!p.visibility()) ||
            p.hasChildren();
    }

    /**
     * Gets the string of characters that should be displayed for the 
     * given node.  This simply removes everything to and including the last period.
     */
    public String stringForItem(Object node) {
        // Returns null for a null key path. For example, "movie.director.name" shows as "name".
        String result = null;
        String keyPath = ((Property)node).propertyName();

        if (keyPath != null) {
            int lastDot = keyPath.lastIndexOf(".");
            if (lastDot != -1) {
                result = keyPath.substring(lastDot + 1);
            } else {
                result = keyPath;
            }
        }

        return result;
    }
}
