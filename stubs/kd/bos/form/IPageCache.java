// Plain stand-in for the host platform's page cache.
package kd.bos.form;

public interface IPageCache {
    String get(String key);

    void put(String key, String value);
}
