/*
 * Panel that stacks several configuration panels in one column and treats them as one. Each added
 * subpanel takes the next grid row. The same configuration is passed to every subpanel, and each
 * is asked in turn to write its edits back, both in the order they were added.
 */
package com.apple.client.directtoweb;

import com.apple.client.directtoweb.common.ComponentConfiguration;
import com.apple.client.directtoweb.utils.Services;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CompositeComponentConfigurationPanel extends ComponentConfigurationPanel {
  private Vector _configurationSubComponents = new Vector();

   /**
    * Sets the grid-bag layout that addConfigurationPanel's placements rely on, so it has to run
    * before any panel is added.
    */
   public void initialize(AssistantApplet assistant, Hashtable userInfo, String ruleKey) {
      super.initialize(assistant, userInfo, ruleKey);
      setLayout(new GridBagLayout());
   }

    public void addConfigurationPanel(ComponentConfigurationPanel newPanel) {
        _configurationSubComponents.addElement(newPanel);
        // The row is the list size after adding, so the first panel goes in row 1 and the third in
        // row 3.
        Services.addToGridBag(this, newPanel, 1, _configurationSubComponents.size(),
                                    1, 1,
                                    GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTH,
                                    1.0, 0.0,
                                    2, 2, 2, 2);
    }

    void newInspectedConfiguration(ComponentConfiguration cc) {
        ComponentConfigurationPanel p;
        for(Enumeration e = _configurationSubComponents.elements(); e.hasMoreElements();) {
            p = (ComponentConfigurationPanel)e.nextElement();
            p.newInspectedConfiguration(cc);
        }
    }

    void fillConfigurationWithUI() {
        ComponentConfigurationPanel p;
        for(Enumeration e = _configurationSubComponents.elements(); e.hasMoreElements();) {
            p = (ComponentConfigurationPanel)e.nextElement();
            p.fillConfigurationWithUI();
        }
    }
}
