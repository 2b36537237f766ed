/*
 * A named template from ads.json, holding a numeric id and a title.
 */
package e.g;

public class TemplateData {
    public int id;
    public String title;
}
