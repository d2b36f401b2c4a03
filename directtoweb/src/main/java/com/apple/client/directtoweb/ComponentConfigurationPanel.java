/*
 * Base for panels that edit one part of a ComponentConfiguration: the container hands them the
 * configuration, and fillConfigurationWithUI has each subclass write its widgets back into it.
 */
package com.apple.client.directtoweb;

import com.apple.client.directtoweb.common.ComponentConfiguration;

import java.awt.Panel;
import java.util.Hashtable;

abstract class ComponentConfigurationPanel extends Panel {
    private AssistantApplet _assistant;
    private ComponentConfiguration _componentConfiguration;
    /**
     * Set by initialize; null until then.
     */
    protected String _ruleKey = null;

    // Called by subclasses at initialization time:
    public void initialize(AssistantApplet assistant, Hashtable userInfo, String ruleKey) {
        _assistant = assistant;
        _ruleKey = ruleKey;
    }

    public AssistantApplet assistant() { return _assistant; }
    public ComponentConfiguration configuration() { return _componentConfiguration; }

    /**
     * Only records the configuration; subclasses override it to reload their widgets, calling
     * super so configuration() returns cc.
     */
    void newInspectedConfiguration(ComponentConfiguration cc) {
        _componentConfiguration = cc;
    }

    abstract void fillConfigurationWithUI();
}
