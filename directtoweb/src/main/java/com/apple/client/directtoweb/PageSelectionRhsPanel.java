/*
 * Lets the user choose how a page is rendered: a DirectToWeb or user template from one choice
 * list, or a frozen component from the application from another. It also lets the user generate a
 * template or freeze a component under a new name. newSettings rebuilds both lists and all enabled
 * states from Settings. fillSettingsWithUI writes the chosen name and the static flag back into
 * the page configuration. Each choice is tied to an ObservableString, and a StringBooleanMonitor
 * marks the assistant dirty when either string changes.
 */
package com.apple.client.directtoweb;

import com.apple.client.directtoweb.common.PageConfiguration;
import com.apple.client.directtoweb.common.Settings;
import com.apple.client.directtoweb.mvc.ItemStringAssociation;
import com.apple.client.directtoweb.mvc.ObservableString;
import com.apple.client.directtoweb.mvc.StringBooleanMonitor;
import com.apple.client.directtoweb.utils.Command;
import com.apple.client.directtoweb.utils.Services;

import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Window;
import java.util.Enumeration;
import java.util.Vector;

public class PageSelectionRhsPanel extends Panel{
    /**
     * A Choice whose minimum size is fixed when it is built. The Dimension constructor copies its
     * argument, so later changes to the caller's object have no effect here.
     */
    private static class _MinimumSizeChoice extends Choice {
        private Dimension _minimumSizeDimension;
        public _MinimumSizeChoice(Dimension d){
            _minimumSizeDimension = new Dimension(d);
        }
        public _MinimumSizeChoice(int width, int height){
            _minimumSizeDimension = new Dimension(width, height);
        }
        public Dimension getMinimumSize(){
            return _minimumSizeDimension;
        }
    }
    private _MinimumSizeChoice _staticComponentUsedChoice = new _MinimumSizeChoice(100, 20);
    private SmartChoice _templateUsedChoice = new SmartChoice();
    private ObservableString _componentUsedObservable = new ObservableString();
    /**
     * This string is shared with the assistant, so setting it here also notifies
     * PageConfigurationPanel's observer.
     */
    private ObservableString _templateUsedObservable;
    /**
     * Receives the name entered in FreezeDialog, and processGenerateAction reads it.
     */
    private ObservableString _generatedNameObservable = new ObservableString();
    /**
     * True for Generate Template and false for Freeze Component. It is set before the dialog opens
     * and then read by defaultComponentName and processGenerateAction.
     */
    private boolean _isGeneratingTemplate = false;
    private Button _freezeCodeButton = new Button("Freeze Component");
    private Button _generateTemplateButton = new Button("Generate Template");
    private CheckboxGroup _group = new CheckboxGroup();
    private Checkbox _staticCheckbox = Services.newCheckbox("Use Frozen Component from your project:", _group, false);
    private Checkbox _dynamicCheckbox = Services.newCheckbox("Use DirectToWeb or User Template", _group, true);
    /**
     * The blank padding text sets the label's starting width before any real text is put in.
     */
    private Label _componentAvailableLabel = Services.newLabel("                                     ");
    private static final String _componentAvailableKey = "available";
    private static final String _componentNotAvailableKey = "notAvailable";
    private Label _componentNotAvailableLabel = Services.newItalicLabel("                        ");
    private CardLayout _cardLayout;
    private Panel _cardPanel;
    private AssistantApplet _assistant;
    private Settings _settings;
    /**
     * True only while the dynamic checkbox handler refreshes settings. During that time
     * fillSettingsWithUI stores null as the component name instead of the template name.
     */
    private boolean _haveToNullifyPageName;

    PageSelectionRhsPanel (AssistantApplet assistant) {
        _componentAvailableLabel.setAlignment(Label.CENTER);
        _componentNotAvailableLabel.setAlignment(Label.CENTER);
        _cardLayout = new CardLayout();
        _cardPanel = new Panel();
        _haveToNullifyPageName = false;
        _assistant = assistant;
        _templateUsedObservable = _assistant.templateUsedObservableString();
        // A placeholder item keeps the static choice from being empty until newSettings fills it.
        _staticComponentUsedChoice.addItem("        N/A           ");
        new ItemStringAssociation(_staticComponentUsedChoice, _componentUsedObservable);

        // Each monitor marks the client side dirty when its string changes, so picking from either
        // choice counts as an edit.
        new StringBooleanMonitor(_componentUsedObservable, assistant.clientSideDirty());
        new ItemStringAssociation(_templateUsedChoice, _templateUsedObservable);

        new StringBooleanMonitor(_templateUsedObservable, assistant.clientSideDirty());

        setLayout(new GridBagLayout());
        Services.addToGridBag(this, _dynamicCheckbox,
                              1, 1, 2, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 10, 0, 5, 0);
        Services.addToGridBag(this, _templateUsedChoice,
                              1, 2, 2, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0, 0, 5, 0, 5, 0);
        Services.addToGridBag(this, _generateTemplateButton,
                              1, 3, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 20, 5, 20, 5);
        Services.addToGridBag(this, _freezeCodeButton,
                              2, 3, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 20, 5, 20, 5);
        Label generateLabel = Services.newLabel("generated templates and code require rebuild to use");
        Services.addToGridBag(this, generateLabel, 1, 4, 2, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER, 0, 0, 2, 0, 5, 0);
        Services.addToGridBag(this, _staticCheckbox,
                              1, 5, 2, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 5, 0);
        Services.addToGridBag(this, _staticComponentUsedChoice,
                              1, 6, 2, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 5, 0, 5, 0);
        _cardPanel.setLayout(_cardLayout);
        _cardPanel.add(_componentAvailableKey, _componentAvailableLabel);
        _cardPanel.add(_componentNotAvailableKey, _componentNotAvailableLabel);
        Services.addToGridBag(this, _cardPanel,
                              1, 7, 2, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER, 0, 0, 5, 0, 25, 0);
        // The blank label card is shown at first, and the not-found note appears only for a
        // missing static page.
        _cardLayout.show(_cardPanel, _componentAvailableKey);
        _shouldFillSettings = true;
    }

    synchronized void _setIsGeneratingTemplate(boolean isGeneratingTemplate){
        _isGeneratingTemplate = isGeneratingTemplate;
    }

    synchronized boolean _isGeneratingTemplate(){
        return _isGeneratingTemplate;
    }
    
    /**
     * Builds the default name offered by the freeze and generate dialogs. When generating a
     * template for the select task, "List" in the template name is replaced by "Select". For
     * example, "D2WListPage" gives "D2W", then "Select", then "Page". A name without "List", such
     * as "Foo", gives just "Select". The edit task replaces "Inspect" with "Edit" in the same way,
     * and other tasks keep the template name unchanged.
     */
    String defaultComponentName() {
	StringBuffer sb = new StringBuffer(24);
	if(_isGeneratingTemplate){
	    if(_settings.task.equals("select")){
		String templateName = _templateUsedObservable.getString();
		int index = templateName.indexOf("List");
		if(index > -1)
		    sb.append(templateName.substring(0, index));
		sb.append("Select");
		index = templateName.indexOf("List");
		if(index > -1){
		    index += ("List").length();
		    if(index < templateName.length())
			sb.append(templateName.substring(index));
		}
	    }else if(_settings.task.equals("edit")){
		String templateName = _templateUsedObservable.getString();
		int index = templateName.indexOf("Inspect");
		if(index > -1)
		    sb.append(templateName.substring(0, index));
		sb.append("Edit");
		index = templateName.indexOf("Inspect");
		if(index > -1){
		    index += ("Inspect").length();
		    if(index < templateName.length())
			sb.append(templateName.substring(index));
		}
	    }else{
		sb = new StringBuffer(_templateUsedObservable.getString());
	    }
	}else{
	    // When freezing, the task name is the base of the default name.
	    sb = new StringBuffer(_settings.task);
	}
	// This capitalises the first letter, so "edit" becomes "Edit". A template gets "Template"
	// appended, for example "D2WSelectPageTemplate". A frozen page gets "Page" when it covers all
	// entities, otherwise the entity name, so task list with entity Movie gives "ListMovie".
	sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
	if(_isGeneratingTemplate)
	    sb.append("Template");
	else
	    sb.append(_settings.forAllEntities() ? "Page" : _settings.entity);
        String result = sb.toString();
        int index = 2;
        String uniqueResult = result;
        // Digits starting at 2 are appended until the name is not already a component in the
        // application. For example, if "ListMovie" and "ListMovie2" both exist, the result is
        // "ListMovie3".
        while(_settings.componentsInApplicationWrapper().contains(uniqueResult)) {
            uniqueResult = result + index;
            index++;
        }
        return uniqueResult;
    }
    
    void updateTemplateChoices(PageConfiguration newConfig) {
        // With a null configuration, the choice holds only "N/A" and the template string is set to
        // "N/A".
        Vector alternativeTemplatesInFramework = newConfig!=null? newConfig.alternativePagesInFramework():null;
        String templateName = (newConfig!=null && newConfig.componentName()!=null)? newConfig.componentName():"N/A";
        _templateUsedChoice.removeAll();
        // The current template is added first so it is the first item in the list. The framework
        // alternatives follow it.
        addTemplateToChoices(templateName);
        if(alternativeTemplatesInFramework != null)
            addTemplatesToChoices(alternativeTemplatesInFramework);
        // The string is set only after the list is filled, so the name is already one of the
        // items.
        _templateUsedObservable.setString(templateName);
    }

    void addTemplatesToChoices(Vector templates) {
	Enumeration e = templates.elements();
	while(e.hasMoreElements()){
	    String templateName = (String)e.nextElement();
            addTemplateToChoices(templateName);
        }
    }

    void addTemplateToChoices(String templateName) {
	// Empty names and names already in the list are skipped, so a template repeated in the Vector
	// is shown only once.
	if(!(templateName.equals("") || _templateUsedChoice.contains(templateName))){
	    _templateUsedChoice.addItem(templateName);
        }
    }

    void newSettings (Settings settings) {
        _settings = settings;
	_shouldFillSettings = true;

	PageConfiguration pc = settings.pageConfiguration;

	synchronized(_staticComponentUsedChoice) {
	    _staticComponentUsedChoice.removeAll();
	}
	// A null component list leaves the static choice empty, with no placeholder item.
	if(settings.componentsInApplicationWrapper() != null){
	    Enumeration e = settings.componentsInApplicationWrapper().elements();
	    while(e.hasMoreElements())
		_staticComponentUsedChoice.addItem((String)e.nextElement());
	}

	updateTemplateChoices(pc);

	// A configuration that covers every task and every entity disables all controls on this panel.
	if(settings.forAllTasks() && settings.forAllEntities()){
	    _dynamicCheckbox.setEnabled(false);
	    _staticCheckbox.setEnabled(false);
	    _freezeCodeButton.setEnabled(false);
	    _generateTemplateButton.setEnabled(false);
	    _staticComponentUsedChoice.setEnabled(false);
	    _templateUsedChoice.setEnabled(false);
	}else{
	    _dynamicCheckbox.setEnabled(true);
	    _staticCheckbox.setEnabled(true);
	    _templateUsedChoice.setEnabled(true);
	    // For a static page, both buttons are turned off and the frozen radio button is selected.
	    if(pc!=null && pc.staticPage()){
	        _freezeCodeButton.setEnabled(false);
	        _generateTemplateButton.setEnabled(false);
	        setStatic(pc.componentName());
		// The card shows whether the frozen component was found at runtime, and names it when it
		// is missing.
		if(pc.staticPageAvailableInRuntime()){
                    _cardLayout.show(_cardPanel, _componentAvailableKey);
                } else {
		    _componentNotAvailableLabel.setText("("+pc.componentName()+" not found, using default)");
                    _componentNotAvailableLabel.validate();
                    _cardLayout.show(_cardPanel, _componentNotAvailableKey);
                }
		// With no frozen components in the application, the static choice is disabled.
		if(settings.componentsInApplicationWrapper().isEmpty()){
                    _staticComponentUsedChoice.setEnabled(false);
                } else {
		    _dynamicCheckbox.setEnabled(true);
                }
            } else {
		// For a dynamic page, the frozen name is cleared. With all entities, template generation
		// is on, and freezing is allowed unless the settings require an entity. With a single
		// entity, generation is off, and freezing is allowed unless the configuration covers all
		// tasks.
		_componentUsedObservable.setString("");
	        if(settings.forAllEntities()){
		    _generateTemplateButton.setEnabled(true);
		    _freezeCodeButton.setEnabled(!settings.requiresEntity());
                } else {
		    _generateTemplateButton.setEnabled(false);
		    _freezeCodeButton.setEnabled(!settings.forAllTasks());
                }
		setDynamic(pc!=null? pc.componentName():null);
            }
        }
        validate();
    }

    /**
     * Writes the frozen name when the static radio button is selected, and otherwise the template
     * name. It needs newSettings to have set _settings with a non-null pageConfiguration first.
     */
    void fillSettingsWithUI(){
        if(_shouldFillSettings){
            PageConfiguration pc = _settings.pageConfiguration;
	    if(_staticCheckbox.getState()){
		pc.setComponentName(_componentUsedObservable.getString());
	    }else{
		pc.setComponentName(_templateUsedObservable.getString());
                // During the dynamic-switch refresh, the template name just written is replaced
                // with null.
                if(_haveToNullifyPageName){
                    pc.setComponentName(null);
                }
            }
            pc.setStaticPage(_staticCheckbox.getState());
        }
    }

    private static boolean _shouldFillSettings = true;
    
    void processGenerateAction() {
	// Settings are applied without a refresh, and the UI then switches to the new name. A template
	// becomes the dynamic choice and a frozen component becomes the static one. After that, the
	// assistant is told which kind to generate.
	_assistant.tryNewSettingsNoRefresh();
	if(_isGeneratingTemplate)
	    setDynamic(_generatedNameObservable.getString());
	else
	    setStatic(_generatedNameObservable.getString());
	_assistant.generateCurrentPage(_isGeneratingTemplate);
    }
    
    /**
     * A null name keeps the currently chosen frozen component.
     */
    void setStatic(String componentName) {
        _staticCheckbox.setState(true);
	if(componentName!=null)
	    _componentUsedObservable.setString(componentName);
        _staticComponentUsedChoice.setEnabled(true);
    }

    /**
     * Switching to dynamic also shows the blank card again, because the not-found note only
     * applies to static components.
     */
    void setDynamic(String componentName) {
        _dynamicCheckbox.setState(true);
	if(componentName != null)
	    _templateUsedObservable.setString(componentName);
        _staticComponentUsedChoice.setEnabled(false);
        _cardLayout.show(_cardPanel, _componentAvailableKey);
    }

    public boolean action(Event e, Object arg) {
        // Each button sets the mode flag before defaultComponentName runs, because the default
        // name depends on it. The dialog's command then calls processGenerateAction.
        if(e.target == _freezeCodeButton) {
	    _setIsGeneratingTemplate(false);
	    Window d = new FreezeDialog(Services.getFrame(this), _assistant, _generatedNameObservable, defaultComponentName(),
				     new Command(){
					 public void doIt(){
					     processGenerateAction();
					 }
				     }, "Freeze Component", "Pick a name for your frozen component");
            d.show();
            return true;
        } else if(e.target == _generateTemplateButton) {
	    _setIsGeneratingTemplate(true);
	    Window d = new FreezeDialog(Services.getFrame(this), _assistant, _generatedNameObservable, defaultComponentName(),
				    new Command(){
					public void doIt(){
                                             processGenerateAction();
                                        }
				    }, "Generate Template", "Pick a name for your template");
            d.show();
            return true;
        } else if(e.target == _staticCheckbox) {
            // Selecting the static radio button keeps the current frozen name, then marks the
            // client dirty and forces a settings refresh.
            setStatic(null);
            _assistant.clientSideDirty().newBoolean(true);
	    _assistant.forceSettingsRefresh();
            return true;
        } else if(e.target == _dynamicCheckbox) {
	    setDynamic(_templateUsedObservable.getString());
            _assistant.clientSideDirty().newBoolean(true);
            // The flag is set before the refresh and synchronize calls and cleared after them.
            // While it is set, a fillSettingsWithUI call stores null as the component name.
            _haveToNullifyPageName = true;
            _settings.pageConfiguration.setComponentName(null);
            _assistant.forceSettingsRefresh();
            _assistant.synchronizeSettings();
            _haveToNullifyPageName = false;
            return true;
        } else {
            return super.action(e,arg);
        }
    }

    /**
     * The minimum and preferred sizes are both fixed at 300x200.
     */
    private static final Dimension _myDimension = new Dimension(300, 200);
    public Dimension getMinimumSize(){
        return _myDimension;
    }
    public Dimension getPreferredSize(){
        return _myDimension;
    }
    /**
     * Expert mode enables this panel and novice mode disables it.
     */
    public void expertMode(){
        setEnabled(true);
    }
    
    public void noviceMode() {
        setEnabled(false);
    }
}
