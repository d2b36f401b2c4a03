/*
 * Describes one displayable property: its name, display name, visibility, kind (one of the five
 * int constants), value type, the component configuration that renders it, and alternative
 * components. The object round-trips through the key-value archiver: encodeWithD2WKeyValueArchiver
 * writes each field under its own key, and decodeWithD2WKeyValueUnarchiver reads them back. The
 * two key sets must therefore stay in step. A property counts as complete only while it holds a
 * component configuration.
 */
package com.apple.client.directtoweb.common;

import java.util.Vector;

public class Property implements D2WKeyValueArchiving {
    /**
     * The first three kinds are model properties; isEOModelProperty relies on them being numbered
     * 0 to 2, so new kinds must be numbered above TO_MANY_RELATIONSHIP.
     */
    public static final int ATTRIBUTE = 0;
    public static final int TO_ONE_RELATIONSHIP = 1;
    public static final int TO_MANY_RELATIONSHIP = 2;
    public static final int CUSTOM_KEY = 3;
    public static final int KEYPATH = 4;

    private static final String _PropertyNameKey = "propertyName";
    private static final String _DisplayNameKey = "displayName";
    private static final String _TypeKey = "type";
    private static final String _VisibleKey = "visible";
    private static final String _HasChildrenKey = "hasChildren";
    private static final String _ValueTypeKey = "valueType";
    private static final String _ComponentConfigurationKey = "componentConfiguration";
    private static final String _AlternativeComponentsInFrameworkKey = "alternativeComponentsInFramework";

    private String _propertyName;
    private ComponentConfiguration _componentConfiguration;
    private String _displayName;
    private boolean _visible;
    /**
     * Explicit children flag; relationship kinds report children regardless of its value.
     */
    private boolean _hasChildren = false;
    private int _type;
    private String _valueType;
    /**
     * Starts as an empty vector, but the full constructor, copyValuesFrom and decoding can each
     * replace it with null.
     */
    private Vector _alternativeComponentsInFramework = new Vector();

    /**
     * Leaves the names null, visibility false and the kind 0, i.e. ATTRIBUTE; the unarchiver needs
     * this no-argument constructor to create instances before decoding into them.
     */
    public Property() {
        super();
    }

    public Property(String propertyName, String displayName, boolean visible, int type, String valueType, ComponentConfiguration componentConfiguration, Vector alternativeComponents) {
        super();
        _propertyName = propertyName;
        _displayName = displayName;
        _visible = visible;
        _type = type;
        _valueType = valueType;
        _componentConfiguration = componentConfiguration;
        _alternativeComponentsInFramework = alternativeComponents;
    }

    /**
     * Completeness is just the presence of a component configuration; markIncomplete clears it,
     * which turns this false.
     */
    public boolean isComplete() {
        return (componentConfiguration() != null);
    }

    public void markIncomplete() {
        setComponentConfiguration(null);
    }

    public boolean hasChildren() {
        // Relationship kinds always report children, while other kinds depend on the flag; for
        // example, KEYPATH with the flag false gives false.
        return (_hasChildren || (type() == TO_ONE_RELATIONSHIP) || (type() == TO_MANY_RELATIONSHIP));
    }

    public void setHasChildren(boolean newValue) {
        _hasChildren = newValue;
    }

    public boolean isEOModelProperty() {
        // Any kind at or below 2 counts: ATTRIBUTE (0) and TO_ONE_RELATIONSHIP (1) give true,
        // while CUSTOM_KEY (3) and KEYPATH (4) give false.
        return (type() <= TO_MANY_RELATIONSHIP);
    }

    /**
     * Copies the field references themselves, so afterwards both properties share the same
     * ComponentConfiguration and vector; _hasChildren is not copied and keeps its value, and a
     * null argument changes nothing.
     */
    public void copyValuesFrom(Property p) {
        if(p != null) {
            _propertyName = p._propertyName;
            _displayName = p._displayName;
            _visible = p._visible;
            _type = p._type;
            _valueType = p._valueType;
            _componentConfiguration = p._componentConfiguration;
            _alternativeComponentsInFramework = p._alternativeComponentsInFramework;
        }
    }

    public String propertyName() {
        return _propertyName;
    }

    public void setPropertyName(String newValue) {
        _propertyName = newValue;
    }
    
    public ComponentConfiguration componentConfiguration() {
        return _componentConfiguration;
    }

    public void setComponentConfiguration(ComponentConfiguration cc) {
        _componentConfiguration = cc;
    }

    public String displayName() {
        return _displayName;
    }

    public void setDisplayName(String displayName) {
        _displayName = displayName;
    }

    public boolean visibility() {
        return _visible;
    }

    public void setVisibility(boolean newValue) {
        _visible = newValue;
    }

    public int type() {
        return _type;
    }

    public void setType(int type) {
        _type = type;
    }

    public Vector alternativeComponentsInFramework() {
        return _alternativeComponentsInFramework;
    }

    public void setAlternativeComponentsInFramework(Vector newValue) {
        _alternativeComponentsInFramework = newValue;
    }

    public String valueType() {
        return _valueType;
    }

    /**
     * Returns null when no property name is set.
     */
    public String toString() {
        return _propertyName;
    }

    public boolean equals(Object o) {
        if(o != null && (o instanceof Property)) {
            Property p = (Property) o;
            
            // Each nullable field is compared null-safely: two nulls or the same reference match,
            // and otherwise equals decides. _hasChildren and the alternative components are not
            // compared, so properties that differ only there are equal.
            if((_propertyName == null) && (p._propertyName != null)) {
                return false;
            }
            if((_propertyName != p._propertyName) && (!_propertyName.equals(p._propertyName))) {
                return false;
            }

            if((_displayName == null) && (p._displayName != null)) {
                return false;
            }
            if((_displayName != p._displayName) && (!_displayName.equals(p._displayName))) {
                return false;
            }

            if(_visible != p._visible) {
                return false;
            }

            if(_type != p._type) {
                return false;
            }
            
            if((_valueType == null) && (p._valueType != null)) {
                return false;
            }
            if((_valueType != p._valueType) && (!_valueType.equals(p._valueType))) {
                return false;
            }

            if((_componentConfiguration == null) && (p._componentConfiguration != null)) {
                return false;
            }
            if((_componentConfiguration != p._componentConfiguration) && (!_componentConfiguration.equals(p._componentConfiguration))) {
                return false;
            }

            return true;
        }
        
        return false;
    }
    
    /**
     * Each key written here has a matching read in decodeWithD2WKeyValueUnarchiver; object fields
     * are passed even when they are null.
     */
    public void encodeWithD2WKeyValueArchiver(D2WKeyValueArchiver archiver) {
        archiver.encodeObjectForKey(_propertyName, _PropertyNameKey);
        archiver.encodeObjectForKey(_displayName, _DisplayNameKey);
        archiver.encodeBoolForKey(_visible, _VisibleKey);
        archiver.encodeBoolForKey(_hasChildren, _HasChildrenKey);
        archiver.encodeObjectForKey(_valueType, _ValueTypeKey);
        archiver.encodeObjectForKey(_componentConfiguration, _ComponentConfigurationKey);
        archiver.encodeIntForKey(_type, _TypeKey);
        archiver.encodeObjectForKey(_alternativeComponentsInFramework, _AlternativeComponentsInFrameworkKey);
    }
    
    /**
     * Fields are read by key, so the order can differ from encoding without harm. A missing
     * visible or hasChildren key reads as false, a missing type makes decodeIntForKey throw, and
     * missing object keys leave fields null, which replaces the initial empty vector.
     */
    public void decodeWithD2WKeyValueUnarchiver(D2WKeyValueUnarchiver archiver) {
        _propertyName = (String) archiver.decodeObjectForKey(_PropertyNameKey);
        _displayName = (String) archiver.decodeObjectForKey(_DisplayNameKey);
        _visible = archiver.decodeBoolForKey(_VisibleKey);
        _hasChildren = archiver.decodeBoolForKey(_HasChildrenKey);
        _type = archiver.decodeIntForKey(_TypeKey);
        _valueType = (String) archiver.decodeObjectForKey(_ValueTypeKey);
        // The archived dictionary must name, through interchangeClass, a class that decodes to a
        // ComponentConfiguration; an untagged dictionary decodes as a Hashtable and fails this
        // cast.
        _componentConfiguration = (ComponentConfiguration) archiver.decodeObjectForKey(_ComponentConfigurationKey);
        _alternativeComponentsInFramework = (Vector) archiver.decodeObjectForKey(_AlternativeComponentsInFrameworkKey);
    }
}
