package resolver;

/** The network id under which YLH (GDT) bidding ads come through the mediation. */
public class YlhBidding {
    public static volatile String networkId;

    public static void setNetworkId(String id) {
        networkId = id;
    }
}
