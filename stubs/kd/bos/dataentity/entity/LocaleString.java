// Plain stand-in for the host platform's multilingual text: one text for every locale.
package kd.bos.dataentity.entity;

public class LocaleString {
    private final String value;

    public LocaleString(String value) {
        this.value = value;
    }

    public String getLocaleValue_zh_CN() {
        return value;
    }
}
