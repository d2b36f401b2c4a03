/*
 * Wraps a ComponentConfigurationContainer for page settings, loads it from each new Settings
 * object, and writes the UI back on request. It observes the container's component-used string,
 * which is the assistant's shared template string. It reports each change to the assistant as the
 * current page name. _hasUpdated is false for the first change after newSettings and true after
 * that, so the assistant can tell the change caused by loading apart from later ones.
 */
package com.apple.client.directtoweb;

import com.apple.client.directtoweb.common.Settings;
import com.apple.client.directtoweb.utils.Services;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.util.Observable;
import java.util.Observer;

public class PageConfigurationPanel extends Panel implements Observer {
    private ComponentConfigurationContainer _configurationPanel;
    private AssistantApplet _assistant;
    private boolean _hasUpdated = false;

    PageConfigurationPanel(AssistantApplet assistant) {
        _assistant = assistant;
        _configurationPanel = new ComponentConfigurationContainer("Page Configuration", assistant, false, false);
        // Because this observable is shared with the assistant, the observer registered below also
        // fires when other panels set it, such as PageSelectionRhsPanel.
        _configurationPanel.setComponentUsedObservable(_assistant.templateUsedObservableString());
        setLayout(new GridBagLayout());

        Services.addToGridBag(this, _configurationPanel,
                              1, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1, 1, 0, 0, 0, 0);

        _configurationPanel.componentUsedObservable().addObserver(this);
    }

    void newSettings(Settings settings){
        // The flag is reset before the component is updated, so the next notification passes false
        // to the assistant.
        _hasUpdated = false;
        if(settings.pageConfiguration != null){
            _configurationPanel.updateInspectedComponent(settings.pageConfiguration.alternativePagesInFramework(),
                                      settings.pageConfiguration);
            // A static page disables the whole panel. When pageConfiguration is null, the enabled
            // state is left as it was.
            if (settings.pageConfiguration.staticPage()) {
                setEnabled(false);
            }else{
                setEnabled(true);
            }
        }
    }

    void fillSettingsWithUI(){
        _configurationPanel.fillConfigurationWithUI();
    }
    
    public void update(Observable o, Object e) {
        // Worked trace: after newSettings, the first update passes false and sets the flag. Every
        // later update passes true until newSettings runs again.
        _assistant.setCurrentPageName(_configurationPanel.componentUsedObservable().getString(), _hasUpdated);
        _hasUpdated = true;
    }
}
