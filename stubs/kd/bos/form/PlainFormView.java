// Plain stand-in for a form of the host platform: a form view with its data model and page cache,
// keeping the tips, messages and opened URLs for its caller, saving its data entity to the store on "save".
package kd.bos.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class PlainFormView implements IFormView, IDataModel, IPageCache {
    public final List<String> tips = new ArrayList<>();
    public final List<String> messages = new ArrayList<>();
    public final List<String> openedUrls = new ArrayList<>();
    private final FormShowParameter parameter;
    private final DynamicObject dataEntity;
    private final Map<String, String> cache = new HashMap<>();
    private final Map<String, Integer> currentRows = new HashMap<>();

    public PlainFormView(String formId, String appId, DynamicObject dataEntity) {
        this.parameter = new FormShowParameter(formId, appId);
        this.dataEntity = dataEntity;
    }

    public void setEntryCurrentRowIndex(String entryName, int row) {
        currentRows.put(entryName, row);
    }

    public IDataModel getModel() {
        return this;
    }

    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    public IPageCache getPageCache() {
        return this;
    }

    public void showTipNotification(String tip) {
        tips.add(tip);
    }

    public void showMessage(String message) {
        messages.add(message);
    }

    public void openUrl(String url) {
        openedUrls.add(url);
    }

    /**
     * An empty body here, so the view is not refreshed for the key, unlike the platform's view,
     * which redraws that control from the model.
     */
    public void updateView(String key) {
    }

    /**
     * Only "save" has an effect here, storing the data entity as it is; the platform instead runs
     * the named form operation with its checks and plugins.
     */
    public void invokeOperation(String operation) {
        if ("save".equals(operation)) {
            BusinessDataServiceHelper.save(dataEntity);
        }
    }

    public String get(String key) {
        return cache.get(key);
    }

    public void put(String key, String value) {
        cache.put(key, value);
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    public DynamicObjectCollection getEntryEntity(String entryName) {
        return dataEntity.getDynamicObjectCollection(entryName);
    }

    public int getEntryCurrentRowIndex(String entryName) {
        return currentRows.getOrDefault(entryName, 0);
    }

    public DynamicObject getEntryRowEntity(String entryName, int row) {
        return getEntryEntity(entryName).get(row);
    }

    /** The row of the entry whose rows hold the key (for a key ending in _id, its base field). */
    private DynamicObject row(String key, int row) {
        String field = key.endsWith("_id") ? key.substring(0, key.length() - 3) : key;
        for (String name : dataEntity.getDynamicObjectType().getProperties()) {
            Object entry = dataEntity.get(name);
            if (entry instanceof DynamicObjectCollection
                    && ((DynamicObjectCollection) entry).getDynamicObjectType().getProperties().contains(field)) {
                return ((DynamicObjectCollection) entry).get(row);
            }
        }
        throw new IllegalArgumentException("no entry holds " + key);
    }

    public Object getValue(String key, int row) {
        return row(key, row).get(key);
    }

    public void setValue(String key, Object value, int row) {
        row(key, row).set(key, value);
    }

    /**
     * An empty body here, unlike the platform's model, which updates its entry cache from the
     * given rows.
     */
    public void updateEntryCache(DynamicObjectCollection entry) {
    }
}
