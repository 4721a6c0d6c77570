// Plain stand-in for the host platform's form data model: only the members that this project calls.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public interface IDataModel {
    DynamicObject getDataEntity();

    DynamicObjectCollection getEntryEntity(String entryName);

    int getEntryCurrentRowIndex(String entryName);

    DynamicObject getEntryRowEntity(String entryName, int row);

    Object getValue(String key, int row);

    void setValue(String key, Object value, int row);

    void updateEntryCache(DynamicObjectCollection entry);
}
