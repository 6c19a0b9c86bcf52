/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.resource.modifier;

import java.util.HashMap;
import java.util.Map;

public class AttachmentCacheProperty {
    /** Each modifier's value computed from the fitted attachments, by modifier id. */
    private final Map<String, Object> cache = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getCache(String id) {
        return (T) this.cache.get(id);
    }

    public void setCache(String id, Object value) {
        this.cache.put(id, value);
    }
}
