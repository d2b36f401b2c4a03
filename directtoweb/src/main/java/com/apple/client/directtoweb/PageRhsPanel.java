/*
 * A right-hand page panel holding a single PageConfigurationPanel, with padding around it. It
 * forwards new settings and UI write-back to that panel, and expert and novice mode change nothing
 * here.
 */
package com.apple.client.directtoweb;

import com.apple.client.directtoweb.common.Settings;
import com.apple.client.directtoweb.utils.Services;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;

public class PageRhsPanel extends Panel{
    private PageConfigurationPanel _pageConfigurationContainer;
    private AssistantApplet    _assistant;
    private Settings           _settings;

    PageRhsPanel (AssistantApplet assistant) {
        _assistant = assistant;
        setLayout(new GridBagLayout());

	_pageConfigurationContainer = new PageConfigurationPanel(assistant);
        
	Services.addToGridBag(this, _pageConfigurationContainer,
			      1, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1, 1, 5, 10, 5, 3);
    }

    public void expertMode(){
    }

    public void noviceMode() {
    }

    void newSettings (Settings settings) {
        _settings = settings;

	// Loading goes straight to the configuration panel, which resets its page-name tracking and
	// updates the inspected component.
	_pageConfigurationContainer.newSettings(settings);
    }

    void fillSettingsWithUI(){
	_pageConfigurationContainer.fillSettingsWithUI();
    }
}
