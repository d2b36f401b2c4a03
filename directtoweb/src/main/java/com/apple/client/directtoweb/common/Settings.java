/*
 * Holds the settings that describe one DirectToWeb page choice: task, entity or dynamic page,
 * entity name lists, flags, a page configuration and a list of Property objects. The key constants
 * name the fields for the D2WKeyValueArchiving protocol. encodeWithD2WKeyValueArchiver writes each
 * field under its key, and decodeWithD2WKeyValueUnarchiver reads the same keys back into the
 * fields. forADynamicPage, forAllTasks and forAllEntities test fields against the "*all*" marker,
 * and toShortString builds a display title from the same fields.
 */
package com.apple.client.directtoweb.common;

import java.util.Enumeration;
import java.util.Vector;

public class Settings implements D2WKeyValueArchiving
{
    public static final String EntityKey = "entity";
    public static final String VisibleEntityNamesKey = "visibleEntityNames";
    public static final String ReadOnlyEntityNamesKey = "readOnlyEntityNames";
    public static final String TaskKey = "task";
    public static final String DynamicPageKey = "dynamicPage";
    public static final String DynamicPageNamesKey = "dynamicPageNames";
    public static final String PropertiesKey = "properties";
    public static final String PageConfigurationKey = "pageConfiguration";
    public static final String ComponentsInApplicationWrapperKey = "componentsInApplicationWrapper";
    /**
     * Value of task, entity or dynamicPage that stands for every task, entity or page;
     * forAllTasks, forAllEntities and forADynamicPage test for it.
     */
    public static final String AllMarker = "*all*";
    public static final String NoneMarker = "*none*";
    public static final String RequiresEntityKey = "requiresEntity";
    public static final String ServerDirtyKey = "serverDirty";
    public static final String StartupTaskKey =  "startupTask";
    public static final String StartupEntityKey =  "startupEntity";
    /**
     * The key string differs from the name of the field it stores, dirtyReadOnlyEntities.
     */
    public static final String DirtyReadOnlyEntitiesKey = "dirty";
    public static final String LookKey = "look";
    public static final String DataTypesKey = "dataTypes";
    public static final String FramesActiveKey = "framesActive";
    public static final String AreCurrentSettingsKey = "areCurrentSettings";

    public String entity;
    public String dynamicPage;

    /**
     * Starts null and is set through setVisibleEntityNames or decoding; addVisibleEntityName needs
     * it set first.
     */
    public Vector _visibleEntityNames;
    /**
     * Starts null like _visibleEntityNames; addReadOnlyEntityName needs it set first.
     */
    public Vector _readOnlyEntityNames;
    /**
     * Only archived and unarchived here; no accessor reads or writes it.
     */
    public Vector _dynamicPageNames;
    public String task;
    public String look;

    public boolean serverDirty = false;
    public boolean dirtyReadOnlyEntities = false;
    public boolean framesActive = false;
    public boolean areCurrentSettings = false;

    public PageConfiguration pageConfiguration;
    public String startupTask;
    public String startupEntity;

    /**
     * Static, so every instance shares it and decoding any Settings replaces it for all. It holds
     * task names each followed by a space, searched by requiresEntity.
     */
    protected static String _requiresEntity = null;

    /**
     * Unlike the entity-name vectors, this starts as an empty Vector, so addProperty works on a
     * new instance; decoding replaces it.
     */
    protected Vector _properties = new Vector();
    protected Vector _componentsInApplicationWrapper;
    protected Vector _dataTypes = new Vector();


    //---------------------------------------------------------------------------
    // Properties
    //---------------------------------------------------------------------------
    public Vector properties()
    {
        return _properties;
    }


    public void addProperty(Property newElement)
    {
        _properties.addElement(newElement);
    }


    /**
     * Linear search returning the first Property whose propertyName equals pName. Properties with
     * a null name are skipped, and a null pName or no match gives null.
     */
    public Property propertyForName(String pName)
    {
        Property result = null;

        if(pName != null)
        {
            for(int i=0;i<_properties.size();i++)
            {
                Property p = (Property)_properties.elementAt(i);
                String name = p.propertyName();

                if(name != null)
                {
                    if(name.equals(pName))
                    {
                        result = p;
                        break;
                    }
                }
            }
        }
        return result;
    }


    //---------------------------------------------------------------------------
    // Basic accessors
    //---------------------------------------------------------------------------
    public Vector visibleEntityNames()
    {
        return _visibleEntityNames;
    }


    public void setVisibleEntityNames(Vector newValue)
    {
        _visibleEntityNames = newValue;
    }


    /**
     * Appends to the current vector in place; with no vector set yet, the call throws
     * NullPointerException.
     */
    public void addVisibleEntityName(String entityName)
    {
        _visibleEntityNames.addElement(entityName);
    }


    public Vector readOnlyEntityNames()
    {
        return _readOnlyEntityNames;
    }


    public void setReadOnlyEntityNames(Vector newValue)
    {
        _readOnlyEntityNames = newValue;
    }


    public void addReadOnlyEntityName(String entityName)
    {
        _readOnlyEntityNames.addElement(entityName);
    }


    public Vector dataTypes()
    {
        return _dataTypes;
    }


    public void setDataTypes(Vector newValue)
    {
        _dataTypes = newValue;
    }


    public Vector componentsInApplicationWrapper()
    {
        return _componentsInApplicationWrapper;
    }


    public void setComponentsInApplicationWrapper(Vector newValue)
    {
        _componentsInApplicationWrapper = newValue;
    }


    /**
     * True only for a real page name: null, "" and "*all*" all count as not a dynamic page, and
     * then toShortString shows the task and entity form.
     */
    public boolean forADynamicPage()
    {
        return ((dynamicPage != null) && (!dynamicPage.equals("")) && !dynamicPage.equals(AllMarker));
    }


    public boolean forAllTasks()
    {
        if(task != null)
        {
            return AllMarker.equals(task);
        }

        else
        {
            return false;
        }
    }


    public boolean forAllEntities()
    {
        if(entity != null)
        {
            return AllMarker.equals(entity);
        }

        else
        {
            return false;
        }
    }


    /**
     * Substring test on the shared _requiresEntity list: with "edit inspect " and task "edit",
     * "edit " is found, so the result is true. A null list or a null task gives false.
     */
    public boolean requiresEntity()
    {
        boolean result = false;

        if(_requiresEntity != null && task != null)
        {
            result = _requiresEntity.indexOf(task + " ") > -1;
        }

        return result;
    }


    //---------------------------------------------------------------------------
    // Object methods
    //---------------------------------------------------------------------------
    public boolean equals(Object o)
    {
        // Equality covers only task, entity, pageConfiguration, the properties in order,
        // startupTask and startupEntity; look, dynamicPage, the name lists and the flags are not
        // compared. Each field counts as equal when both are null or equals holds.
        if(!(o instanceof Settings))
        {
            return false;
        }

        Settings s = (Settings)o;

        if(task == null && s.task != null)
        {
            return false;
        }

        else if(task != null && !task.equals(s.task))
        {
            return false;
        }

        if(entity == null && s.entity != null)
        {
            return false;
        }

        else if(entity != null && !entity.equals(s.entity))
        {
            return false;
        }

        if(pageConfiguration == null && s.pageConfiguration != null)
        {
            return false;
        }

        else if(pageConfiguration != null && !pageConfiguration.equals(s.pageConfiguration))
        {
            return false;
        }

        // Properties are compared pairwise in order; elements left on either side after the loop
        // mean the lengths differ, so the lists are unequal.
        Enumeration e = _properties.elements();
        Enumeration e2 = s._properties.elements();

        while(e.hasMoreElements() && e2.hasMoreElements())
        {
            Property p = (Property)e.nextElement();
            Property p2 = (Property)e2.nextElement();

            if(!p.equals(p2))
            {
                return false;
            }
        }

        if(e2.hasMoreElements() || e.hasMoreElements())
        {
            return false;
        }

        if(startupTask == null && s.startupTask != null)
        {
            return false;
        }

        else if(startupTask != null && !startupTask.equals(s.startupTask))
        {
            return false;
        }

        if(startupEntity == null && s.startupEntity != null)
        {
            return false;
        }

        if(startupEntity != null && !startupEntity.equals(s.startupEntity))
        {
            return false;
        }

        return true;
    }


    //---------------------------------------------------------------------------
    // Utility Methods
    //---------------------------------------------------------------------------
    public String toShortString()
    {
        if(!forADynamicPage())
        {
            // Only the first letter of the task is capitalized: task "edit" with entity "Movie"
            // gives "Edit Page for Movie". A null or empty task shows as "?".
            StringBuffer result = new StringBuffer((task == null || task.length() == 0) ? "?" : task);

            // The buffer always holds at least one character because of the "?" fallback, so
            // charAt(0) is in range.
            result.setCharAt(0, Character.toUpperCase(result.charAt(0)));
            result.append(" Page for ");
            result.append(entity == null ? "<no entity>" : entity);
            return result.toString();
        }

        else
        {
            return "Dynamic Page: " + dynamicPage;
        }
    }


    /**
     * Lists only task, entity and the properties vector, one per line; null fields show as "null".
     */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer(128);

        buffer.append("task=");
        buffer.append(task);
        buffer.append("\n");

        buffer.append("entity=");
        buffer.append(entity);
        buffer.append("\n");

        buffer.append("Properties=");
        buffer.append(_properties);
        buffer.append("\n");

        return buffer.toString();
    }


    //---------------------------------------------------------------------------
    // Archiving Protocol.
    //---------------------------------------------------------------------------
    public void encodeWithD2WKeyValueArchiver(D2WKeyValueArchiver archiver)
    {
        // Every field is written under its key constant, the booleans through encodeBoolForKey;
        // _requiresEntity is static, so all instances write the same shared value.
        archiver.encodeObjectForKey(entity, EntityKey);
        archiver.encodeObjectForKey(dynamicPage, DynamicPageKey);
        archiver.encodeObjectForKey(_visibleEntityNames, VisibleEntityNamesKey);
        archiver.encodeObjectForKey(_readOnlyEntityNames, ReadOnlyEntityNamesKey);
        archiver.encodeObjectForKey(_dynamicPageNames, DynamicPageNamesKey);
        archiver.encodeObjectForKey(task, TaskKey);
        archiver.encodeObjectForKey(_properties, PropertiesKey);
        archiver.encodeObjectForKey(_componentsInApplicationWrapper, ComponentsInApplicationWrapperKey);
        archiver.encodeObjectForKey(_requiresEntity, RequiresEntityKey);
        archiver.encodeBoolForKey(serverDirty, ServerDirtyKey);
        archiver.encodeBoolForKey(dirtyReadOnlyEntities, DirtyReadOnlyEntitiesKey);
        archiver.encodeBoolForKey(framesActive, FramesActiveKey);
        archiver.encodeBoolForKey(areCurrentSettings, AreCurrentSettingsKey);
        archiver.encodeObjectForKey(pageConfiguration, PageConfigurationKey);
        archiver.encodeObjectForKey(startupTask, StartupTaskKey);
        archiver.encodeObjectForKey(startupEntity, StartupEntityKey);
        archiver.encodeObjectForKey(_dataTypes, DataTypesKey);
        archiver.encodeObjectForKey(look, Settings.LookKey);
    }


    public void decodeWithD2WKeyValueUnarchiver(D2WKeyValueUnarchiver archiver)
    {
        // Reads back the keys encode writes, in a different order. Each object field takes
        // whatever the unarchiver returns for its key, which also replaces the default vectors in
        // _properties and _dataTypes.
        look = (String)archiver.decodeObjectForKey(Settings.LookKey);
        entity = (String)archiver.decodeObjectForKey(EntityKey);
        dynamicPage = (String)archiver.decodeObjectForKey(DynamicPageKey);
        _visibleEntityNames = (Vector)archiver.decodeObjectForKey(VisibleEntityNamesKey);
        _readOnlyEntityNames = (Vector)archiver.decodeObjectForKey(ReadOnlyEntityNamesKey);
        _dynamicPageNames = (Vector)archiver.decodeObjectForKey(DynamicPageNamesKey);
        task = (String)archiver.decodeObjectForKey(TaskKey);
        _properties = (Vector)archiver.decodeObjectForKey(PropertiesKey);
        _componentsInApplicationWrapper = (Vector)archiver.decodeObjectForKey(ComponentsInApplicationWrapperKey);
        // Assigning here changes requiresEntity() for every Settings instance.
        _requiresEntity = (String)archiver.decodeObjectForKey(RequiresEntityKey);
        serverDirty = archiver.decodeBoolForKey(ServerDirtyKey);
        framesActive = archiver.decodeBoolForKey(FramesActiveKey);
        dirtyReadOnlyEntities = archiver.decodeBoolForKey(DirtyReadOnlyEntitiesKey);
        areCurrentSettings = archiver.decodeBoolForKey(AreCurrentSettingsKey);
        pageConfiguration = (PageConfiguration)archiver.decodeObjectForKey(PageConfigurationKey);
        startupTask = (String)archiver.decodeObjectForKey(StartupTaskKey);
        startupEntity = (String)archiver.decodeObjectForKey(StartupEntityKey);
        _dataTypes = (Vector)archiver.decodeObjectForKey(DataTypesKey);
   }

}
