// Stand-in for the Kwai ad SDK (not the real SDK): only the members this project calls.
package tp.ad.kwai.model;

public class SDKConfig {
    public String appId;
    public String aesKey;
    public String rootUrl;
}
