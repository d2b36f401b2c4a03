/*
 * Contract for a settings panel: load and store settings, report selections, and switch between
 * expert and novice mode.
 */
package com.apple.client.directtoweb;

import com.apple.client.directtoweb.common.Settings;

interface ManipulationInterface {

	void newSettings(Settings settings);
	void fillSettingsWithUI();
	String selectedTask();
	String selectedEntity();
	String selectedDynamicPage();
	void expertMode();
	void noviceMode();			
}
