// Plain stand-in for the host platform's record type: a name (a stored record's entity name) and the properties set on its records.
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.HashSet;
import java.util.Set;

public class DynamicObjectType {
    private final String name;
    private final Set<String> properties = new HashSet<>();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Set<String> getProperties() {
        return properties;
    }
}
