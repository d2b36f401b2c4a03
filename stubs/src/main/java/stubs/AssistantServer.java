/*
 * Stand-in: the assistant port of the application server stand-in. It speaks the assistant
 * protocol with the project's own packets over a small model read from model.plist, and hands the
 * assistant the client configuration of clientConfiguration.plist. It is not the application
 * server; it keeps rules only as far as the assistant's jobs need them.
 */
package stubs;

import com.apple.client.directtoweb.common.AssistantPacket;
import com.apple.client.directtoweb.common.ComponentConfiguration;
import com.apple.client.directtoweb.common.D2WKeyValueArchiver;
import com.apple.client.directtoweb.common.D2WKeyValueUnarchiver;
import com.apple.client.directtoweb.common.PageConfiguration;
import com.apple.client.directtoweb.common.Property;
import com.apple.client.directtoweb.common.PropertyListParser;
import com.apple.client.directtoweb.common.Settings;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AssistantServer {
    private static final String AllMarker = Settings.AllMarker;

    private final ServerSocket _serverSocket;
    private final File _folder;
    /**
     * The model comes from a fixed model.plist read beside this class, not from the data model of
     * a running application, so the entities, tasks and page templates offered never change while
     * the server runs.
     */
    private final Hashtable _model = (Hashtable) readResource("model.plist");
    private final Hashtable _clientConfiguration = (Hashtable) readResource("clientConfiguration.plist");
    private final Vector _connections = new Vector();
    private Rules _rules;
    private boolean _dirty = false;
    private String _currentTask;
    private String _currentEntity;
    private String _currentDynamicPage = AllMarker;

    /** One client connection; refreshTarget marks the ones that reload the application page. */
    class Connection extends Thread {
        final Socket socket;
        final DataOutputStream out;
        boolean refreshTarget = false;

        Connection(Socket s) throws IOException {
            socket = s;
            out = new DataOutputStream(s.getOutputStream());
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    AssistantPacket packet = AssistantPacket.readFromInputStream(in, null);
                    AssistantPacket answer;
                    try {
                        answer = answer(packet, this);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        answer = new AssistantPacket();
                        answer.action = "error";
                        answer.error = "The server could not " + packet.action + ": " + e;
                    }
                    if (answer != null) {
                        answer.packetID = packet.packetID;
                        send(answer);
                    }
                }
            } catch (IOException e) {
                _connections.removeElement(this);
            }
        }

        void send(AssistantPacket packet) {
            try {
                packet.sendToOutputStream(out, null);
            } catch (IOException e) {
                _connections.removeElement(this);
            }
        }
    }

    public AssistantServer(int port, File folder) throws IOException {
        _folder = folder;
        _folder.mkdirs();
        _currentTask = (String) _model.get("startupTask");
        _currentEntity = (String) _model.get("startupEntity");
        _rules = readRules();
        StringBuffer requiringEntity = new StringBuffer();
        for (Enumeration e = ((Vector) _model.get("tasksRequiringEntity")).elements(); e.hasMoreElements();)
            requiringEntity.append(e.nextElement()).append(' ');
        RequiresEntity.set(requiringEntity.toString());
        _serverSocket = new ServerSocket(port);
        Thread acceptor = new Thread(() -> {
            while (!_serverSocket.isClosed()) {
                try {
                    Connection c = new Connection(_serverSocket.accept());
                    _connections.addElement(c);
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return _serverSocket.getLocalPort();
    }

    public void close() throws IOException {
        _serverSocket.close();
        for (Enumeration e = ((Vector) _connections.clone()).elements(); e.hasMoreElements();)
            ((Connection) e.nextElement()).socket.close();
    }

    static Object readResource(String name) {
        try (InputStream in = AssistantServer.class.getResourceAsStream(name)) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new PropertyListParser().propertyListFromString(text.replaceAll("(?m)^//.*$", ""));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + name, e);
        }
    }

    private File rulesFile() {
        return new File(_folder, "rules.plist");
    }

    private Rules readRules() throws IOException {
        if (!rulesFile().exists())
            return new Rules();
        return (Rules) new D2WKeyValueUnarchiver(Files.readString(rulesFile().toPath())).decodeObject();
    }

    // ---------------------------------------------------------------- model

    Vector entityNames() {
        Vector result = new Vector();
        for (Enumeration e = ((Vector) _model.get("entities")).elements(); e.hasMoreElements();)
            result.addElement(((Hashtable) e.nextElement()).get("name"));
        return result;
    }

    Vector tasks() {
        return (Vector) _model.get("tasks");
    }

    private Hashtable entity(String name) {
        for (Enumeration e = ((Vector) _model.get("entities")).elements(); e.hasMoreElements();) {
            Hashtable entity = (Hashtable) e.nextElement();
            if (entity.get("name").equals(name))
                return entity;
        }
        return null;
    }

    private static String displayNameForKey(String key) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            if (i == 0)
                c = Character.toUpperCase(c);
            else if (Character.isUpperCase(c))
                result.append(' ');
            result.append(c);
        }
        return result.toString();
    }

    /** The model's properties of an entity, named with prefix; attributes start visible. */
    private Vector modelProperties(String entityName, String prefix) {
        Vector result = new Vector();
        Hashtable entity = entity(entityName);
        if (entity == null)
            return result;
        String[] kinds = {"attributes", "toOne", "toMany"};
        int[] types = {Property.ATTRIBUTE, Property.TO_ONE_RELATIONSHIP, Property.TO_MANY_RELATIONSHIP};
        for (int k = 0; k < kinds.length; k++) {
            Vector list = (Vector) entity.get(kinds[k]);
            for (Enumeration e = (list == null) ? new Vector().elements() : list.elements(); e.hasMoreElements();) {
                Vector pair = (Vector) e.nextElement();
                String key = (String) pair.elementAt(0);
                result.addElement(new Property(prefix + key, displayNameForKey(key), prefix.isEmpty() && types[k] == Property.ATTRIBUTE,
                                               types[k], (String) pair.elementAt(1), null, null));
            }
        }
        return result;
    }

    /** The model property at the end of a key path such as "studio.name", or null. */
    private Property modelProperty(String entityName, String keyPath) {
        int dot = keyPath.indexOf('.');
        String key = (dot == -1) ? keyPath : keyPath.substring(0, dot);
        for (Enumeration e = modelProperties(entityName, "").elements(); e.hasMoreElements();) {
            Property p = (Property) e.nextElement();
            if (p.propertyName().equals(key))
                return (dot == -1) ? p : modelProperty(p.valueType(), keyPath.substring(dot + 1));
        }
        return null;
    }

    private Vector templatesForTask(String task) {
        Vector result = new Vector();
        Vector templates = (Vector) ((Hashtable) _model.get("pageTemplates")).get(task);
        if (templates != null)
            result.addAll(templates);
        for (Enumeration e = _rules.generatedTemplates.keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            if (task != null && task.equals(((Hashtable) _rules.generatedTemplates.get(name)).get("task")))
                result.addElement(name);
        }
        return result;
    }

    private Vector componentsForProperty(Property p) {
        String kind = (p.type() == Property.TO_ONE_RELATIONSHIP) ? "toOne" : (p.type() == Property.TO_MANY_RELATIONSHIP) ? "toMany" : p.valueType();
        Hashtable components = (Hashtable) _model.get("propertyComponents");
        Vector result = (Vector) components.get(kind);
        return (Vector) ((result == null) ? (Vector) components.get("custom") : result).clone();
    }

    Hashtable clientConfiguration() {
        Hashtable result = (Hashtable) _clientConfiguration.clone();
        Hashtable components = (Hashtable) ((Hashtable) result.get("components")).clone();
        for (Enumeration e = _rules.generatedTemplates.keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            Hashtable entry = (Hashtable) ((Hashtable) components.get(((Hashtable) _rules.generatedTemplates.get(name)).get("base"))).clone();
            entry.put("inspectionInformation", "Template " + name + ", generated from the assistant's settings.");
            components.put(name, entry);
        }
        result.put("components", components);
        return result;
    }

    // ---------------------------------------------------------------- settings

    private boolean requiresEntity(String task) {
        return ((Vector) _model.get("tasksRequiringEntity")).contains(task);
    }

    private static String normalizedDynamicPage(String dynamicPage) {
        return (dynamicPage == null || dynamicPage.equals("")) ? AllMarker : dynamicPage;
    }

    /** The key of the custom settings a request's settings stand for. */
    private String contextKey(Settings s) {
        return s.forADynamicPage() ? "page:" + s.dynamicPage : s.task + "/" + s.entity;
    }

    private Settings copy(Settings s) {
        return (s == null) ? null : (Settings) new D2WKeyValueUnarchiver(D2WKeyValueArchiver.archiveString(s, null)).decodeObject();
    }

    /** The settings of a context, from the model and the custom settings stored for it. */
    synchronized Settings settingsFor(String task, String entity, String dynamicPage) {
        dynamicPage = normalizedDynamicPage(dynamicPage);
        Settings s = new Settings();
        s.dynamicPage = dynamicPage;
        Settings custom = s.forADynamicPage() ? copy((Settings) _rules.customSettings.get("page:" + dynamicPage)) : null;
        if (custom != null) {
            task = custom.task;
            entity = custom.entity;
        }
        s.task = (task == null) ? _currentTask : task;
        s.entity = (entity == null || (!requiresEntity(s.task) && !AllMarker.equals(s.task))) ? AllMarker : entity;
        if (custom == null)
            custom = copy((Settings) _rules.customSettings.get(contextKey(s)));

        Vector model = modelProperties(s.entity, "");
        if (custom != null) {
            for (Enumeration e = custom.properties().elements(); e.hasMoreElements();) {
                Property p = (Property) e.nextElement();
                p.setComponentConfiguration(null);
                s.addProperty(p);
            }
        }
        for (Enumeration e = model.elements(); e.hasMoreElements();) {
            Property p = (Property) e.nextElement();
            if (custom != null)
                p.setVisibility(false);
            if (s.propertyForName(p.propertyName()) == null)
                s.addProperty(p);
        }

        PageConfiguration pc = (custom != null) ? custom.pageConfiguration : null;
        Vector templates = templatesForTask(s.task);
        if (pc == null) {
            pc = new PageConfiguration();
            pc.setActions(new Vector());
        }
        if (pc.componentName() == null && !templates.isEmpty())
            pc.setComponentName((String) templates.elementAt(0));
        pc.setAlternativePagesInFramework(templates);
        boolean frozen = pc.componentName() != null && _rules.componentsInApplicationWrapper.contains(pc.componentName());
        pc.setStaticPage(frozen);
        pc.setStaticPageAvailableInRuntime(false);
        s.pageConfiguration = pc;

        s.setVisibleEntityNames((Vector) ((_rules.visibleEntityNames == null) ? entityNames() : _rules.visibleEntityNames).clone());
        s.setReadOnlyEntityNames((Vector) _rules.readOnlyEntityNames.clone());
        s._dynamicPageNames = (Vector) _rules.dynamicPageNames.clone();
        s.setComponentsInApplicationWrapper((Vector) _rules.componentsInApplicationWrapper.clone());
        s.framesActive = true;
        s.serverDirty = _dirty;
        s.areCurrentSettings = s.task.equals(_currentTask) && s.entity.equals(_currentEntity) && dynamicPage.equals(_currentDynamicPage);
        return s;
    }

    /** Settings keeps the tasks that require an entity in a static of its own. */
    private static class RequiresEntity extends Settings {
        static void set(String tasks) {
            _requiresEntity = tasks;
        }
    }

    synchronized Settings currentSettings() {
        return settingsFor(_currentTask, _currentEntity, _currentDynamicPage);
    }

    /** The application page of a context; loading it makes it the current page. */
    synchronized Settings showPage(String task, String entity, String dynamicPage) {
        Settings s = settingsFor(task, entity, dynamicPage);
        _currentTask = s.task;
        _currentEntity = s.entity;
        _currentDynamicPage = s.dynamicPage;
        s.areCurrentSettings = true;
        return s;
    }

    synchronized String currentUrl() {
        return "/page?task=" + _currentTask + "&entity=" + _currentEntity
            + (AllMarker.equals(_currentDynamicPage) ? "" : "&dynamicPage=" + _currentDynamicPage);
    }

    synchronized Vector dynamicPageNames() {
        return (Vector) _rules.dynamicPageNames.clone();
    }

    /** Completes a property: its stored component configuration or the default for its type. */
    private Property completedProperty(Settings context, Property p) {
        Property known = null;
        Settings custom = (Settings) _rules.customSettings.get(contextKey(context));
        if (custom != null && custom.propertyForName(p.propertyName()) != null)
            known = custom.propertyForName(p.propertyName());
        Property result = new Property();
        result.copyValuesFrom(p);
        Property model = modelProperty(context.entity, p.propertyName());
        if (model != null && p.type() == Property.CUSTOM_KEY)
            result = new Property(p.propertyName(), p.displayName(), p.visibility(), model.type(), model.valueType(), null, null);
        Vector components = componentsForProperty(result);
        ComponentConfiguration cc = (known != null) ? known.componentConfiguration() : null;
        if (cc == null) {
            cc = new ComponentConfiguration();
            cc.setComponentName((String) components.elementAt(0));
        }
        if (result.type() == Property.TO_ONE_RELATIONSHIP || result.type() == Property.TO_MANY_RELATIONSHIP) {
            Vector choices = new Vector();
            for (Enumeration e = modelProperties(result.valueType(), "").elements(); e.hasMoreElements();) {
                Property child = (Property) e.nextElement();
                if (child.type() == Property.ATTRIBUTE)
                    choices.addElement(child.propertyName());
            }
            cc.takeValueForKey(choices, "choices");
            if (cc.keyWhenRelationship() == null && !choices.isEmpty())
                cc.setKeyWhenRelationship((String) choices.elementAt(0));
        }
        result.setComponentConfiguration(cc);
        result.setAlternativeComponentsInFramework(components);
        return result;
    }

    /** Stores settings as custom for their context; incomplete properties keep what was known. */
    private synchronized void storeSettings(Settings s) {
        s.dynamicPage = normalizedDynamicPage(s.dynamicPage);
        Settings old = (Settings) _rules.customSettings.get(contextKey(s));
        for (Enumeration e = s.properties().elements(); e.hasMoreElements();) {
            Property p = (Property) e.nextElement();
            if (!p.isComplete() && old != null && old.propertyForName(p.propertyName()) != null)
                p.setComponentConfiguration(old.propertyForName(p.propertyName()).componentConfiguration());
        }
        _rules.customSettings.put(contextKey(s), s);
        if (s.forADynamicPage() && !_rules.dynamicPageNames.contains(s.dynamicPage))
            _rules.dynamicPageNames.addElement(s.dynamicPage);
        if (s.dirtyReadOnlyEntities) {
            _rules.visibleEntityNames = s.visibleEntityNames();
            _rules.readOnlyEntityNames = s.readOnlyEntityNames();
        }
        _dirty = true;
    }

    /** Freezes the page as a component, or makes a new template of it; writes a file for it. */
    private synchronized void generate(Settings s, boolean template) throws IOException {
        String name = s.pageConfiguration.componentName();
        if (template) {
            Hashtable entry = new Hashtable();
            entry.put("task", s.task);
            Vector templates = templatesForTask(s.task);
            entry.put("base", templates.isEmpty() ? "ListPage" : templates.elementAt(0));
            _rules.generatedTemplates.put(name, entry);
        } else if (!_rules.componentsInApplicationWrapper.contains(name)) {
            _rules.componentsInApplicationWrapper.addElement(name);
        }
        storeSettings(s);
        StringBuffer text = new StringBuffer(template ? "Template " : "Component ").append(name).append(" for ").append(s.toShortString()).append('\n');
        for (Enumeration e = s.properties().elements(); e.hasMoreElements();) {
            Property p = (Property) e.nextElement();
            if (p.visibility())
                text.append(p.propertyName()).append(": ").append(p.displayName()).append('\n');
        }
        // Generating writes only a text file under generated that lists the page's visible
        // properties, where the framework's generation writes the component's own files, so the
        // name recorded above stands for no page that can be loaded.
        File output = new File(_folder, "generated");
        output.mkdirs();
        Files.writeString(new File(output, name + ".txt").toPath(), text);
    }

    private void broadcast(AssistantPacket packet, Connection except) {
        Vector targets = new Vector();
        for (Enumeration e = ((Vector) _connections.clone()).elements(); e.hasMoreElements();) {
            Connection c = (Connection) e.nextElement();
            if (c.refreshTarget)
                targets.addElement(c);
        }
        if (targets.isEmpty() || !"refresh".equals(packet.action)) {
            targets = (Vector) _connections.clone();
            targets.removeElement(except);
        }
        for (Enumeration e = targets.elements(); e.hasMoreElements();)
            ((Connection) e.nextElement()).send(packet);
    }

    /** Sent on a GET whose path ends in /openWebAssistant. */
    void showAssistant() {
        AssistantPacket packet = new AssistantPacket();
        packet.action = "showAssistant";
        broadcast(packet, null);
    }

    private AssistantPacket settingsPacket(Settings s) {
        AssistantPacket answer = new AssistantPacket();
        answer.action = "newSettings";
        answer.settings = s;
        return answer;
    }

    private Settings contextSettings(Settings s) {
        return (s == null) ? currentSettings() : settingsFor(s.task, s.entity, s.dynamicPage);
    }

    /** The answer to a request, or null when the request waits for none. */
    AssistantPacket answer(AssistantPacket packet, Connection sender) throws IOException {
        AssistantPacket answer = new AssistantPacket();
        String action = String.valueOf(packet.action);
        if (action.equals("getClientConfiguration")) {
            synchronized (this) {
                answer.action = "clientConfiguration";
                answer.clientConfiguration = clientConfiguration();
            }
        } else if (action.equals("getSettings")) {
            return settingsPacket(contextSettings(packet.settings));
        } else if (action.equals("newSettings")) {
            storeSettings(packet.settings);
            return null;
        } else if (action.equals("saveSettings")) {
            synchronized (this) {
                Files.writeString(rulesFile().toPath(), D2WKeyValueArchiver.archiveString(_rules, null));
                _dirty = false;
            }
            answer.action = "ok";
        } else if (action.equals("revertSettings")) {
            synchronized (this) {
                _rules = readRules();
                _dirty = false;
            }
            return settingsPacket(contextSettings(packet.settings));
        } else if (action.equals("removeCustomSettings")) {
            synchronized (this) {
                _rules.customSettings.remove(contextKey(packet.settings));
                if (packet.settings.forAllTasks() && packet.settings.forAllEntities()) {
                    _rules.visibleEntityNames = null;
                    _rules.readOnlyEntityNames = new Vector();
                }
                _dirty = true;
            }
            answer.action = "ok";
        } else if (action.equals("refresh")) {
            AssistantPacket refresh = new AssistantPacket();
            refresh.action = "refresh";
            refresh.url = currentUrl();
            broadcast(refresh, sender);
            sender.send(settingsPacket(currentSettings()));
            return null;
        } else if (action.equals("refreshTarget")) {
            sender.refreshTarget = true;
            return null;
        } else if (action.equals("generate") || action.equals("generateDynamicTemplate")) {
            generate(packet.settings, action.equals("generateDynamicTemplate"));
            return settingsPacket(contextSettings(packet.settings));
        } else if (action.equals("deleteDynamicPage")) {
            synchronized (this) {
                _rules.customSettings.remove("page:" + packet.settings.dynamicPage);
                _rules.dynamicPageNames.removeElement(packet.settings.dynamicPage);
                _dirty = true;
            }
            return settingsPacket(settingsFor(packet.settings.task, packet.settings.entity, AllMarker));
        } else if (action.equals("getProperty")) {
            answer.action = "property";
            answer.property = completedProperty(packet.settings, packet.property);
        } else if (action.equals("getChildrenForPropertyAction")) {
            Property p = modelProperty(packet.settings.entity, packet.property.propertyName());
            answer.action = "propertyChildren";
            answer.propertyChildren = modelProperties((p == null) ? null : p.valueType(), packet.property.propertyName() + ".");
        } else {
            answer.action = "error";
            answer.error = "The server cannot do " + action;
        }
        return answer;
    }
}
