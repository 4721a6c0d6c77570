// Plain stand-in for the host platform's form view: only the members that this project calls.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;

public interface IFormView {
    IDataModel getModel();

    FormShowParameter getFormShowParameter();

    IPageCache getPageCache();

    void showTipNotification(String tip);

    void showMessage(String message);

    void openUrl(String url);

    void updateView(String key);

    void invokeOperation(String operation);
}
