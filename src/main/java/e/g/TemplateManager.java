/*
 * A singleton map of templates by name; AdDataManager.load replaces the whole map.
 */
package e.g;

import java.util.HashMap;
import java.util.Map;

public class TemplateManager {
    private static final TemplateManager instance = new TemplateManager();
    private Map<String, TemplateData> templates = new HashMap<String, TemplateData>();

    public static TemplateManager getInstance() {
        return instance;
    }

    /**
     * Replaces the map rather than merging into it; only classes in this package can call it.
     */
    void setTemplates(Map<String, TemplateData> templates) {
        this.templates = templates;
    }

    public TemplateData getTemplate(String name) {
        return templates.get(name);
    }

    public int getTemplateId(String name) {
        TemplateData template = getTemplate(name);
        // An unknown name gives id 0.
        return template == null ? 0 : template.id;
    }
}
