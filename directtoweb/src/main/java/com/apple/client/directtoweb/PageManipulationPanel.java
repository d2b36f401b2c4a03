/*
 * A two-column page editing panel, with a LhsPanel on the left for picking task, entity and
 * dynamic page, and a PageRhsPanel on the right. newSettings and fillSettingsWithUI go to both
 * panels, and the selection queries are answered by the left panel. The left panel is laid out
 * only in expert mode, but it still receives settings in novice mode.
 */
package com.apple.client.directtoweb;

import com.apple.client.directtoweb.common.Settings;
import com.apple.client.directtoweb.utils.Services;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;

class PageManipulationPanel extends Panel implements ManipulationInterface {
    private LhsPanel            _lhsPanel;
    private PageRhsPanel        _pagePanel;
    private AssistantApplet     _assistant;

    PageManipulationPanel (AssistantApplet assistant) {
        _assistant = assistant;
        setLayout(new GridBagLayout());

        // The left panel is created here but added to the layout only by expertMode, so its
        // selection queries keep working while it is not shown.
        _lhsPanel = new LhsPanel(assistant);
        _pagePanel = new PageRhsPanel(assistant);

        Services.addToGridBag(this, _pagePanel,
                              2, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1, 1, 0, 5, 0, 0);
    }

    public void newSettings(Settings settings){
        _lhsPanel.newSettings(settings);
        _pagePanel.newSettings(settings);
    }

    public void fillSettingsWithUI(){
        _lhsPanel.fillSettingsWithUI();
        _pagePanel.fillSettingsWithUI();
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
        // A weight of 0.25 for the left column against 1 for the right means the left column gets
        // about a fifth of any extra width.
        Services.addToGridBag(this, _lhsPanel,
                              1, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 0.25, 1, 0, 0, 0, 0);
        _pagePanel.expertMode();
    }
    
    public void noviceMode(){
        // Once the left panel is removed, only the right panel in column 2 remains.
        _pagePanel.noviceMode();
        remove(_lhsPanel);
    }
}
