// Stand-in for the Kwai ad SDK (not the real SDK): only the members this project calls.
package tp.ad.kwai.model;

public class KwaiAdInfo {
    public String adUnitId;
    public String adNetwork;
    public String country;
    // Price per thousand impressions.
    public double price;

    public String getAdNetwork() {
        return adNetwork;
    }
}
