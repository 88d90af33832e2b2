package pangle;

/** Name under which YLH (GDT) bidding ads come through the GroMore mediation. */
public class AdActivity {
    public static volatile String ylhBiddingNetworkName;
}
