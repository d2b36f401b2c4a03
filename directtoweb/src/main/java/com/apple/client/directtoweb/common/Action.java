/*
 * A value object for one page action: its label, its task, and the entity of the page it leads to.
 * It moves between the assistant and its server through the key-value archiver.
 */
package com.apple.client.directtoweb.common;

/**
 * One action of a page: its label, and the task and entity of the page it leads to.
 */
public class Action implements D2WKeyValueArchiving {

    private static final String LabelKey = "label";
    private static final String TaskKey = "task";
    private static final String EntityKey = "entity";

    private String _label;
    private String _task;
    private String _entity;

    public Action() {
        super();
    }

    public Action(String label, String task, String entity) {
        setFields(label, task, entity);
    }

    /**
     * label, task and entity, in that order.
     */
    public String[] getFields() {
        return new String[] {_label, _task, _entity};
    }

    public void setFields(String label, String task, String entity) {
        _label = label;
        _task = task;
        _entity = entity;
    }

    /**
     * Also the basis of equals and hashCode: Action("Studios", "list", "Studio") prints as
     * "Studios (list Studio)", and a null field prints as "null".
     */
    public String toString() {
        return _label + " (" + _task + " " + _entity + ")";
    }

    /**
     * Two actions are equal when their printed forms match. Because of this, changing a field with
     * setFields also changes equality and the hash of the same object.
     */
    public boolean equals(Object o) {
        return (o instanceof Action) && toString().equals(o.toString());
    }

    public int hashCode() {
        return toString().hashCode();
    }

    /**
     * A null field stores no key, so it decodes back as null.
     */
    public void encodeWithD2WKeyValueArchiver(D2WKeyValueArchiver archiver) {
        archiver.encodeObjectForKey(_label, LabelKey);
        archiver.encodeObjectForKey(_task, TaskKey);
        archiver.encodeObjectForKey(_entity, EntityKey);
    }

    /**
     * A key missing from the archive leaves that field null.
     */
    public void decodeWithD2WKeyValueUnarchiver(D2WKeyValueUnarchiver unarchiver) {
        setFields((String) unarchiver.decodeObjectForKey(LabelKey), (String) unarchiver.decodeObjectForKey(TaskKey),
                  (String) unarchiver.decodeObjectForKey(EntityKey));
    }
}
