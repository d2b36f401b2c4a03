/*
 * A two-column panel for choosing a page, with a LhsPanel on the left and a PageSelectionRhsPanel
 * on the right. Settings loading and write-back go to both panels in that order. Task, entity and
 * dynamic page queries are answered by the left panel. The left panel is added to the layout only
 * in expert mode, while novice mode removes it and disables the right panel.
 */
package com.apple.client.directtoweb;

import com.apple.client.directtoweb.common.Settings;
import com.apple.client.directtoweb.utils.Services;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;

class PageSelectionPanel extends Panel implements ManipulationInterface {
    private LhsPanel                  _lhsPanel;
    private PageSelectionRhsPanel     _pageSelectionPanel;
    private AssistantApplet           _assistant;

    PageSelectionPanel (AssistantApplet assistant) {
        _assistant = assistant;
        setLayout(new GridBagLayout());

        // The left panel always exists so its selections can be queried, even while it is not laid
        // out.
        _lhsPanel = new LhsPanel(assistant);
        _pageSelectionPanel = new PageSelectionRhsPanel(assistant);

        Services.addToGridBag(this, _pageSelectionPanel,
                              2, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1, 1, 0, 5, 0, 0);
    }

    /**
     * Returns the right-hand panel itself so package code can call its methods directly.
     */
    PageSelectionRhsPanel _pageSelectionRhsPanel(){
        return _pageSelectionPanel;
    }
    
    public void newSettings(Settings settings){
        _lhsPanel.newSettings(settings);
        _pageSelectionPanel.newSettings(settings);
    }

    public void fillSettingsWithUI(){
        _lhsPanel.fillSettingsWithUI();
        _pageSelectionPanel.fillSettingsWithUI();
    }

    public String selectedTask() {
        return _lhsPanel.selectedTask();
    }

    public String selectedEntity() {
        return _lhsPanel.selectedEntity();
    }

    public String selectedDynamicPage() {
        return _lhsPanel.selectedDynamicPage();
    }

    public void expertMode(){
        // A weight of 0.25 against the right column's 1 gives the left column about a fifth of any
        // extra width.
        Services.addToGridBag(this, _lhsPanel,
                              1, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 0.25, 1, 0, 0, 0, 0);
        _pageSelectionPanel.expertMode();
    }

    public void noviceMode(){
        // The right panel is disabled first, then the left column is taken out of the layout.
        _pageSelectionPanel.noviceMode();
        remove(_lhsPanel);
    }
}
