/*
 * Plain holder for one app entry: name, link and icon strings, which SplashLoader.parseItems fills
 * from the JSON keys application_name, application_link and icon_link.
 */
package marvel.media.djmusicmixer.splash.model;

public class SplashItem {
    private String name;
    private String link;
    private String icon;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
