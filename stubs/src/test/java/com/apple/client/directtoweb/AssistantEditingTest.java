package com.apple.client.directtoweb;

import static com.apple.client.directtoweb.AssistantSession.choose;
import static com.apple.client.directtoweb.AssistantSession.find;
import static com.apple.client.directtoweb.AssistantSession.visibleDialog;
import static com.apple.client.directtoweb.AssistantSession.waitFor;
import static org.junit.Assert.*;

import com.apple.client.directtoweb.common.Action;
import com.apple.client.directtoweb.common.Property;
import com.apple.client.directtoweb.utils.AlertDialog;
import com.apple.client.directtoweb.utils.ImageButton;
import com.apple.client.directtoweb.utils.ModifiableCheckbox;
import com.apple.client.directtoweb.utils.ModifiableChoice;
import com.apple.client.directtoweb.utils.ModifiableTextField;
import com.apple.client.directtoweb.utils.ObjectChoice;
import com.apple.client.directtoweb.utils.ObjectList;
import com.apple.client.directtoweb.utils.YorNDialog;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AssistantEditingTest {
    private AssistantSession _session;

    @Before
    public void setUp() throws Exception {
        _session = new AssistantSession(Files.createTempDirectory("server").toFile());
    }

    @After
    public void tearDown() throws Exception {
        _session.close();
    }

    private String[] shownNames() {
        Vector names = new Vector();
        for (Object p : _session.properties()._visibleProperties.items())
            names.addElement(((Property) p).propertyName());
        return (String[]) names.toArray(new String[0]);
    }

    /** Update, then the application page as the browser shows it. */
    private String updateAndShow() throws Exception {
        Object before = _session.mainFrame();
        _session.press("Update");
        waitFor(() -> _session.mainFrame() != null && _session.mainFrame() != before);
        _session.mainFrame().waitForApplets(30000);
        return _session.mainFrame().text;
    }

    private void synchronize() throws InterruptedException {
        Object before = _session.assistant.settings();
        _session.menu("Synchronize With Browser");
        waitFor(() -> _session.assistant.settings() != before);
    }

    @Test
    public void propertiesAreShownHiddenMovedAndBrowsed() throws Exception {
        PropertiesPanel panel = _session.properties();
        panel._downButton.click();
        _session.inspect("category");
        panel._hideButton.click();
        _session.inspect("revenue");
        panel._upButton.click();
        assertArrayEquals(new String[] {"title", "revenue", "dateReleased"}, shownNames());

        Property studio = _session.assistant.settings().propertyForName("studio");
        panel._propertyPicker.selectObjectInColumn(studio, 0);
        Vector children = panel._propertyPicker.childrenForNode(studio);
        assertEquals("studio.name", ((Property) children.elementAt(0)).propertyName());
        panel._propertyPicker.selectObjectInColumn(children.elementAt(0), 1);
        assertEquals("studio.name", panel._keyPathTextField.getText());
        panel._showButton.click();
        panel._keyPathTextField.setText("roles.talent.lastName");
        panel._showButton.click();
        assertArrayEquals(new String[] {"title", "revenue", "dateReleased", "studio.name", "roles.talent.lastName"}, shownNames());

        assertEquals("List Page for Movie\nTitle\nRevenue\nDate Released\nName\nroles.talent.lastName", updateAndShow());
    }

    @Test
    public void inspectedPropertyIsEditedAndKeptByTheServer() throws Exception {
        PropertyInspectorPanel inspector = _session.properties()._inspectorPanel;
        _session.inspect("title");
        waitFor(() -> find(inspector, ModifiableCheckbox.class, null) != null);
        assertTrue(inspector._inspectedPropertyLabel.isShowing());
        assertEquals("title", inspector._inspectedPropertyLabel.getText());
        assertEquals("DisplayString", find(inspector, SmartChoice.class, null).getSelectedItem());
        find(inspector, ModifiableTextField.class, null).setText("Movie Title");
        Checkbox italic = find(inspector, ModifiableCheckbox.class, null);
        italic.setState(true);
        italic.dispatchEvent(new ItemEvent(italic, ItemEvent.ITEM_STATE_CHANGED, "Italic", ItemEvent.SELECTED));
        choose(find(inspector, ModifiableChoice.class, null), "right");
        Scrollbar red = find(inspector, Scrollbar.class, null);
        red.setValue(red.getMaximum());
        red.dispatchEvent(new AdjustmentEvent(red, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, red.getValue()));

        Property studio = _session.assistant.settings().propertyForName("studio");
        _session.properties()._propertyPicker.selectObjectInColumn(studio, 0);
        _session.properties()._showButton.click();
        _session.inspect("studio");
        waitFor(() -> find(inspector, DisplayKeyComponentConfigurationPanel.class, null) != null);
        ObjectList keys = find(find(inspector, DisplayKeyComponentConfigurationPanel.class, null), ObjectList.class, null);
        assertEquals("name", keys.selectedObject());
        keys.selectObject("budget");
        assertTrue(updateAndShow().contains("\nMovie Title\n"));

        synchronize();
        Property title = _session.inspect("title");
        assertEquals("Movie Title", title.displayName());
        assertEquals("1", title.componentConfiguration().valueForKey("italic"));
        assertEquals("right", title.componentConfiguration().valueForKey("alignment"));
        assertEquals("#ff0000", title.componentConfiguration().valueForKey("color"));
        assertEquals("budget", _session.inspect("studio").componentConfiguration().keyWhenRelationship());

        _session.inspect("title");
        _session.press("Info ..");
        waitFor(() -> InspectorWindow.inspectorWindowInstance().isVisible());
        waitFor(() -> find(ComponentInspectorPanel.instance(), TextArea.class, null).getText().contains("Shows a value as text."));

        // A stored colour that is not hex text is shown as it is, over white sliders.
        title.componentConfiguration().takeValueForKey("red", "color");
        _session.assistant.sendSettings(_session.assistant.settings());
        synchronize();
        _session.inspect("title");
        assertEquals(255, find(inspector, Scrollbar.class, null).getValue());
    }

    @Test
    public void pageTemplateColourAndActionsReachTheServer() throws Exception {
        _session.press("Page");
        PageConfigurationPanel page = find(_session.assistant.frame(), PageConfigurationPanel.class, null);
        waitFor(() -> find(page, ActionsConfigurationPanel.class, null) != null);
        choose(find(page, SmartChoice.class, null), "ListTablePage");
        waitFor(() -> find(page, BkgColorComponentConfigurationPanel.class, null) != null);
        find(find(page, BkgColorComponentConfigurationPanel.class, null), TextField.class, null).setText("#ffcc00");

        ActionsConfigurationPanel actions = find(page, ActionsConfigurationPanel.class, null);
        EditActionDialog dialog = (EditActionDialog) newActionDialog(actions);
        find(dialog, TextField.class, null).setText("Studios");
        choose(find(find(dialog, TasksPanel.class, null), ObjectChoice.class, null), "list");
        choose(find(find(dialog, EntitiesPanel.class, null), ObjectChoice.class, null), "Studio");
        dialog.okClicked();
        dialog = (EditActionDialog) newActionDialog(actions);
        dialog.okClicked();
        ObjectList list = find(actions, ObjectList.class, null);
        assertEquals(2, list.getItemCount());
        list.selectObject(list.getObject(1));
        find(actions, java.awt.Button.class, "delete").dispatchEvent(
            new java.awt.event.ActionEvent(find(actions, java.awt.Button.class, "delete"), java.awt.event.ActionEvent.ACTION_PERFORMED, "delete"));
        assertEquals(1, list.getItemCount());
        list.selectObject(list.getObject(0));
        dialog = (EditActionDialog) actionDialog(list);
        find(dialog, TextField.class, null).setText("All studios");
        dialog.okClicked();
        assertArrayEquals(new String[] {"All studios (list Studio)"}, list.getItems());
        updateAndShow();

        synchronize();
        assertEquals("ListTablePage", _session.assistant.settings().pageConfiguration.componentName());
        assertEquals("#ffcc00", _session.assistant.settings().pageConfiguration.backgroundColorForTable());
        Vector sent = _session.assistant.settings().pageConfiguration.actions();
        assertEquals(1, sent.size());
        assertArrayEquals(new String[] {"All studios", "list", "Studio"}, ((Action) sent.elementAt(0)).getFields());
    }

    private Dialog newActionDialog(ActionsConfigurationPanel actions) throws InterruptedException {
        return actionDialog(find(actions, java.awt.Button.class, "new.."));
    }

    /** The Edit Action dialog that an action event from the new.. button or the actions list opens. */
    private Dialog actionDialog(Component source) throws InterruptedException {
        new Thread(() -> source.dispatchEvent(new java.awt.event.ActionEvent(source, java.awt.event.ActionEvent.ACTION_PERFORMED, ""))).start();
        Dialog[] dialog = new Dialog[1];
        waitFor(() -> (dialog[0] = visibleDialog(EditActionDialog.class)) != null);
        return dialog[0];
    }

    @Test
    public void saveRevertAndDefaultsFollowTheDirtyState() throws Exception {
        java.awt.Button update = find(_session.assistant.frame(), java.awt.Button.class, "Update");
        java.awt.Button save = find(_session.assistant.frame(), java.awt.Button.class, "Save");
        java.awt.MenuItem saveItem = _session.assistant.frame()._saveSettingsCommand;
        assertFalse(update.isEnabled() || save.isEnabled() || saveItem.isEnabled());
        PropertiesPanel panel = _session.properties();
        _session.inspect("category");
        panel._hideButton.click();
        assertTrue(update.isEnabled() && save.isEnabled() && saveItem.isEnabled());
        updateAndShow();
        assertTrue(!update.isEnabled() && save.isEnabled());
        _session.press("Save");
        assertFalse(save.isEnabled() || saveItem.isEnabled());
        assertTrue(new File(_session.folder, "rules.plist").exists());

        _session.close();
        _session = new AssistantSession(_session.folder);
        assertArrayEquals(new String[] {"title", "dateReleased", "revenue"}, shownNames());

        panel = _session.properties();
        _session.inspect("title");
        panel._hideButton.click();
        updateAndShow();
        _session.menu("Revert Settings");
        waitFor(() -> shownNames().length == 3);
        assertArrayEquals(new String[] {"title", "dateReleased", "revenue"}, shownNames());

        _session.press("Use Defaults");
        waitFor(() -> shownNames().length == 4);
        assertTrue(_session.assistant.clientSideDirty().theBoolean());
    }

    @Test
    public void expertModeChangesContextsAndNamedConfigurations() throws Exception {
        _session.press("Expert Mode");
        LhsPanel lhs = find(_session.properties().getParent(), LhsPanel.class, null);
        ObjectList frames = find(find(lhs, FramesActivePanel.class, null), ObjectList.class, null);
        frames.select(1);
        frames.dispatchEvent(new ItemEvent(frames, ItemEvent.ITEM_STATE_CHANGED, 1, ItemEvent.SELECTED));
        assertTrue(find(_session.assistant.frame(), java.awt.Button.class, "Update").isEnabled());
        updateAndShow();
        synchronize();
        assertEquals("1", _session.assistant.settings().pageConfiguration.frame());
        assertEquals(FramesActivePanel.insideFrameKey, frames.getSelectedItem());
        choose(find(find(lhs, TasksPanel.class, null), ObjectChoice.class, null), "edit");
        assertEquals("WebAssistant - Edit Page for Movie", _session.assistant.frame().getTitle());
        choose(find(find(lhs, EntitiesPanel.class, null), ObjectChoice.class, null), "Studio");
        assertEquals("WebAssistant - Edit Page for Studio", _session.assistant.frame().getTitle());
        assertFalse(_session.assistant.settings().areCurrentSettings);

        Dialog named = _session.pressForDialog("Add..", NewDynamicPageDialog.class);
        TextField name = find(named, TextField.class, null);
        assertEquals("EditStudio", name.getText());
        name.setText("StudioForm");
        ((NewDynamicPageDialog) named).okClicked();
        waitFor(() -> "StudioForm".equals(_session.assistant.settings().dynamicPage));
        _session.press("Update");
        choose(find(find(lhs, DynamicPagesPanel.class, null), ObjectChoice.class, null), "*all*");
        assertEquals("WebAssistant - Edit Page for Studio", _session.assistant.frame().getTitle());
        choose(find(find(lhs, DynamicPagesPanel.class, null), ObjectChoice.class, null), "StudioForm");
        assertEquals("WebAssistant - Dynamic Page: StudioForm", _session.assistant.frame().getTitle());

        Dialog question = _session.pressForDialog("Delete", YorNDialog.class);
        ((YorNDialog) question).okClicked();
        waitFor(() -> !_session.assistant.settings()._dynamicPageNames.contains("StudioForm"));

        choose(find(find(lhs, TasksPanel.class, null), ObjectChoice.class, null), "*all*");
        new Thread(() -> _session.press("Add..")).start();
        waitFor(() -> visibleDialog(AlertDialog.class) != null);
        assertNull(visibleDialog(NewDynamicPageDialog.class));
        choose(find(find(lhs, DynamicPagesPanel.class, null), ObjectChoice.class, null), "*all*");
        new Thread(() -> _session.press("Delete")).start();
        waitFor(() -> visibleDialog(YorNDialog.class) == null && visibleDialog(AlertDialog.class) != null);

        _session.press("Standard Mode");
        assertNull(find(_session.properties().getParent(), LhsPanel.class, null));
        _session.press("Expert Mode");
        _session.press("Generation");
        PageSelectionRhsPanel generation = find(_session.assistant.frame(), PageSelectionRhsPanel.class, null);
        for (Component radio : generation.getComponents())
            assertTrue(!(radio instanceof Checkbox) || radio.getWidth() > 0 && radio.getHeight() > 0);
    }

    @Test
    public void templatesAndFrozenComponentsAreGeneratedThroughTheNameDialog() throws Exception {
        _session.press("Expert Mode");
        _session.press("Generation");
        PageSelectionRhsPanel generation = find(_session.assistant.frame(), PageSelectionRhsPanel.class, null);
        Dialog freeze = _session.pressForDialog("Freeze Component", FreezeDialog.class);
        TextField name = find(freeze, TextField.class, null);
        assertEquals("ListMovie", name.getText());
        name.setText("Movie List");
        refuse(freeze);
        name.setText("MovieList");
        ((FreezeDialog) freeze).okClicked();
        waitFor(() -> _session.assistant.settings().pageConfiguration.staticPage());
        assertTrue(_session.assistant.settings().componentsInApplicationWrapper().contains("MovieList"));
        assertTrue(new File(_session.folder, "generated/MovieList.txt").exists());

        freeze = _session.pressForDialog("Freeze Component", FreezeDialog.class);
        find(freeze, TextField.class, null).setText("MovieList");
        refuse(freeze);
        freeze.dispose();

        Checkbox template = find(generation, Checkbox.class, null);
        template.setState(true);
        template.dispatchEvent(new ItemEvent(template, ItemEvent.ITEM_STATE_CHANGED, template.getLabel(), ItemEvent.SELECTED));
        waitFor(() -> !_session.assistant.settings().pageConfiguration.staticPage());

        LhsPanel lhs = find(generation.getParent(), LhsPanel.class, null);
        choose(find(find(lhs, EntitiesPanel.class, null), ObjectChoice.class, null), "*all*");
        Dialog generate = _session.pressForDialog("Generate Template", FreezeDialog.class);
        assertEquals("ListPageTemplate", find(generate, TextField.class, null).getText());
        ((FreezeDialog) generate).okClicked();
        waitFor(() -> _session.assistant.settings().pageConfiguration.alternativePagesInFramework().contains("ListPageTemplate"));
        assertTrue(_session.assistant.inspectionInformationForComponentNamed("ListPageTemplate").contains("ListPageTemplate"));
    }

    /** OK on the name dialog brings up the refusal alert in front: its OK closes it, and the name dialog stays. */
    private void refuse(Dialog freeze) throws InterruptedException {
        clickOk(freeze);
        waitFor(() -> visibleDialog(AlertDialog.class) != null);
        clickOk(visibleDialog(AlertDialog.class));
        waitFor(() -> visibleDialog(AlertDialog.class) == null);
        assertTrue(freeze.isVisible());
    }

    /** Clicks a dialog's OK through the event queue, where a modal dialog holds back the clicks on the windows it blocks. */
    private static void clickOk(Dialog dialog) {
        ImageButton ok = find(dialog, ImageButton.class, null);
        EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        queue.postEvent(new MouseEvent(ok, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
        queue.postEvent(new MouseEvent(ok, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
    }

    @Test
    public void entitiesMoveBetweenHiddenReadOnlyAndReadWrite() throws Exception {
        _session.press("Entities");
        ApplicationManipulationPanel entities = find(_session.assistant.frame(), ApplicationManipulationPanel.class, null);
        entities._readWriteEntities.selectObject("Role");
        entities._preventWriteButton.click();
        entities._readWriteEntities.selectObject("Talent");
        entities._preventWriteButton.click();
        entities._readOnlyEntities.selectObject("Role");
        entities._hideButton.click();
        assertEquals("[Role]", entities._hiddenEntities.items().toString());
        updateAndShow();

        synchronize();
        assertEquals("[Movie, Studio, Talent]", _session.assistant.settings().visibleEntityNames().toString());
        assertEquals("[Talent]", _session.assistant.settings().readOnlyEntityNames().toString());
        assertEquals("[Role]", entities._hiddenEntities.items().toString());
        assertEquals("[Talent]", entities._readOnlyEntities.items().toString());
    }
}
