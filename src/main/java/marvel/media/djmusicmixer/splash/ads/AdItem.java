package marvel.media.djmusicmixer.splash.ads;

/**
 * One ad entry. interstitial, nativeAd and banner hold full image URLs that AdsLoader.parseAds
 * builds by prefixing AppConfig.adImageBaseUrl. InterstitialActivity reads the link and the
 * interstitial image.
 */
public class AdItem {
    private String name;
    private String link;
    private String icon;
    private String interstitial;
    private String nativeAd;
    private String banner;
    private String desc;

    public void setName(String name) {
        this.name = name;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setInterstitial(String interstitial) {
        this.interstitial = interstitial;
    }

    public void setNativeAd(String nativeAd) {
        this.nativeAd = nativeAd;
    }

    public String getLink() {
        return link;
    }

    public String getInterstitial() {
        return interstitial;
    }
}
